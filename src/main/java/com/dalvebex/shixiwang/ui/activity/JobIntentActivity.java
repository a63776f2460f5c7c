/*
 * Edits the job-seeking intention: position, job nature, location, pay and expected trade.
 * onCreate fills the fields from the launching intent's extras and keeps the codes (nature,
 * cityCode, mCode) that are sent instead of the displayed names. The nature and trade lists load
 * asynchronously and feed two selection dialogs. Location is picked in CityActivity and turned
 * into a code by CityUtil. Save checks the texts, posts codes and texts, and on code 1 returns the
 * texts to the caller with result code 201.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.dialog.MySelectDialog;
import com.dalvebex.shixiwang.http.BaseGet;
import com.dalvebex.shixiwang.http.MyListCallBack;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.ui.view.indexBar.CityActivity;
import com.dalvebex.shixiwang.utils.CityUtil;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 求职意向
 * dialog单选与城市的选择
 */
public class JobIntentActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mPosition;
    private TextView mType;
    private TextView mLocation;
    private EditText mPay;
    /**
     * Null until the trade request returns; the dialog is given whatever this holds when tapped.
     */
    private List<SelectDialogBean> tradeList;
    /**
     * Null until the job nature request returns, with the same behaviour as tradeList.
     */
    private List<SelectDialogBean> natureList;
    /**
     * Trade code sent as expect_trades; seeded from the "expect_trades" extra and replaced by each
     * trade pick.
     */
    private String mCode;
    private TextView mTrade;
    /**
     * Nature code sent as "nature"; seeded from the "type_id" extra while mType shows the matching
     * name.
     */
    private String nature;
    private String cityname;
    /**
     * Sent as expect_district; taken from the intent extra and replaced whenever a city is picked.
     */
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_intent);
        // Must run before the setText calls below, which use the views it looks up.
        findView();
        Intent intent = getIntent();
        String position = intent.getStringExtra("position");
        String type = intent.getStringExtra("type");
        nature = intent.getStringExtra("type_id");
        String location = intent.getStringExtra("location");
        String expect_district = intent.getStringExtra("expect_district");
        // Keeps the text after the first dot, so "12.34" gives "34". Without a dot, indexOf is -1
        // and the whole string is kept.
        cityCode = expect_district == null ? null : expect_district.substring(expect_district.indexOf(".") + 1);
        mCode = intent.getStringExtra("expect_trades");
        String trade = intent.getStringExtra("expect_trades_cn");
        String pay = intent.getStringExtra("pay");
        mPosition.setText(position);
        mType.setText(type);
        // Shows only the text after the first slash, so "A/B" shows "B". Without a slash, the
        // whole string is shown.
        mLocation.setText(location == null ? null : location.substring(location.indexOf("/") + 1));
        mPay.setText(pay);
        mTrade.setText(trade);

    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("求职意向");
        ((TextView) findViewById(R.id.tv_clean_all)).setText("保存");
        findViewById(R.id.tv_clean_all).setOnClickListener(this);
        // Both callbacks only store their lists. They touch no views, so starting the requests
        // before the views are looked up is harmless.
        MyListCallBack tradeListCallBack = new MyListCallBack() {
            @Override
            public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
                tradeList = list;
            }
        };
        MyListCallBack natureListCallBack = new MyListCallBack() {
            @Override
            public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
                natureList = list;
            }
        };
        BaseGet.get("http://www.careers.example/tool/appdatas/QS_trade", null, tradeListCallBack);
        BaseGet.get("http://www.careers.example/tool/appdatas/QS_jobs_nature", null, natureListCallBack);
        mPosition = (EditText) findViewById(R.id.et_intent_position);
        mType = (TextView) findViewById(R.id.tv_intent_type);
        mLocation = (TextView) findViewById(R.id.tv_intent_location);
        mTrade = (TextView) findViewById(R.id.tv_expect_trade);
        mPay = (EditText) findViewById(R.id.et_intent_pay);
        mType.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mTrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //返回页面
                finish();
                break;
            case R.id.tv_intent_type:
                // The name goes into mType and the code into nature, both read from the same
                // natureList element.
                MySelectDialog.showSimpleSelectDialog(this, natureList, "工作性质", 150, new MySelectDialog.onSelectListener() {
                    @Override
                    public void onSelected(String text, int position) {
                        mType.setText(natureList.get(position).mName);
                        nature = natureList.get(position).mCode;
                    }

                    @Override
                    public String onGetItemString(int position) {
                        return natureList.get(position).mName;
                    }
                });
                break;
            case R.id.tv_intent_location:
                Intent intent = new Intent(JobIntentActivity.this, CityActivity.class);
                // Request 701 is matched with result 700 in onActivityResult.
                startActivityForResult(intent, 701);
                break;
            case R.id.tv_expect_trade:
                MySelectDialog.showSimpleSelectDialog(this, tradeList, "行业类别", 300, new MySelectDialog.onSelectListener() {
                    @Override
                    public void onSelected(String text, int position) {
                        mTrade.setText(tradeList.get(position).mName);
                        mCode = tradeList.get(position).mCode;
                    }

                    @Override
                    public String onGetItemString(int position) {
                        return tradeList.get(position).mName;
                    }
                });
                break;
            case R.id.tv_clean_all:
                //保存求职意向
                String position = mPosition.getText().toString().trim();
                String type = mType.getText().toString().trim();
                String location = mLocation.getText().toString().trim();
                String pay = mPay.getText().toString().trim();
                String trade = mTrade.getText().toString().trim();
                // The single | evaluates every isEmpty call; any empty field shows the toast and
                // stops before the network check.
                if (TextUtils.isEmpty(position) | TextUtils.isEmpty(type) | TextUtils.isEmpty(location) | TextUtils.isEmpty(pay) | TextUtils.isEmpty(trade)) {
                    ToastUtils.show(this, "请完善您的资料");
                    break;
                }
                // When offline only a toast is shown and nothing is sent.
                if (!NetWork.isNetworkConnected(this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(JobIntentActivity.this, "网络异常，请设置网络");
                        }
                    });
                } else {
                    // Sends the held codes for nature, trade and district; only position and pay
                    // are sent as typed text.
                    OkHttpUtils
                            .post()
                            .url("https://www.careers.example/appresume/intent" + SharePrefUtils.getString(this, "token_userid", ""))
                            .addParams("nature", nature)
                            .addParams("expect_position", position)
                            .addParams("expect_wage", pay)
                            .addParams("expect_trades", mCode)
                            .addParams("expect_district", cityCode)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    ToastUtils.show(JobIntentActivity.this, "网络错误");
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        //检测token是否过期
                                        int resultCode = JsonUtils.getResultCode(response);
                                        // After handling code 3 the code still goes on to show the
                                        // server message; only code 1 returns data.
                                        if (resultCode == 3) {
                                            ToastUtils.show(JobIntentActivity.this, "登录已过期,请重新登录");
                                            //清除token,重新登录
                                            SharePrefUtils.putString(JobIntentActivity.this, "token", "");
                                            startActivity(new Intent(JobIntentActivity.this, LoginActivity.class));
                                            MineFragment.mActivity.finish();
                                            JobIntentActivity.this.finish();
                                        }
                                        ToastUtils.show(JobIntentActivity.this, JsonUtils.getResultMsg(response));
                                        if (resultCode == 1) {
                                            // Returns only position, type, location and pay; the
                                            // trade and the codes are not part of the result.
                                            Intent intent1 = new Intent(JobIntentActivity.this, ResumeActivity.class);
                                            intent1.putExtra("position", position);
                                            intent1.putExtra("type", type);
                                            intent1.putExtra("location", location);
                                            intent1.putExtra("pay", pay);
                                            setResult(201,intent1);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads "cityname" only when CityActivity returned with 700 for request 701.
        if (requestCode == 701 && resultCode == 700) {
            cityname = data.getStringExtra("cityname");
            // The code is recomputed from the chosen name and is what the next save sends as
            // expect_district.
            cityCode = CityUtil.getCityCode(this, cityname);
            Log.e("citycode",cityCode);
            mLocation.setText(cityname);
        }
    }
}
