/*
 * Shows groups of target nodes, each with child organisations, in an expandable list and hands the
 * chosen organisation back to the calling activity. onCreate reads a node id, three area codes and
 * an hbd flag from the launching intent. getHttpData then posts them to one of two endpoints
 * chosen by hbd, and both callbacks load the same ProblemTargetnodes shape into the adapter. Only
 * one group stays expanded at a time. Tapping a child sets result code 2 with the organisation's
 * id and name and the parent group's id, then finishes.
 */
package com.altavex.troila.zf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.altavex.troila.zf.R;
import com.altavex.troila.zf.adapter.DealProblemExpandableListViewAdapter;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.bean.ProblemTargetnodes;
import com.altavex.troila.zf.common.BaseAppActivity;
import com.altavex.troila.zf.common.ToastUtils;
import com.altavex.troila.zf.http.ApiCallBackListener;
import com.altavex.troila.zf.http.RetrofitUtils;
import com.altavex.troila.zf.statusbar.StatusBarHelper;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DealProblemListActivity extends BaseAppActivity {
    private ExpandableListView listViewID;
    private DealProblemExpandableListViewAdapter adapter;
    private String nodeId, districtCode, cityCode, streetCode;
    /**
     * Chooses the endpoint: 0, which is also the default when the extra is absent, uses
     * targetnodes; any other value uses targetnodeshdb.
     */
    private int hbd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_problem_list);
        StatusBarHelper helper = new StatusBarHelper(this, 1, 1);
        helper.setColor(getResources().getColor(R.color.colorPrimaryDark));
        nodeId = getIntent().getStringExtra("nodeId");
        districtCode = getIntent().getStringExtra("districtCode");
        cityCode = getIntent().getStringExtra("cityCode");
        streetCode = getIntent().getStringExtra("streetCode");
        hbd = getIntent().getIntExtra("hbd", 0);
        listViewID = (ExpandableListView) findViewById(R.id.listViewID);
        adapter = new DealProblemExpandableListViewAdapter(this);
        listViewID.setAdapter(adapter);
        ImageView imageLeftID = (ImageView) findViewById(R.id.imageLeftID);
        imageLeftID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request starts before the expand and child-click listeners are attached; results
        // reach the list only through the callback.
        getHttpData();

        listViewID.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Every group except the one just opened is collapsed, so expanding one group
                // closes any other.
                int count = listViewID.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        //闭合不等于groupPosition的列表 即只展开点击的项
                        listViewID.collapseGroup(i);
                    }
                }
            }
        });

        listViewID.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group's id is returned as nodeId, so the result names both the node and the
                // organisation under it.
                ProblemTargetnodes.Data gbean = (ProblemTargetnodes.Data) adapter.getGroup(groupPosition);

                ProblemTargetnodes.Data.OrganizationList bean = (ProblemTargetnodes.Data.OrganizationList) adapter.getChild(groupPosition, childPosition);
                if (bean != null){
                    Intent intent = new Intent(DealProblemListActivity.this, QuestionReplcyActivity.class);
                    intent.putExtra("organizationId", bean.id);
                    intent.putExtra("stepName", bean.name);
                    intent.putExtra("nodeId", gbean.id);
                    // Result code 2 carries organizationId, stepName and nodeId back to the
                    // activity that started this one.
                    setResult(2, intent);
                    finish();
                }
                // Returning false tells the list the child click was not consumed.
                return false;
            }
        });
    }

    /**
     * Both branches send the same parameters and handle the reply the same way; they differ only
     * in the endpoint and in the extra logging on the hbd branch.
     */
    public void getHttpData() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("nodeId", nodeId);
        // Absent area codes become empty strings, so each of these three keys always has a
        // non-null value.
        param.put("cityCode", TextUtils.isEmpty(cityCode)?"":cityCode);
        param.put("districtCode", TextUtils.isEmpty(districtCode)?"":districtCode);
        param.put("streetCode", TextUtils.isEmpty(streetCode)?"":streetCode);
        Log.e("param", param.toString());
        if (hbd == 0) {
            RetrofitUtils.problemTargetnodesRequest(this, param, new ApiCallBackListener() {
                @Override
                public void onError(Throwable t, int code, String errorStr) {
                    ToastUtils.showToast(DealProblemListActivity.this, "数据请求失败，请稍后重试");
                }

                @Override
                public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
                    if (code == 200 && apiHeader.header.code.equals("1")) {
                        // The whole JSON body is parsed here, not the data payload that the
                        // announcements list parses.
                        ProblemTargetnodes bean = new Gson().fromJson(json, ProblemTargetnodes.class);
                        if (bean != null) {
                            // Each success replaces the adapter's group list rather than adding to
                            // it.
                            adapter.setGroupList(bean.data);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(DealProblemListActivity.this, "请求数据失败，稍后重试");
                        }
                    } else if (apiHeader.header.code.equals("99")) {
                        ToastUtils.showToast(DealProblemListActivity.this, TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                        backLogin();
                    } else {
                        ToastUtils.showToast(DealProblemListActivity.this, TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                    }

                }
            });
        } else {
            RetrofitUtils.problemTargetnodeshdbRequest(this, param, new ApiCallBackListener() {
                @Override
                public void onError(Throwable t, int code, String errorStr) {
                    Log.e("hdb", errorStr);
                    ToastUtils.showToast(DealProblemListActivity.this, "数据请求失败，请稍后重试");
                }

                @Override
                public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
                    Log.e("hdb", data);
                    if (code == 200 && apiHeader.header.code.equals("1")) {
                        // Parsed the same way as the other branch, so both endpoints must return
                        // the ProblemTargetnodes shape.
                        ProblemTargetnodes bean = new Gson().fromJson(json, ProblemTargetnodes.class);
                        if (bean != null) {
                            adapter.setGroupList(bean.data);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(DealProblemListActivity.this, "请求数据失败，稍后重试");
                        }
                    } else if (apiHeader.header.code.equals("99")) {
                        ToastUtils.showToast(DealProblemListActivity.this, TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                        backLogin();
                    } else {
                        ToastUtils.showToast(DealProblemListActivity.this, TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
                    }

                }
            });
        }

    }
}
