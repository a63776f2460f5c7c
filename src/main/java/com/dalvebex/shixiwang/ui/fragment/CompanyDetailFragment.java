/*
 * Shows one company's profile inside PositionDetailActivity, with a radio group that switches
 * between an introduction pane and a list of the company's job openings. initView takes the
 * company id from a static field of PositionDetailActivity and takes the outer ScrollView from the
 * host activity. initData wires the listeners first and then starts the network work. The company
 * details are fetched first, and only a successful non-null result fills the header and chains
 * into the job-list request. Tapping a job replaces the current detail screen with a new
 * PositionDetailActivity for that job.
 */
package com.dalvebex.shixiwang.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.CompanyDetailBean;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.http.BaseGet;
import com.dalvebex.shixiwang.http.MyBeanCallBack;
import com.dalvebex.shixiwang.http.MyListBeansCallBack;
import com.dalvebex.shixiwang.ui.activity.PositionDetailActivity;
import com.dalvebex.shixiwang.ui.adapter.MessageAdapter;
import com.dalvebex.shixiwang.ui.view.ViewUtil;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CompanyDetailFragment extends BaseFragment {
    /**
     * Query parameter name under which company_id is sent to the company-detail request.
     */
    private static final String COMPANY_ID = "company_id";
    /**
     * Outer ScrollView owned by the host activity; both tab switches scroll it back to the top.
     */
    private ScrollView sv;
    private String company_id;
    private ScrollView svscrollview;
    private TextView tvcompanyintroductiondetail;
    private ListView lvcompanyposition;
    private RadioGroup rgtitle;
    private RadioButton rbcompanyintroduction;
    private RadioButton rbcompanyposition;
    private TextView tvcompanyintroduction;//公司介绍
    private TextView tvcompanyemployeecount;//公司人数
    private TextView tvcompanyclass;//公司所属行业
    private TextView tvcompanycity;//公司所在城市
    private TextView tvcompanydevelopmentdetail;//公司发展历程
    private TextView tvcompanydevelopment;//公司发展历程
    private TextView tvcompanyname;//公司名称
    private ImageView ivcompanylogo;//公司logo
    private LinearLayout ll_list;
    private CompanyDetailBean mCompanyDetailBean;
    /**
     * Backs both the list adapter and the item-click lookup; it stays null until the job request
     * returns a non-null list.
     */
    private ArrayList<PositionBean> companyPositionDatas;


    @Override
    public View initView(LayoutInflater inflater) {
        // The cast requires the host to be PositionDetailActivity; any other host throws
        // ClassCastException here.
        PositionDetailActivity activity = (PositionDetailActivity) getActivity();
        // Read from a static field, so every instance of this fragment uses whatever value that
        // field holds at inflation time.
        company_id = PositionDetailActivity.company_id;
        sv = activity.sv;
        View view = inflater.inflate(R.layout.fragment_company_detail, null);
        svscrollview = (ScrollView) view.findViewById(R.id.sv_scrollview);
        tvcompanyintroductiondetail = (TextView) view.findViewById(R.id.tv_company_introduction_detail);
        tvcompanyintroduction = (TextView) view.findViewById(R.id.tv_company_introduction);
        lvcompanyposition = (ListView) view.findViewById(R.id.lv_company_positon);
        rgtitle = (RadioGroup) view.findViewById(R.id.rg_title);
        rbcompanyposition = (RadioButton) view.findViewById(R.id.rb_company_position);
        rbcompanyintroduction = (RadioButton) view.findViewById(R.id.rb_company_introduction);
        tvcompanyemployeecount = (TextView) view.findViewById(R.id.tv_company_employee_count);
        tvcompanyclass = (TextView) view.findViewById(R.id.tv_company_class);
        tvcompanycity = (TextView) view.findViewById(R.id.tv_company_city);
        tvcompanyname = (TextView) view.findViewById(R.id.tv_company_name);
        ivcompanylogo = (ImageView) view.findViewById(R.id.iv_company_logo);
        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
        return view;
    }

    @Override
    public void initData() {
        // Listeners are attached before super.initData and before any request starts, so the tabs
        // respond even while the data is still loading.
        initLocalFunction();
        super.initData();
        getWebData();


    }

    private void getWebData() {
        HashMap<String, String> params = new HashMap<>();
        params.put(COMPANY_ID, company_id);
        // The detail request carries only the company id; a successful callback triggers the
        // second request.
        BaseGet.get("http://www.jobsite.example/appcompanys/companyshow", params, new MyBeanCallBack<CompanyDetailBean>() {
            @Override
            public void onResultInfo(int result_code, String result_message) {

            }

            @Override
            public CompanyDetailBean getT() {
                return new CompanyDetailBean();
            }

            @Override
            public void onResultData(CompanyDetailBean bean, String response) {
                // A null bean skips both the header fill and the job fetch, so the job list stays
                // empty; the raw response is still logged.
                if (bean != null) {
                    mCompanyDetailBean = bean;
                    initViewData();
                    getCompanyJobs();
                }
                LogUtil.d(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // The network-error toast shows after the base handler has run.
                ToastUtils.show(getActivity(), "网络错误");
            }
        });
    }

    private void getCompanyJobs() {
        // The company id is concatenated straight into the query and only the first page is
        // requested, so the list shows at most one page of jobs.
        BaseGet.get("http://www.jobsite.example/appsearch?company_id=" + company_id + "&page=1", null, new MyListBeansCallBack<PositionBean>() {
            @Override
            public void onResultInfo(int result_code, String result_message) {

            }

            @Override
            public PositionBean getT() {
                return new PositionBean();
            }

            @Override
            public void onResultData(List<PositionBean> tLists, String response) {
                if (tLists != null) {
                    // Each successful response builds a fresh list and a new adapter instead of
                    // appending to the old ones.
                    companyPositionDatas = new ArrayList<PositionBean>();
                    companyPositionDatas.addAll(tLists);
                    lvcompanyposition.setAdapter(new MessageAdapter(getContext(), companyPositionDatas));
                    // Must run after setAdapter, because the height is worked out from the rows
                    // the adapter supplies.
                    ViewUtil.setListViewHeightBasedOnChildren(lvcompanyposition);
                }
            }
        });
    }

    private void initViewData() {
        // The logo loads asynchronously; the text fields below are set right away.
        Glide.with(getContext()).load(mCompanyDetailBean.getLogo_src()).into(ivcompanylogo);
        tvcompanyname.setText(mCompanyDetailBean.getCompany_name());
        tvcompanycity.setText(mCompanyDetailBean.getLocation());
        tvcompanyclass.setText(mCompanyDetailBean.getTrade());
        tvcompanyemployeecount.setText(mCompanyDetailBean.getCompany_scale());
        tvcompanyintroductiondetail.setText(mCompanyDetailBean.getContents());

    }

    private void initLocalFunction() {
        rgtitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two tabs are mutually exclusive: introduction shows svscrollview and hides
                // the job list and its container, while the position tab does the reverse.
                if (checkedId == R.id.rb_company_introduction) {
                    svscrollview.setVisibility(View.VISIBLE);
                    lvcompanyposition.setVisibility(View.GONE);
                    ll_list.setVisibility(View.GONE);
                    // Resets the outer scroll so the newly shown pane starts at its top.
                    sv.smoothScrollTo(0, 0);
                } else if (checkedId == R.id.rb_company_position) {
                    svscrollview.setVisibility(View.GONE);
                    lvcompanyposition.setVisibility(View.VISIBLE);
                    ll_list.setVisibility(View.VISIBLE);
                    sv.smoothScrollTo(0, 0);
                }
            }
        });
        lvcompanyposition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PositionDetailActivity.class);
                // The row position indexes companyPositionDatas directly, which lines up because
                // the adapter was built from that same list.
                intent.putExtra("jobs_id", companyPositionDatas.get(position).getJob_id());
                startActivity(intent);
                // Finishing the current activity means Back skips the previous job's detail
                // screen.
                getActivity().finish();

            }
        });

    }
}
