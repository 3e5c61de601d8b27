/*
 * Lists work news items 10 per page in an XListView, loaded through the information list request
 * with type "1". A refresh or retry requests page 1, and load-more raises pageIndex before
 * requesting. The success callback uses pageIndex to decide between replacing models (page 1) and
 * appending to it, and PageBean decides whether the footer stays enabled. Failures show the
 * no-network image, a header code of "99" returns to login, and tapping an item opens the detail
 * screen with its fields.
 */
package com.altavex.troila.zf.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.altavex.troila.zf.R;
import com.altavex.troila.zf.adapter.WorkPromoteListViewAdapter;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.bean.PageBean;
import com.altavex.troila.zf.bean.SupportPolicyList;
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
 * 工作动态
 */
@SuppressLint("ValidFragment")
public class WorkPromoteFragment extends BaseAppFragment implements XListView.IXListViewListener {

    private XListView listViewID;
    private ImageView noWifiID;
    private ImageView noDataID;
    /**
     * Passed on to the detail screen as its "title" extra.
     */
    private String title;
    /**
     * The page being requested, counting from 1; the success handler reads it when the response
     * arrives.
     */
    private int pageIndex = 1;
    /**
     * All items loaded so far, in page order; the adapter is given this same list.
     */
    private ArrayList<SupportPolicyList.SData> models;
    private WorkPromoteListViewAdapter adapter;

    /**
     * Fragments the system recreates go through this constructor, so title stays null for them.
     */
    public WorkPromoteFragment() {
    }

    @SuppressLint("ValidFragment")
    public WorkPromoteFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_support_policy_view, container, false);
        initViewID(viewLayout);
        return viewLayout;
    }

    public void initViewID(View view) {
        listViewID = (XListView) view.findViewById(R.id.listViewID);
        noWifiID = (ImageView) view.findViewById(R.id.noWifiID);
        noDataID = (ImageView) view.findViewById(R.id.noDataID);
        // The adapter and models are set up before getHttpData runs below, because the callback
        // writes to both.
        adapter = new WorkPromoteListViewAdapter(getActivity());
        models = new ArrayList<>();
        listViewID.setAdapter(adapter);
        listViewID.setXListViewListener(this);
        listViewID.setPullRefreshEnable(true);
        // Load-more stays enabled until the first response sets it from the page count.
        listViewID.setPullLoadEnable(true);
        getHttpData();
        listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition applies the header offset and returns null for the header and
                // footer rows, which the null check skips.
                SupportPolicyList.SData bean = (SupportPolicyList.SData) listViewID.getItemAtPosition(position);
                if (bean != null) {
                    Intent intent = new Intent(getActivity(), PolicyInforMationDetailsActivity.class);
                    intent.putExtra("htmlUrl", bean.htmlUrl);
                    intent.putExtra("contentTitle", bean.mainTitle);
                    intent.putExtra("sourceName", bean.sourceName);
                    intent.putExtra("content", bean.content);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            }
        });
        // Both placeholder images act as retry buttons and reload from page 1.
        noWifiID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                getHttpData();
            }
        });
        noDataID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                getHttpData();
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getHttpData();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so the response is treated as the next
        // page and appended.
        pageIndex++;
        getHttpData();
    }

    /**
     * 获取工作动态数据
     */
    public void getHttpData() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("type", "1");// 工作动态标志
        param.put("pagesize", 10);// 分页大小
        param.put("pagenum", pageIndex);// 当前页号
        Log.d("WorkPromoteFragment", param.toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time the request starts is shown in the pull header.
        listViewID.setRefreshTime(sdf.format(new Date(System.currentTimeMillis())));
        RetrofitUtils.informationListRequest(getActivity(), param, new ApiCallBackListener() {
            @Override
            public void onError(Throwable t, int code, String errorStr) {
                // Both are stopped because either a refresh or a load-more may be waiting; each
                // call does nothing unless its state is active.
                listViewID.stopRefresh();
                listViewID.stopLoadMore();
                noWifiID.setVisibility(View.VISIBLE);
                noDataID.setVisibility(View.GONE);
                listViewID.setVisibility(View.GONE);
                ToastUtils.showToast(getActivity(), "数据请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
                listViewID.stopRefresh();
                listViewID.stopLoadMore();
                listViewID.setVisibility(View.VISIBLE);
                noWifiID.setVisibility(View.GONE);
                noDataID.setVisibility(View.GONE);
                // A header code of "1" means success, "99" means the login has expired, and any
                // other code counts as a failure shown with the server's message.
                if (code == 200 && apiHeader.header.code.equals("1")) {
                    SupportPolicyList bean = new Gson().fromJson(data, SupportPolicyList.class);
                    if (bean != null && bean.data != null) {
                        // With 25 items in total, page 2 keeps load-more on (20 < 25) and page 3
                        // turns it off and hides the footer (30 is not below 25).
                        PageBean page = new PageBean(10, pageIndex, bean.totalcount);
                        listViewID.setPullLoadEnable(page.isHasNextPage());
                        // 第一页替换列表，空的第一页显示无数据图
                        if (pageIndex == 1) {
                            // Page 1 clears the list before adding, so a refresh replaces the
                            // items while later pages append to them.
                            models.clear();
                            if (bean.data.size() <= 0) {
                                noDataID.setVisibility(View.VISIBLE);
                                listViewID.setVisibility(View.GONE);
                            }
                        }
                        models.addAll(bean.data);
                        // The same list object is passed again, and the notify redraws the rows.
                        adapter.setModels(models);
                        adapter.notifyDataSetChanged();
                    } else {
                        // When parsing returns null there is no toast, but the no-data image still
                        // shows.
                        if (bean != null) {
                            ToastUtils.showToast(getActivity(), "获取数据失败，请稍后重试");
                        }
                        noDataID.setVisibility(View.VISIBLE);
                        listViewID.setVisibility(View.GONE);
                    }
                } else if (apiHeader.header.code.equals("99")) {
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                    // backLogin does nothing if the fragment has already left its activity.
                    backLogin();
                } else {
                    // Unknown header codes show the no-network image, so the user can retry by
                    // tapping it.
                    noWifiID.setVisibility(View.VISIBLE);
                    noDataID.setVisibility(View.GONE);
                    listViewID.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                }
            }
        });
    }
}
