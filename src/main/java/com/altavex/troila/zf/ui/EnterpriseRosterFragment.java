/*
 * Shows a paged, searchable list of enterprises for the user's district, with pull-to-refresh and
 * load-more. Two fields hold the query state between requests: searchStr, the last submitted
 * search text, and pageIndex, the 1-based page to fetch. Every search trigger (the keyboard
 * action, the search icon, or the no-network and no-data images) closes the keyboard, copies the
 * typed text into searchStr, resets pageIndex to 1 and calls getHttpData. Refresh resets only the
 * page, and load-more increments it. The response callback either replaces the rows (page 1) or
 * appends them, and switches between the list, the no-network image and the no-data image. Tapping
 * a row opens EnterpriseRosterDetailsActivity with that row's infoId.
 */
package com.altavex.troila.zf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.altavex.troila.zf.R;
import com.altavex.troila.zf.adapter.EnterpriseRosterListViewAdapter;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.bean.EnterpriseList;
import com.altavex.troila.zf.bean.PageBean;
import com.altavex.troila.zf.common.BaseAppFragment;
import com.altavex.troila.zf.common.ToastUtils;
import com.altavex.troila.zf.custom.XListView;
import com.altavex.troila.zf.http.ApiCallBackListener;
import com.altavex.troila.zf.http.RetrofitUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

/** 
 * 类名称：EnterpriseRosterFragment
 * 类描述：企业名单fragment
 */
public class EnterpriseRosterFragment extends BaseAppFragment implements XListView.IXListViewListener, TextView.OnEditorActionListener {

	/**
	 * A single list that accumulates all loaded pages; the adapter is given this same instance
	 * after each response.
	 */
	private ArrayList<EnterpriseList.Eata> models;
	private EnterpriseRosterListViewAdapter adapter;
	/**
	 * Read by the callback when the response arrives rather than when the request is sent, to
	 * decide between clearing and appending.
	 */
	private int pageIndex = 1;
	private EditText editSearchEnterpriseID;
	/**
	 * Changed only when a search is triggered, so refresh and load-more reuse the last submitted
	 * text, not what is currently typed.
	 */
	private String searchStr = "";
	private XListView listViewID;
	private ImageView imageSearchID, noWifiID, noDataID;

