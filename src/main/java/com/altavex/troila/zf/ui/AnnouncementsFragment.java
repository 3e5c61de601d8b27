/*
 * Shows a paged, pull-to-refresh list of announcements from the server and opens a detail screen
 * for a tapped item. onCreateView inflates the layout, and initViewID wires the list, adapter and
 * the two retry images, then starts the first load. Refresh, load-more and both retry images
 * change pageIndex and call getHttpData. Its callback replaces or appends to the shared models
 * list, shows the list, the no-network image or the no-data image, and keeps load-more enabled
 * only while the page check reports another page. A header code of "99" shows a message and calls
 * backLogin.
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
import com.altavex.troila.zf.adapter.AnnouncementsListViewAdapter;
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
 * The lint suppression is needed because the class has a constructor with an argument, which
 * Android does not call when it recreates a fragment.
 */
@SuppressLint("ValidFragment")
public class AnnouncementsFragment extends BaseAppFragment implements XListView.IXListViewListener {
    private XListView listViewID;
    private ImageView noWifiID, noDataID;
    /**
     * The 1-based page number sent as pagenum; 1 means the current items are replaced rather than
     * extended.
     */
    private int pageIndex = 1;
    /**
     * Accumulates items across pages; the adapter is handed this same list after every successful
     * load.
     */
    private ArrayList<SupportPolicyList.SData> models;
    private AnnouncementsListViewAdapter adapter;

    public AnnouncementsFragment() {

    }

    /**
     * Passed unchanged to the detail screen as the "title" extra; it stays null when the
     * no-argument constructor is used.
     */
    private String title;

    public AnnouncementsFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_support_policy_view, container, false);
        initViewID(viewLayout);
        return viewLayout;
    }

    /**
     * Must run before getHttpData, because the request callbacks use listViewID, noWifiID and
     * noDataID, which are set here.
     */
    public void initViewID(View view) {
        listViewID = (XListView) view.findViewById(R.id.listViewID);
        noWifiID = (ImageView) view.findViewById(R.id.noWifiID);
        noDataID = (ImageView) view.findViewById(R.id.noDataID);
        adapter = new AnnouncementsListViewAdapter(getActivity());
        models = new ArrayList<>();
        listViewID.setAdapter(adapter);
        listViewID.setXListViewListener(this);
        listViewID.setPullRefreshEnable(true);
        listViewID.setPullLoadEnable(true);
        // The first load runs immediately with pageIndex 1, before the click listeners below are
        // attached.
        getHttpData();
        //没有网络或者获取服务器数据失败后重新获取数据
        noWifiID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from either image restarts at the first page, so the list is cleared
                // instead of extended.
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

        listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the list view rather than from models, so the list view
                // decides the position mapping (a header row, for example).
                final SupportPolicyList.SData bean = (SupportPolicyList.SData) listViewID.getItemAtPosition(position);
                if (bean != null) {
                    Intent intent = new Intent(getActivity(), PolicyInforMationDetailsActivity.class);
                    intent.putExtra("htmlUrl", bean.htmlUrl);
                    intent.putExtra("contentTitle", bean.mainTitle);
                    intent.putExtra("sourceName", bean.sourceName);
                    intent.putExtra("content", bean.content);
                    intent.putExtra("title", title);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }


            }
        });
    }


    @Override
    public void onRefresh() {
        // Going back to page 1 makes the next success clear models before it adds the new items.
        pageIndex = 1;
        getHttpData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced before the request, e.g. after two load-mores from page 1 the
        // request asks for pagenum 3.
        pageIndex++;
        getHttpData();
    }

    /**
     * Builds the page request, stamps the list's refresh time and posts it; all list and
     * visibility updates happen in the callback.
     */
    public void getHttpData() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("type", "2");
        // The page size of 10 must match the 10 passed to PageBean below, or the next-page check
        // will not match what the server returned.
        param.put("pagesize", 10);
        param.put("pagenum", pageIndex);
        Log.d("AnnouncementsFragment", param.toString());
        //设置刷新时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String updataTime = sdf.format(new Date(System.currentTimeMillis()));
        listViewID.setRefreshTime(updataTime);
        RetrofitUtils.informationListRequest(getActivity(), param, new ApiCallBackListener() {

            @Override
            public void onError(Throwable t, int code, String errorStr) {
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
                // Parsing happens only for HTTP 200 with header code "1"; "99" is checked even
                // when the HTTP code is not 200.
                if (code == 200 && apiHeader.header.code.equals("1")) {
                    // The data payload, not the whole JSON, is parsed into SupportPolicyList.
                    SupportPolicyList bean = new Gson().fromJson(data, SupportPolicyList.class);
                    if (bean != null) {
                        if (bean.data != null) {
                            // PageBean gets the page size, the current page and the server's total
                            // count; its next-page result turns pull-to-load on or off.
                            PageBean page = new PageBean(10, pageIndex, bean.totalcount);
                            if (page.isHasNextPage()) {
                                listViewID.setPullLoadEnable(true);
                            } else {
                                listViewID.setPullLoadEnable(false);
                            }
                            // On the first page old items are dropped, and an empty result
                            // switches to the no-data image instead of the list.
                            if (pageIndex == 1) {
                                models.clear();
                                if (bean.data.size() <= 0) {
                                    noWifiID.setVisibility(View.GONE);
                                    noDataID.setVisibility(View.VISIBLE);
                                    listViewID.setVisibility(View.GONE);
                                }
                            }
                            // On later pages an empty result adds nothing, so the items already
                            // loaded stay on screen.
                            if (bean.data != null && bean.data.size() > 0) {
                                models.addAll(bean.data);
                            }

                            adapter.setModels(models);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(getActivity(), "获取数据失败，请稍后重试");
                            noWifiID.setVisibility(View.GONE);
                            noDataID.setVisibility(View.VISIBLE);
                            listViewID.setVisibility(View.GONE);
                        }
                    } else {
                        noWifiID.setVisibility(View.GONE);
                        noDataID.setVisibility(View.VISIBLE);
                        listViewID.setVisibility(View.GONE);
                    }
                } else if (apiHeader.header.code.equals("99")) {
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                    backLogin();
                } else {
                    // Any other header code is handled like a network failure: it shows the
                    // no-network image, which can be tapped to retry.
                    noWifiID.setVisibility(View.VISIBLE);
                    noDataID.setVisibility(View.GONE);
                    listViewID.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                }

            }
        });
    }
}
