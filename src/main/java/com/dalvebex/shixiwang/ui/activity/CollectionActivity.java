/*
 * Shows the signed-in user's saved jobs in a plain list, loaded ten at a time from the server,
 * with a "清空" action that clears all saved jobs. initView requests page 1 and, only if that
 * succeeds, builds the adapter and footer and calls loadMore to install the scroll listener. The
 * scroll listener calls loadData for each later page, which appends to resultData. currentPage is
 * shared between the scroll check and the request callbacks. The confirm dialog leads to
 * unCollectAllJob, which empties the same list.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.domain.BaseBean;
import com.dalvebex.shixiwang.http.MyListCallBack;
import com.dalvebex.shixiwang.ui.adapter.CollectionAdapter;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;

/**
 * 我的收藏, 上拉加载更多
 */
public class CollectionActivity extends AppCompatActivity implements View.OnClickListener {
	private ListView mCollectList;
	/**
	 * Starts empty and is replaced by the first page's list; later pages are appended to that same
	 * object, and the adapter is refreshed after each change.
	 */
	private List<BaseBean> resultData = new ArrayList<>();
	private CollectionAdapter collectionAdapter;

	/**
	 * Highest page requested so far. It is raised before a request and lowered again if that
	 * request or its parsing fails.
	 */
	private int currentPage = 1;  // 当前页码
	private TextView textView;// 显示加载更多视图的textView

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		// 清除所有
		TextView tv_clean_all = (TextView) findViewById(R.id.tv_clean_all);
		tv_clean_all.setText("清空");
		tv_clean_all.setOnClickListener(this);
		findViewById(R.id.tv_clean_all).setOnClickListener(this);

		//请求网络,数据初始化,视图初始化，配置，监听等
		mCollectList = (ListView) findViewById(R.id.lv_collection);
		// Page 1 request, with the stored user id appended to the path, or nothing if it is not
		// stored.
		OkHttpUtils.get()
				.url("https://www.internship-app.example/appcompanys/getcolljobs" + SharePrefUtils.getString(this, "token_userid", ""))
				.addParams("page", "1")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						ToastUtils.show(CollectionActivity.this, "网络错误");
					}

					@Override
					public void onResponse(String response) {
						try {
							// Code 1 fills the list, 2 shows the server's message, and 3 opens
							// login and closes this activity and the one held by MineFragment;
							// here the token is left as it is.
							int resultCode = JsonUtils.getResultCode(response);
							if (resultCode == 1) {
								final ArrayList<BaseBean> data = JsonUtils.getResultData(response, PositionBean.class);
								if (data != null) {
									resultData = data;
									// 添加适配器
									collectionAdapter = new CollectionAdapter(CollectionActivity.this, resultData);

									// 加载更多
									textView = new TextView(CollectionActivity.this);
									textView.setText("加载更多中...");
									textView.setGravity(Gravity.CENTER_HORIZONTAL);
									textView.setVisibility(View.GONE);
									// Added before setAdapter. getCount includes this row, so the
									// scroll check treats it as the last position.
									mCollectList.addFooterView(textView);

									mCollectList.setAdapter(collectionAdapter);

									// The scroll listener is installed only after page 1 succeeds,
									// so paging cannot start earlier.
									loadMore();
								}
							} else if (resultCode == 2) {
								ToastUtils.show(CollectionActivity.this, JsonUtils.getResultMsg(response));

							} else if (resultCode == 3) {
								ToastUtils.show(CollectionActivity.this, "登录已过期,请重新登录");
								startActivity(new Intent(CollectionActivity.this, LoginActivity.class));
								MineFragment.mActivity.finish();
								CollectionActivity.this.finish();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 上拉加载
	 */
	private void loadMore() {
		mCollectList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//拖动， 只有停下的时候才加入数据
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					//停下时最后一个的位置是列表的最后一个item的位置
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 判断还有无更多的数据, 最后一页肯定不足10条。
						if (resultData.size() / 10 == currentPage) {
							// For example, 30 items with currentPage 3 gives 30/10 == 3, so page 4
							// is requested. 25 items gives 2 < 3, so the "no more" toast shows.
							// The pre-increment stores the new page in the field before the call.
							loadData(++currentPage); //顺序不能错
						} else if (resultData.size() / 10 < currentPage) {
							ToastUtils.show(CollectionActivity.this, "没有更多数据");
						}

					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * 加载更多的数据
	 */
	private void loadData(int currentPage) {
		// The parameter hides the field, so the callbacks change the page counter through
		// CollectionActivity.this.
		OkHttpUtils.get()
				.url("https://www.internship-app.example/appcompanys/getcolljobs" + SharePrefUtils.getString(this, "token_userid", ""))
				.addParams("page", currentPage + "")
				.build()
				.execute(new StringCallback() {
					ArrayList<BaseBean> data;
					@Override
					public void onError(Call call, Exception e) {
						ToastUtils.show(CollectionActivity.this, "网络错误");
						// Rolling back lets the next stop at the bottom retry the same page.
						CollectionActivity.this.currentPage--;
					}

					@Override
					public void onResponse(String response) {
						try {
							// The result code is not checked here. A null result adds nothing but
							// still refreshes the adapter.
							data = JsonUtils.getResultData(response, PositionBean.class);
							if (data != null) {
								resultData.addAll(data);
							}
							collectionAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							CollectionActivity.this.currentPage--;
						}
					}

					@Override
					public void onBefore(Request request) {
						// The footer is shown only while a later-page request is running.
						textView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAfter() {
						textView.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_clean_all:
				showConfirmDialog();
				break;
			default:
				break;
		}
	}

	// 询问是否删除所有职位
	private void showConfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
		builder.setTitle("删除所有职位吗?"); // 设置标题
		builder.setMessage("收藏起来好辛苦哦,亲!"); // 设置内容
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { //设置确定按钮
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unCollectAllJob();//清空所有职位
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 设置取消按钮
			public void onClick(DialogInterface dialog, int which) {
				//什么都不做
			}
		});
		AlertDialog ad = builder.create();//创建对话框
		ad.show();
	}

	/**
	 * 取消所有职位的收藏
	 */
	private void unCollectAllJob() {
		// resultData stays empty until page 1 arrives, so this return also keeps the callback
		// below from running before collectionAdapter exists.
		if (resultData.size() < 1) {
			ToastUtils.show(getApplicationContext(), "当前没有收藏任何职位,请收藏");
			return;
		}
		OkHttpUtils
				.get()
				.url("https://www.internship-app.example/appcompanys/cleanfavorite" + SharePrefUtils.getString(getApplicationContext(), "token_userid", ""))
				.build()
				.execute(new MyListCallBack() {
					@Override
					public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
						// The local list is cleared only on code 1; the server's message is shown
						// whatever the code.
						if (result_code == 1) {
							resultData.clear();
							collectionAdapter.notifyDataSetChanged();
						}
						ToastUtils.show(getApplicationContext(), result_message);
					}
				});
	}
}
