/*
 * Shows one problem's details. onCreate reads the problem id from the launching Intent, sets up a
 * ListView whose inflated header holds the problem text, and calls getHttpData to fetch the
 * record. The success callback fills in the enterprise name, state icon and picture. It also
 * stores the region codes, the five permission flags and the id pair of the pending flow step in
 * fields, and gives the finished flow steps to the adapter. The answer button copies those fields
 * into extras for QuestionReplcyActivity, started with request code 3, and a result code of 4 from
 * it triggers a fresh fetch.
 */
package com.altavex.troila.zf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.altavex.troila.zf.R;
import com.altavex.troila.zf.adapter.QuestionReplcyDetailsListViewAdapter;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.bean.QuestionReplcyDetails;
import com.altavex.troila.zf.common.AnimateFirstDisplayListener;
import com.altavex.troila.zf.common.BaseAppActivity;
import com.altavex.troila.zf.common.SystemUtils;
import com.altavex.troila.zf.common.ToastUtils;
import com.altavex.troila.zf.http.ApiCallBackListener;
import com.altavex.troila.zf.http.RetrofitUtils;
import com.altavex.troila.zf.statusbar.StatusBarHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 问题处理--详情
 */
public class QuestionReplcyDetailsActivity extends BaseAppActivity {
    private LinearLayout contentView;
    private TextView enterpriseNameID;
    private ImageView enterpriseStateID;
    private TextView addressID;
    private ImageView imgPathID;
    private ListView listViewID;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemUtils.getDisplayImageOptions(R.drawable.icon_enterprise_picture_bg, R.drawable.icon_enterprise_picture_bg);
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private QuestionReplcyDetailsListViewAdapter adapter;
    private boolean candeal;
    private String problemId;
    private LinearLayout questionBtuLayoutID;
    /**
     * canresolve, cansubmit, cansend, candisabled and cansendhdb keep their defaults until a
     * detail response arrives, like the region codes and nodeId/flowID. Each successful load
     * overwrites them, and the answer button forwards them as they are at tap time.
     */
    private boolean canresolve;
    private boolean cansubmit;
    private boolean cansend;
    private boolean candisabled;
    private boolean cansendhdb;
    /**
     * Set from the flow step whose state is "0" in the latest response; a reload with no such step
     * leaves the earlier value in place.
     */
    private String nodeId;
    private String districtCode;
    private String cityCode;
    private String streetCode;
    private String organizationId;
    private String flowID;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_replcy_details);
        StatusBarHelper helper = new StatusBarHelper(this, 1, 1);
        helper.setColor(getResources().getColor(R.color.colorPrimaryDark));
        candeal = getIntent().getBooleanExtra("candeal", false);
        problemId = getIntent().getStringExtra("id");//id

        enterpriseNameID = (TextView) findViewById(R.id.enterpriseNameID);
        enterpriseStateID = (ImageView) findViewById(R.id.enterpriseStateID);

        listViewID = (ListView) findViewById(R.id.listViewID);

        imgPathID = (ImageView) findViewById(R.id.imgPathID);
        ImageView imageLeftID = (ImageView) findViewById(R.id.imageLeftID);
        imageLeftID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new QuestionReplcyDetailsListViewAdapter(this);
        TextView btuQuestionAnswerID = (TextView) findViewById(R.id.btuQuestionAnswerID);//办理
        questionBtuLayoutID = (LinearLayout) findViewById(R.id.questionBtuLayoutID);//底部布局
        // The header is inflated without a parent and added before setAdapter, since older
        // ListView versions reject addHeaderView after an adapter is set; it scrolls with the flow
        // rows and holds the problem content text.
        contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.question_replcy_details_list_head, null);
        listViewID.addHeaderView(contentView);
        listViewID.setAdapter(adapter);
        // The request is asynchronous, so until its callback runs the button below would send null
        // codes and false flags.
        getHttpData(problemId);
        btuQuestionAnswerID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only values stored by the last successful getHttpData reach the next screen;
                // problemId comes from the launching Intent instead.
                Intent intent = new Intent(QuestionReplcyDetailsActivity.this, QuestionReplcyActivity.class);
                intent.putExtra("nodeId", nodeId);//问题办理步骤id
                intent.putExtra("districtCode", districtCode);
                intent.putExtra("cityCode", cityCode);
                intent.putExtra("streetCode", streetCode);
                intent.putExtra("streetCode", streetCode);
                intent.putExtra("organizationId", organizationId);
                intent.putExtra("flowID", flowID);
                intent.putExtra("problemId", problemId);//id
                intent.putExtra("canresolve", canresolve);
                intent.putExtra("cansubmit", cansubmit);
                intent.putExtra("cansend", cansend);
                intent.putExtra("candisabled", candisabled);
                intent.putExtra("cansendhdb", cansendhdb);
                // Request code 3 is not checked on return; onActivityResult reacts to the result
                // code alone.
                startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * Sends the problemId field as "id" to the detail endpoint and handles the reply in the
     * callback. HTTP 200 with header code "1" is success, and "99" shows the message and calls
     * backLogin. Any other code only shows the server message or a default text.
     */
    public void getHttpData(String id) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("id", problemId);
        RetrofitUtils.problemDetailsRequest(this, param, new ApiCallBackListener() {
            @Override
            public void onError(Throwable t, int code, String errorStr) {
                ToastUtils.showToast(QuestionReplcyDetailsActivity.this,"数据请求失败，请稍后重试");
            }
            @Override
            public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
                if (code == 200 && apiHeader.header.code.equals("1")) {
                    Log.e("result", data);
                    // Only the data part of the body is parsed, so QuestionReplcyDetails maps the
                    // payload itself rather than the wrapper.
                    QuestionReplcyDetails bean = new Gson().fromJson(data, QuestionReplcyDetails.class);
                    if (bean != null) {
                        canresolve=bean.canresolve;
                        cansubmit= bean.cansubmit;
                        cansend= bean.cansend;
                        candisabled=bean.candisabled;
                        cansendhdb=bean.cansendhdb;
                        // An absent problem or an empty name gives a blank label rather than
                        // leaving the previous text.
                        enterpriseNameID.setText(bean.problem == null || TextUtils.isEmpty(bean.problem.enterpriseName) ? "" : bean.problem.enterpriseName);
                        if (bean.enterprise != null) {
                            // colorType "1", "2" or "3" picks the matching state icon, and any
                            // other value shows icon_null. The picture loads only when an
                            // enterprise object is present.
                            if (bean.enterprise.colorType.equals("1")) {
                                enterpriseStateID.setImageResource(R.drawable.icon_enterprise_state1_bg);
                            } else if (bean.enterprise.colorType.equals("2")) {
                                enterpriseStateID.setImageResource(R.drawable.icon_enterprise_state2_bg);
                            } else if (bean.enterprise.colorType.equals("3")) {
                                enterpriseStateID.setImageResource(R.drawable.icon_enterprise_state3_bg);
                            } else {
                                enterpriseStateID.setImageResource(R.drawable.icon_null);
                            }
                            imageLoader.displayImage(bean.enterprise.imgPath, imgPathID, options, animateFirstListener);
                        }
                        if (bean.problem != null) {
                            districtCode = bean.problem.districtCode;
                            cityCode = bean.problem.cityCode;
                            streetCode = bean.problem.streetCode;
                            // contentID lives in the list header, so it is looked up in
                            // contentView, not in the activity layout.
                            TextView contentID = (TextView) contentView.findViewById(R.id.contentID);
                            contentID.setText(TextUtils.isEmpty(bean.problem.content) ? "" : bean.problem.content);
                            // The bottom button bar is shown or hidden by the server's per-problem
                            // candeal, re-evaluated on every reload.
                            if (bean.problem.candeal) {
                                questionBtuLayoutID.setVisibility(View.VISIBLE);
                            } else {
                                questionBtuLayoutID.setVisibility(View.GONE);
                            }
                        }

                        if (bean.flow != null) {
                            if (bean.flow != null && bean.flow.size() > 0) {
                                // Steps are split in one pass: the state "0" step feeds nodeId and
                                // flowID, and every other non-null step keeps its order in
                                // flowLists. With two state "0" steps the later one wins; null
                                // entries are dropped.
                                ArrayList<QuestionReplcyDetails.ProblemFlowStepEntityList> flowLists = new ArrayList<>();
                                for (int i = 0; i < bean.flow.size(); i++) {
                                    QuestionReplcyDetails.ProblemFlowStepEntityList flow = bean.flow.get(i);
                                    if (flow != null) {
                                        // 状态为"0"的是当前待办步骤，不进列表
                                        if ("0".equals(flow.state)) {
                                            //下一步的步骤id
                                            nodeId = flow.nodeId;
                                            flowID = flow.id;
                                        } else {
                                            flowLists.add(flow);
                                        }
                                    }
                                }
                                // An empty or missing flow list skips this, so the rows from an
                                // earlier load stay on screen.
                                adapter.setModels(flowLists);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtils.showToast(QuestionReplcyDetailsActivity.this,"获取数据失败，请稍后重试");
                    }
                } else if (apiHeader.header.code.equals("99")) {
                    ToastUtils.showToast(QuestionReplcyDetailsActivity.this,TextUtils.isEmpty(apiHeader.header.message)?"请求数据失败，稍后重试":apiHeader.header.message);
                    backLogin();
                }else{
                    ToastUtils.showToast(QuestionReplcyDetailsActivity.this,TextUtils.isEmpty(apiHeader.header.message)?"请求数据失败，稍后重试":apiHeader.header.message);
                }
            }
        });
    }

    /**
     * Any child result with code 4 refetches the details so the flow list, flags and button bar
     * reflect the new state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 4) {
            getHttpData(problemId);
        }
    }
}
