/*
 * Shows one job posting as two tabs, a position page and a company page, swapped into a single
 * container, plus a share action. The job id arrives in the intent extra named by JOBS_ID and is
 * kept in a public field. The bottom bar and scroll view are also public fields, so code holding
 * the activity can read them. Switching tabs replaces the container's fragment and shows the
 * bottom bar only for the position tab. Sharing reads the static share_url at the moment the share
 * button is tapped.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.ui.fragment.CompanyDetailFragment;
import com.dalvebex.shixiwang.ui.fragment.PositionDetailFragment;
import com.dalvebex.shixiwang.utils.LogUtil;

public class PositionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The extra key under which the launching intent must put the job id; without that extra,
     * jobs_id is null.
     */
    public static final String JOBS_ID = "jobs_id";
    private PositionDetailFragment positionDetail;
    private CompanyDetailFragment companyDetail;
    public String jobs_id;
    public ImageButton mShare;
    public TextView mCollecStatusTextView, mSendStatusTextView;

    public LinearLayout llBottom;
    public ScrollView sv;

    /**
     * Static, so company_id and share_url are shared by all instances and outlive any one
     * activity, and the latest assignment wins.
     */
    public static String company_id;
    public static String share_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_detail);
        jobs_id = getIntent().getStringExtra(JOBS_ID);
        LogUtil.d("acti中的jobid" + jobs_id);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        sv = (ScrollView) findViewById(R.id.sv);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mShare = (ImageButton) findViewById(R.id.share);
        mShare.setOnClickListener(this);
        mCollecStatusTextView = (TextView) findViewById(R.id.tv_collec_status);
        mSendStatusTextView = (TextView) findViewById(R.id.tv_send_status);

        RadioGroup mGroup = (RadioGroup) findViewById(R.id.rg_title);
        positionDetail = new PositionDetailFragment();
        companyDetail = new CompanyDetailFragment();
        // The position tab is shown first without a checked-change event, so the bottom bar keeps
        // its layout visibility at start.
        replace(positionDetail);

        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_position_detail:
                        if (positionDetail == null) {
                            positionDetail = new PositionDetailFragment();
                        }
                        // The same two fragment instances are reused on every switch; replace
                        // detaches whichever one is in the container and attaches the chosen one.
                        replace(positionDetail);
                        llBottom.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_company_detail:
                        if (companyDetail == null) {
                            companyDetail = new CompanyDetailFragment();
                        }
                        replace(companyDetail);
                        // INVISIBLE hides the bar but keeps its space in the layout, so the
                        // content area does not resize between tabs.
                        llBottom.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.share:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * commit is asynchronous, so the fragment attaches after this returns. No back-stack entry is
     * added, so Back finishes the activity rather than undoing a tab switch.
     */
    private void replace(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment).commit();
    }

    /**
     * 分享
     */
    private void share() {
        // ShareSDK is initialised on every share, just before the share panel is built and shown
        // with the application context.
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("分享标题");

        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");

        // text是分享文本
        oks.setText("我是分享文本");

        // imageUrl是图片的网络路径
        oks.setImageUrl("http://ugc.qpic.cn/baikepic2/283/20151207145157-2098773310.jpg/0");

        // url是分享的链接
        oks.setUrl(share_url);

        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");

        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));

        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(getApplicationContext());
    }
}
