/*
 * Hosts the positions screen: a top banner pager of ads loaded from the server, with a row of
 * indicator dots, and a tabbed bottom pager of five position-list fragments. onCreate builds the
 * child fragments once; onCreateView wires them to the tabs and starts the banner request, whose
 * callback builds the image pages and dots. A Handler ticks every 3 seconds to move the banner
 * forward, wrapping at the end. onResume starts that loop, onPause stops it, and touching the
 * banner pauses it until the finger lifts.
 */
package com.dalvebex.shixiwang.ui.fragment.position;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;
import com.dalvebex.shixiwang.bean.ADBean;
import com.dalvebex.shixiwang.http.BaseGet;
import com.dalvebex.shixiwang.http.MyListBeansCallBack;
import com.dalvebex.shixiwang.ui.activity.PositionSearchActivity;
import com.dalvebex.shixiwang.ui.activity.WebViewActivity;
import com.dalvebex.shixiwang.ui.adapter.MyMessageViewPagerAdapter;
import com.dalvebex.shixiwang.ui.adapter.MyViewPagerAdapter;
import com.dalvebex.shixiwang.ui.view.indexBar.IndexActivity;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PositionFragment extends Fragment implements View.OnClickListener {
    /**
     * Static field set to the hosting activity in onCreate.
     */
    public static Context context;
    private ViewPager mTopViewPager;//顶部轮播图
    private TextView mCitySelectTextView;//城市
    private TextView mPositionSearchBoxTextView;//搜索框
    private LinearLayout mSearchbarLinearLayout;
    private Toolbar mToolbarToolbar;//工具栏
    private TabLayout mTabTabLayout;//tabLayout
    private ViewPager mBottomViewPager;//底部viewpager
    private List<Fragment> fragments = new ArrayList<>();
    private LinearLayout llContainer;
    private List<View> mViewsTop = new ArrayList<>();
    private Handler mHandler = new Handler() {//用户发生消息实现顶部图片的自动滚动
        @Override
        public void handleMessage(Message msg) {
            // Example: with 3 banners and item 2 showing, 2 + 1 = 3 and 3 % 3 = 0, so the banner
            // wraps back to the first image.
            int currentItem = mTopViewPager.getCurrentItem();
            currentItem++;
            // While no banners have loaded, the size check skips the move and avoids a modulo by
            // zero, but the tick is still rescheduled.
            if (mViewsTop.size() > 0) {
                currentItem = currentItem % mViewsTop.size();
                mTopViewPager.setCurrentItem(currentItem);
            }
            // Each tick queues the next one, so the loop keeps running until something removes the
            // pending messages.
            mHandler.sendEmptyMessageDelayed(0, 3000);//广告图未到时也继续, 到了就开始滚动
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        LogUtil.d("调用了create");
        // The child fragments are created here rather than in onCreateView, so a rebuilt view
        // reuses the same instances.
        fragments = getFragments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_position_frag, null);
        mTopViewPager = (ViewPager) view.findViewById(R.id.vp_top);
        mCitySelectTextView = (TextView) view.findViewById(R.id.tv_city_select);
        mPositionSearchBoxTextView = (TextView) view.findViewById(R.id.tv_position_search_box);
        mSearchbarLinearLayout = (LinearLayout) view.findViewById(R.id.ll_searchbar);
        mToolbarToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTabTabLayout = (TabLayout) view.findViewById(R.id.tab);
        mBottomViewPager = (ViewPager) view.findViewById(R.id.vp_bottom);
        llContainer = (LinearLayout) view.findViewById(R.id.ll_point_container);
        // The city label starts empty when no city is stored; onResume sets it again with a
        // different default.
        mCitySelectTextView.setText(SharePrefUtils.getString(MyApplication.context,"seleced_city",""));
        initLocal();
        LogUtil.d("调用了createView");
        getWebImageViews();
        return view;
    }

    /**
     * 设置本地设置一些监听和数据。
     */
    private void initLocal() {
        // Titles are matched to fragments by index, so the order in getTitles must follow the
        // order in getFragments.
        mBottomViewPager.setAdapter(new MyMessageViewPagerAdapter(getChildFragmentManager(), fragments, getTitles()));
        // With five pages, a limit of 4 keeps every tab alive, so switching tabs never rebuilds a
        // list.
        mBottomViewPager.setOffscreenPageLimit(4);
        // The tabs take their labels from the adapter's titles, so this must run after the adapter
        // is set.
        mTabTabLayout.setupWithViewPager(mBottomViewPager);//关联tabLayout与viewPager
        mCitySelectTextView.setOnClickListener(this);
        mPositionSearchBoxTextView.setOnClickListener(this);
    }

    private List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        titles.add("最新职位");
        titles.add("实习精选");
        titles.add("志愿者");
        titles.add("初级工作");
        titles.add("海外职位");
        return titles;
    }

    public List<Fragment> getFragments() {
        // The shared list is cleared first, so a second call yields the five tabs again rather
        // than ten.
        fragments.clear();
        fragments.add(new FragmentForPosition1());
        fragments.add(new FragmentForPosition2());
        fragments.add(new FragmentForPosition3());
        fragments.add(new FragmentForPosition4());
        fragments.add(new FragmentForPosition5());
        return fragments;
    }

    /**
     * 获取顶部图片的url
     */
    private void getWebImageViews() {
        String url = "http://www.jobsite.example/appad";
        // No query parameters are sent with this request.
        BaseGet.get(url, null, new MyListBeansCallBack<ADBean>() {
            @Override
            public void onResultInfo(int result_code, String result_message) {

            }

            @Override
            public ADBean getT() {
                return new ADBean();
            }

            @Override
            public void onResultData(List<ADBean> beans, String response) {
                // If the list is empty or the call fails, the banner stays empty and the timer
                // ticks do nothing.
                if (beans != null && response != null && beans.size() >  0) {
                    LogUtil.d("列表数据:" + response + beans.get(0).getDetail_url());
                    setTopViewPager(beans);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                ToastUtils.show(getActivity(), "网络加载错误");
            }
        });
    }

    /**
     * 设置ViewPager
     *
     * @param beans 图片和链接utl
     */
    private void setTopViewPager(List<ADBean> beans) {

        // The pages are rebuilt from scratch for each set of ads.
        mViewsTop.clear();
        for (int i = 0; i < beans.size(); i++) {
            final ImageView imageView = new ImageView(getContext());
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(layoutParams);
            // Each click listener captures its own item's link, which is passed to the web view as
            // "url_web".
            final String detail_url = beans.get(i).getDetail_url();
            String img_url = beans.get(i).getImg_url();
            //设置图片
            imageView.setImageResource(R.mipmap.pic_placeholder);
            Glide.with(getActivity()).load(img_url).centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url_web", detail_url));
                }
            });
            mViewsTop.add(imageView);
        }
        mTopViewPager.setAdapter(new MyViewPagerAdapter(mViewsTop, null));
        // One dot per banner: the first starts enabled with no margin, and each later dot starts
        // disabled 20 px to the right of the one before.
        for (int i = 0; i < mViewsTop.size(); i++) {
            ImageView point = new ImageView(getActivity());
            point.setImageResource(R.drawable.selector_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = 20;
                point.setEnabled(false);
            }
            point.setLayoutParams(params);
            llContainer.addView(point);
        }
        mTopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is reduced by the banner count before it is compared with the dot
                // indexes.
                position = position % mViewsTop.size();//防止报错。
                int childCount = llContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = llContainer.getChildAt(i);
                    // Only the dot at the selected index is enabled, so exactly one dot marks the
                    // current banner.
                    if (i == position) {
                        child.setEnabled(true);
                    } else {
                        child.setEnabled(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTopViewPager.setOnTouchListener(new View.OnTouchListener() {//设置触摸事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch cancels the pending tick, so auto-scroll cannot move the banner while
                // the user drags it.
                mHandler.removeCallbacksAndMessages(null);//把所有信息都去掉
                LogUtil.d("按下清除所有信息");
                switch (event.getAction()) {
                    // Only lifting the finger restarts the 3-second countdown.
                    case MotionEvent.ACTION_UP:
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                        LogUtil.d("viewpager发出的信息");
                        break;
                }
                // Returning false leaves the event to the pager, so manual swiping still works.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the chosen city on every resume, so a city picked in the city-selection screen
        // shows on return; the default here is 北京.
        mCitySelectTextView.setText(SharePrefUtils.getString(getActivity(),"seleced_city","北京"));
        // Clearing first ensures only one tick is pending, so repeated resumes never run two loops
        // at once.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, 3000);//这里onPause时应该要停止mHandler的自动滚动。onResume是开启
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner loop while the fragment is not in the foreground.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city_select://选择城市
                startActivity(new Intent(getContext(), IndexActivity.class));
                break;
            case R.id.tv_position_search_box://点击搜索框，搜索职位
                startActivity(new Intent(getContext(), PositionSearchActivity.class));
                break;
        }

    }

}
