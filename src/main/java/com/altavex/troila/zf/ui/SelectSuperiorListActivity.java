/*
 * Lets the user pick a superior organization. onCreate reads nodeId and the city, district and
 * street codes from the Intent, and getHttpData asks the targetnodesup endpoint for groups of
 * nodes, each with its organizations. The groups fill an ExpandableListView that keeps at most one
 * group open. Tapping an organization returns its id and name plus the group's id as result code 3
 * and closes the screen.
 */
package com.altavex.troila.zf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 选择上级
 */
public class SelectSuperiorListActivity extends BaseAppActivity {
    private ExpandableListView listViewID;
    private DealProblemExpandableListViewAdapter adapter;
    private String nodeId;
    private String districtCode;
    private String cityCode;
    private String streetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_problem_list);
        StatusBarHelper helper = new StatusBarHelper(this, 1, 1);
        helper.setColor(getResources().getColor(R.color.colorPrimaryDark));
        nodeId = getIntent().getStringExtra("nodeId");
        districtCode = getIntent().getStringExtra("districtCode");
        streetCode = getIntent().getStringExtra("streetCode");
        cityCode = getIntent().getStringExtra("cityCode");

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
        // Fetching starts at once; the list stays empty until the callback fills the adapter.
        getHttpData();
        listViewID.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing every other group whenever one expands keeps at most one open; with
                // groups 0 to 3 and group 2 expanded, groups 0, 1 and 3 are collapsed.
                int count = listViewID.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        listViewID.collapseGroup(i);
                    }
                }
            }
        });
        listViewID.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group rows are nodes and child rows their organizations, so the returned nodeId
                // comes from the group, not from the organization.
                ProblemTargetnodes.Data gbean = (ProblemTargetnodes.Data) adapter.getGroup(groupPosition);//json格式组数据
                ProblemTargetnodes.Data.OrganizationList bean = (ProblemTargetnodes.Data.OrganizationList) adapter.getChild(groupPosition, childPosition);//json格式子数据
                // A null child leaves the screen open and returns nothing.
                if (bean != null) {
                    // The class on this Intent starts nothing: setResult only hands its extras
                    // back to whoever started this screen for a result.
                    Intent intent = new Intent(SelectSuperiorListActivity.this, QuestionReplcyActivity.class);
                    intent.putExtra("organizationId", bean.id);//上级id
                    intent.putExtra("stepName", bean.name);//步骤名称
                    intent.putExtra("nodeId", gbean.id);//问题办理步骤id--保存到提交出去
                    setResult(3, intent);
                    SelectSuperiorListActivity.this.finish();
                }
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });
    }

    /**
     * nodeId is sent as given, while each missing or empty region code is sent as an empty string
     * so the key is always present in the request.
     */
    public void getHttpData() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("nodeId", nodeId);
        param.put("cityCode", TextUtils.isEmpty(cityCode)?"":cityCode);
        param.put("districtCode",TextUtils.isEmpty(districtCode)?"":districtCode);
        param.put("streetCode", TextUtils.isEmpty(streetCode)?"":streetCode);
        RetrofitUtils.targetnodesupRequest(this, param, new ApiCallBackListener() {
            @Override
            public void onError(Throwable t, int code, String errorStr) {
                ToastUtils.showToast(SelectSuperiorListActivity.this,"数据请求失败，请稍后重试");
            }
            @Override
            public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
                // HTTP 200 with header code "1" is success, and code "99" shows the message and
                // calls backLogin. Any other code just shows the server message or a default.
                if (code == 200 && apiHeader.header.code.equals("1")) {
                    // The whole body is parsed here, not the data part, because ProblemTargetnodes
                    // carries the group list in its own data field.
                    ProblemTargetnodes bean = new Gson().fromJson(json, ProblemTargetnodes.class);
                    if (bean != null) {
                        adapter.setGroupList(bean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(SelectSuperiorListActivity.this,"请求数据失败，稍后重试");
                    }
                } else if (apiHeader.header.code.equals("99")) {
                    ToastUtils.showToast(SelectSuperiorListActivity.this,TextUtils.isEmpty(apiHeader.header.message)?"请求数据失败，稍后重试":apiHeader.header.message);
                    backLogin();
                }else{
                    ToastUtils.showToast(SelectSuperiorListActivity.this,TextUtils.isEmpty(apiHeader.header.message)?"请求数据失败，稍后重试":apiHeader.header.message);
                }
            }
        });
    }

}
