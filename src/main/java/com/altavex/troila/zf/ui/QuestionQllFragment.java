/*
 * Shows a paged list of questions fetched from the server, optionally filtered by a status, with
 * pull-to-refresh and pull-to-load-more. onCreateView inflates the layout, and initViewID wires
 * the list, the two placeholder images and the click handlers, then issues the first request.
 * Every reload path resets pageIndex to 1 before calling getHttpData: refresh, tapping either
 * placeholder, or the "questionCommitSuccessful" broadcast. Load-more increments pageIndex
 * instead. The request callback then replaces or extends the shared models list and decides which
 * of the list, no-network image and no-data image is visible.
 */
package com.altavex.troila.zf.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.altavex.troila.zf.adapter.QuestionQllListViewAdapter;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.bean.PageBean;
import com.altavex.troila.zf.bean.QuestionList;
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

@SuppressLint("ValidFragment")
public class QuestionQllFragment extends BaseAppFragment implements XListView.IXListViewListener {

    private ImageView noWifiID;
    private ImageView noDataID;
    private XListView listViewID;
    /**
     * One-based page number sent as "pagenum"; when it is 1 the next successful response replaces
     * the list instead of appending to it.
     */
    private int pageIndex = 1;

    private QuestionQllListViewAdapter adapter;
    /**
     * Holds every page loaded so far; it is cleared only when a page-1 response arrives and is
     * handed to the adapter after each successful load.
     */
    private ArrayList<QuestionList.Data> models;

    /**
     * Optional filter; null, empty or "0" means no "status" parameter is sent.
     */
    private String status;

    public QuestionQllFragment() {
    }

    public QuestionQllFragment(String status) {
        this.status = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_question_all_view, container, false);
        initViewID(viewLayout);
        return viewLayout;
    }

    /**
     * Must run before any request, because getHttpData and its callback use listViewID, noWifiID
     * and noDataID without null checks.
     */
    public void initViewID(View view) {
        listViewID = (XListView) view.findViewById(R.id.listViewID);
        noWifiID = (ImageView) view.findViewById(R.id.noWifiID);
        noDataID = (ImageView) view.findViewById(R.id.noDataID);

        adapter = new QuestionQllListViewAdapter(getActivity());
        models = new ArrayList<QuestionList.Data>();
        listViewID.setAdapter(adapter);
        listViewID.setXListViewListener(this);
        listViewID.setHihtLine();
        listViewID.setPullRefreshEnable(true);
        listViewID.setPullLoadEnable(true);
        // The first load starts here, before the retry and item listeners are attached; the
        // callback arrives later, so the listeners are in place by then.
        getHttpData();
        noWifiID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both placeholder images act as retry buttons and restart from the first page.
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
                // The row is read through the list rather than by indexing models directly, and
                // the null check skips positions that carry no data item.
                QuestionList.Data bean = (QuestionList.Data) listViewID.getItemAtPosition(position);
                if (bean != null) {
                    Intent intent = new Intent(getActivity(), QuestionReplcyDetailsActivity.class);
                    intent.putExtra("id", bean.id);
                    intent.putExtra("candeal", bean.candeal);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the hosting activity here and unregistered in onDestroy, so the receiver
        // lives exactly as long as the fragment instance.
        IntentFilter intentFilter = new IntentFilter("questionCommitSuccessful");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * 提交反馈问题成功重新加载数据
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a question is submitted elsewhere, the list reloads from page 1 so the new
            // entry appears.
            pageIndex = 1;
            getHttpData();
        }
    };

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getHttpData();
    }

    @Override
    public void onLoadMore() {
        // Advances before requesting, so after two load-mores from a fresh list the request
        // carries pagenum 3.
        pageIndex++;
        getHttpData();
    }

    public void getHttpData() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // A status of "0" is treated like no status, so the server is asked for every status.
        if (!TextUtils.isEmpty(status) && !status.equals("0")) {
            param.put("status", status);
        }
        // This page size must match the 10 passed to PageBean in the callback, or the
        // has-next-page check would use a different page size than the server.
        param.put("pagesize", 10);
        param.put("pagenum", pageIndex);

        // The refresh time shown in the list is when this request started, formatted like
        // "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String updataTime = sdf.format(new Date(System.currentTimeMillis()));
        listViewID.setRefreshTime(updataTime);

        RetrofitUtils.problemListRequest(getActivity(), param, new ApiCallBackListener() {
            @Override
            public void onError(Throwable t, int code, String errorStr) {
                // Both loading indicators are stopped whichever gesture triggered the request, and
                // the no-network image replaces the list.
                listViewID.stopRefresh();
                listViewID.stopLoadMore();
                noWifiID.setVisibility(View.VISIBLE);
                noDataID.setVisibility(View.GONE);
                listViewID.setVisibility(View.GONE);
                ToastUtils.showToast(getActivity(), "数据请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json,
                                  String data) {
                listViewID.stopRefresh();
                listViewID.stopLoadMore();
                listViewID.setVisibility(View.VISIBLE);
                noWifiID.setVisibility(View.GONE);
                noDataID.setVisibility(View.GONE);
                Log.e("json->", json);
                // Data is parsed only when the HTTP status is 200 and the header code is "1"; code
                // "99" sends the user back to login, and any other code shows the no-network
                // image.
                if (code == 200 && apiHeader.header.code.equals("1")) {
                    QuestionList bean = new Gson().fromJson(data, QuestionList.class);
                    if (bean != null) {
                        if (bean.data != null) {
                            // Built from the page size, the current page and the server's
                            // recordsTotal, this decides whether load-more stays enabled after
                            // this page.
                            PageBean page = new PageBean(10, pageIndex, bean.recordsTotal);
                            if (page.isHasNextPage()) {
                                listViewID.setPullLoadEnable(true);
                            } else {
                                listViewID.setPullLoadEnable(false);
                            }
                            // An empty first page shows the no-data image; an empty later page
                            // leaves the already loaded rows in place.
                            if (pageIndex == 1) {
                                models.clear();
                                if (bean.data.size() <= 0) {
                                    noWifiID.setVisibility(View.GONE);
                                    noDataID.setVisibility(View.VISIBLE);
                                    listViewID.setVisibility(View.GONE);
                                }
                            }
                            if (bean.data != null && bean.data.size() > 0) {
                                models.addAll(bean.data);
                            }
                            // The same models instance is passed each time, and
                            // notifyDataSetChanged redraws the list with the merged rows.
                            adapter.setModels(models);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A parsed body without a data list is reported like a failure but
                            // shows the no-data image rather than the no-network one.
                            ToastUtils.showToast(getActivity(), "获取数据失败，请稍后重试");
                            noWifiID.setVisibility(View.GONE);
                            noDataID.setVisibility(View.VISIBLE);
                            listViewID.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "获取数据失败，请稍后重试");
                        noWifiID.setVisibility(View.GONE);
                        noDataID.setVisibility(View.VISIBLE);
                        listViewID.setVisibility(View.GONE);
                    }
                } else if (apiHeader.header.code.equals("99")) {
                    // The server's message is shown when present, otherwise the fixed fallback
                    // text.
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                    backLogin();
                } else {
                    noWifiID.setVisibility(View.VISIBLE);
                    noDataID.setVisibility(View.GONE);
                    listViewID.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                }
            }
        });
    }
}
