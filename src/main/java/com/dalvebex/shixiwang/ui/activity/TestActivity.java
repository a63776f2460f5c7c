/*
 * Test screen holding three separate demos. getWebData reads an activity's details from
 * SharePrefUtils, using the request URL as the key. If nothing is cached it fetches them with
 * BaseGet and stores the raw response, so later calls parse the cache instead. tanchu opens
 * MySelectDialog over a list, and share fills a ShareSDK OnekeyShare and opens its share screen.
 * tanchu and share take a View, the signature used by layout-bound click handlers.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ActivityBean;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.dialog.MySelectDialog;
import com.dalvebex.shixiwang.http.BaseGet;
import com.dalvebex.shixiwang.http.JsonParser;
import com.dalvebex.shixiwang.http.MyBeanCallBack;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 类描述:测试类
 */
public class TestActivity extends BaseActivity{
    private Context mContext;
    private TextView mTvTextView;
    private Button mBtButton;
    private Button mBt1Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mTvTextView = (TextView) findViewById(R.id.tv);
        mBtButton = (Button) findViewById(R.id.bt);
        mBt1Button = (Button) findViewById(R.id.bt1);
        mContext=getApplicationContext();
    }

    /**
     * 缓存
     */
    public void getWebData() {
        // The key is the request URL and the value is the raw response string; the null default
        // marks "not cached".
        String cache=SharePrefUtils.getString(getApplicationContext(),"http://www.intern-app.example/appactivity/view",null);
        // Once a response is cached, this branch always runs and no further request is made, so
        // the stored data is never refreshed here.
        if (cache!=null){
            LogUtil.d("缓存"+cache);
            JsonParser<ActivityBean> jsonParser =new JsonParser<>();
            ActivityBean bean = jsonParser.parser(cache,new ActivityBean());
            LogUtil.d("缓存"+bean.getBrief());
        }
        else {
            HashMap<String,String> param=new HashMap<String,String>();
            // The activity id is fixed at "1".
            param.put("id","1");
            BaseGet.get("http://www.intern-app.example/appactivity/view", param, new MyBeanCallBack<ActivityBean>() {
                @Override
                public void onResultInfo(int result_code, String result_message) {
                    LogUtil.d(result_message+result_code);
                }

                @Override
                public void onResultData(ActivityBean activityBean,String response) {
                    LogUtil.d(activityBean.getAddress());
                    // The full response text is stored under the same key the cache branch reads,
                    // so the next call takes that branch.
                    SharePrefUtils.putString(getApplicationContext(),"http://www.intern-app.example/appactivity/view",response);
                }

                @Override
                public ActivityBean getT() {
                    return new ActivityBean();
                }

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);

                }
            });
        }

    }


    public void tanchu(View view){

        // The list is created empty and nothing is added to it before the dialog is shown.
        final List<SelectDialogBean> list = new ArrayList<SelectDialogBean>();
        MySelectDialog.showSimpleSelectDialog(TestActivity.this, list, "woshibiaoti", 200f, new MySelectDialog.onSelectListener() {
            @Override
            public void onSelected(String text, int position) {
            }

            @Override
            public String onGetItemString(int position) {
                // Each item's text is its mName followed directly by its mCode, with no separator.
                return list.get(position).mName+list.get(position).mCode;
            }
        });

    }

    /**
     * 调用分享界面
     * @param view
     */
    public void share(View view){
        // The SDK is initialised with this activity before the OnekeyShare is built and shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭SSO授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("分享标题");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/TestActivity.jpg");
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(this);
    }
}