	/**
	 * 初始化界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 渲染企业名单查询界面
		View viewLayout = inflater.inflate(R.layout.fragment_enterprise_roster_view, container, false);

		// 初始化界面元素
		initViewID(viewLayout);

		return viewLayout;
	}

	/**
	 * 初始化界面控件ID
	 */
	public void initViewID(View viewLayout) {
		listViewID = (XListView) viewLayout.findViewById(R.id.listViewID);
		noWifiID = (ImageView) viewLayout.findViewById(R.id.noWifiID);
		noDataID = (ImageView) viewLayout.findViewById(R.id.noDataID);
		imageSearchID = (ImageView) viewLayout.findViewById(R.id.imageSearchID);
		adapter = new EnterpriseRosterListViewAdapter(getActivity());

		editSearchEnterpriseID = (EditText) viewLayout.findViewById(R.id.editSearchEnterpriseID);
		editSearchEnterpriseID.setOnEditorActionListener(this);

		// Must exist before getHttpData below, because its success callback clears and fills this
		// list.
		models = new ArrayList<EnterpriseList.Eata>();

		// 绑定数据到ListView
		listViewID.setAdapter(adapter);

		// 调用接口获取服务器数据
		getHttpData();

		// 设置下拉刷新和自动加载更多监听
		listViewID.setXListViewListener(this);

		// 初始化下拉刷新和上拉加载更多控件
		listViewID.setPullRefreshEnable(true);
		listViewID.setPullLoadEnable(true);

		// Returning false hides the keyboard without consuming the touch, so scrolling and clicks
		// still work.
		viewLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeInput();
				return false;
			}
		});

		listViewID.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeInput();
				return false;
			}
		});

		// Acts as a retry button: repeats the currently typed search from page 1.
		noWifiID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeInput();
				searchStr = editSearchEnterpriseID.getText().toString();
				pageIndex = 1;
				getHttpData();
			}
		});

		noDataID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeInput();
				searchStr = editSearchEnterpriseID.getText().toString();
				pageIndex = 1;
				getHttpData();
			}
		});

		imageSearchID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeInput();
				searchStr = editSearchEnterpriseID.getText().toString();
				pageIndex = 1;
				getHttpData();
			}
		});

		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EnterpriseList.Eata model = (EnterpriseList.Eata) listViewID.getItemAtPosition(position);
				// Rows that map to no item are ignored.
				if (model != null) {
					Intent intent = new Intent(getActivity(), EnterpriseRosterDetailsActivity.class);
					intent.putExtra("infoId", model.infoId);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Keeps searchStr, so a refresh reloads the current search starting again at page 1.
		pageIndex = 1;
		getHttpData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, e.g. after a refresh followed by two load-mores the
		// request asks for page 3.
		pageIndex++;
		getHttpData();
	}

	/**
	 * 方法：获取数据
	 */
	public void getHttpData() {
		// 设置传递给服务器的参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("nameLike", searchStr);
		params.put("batchDate", "LAST");
		params.put("districtEqual", getMyApplication().getOrgDistrict());
		// Must stay equal to the 10 passed to PageBean in the callback, or the next-page check
		// would use a different page size than the server.
		params.put("pageSize", 10);
		params.put("pageIndex", pageIndex);

		// 设置listView刷新时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stamped when the request is sent, not when the response arrives.
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		listViewID.setRefreshTime(updataTime);

		RetrofitUtils.enterpriseListRequest(getActivity(), params, new ApiCallBackListener() {

			@Override
			public void onError(Throwable e, int code, String errorMsg) {
				// Both indicators are stopped, because this one callback serves refresh and
				// load-more alike.
				listViewID.stopRefresh();
				listViewID.stopLoadMore();
				noWifiID.setVisibility(View.VISIBLE);
				noDataID.setVisibility(View.GONE);
				listViewID.setVisibility(View.GONE);
				ToastUtils.showToast(getActivity(), "数据请求失败，请稍后重试");
			}

			@Override
			public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
				// The list is shown first, and the branches below hide it again for empty or
				// failed results.
				listViewID.stopRefresh();
				listViewID.stopLoadMore();
				listViewID.setVisibility(View.VISIBLE);
				noWifiID.setVisibility(View.GONE);
				noDataID.setVisibility(View.GONE);
				if (code == 200 && apiHeader.header.code.equals("1")) {
					EnterpriseList list = new Gson().fromJson(data, EnterpriseList.class);
					if (list != null) {
						if (list.data != null) {
							// Load-more stays enabled only while PageBean, built from page size,
							// current page and the server's recordsTotal, reports a next page.
							PageBean page = new PageBean(10, pageIndex, list.recordsTotal);
							if (page.isHasNextPage()) {
								listViewID.setPullLoadEnable(true);
							} else {
								listViewID.setPullLoadEnable(false);
							}
							// Page 1 replaces the earlier results, and an empty page 1 shows the
							// no-data image. An empty later page adds nothing and leaves the list
							// as it is.
							if (pageIndex == 1) {
								models.clear();
								if (list.data.size() <= 0) {
									noWifiID.setVisibility(View.GONE);
									noDataID.setVisibility(View.VISIBLE);
									listViewID.setVisibility(View.GONE);
								}
							}
							if (list.data != null && list.data.size() > 0) {
								models.addAll(list.data);
							}
							adapter.setModels(models);
							adapter.notifyDataSetChanged();
						} else {
							// A parsed reply with no data array is treated as empty: toast plus
							// the no-data image.
							ToastUtils.showToast(getActivity(), "获取数据失败，请稍后重试");
							noWifiID.setVisibility(View.GONE);
							noDataID.setVisibility(View.VISIBLE);
							listViewID.setVisibility(View.GONE);
						}
					} else {
						ToastUtils.showToast(getActivity(), "获取数据失败，请稍后重试");
					}
				} else if (apiHeader.header.code.equals("99")) {
					ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
					backLogin();
				} else {
					noWifiID.setVisibility(View.GONE);
					noDataID.setVisibility(View.VISIBLE);
					listViewID.setVisibility(View.GONE);
					ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
				}
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// With a hardware Enter key, only the ACTION_DOWN event starts a search. The matching up
		// event is consumed so the search is not sent twice.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		// These are the EditorInfo action ids UNSPECIFIED (0), SEARCH (3), SEND (4), NEXT (5) and
		// DONE (6). All of them start the same search, and any other id is consumed without one.
		switch (actionId) {
		case 0:
			closeInput();
			searchStr = editSearchEnterpriseID.getText().toString();
			pageIndex = 1;
			getHttpData();
			break;
		case 3:
			closeInput();
			searchStr = editSearchEnterpriseID.getText().toString();
			pageIndex = 1;
			getHttpData();
			break;
		case 4:
			closeInput();
			searchStr = editSearchEnterpriseID.getText().toString();
			pageIndex = 1;
			getHttpData();
			break;
		case 5:
			closeInput();
			searchStr = editSearchEnterpriseID.getText().toString();
			pageIndex = 1;
			getHttpData();
			break;
		case 6:
			closeInput();
			searchStr = editSearchEnterpriseID.getText().toString();
			pageIndex = 1;
			getHttpData();
			break;
		}
		return true;
	}
}
