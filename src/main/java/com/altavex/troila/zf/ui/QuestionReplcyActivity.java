/*
 * Screen where a user records how a problem is handled and submits that decision to the server.
 * Intent extras supply the problem, flow, node and region ids, plus five flags that decide which
 * handling types the first dropdown offers. Picking a type sets answertype. That choice either
 * shows the local handler fields or shows a second picker, which opens a list screen for a result
 * or a small popup that sets disabletype. sendHttpData then checks the inputs for the chosen type,
 * posts them through RetrofitUtils, and on success broadcasts, sets result 4 and finishes.
 */
package com.altavex.troila.zf.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.common.BaseAppActivity;
import com.altavex.troila.zf.common.ToastUtils;
import com.altavex.troila.zf.http.ApiCallBackListener;
import com.altavex.troila.zf.http.RetrofitUtils;
import com.altavex.troila.zf.statusbar.StatusBarHelper;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class QuestionReplcyActivity extends BaseAppActivity {
    private LinearLayout benJiLayoutID;
    private LinearLayout viewID;
    private TextView btuQuestionTypeID, btuQuestionSecondTypeID;
    private TextView imageRightID;
    private EditText reasonID, chargeNameID, chargePhoneID, handleDayID;

    /**
     * Filled only by onActivityResult from a picker screen, and reset to null when types 1, 2, -3
     * or the fifth option are picked, so an earlier pick never carries over.
     */
    private String organizationId, selectNodeId;
    /**
     * Node id from the launching intent, forwarded unchanged to both picker screens.
     */
    private String nowNodeId;
    private String problemId, districtCode, cityCode,streetCode,flowID;
    /**
     * Chosen handling type, sent as "answertype": -1 until picked, 0 for the first option, 1 for
     * the second, 2 for both the third and fifth options, -3 for the fourth.
     */
    private int answertype = -1;
    /**
     * Only meaningful when answertype is -3: it is -1 until the user picks an entry in the second
     * popup, which sets it to 1 or 2.
     */
    private int disabletype = -1;
    /**
     * Flags read from the intent; each one makes one entry of the first dropdown visible.
     */
    public boolean candisabled;
    private boolean canresolve, cansubmit;
    private boolean cansend, cansendhdb;
    /**
     * Passed to DealProblemListActivity as "hbd"; the third option sets it to 0 and the fifth to
     * 1, so the same answertype 2 opens that list in two ways.
     */
    private int hbd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_reply);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this, 1, 1);
        statusBarHelper.setColor(getResources().getColor(R.color.colorPrimaryDark));

        // Extras are read once; an absent string extra leaves the field null, and an absent
        // boolean extra reads as false.
        nowNodeId = getIntent().getStringExtra("nodeId");
        districtCode = getIntent().getStringExtra("districtCode");
        cityCode = getIntent().getStringExtra("cityCode");
        streetCode = getIntent().getStringExtra("streetCode");
        flowID = getIntent().getStringExtra("flowID");
        problemId = getIntent().getStringExtra("problemId");
        canresolve = getIntent().getBooleanExtra("canresolve", false);
        cansubmit = getIntent().getBooleanExtra("cansubmit", false);
        cansend = getIntent().getBooleanExtra("cansend", false);
        candisabled = getIntent().getBooleanExtra("candisabled", false);
        cansendhdb = getIntent().getBooleanExtra("cansendhdb", false);

        btuQuestionTypeID = findViewById(R.id.btuQuestionTypeID);
        btuQuestionSecondTypeID = findViewById(R.id.btuQuestionSecondTypeID);
        imageRightID = findViewById(R.id.imageRightID);
        benJiLayoutID = findViewById(R.id.benJiLayoutID);
        viewID = findViewById(R.id.viewID);
        reasonID = findViewById(R.id.reasonID);

        chargeNameID = findViewById(R.id.chargeNameID);
        chargePhoneID = findViewById(R.id.chargePhoneID);
        handleDayID = findViewById(R.id.handleDayID);
        ImageView imageLeftID = findViewById(R.id.imageLeftID);
        imageLeftID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Touches on the container call closeInput from the base activity; returning false leaves
        // the event unconsumed so child views still get it.
        viewID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                return false;
            }
        });
        // The right header image works as the submit button.
        imageRightID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHttpData();
            }
        });

        btuQuestionTypeID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dropdown opens only when at least one type is allowed; with all five flags
                // false, only a toast is shown.
                if (canresolve || cansubmit || cansend || candisabled || cansendhdb) {
                    showPopupWindow(v);
                } else {
                    ToastUtils.showToast(QuestionReplcyActivity.this, "当前没有可选类型");
                }

            }
        });

        btuQuestionSecondTypeID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button routes by answertype: 1 opens the superior list, -3 opens the
                // two-entry popup, and any other value (2 in normal use) opens
                // DealProblemListActivity with the current hbd.
                if (answertype == 1) {
                    Intent gridIntent = new Intent(QuestionReplcyActivity.this, SelectSuperiorListActivity.class);
                    gridIntent.putExtra("nodeId", nowNodeId);
                    gridIntent.putExtra("cityCode", cityCode);
                    gridIntent.putExtra("districtCode", districtCode);
                    gridIntent.putExtra("streetCode", streetCode);
                    // Request code 1 is not checked later; onActivityResult reacts only to result
                    // codes 2 or 3.
                    startActivityForResult(gridIntent, 1);
                } else if (answertype == -3) {
                    showCandisabledPopupWindow(v);
                } else {
                    Intent gridIntent = new Intent(QuestionReplcyActivity.this, DealProblemListActivity.class);
                    gridIntent.putExtra("nodeId", nowNodeId);
                    gridIntent.putExtra("cityCode", cityCode);
                    gridIntent.putExtra("districtCode", districtCode);
                    gridIntent.putExtra("streetCode", streetCode);
                    gridIntent.putExtra("hbd", hbd);
                    startActivityForResult(gridIntent, 1);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: reason text, then that a type was chosen, then the fields the
     * type needs. The first failure shows a toast and returns, so no request is sent.
     */
    public void sendHttpData() {
        String reason = reasonID.getText().toString();
        String chargeName = chargeNameID.getText().toString();
        String chargePhone = chargePhoneID.getText().toString();
        String handleDay = handleDayID.getText().toString();
        // Filled only after every check passes: type-specific keys first, then the keys shared by
        // all types.
        HashMap<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast(this, "描述不能为空");
        } else if (answertype == -1) {
            ToastUtils.showToast(this, "处理类型没有选择");
        } else {
            if (answertype == 0) {
                if (TextUtils.isEmpty(chargeName)) {
                    ToastUtils.showToast(this, "承办人不能为空");
                    return;
                } else {
                    // String.length counts UTF-16 units, so a six-character name passes and a
                    // seven-character one is rejected.
                    if (chargeName.length() < 1 || chargeName.length() > 6) {
                        ToastUtils.showToast(this, "承办人必须为1~6个字");
                        return;
                    }
                }
                if (TextUtils.isEmpty(chargePhone)) {
                    ToastUtils.showToast(this, "手机号码不能为空");
                    return;
                } else {
                    // Only length is checked: "1234567" passes, "123456" is rejected.
                    if (chargePhone.length() < 7) {
                        ToastUtils.showToast(this, "手机号码格式不正确");
                        return;
                    }
                }
                if (TextUtils.isEmpty(handleDay)) {
                    ToastUtils.showToast(this, "时效不能为空");
                    return;
                } else {
                    handleDay = TextUtils.isEmpty(handleDay) ? "0" : handleDay;
                    // The accepted range is 1 to 1000 inclusive, so "1" and "1000" pass while "0"
                    // and "1001" are rejected.
                    if (Integer.parseInt(handleDay) > 1000 || Integer.parseInt(handleDay) < 1) {
                        ToastUtils.showToast(this, "时效必须为1~1000");
                        return;
                    }
                }
                map.put("handleDay", handleDay);
                map.put("chargeName", chargeName);
                map.put("chargePhone", chargePhone);
            } else if (answertype == 1) {
//                上级
                if (TextUtils.isEmpty(organizationId)) {
                    ToastUtils.showToast(this, "上级不能为空");
                    return;
                }
                // For answertype 1, both ids come from SelectSuperiorListActivity through
                // onActivityResult.
                map.put("nodeId", selectNodeId);
                map.put("organizationId", organizationId);
            } else if (answertype == 2) {
//                机构
                if (TextUtils.isEmpty(organizationId)) {
                    ToastUtils.showToast(this, "机构不能为空");
                    return;
                }
                // For answertype 2 the ids come from DealProblemListActivity; the third and fifth
                // options send the same keys here.
                map.put("nodeId", selectNodeId);
                map.put("organizationId", organizationId);
            } else if (answertype == -3) {
//               类型
                if (disabletype == -1) {
                    ToastUtils.showToast(this, "不合理问题类型不能为空");
                    return;
                }
                map.put("disabletype", disabletype);
            }
            // Shared keys: the problem id, an empty answer name, the flow id passed from the
            // intent as "id", and the chosen type.
            map.put("problemId", problemId);
            map.put("answerName", "");
            // The same description text is sent as "answerContent" for local handling and as
            // "reason" for every other type.
            if (answertype == 0) {
                map.put("answerContent", reason);
            } else {
                map.put("reason", reason);
            }
            map.put("id", flowID);
            map.put("answertype", answertype);

            // The request is handed to RetrofitUtils together with this screen; the callback below
            // gives the user feedback on each outcome.
            RetrofitUtils.problemDealproblemRequest(this, map, new ApiCallBackListener() {
                @Override
                public void onError(Throwable e, int code, String errorMsg) {
                    // Any transport or request error shows one generic failure toast and leaves
                    // the screen open for another try.
                    ToastUtils.showToast(QuestionReplcyActivity.this, "提交失败，请稍后重试");
                }

                @Override
                public void onSuccess(Response<ResponseBody> response, ApiHeader responseHeader, int code, String json, String data) {
                    // Success needs both HTTP 200 and header code "1"; then the
                    // "questionCommitSuccessful" broadcast goes out, result code 4 is set for the
                    // caller, and the screen closes.
                    if (code == 200 && responseHeader.header.code.equals("1")) {
                        ToastUtils.showToast(QuestionReplcyActivity.this, "提交成功");
                        QuestionReplcyActivity.this.sendBroadcast(new Intent("questionCommitSuccessful"));
                        QuestionReplcyActivity.this.setResult(4);
                        QuestionReplcyActivity.this.finish();
                    } else {
                        // Header code "99" shows the server message, or a fallback when it is
                        // empty, and then calls backLogin; other codes show the same toast and
                        // leave the screen open.
                        if (responseHeader.header.code.equals("99")) {
                            ToastUtils.showToast(QuestionReplcyActivity.this, TextUtils.isEmpty(responseHeader.header.message) ? "提交失败，稍后重试" : responseHeader.header.message);
                            backLogin();
                        } else {
                            ToastUtils.showToast(QuestionReplcyActivity.this, TextUtils.isEmpty(responseHeader.header.message) ? "提交失败，稍后重试" : responseHeader.header.message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Drop-down under the second button for answertype -3 with two entries that set disabletype to
     * 1 or 2. The button's arrow points down while the popup is open and points right again on
     * dismiss.
     */
    private void showCandisabledPopupWindow(View view) {
        @SuppressLint("InflateParams") View alertContentView = LayoutInflater.from(this).inflate(R.layout.popup_window_candisabled_type_view, null);
        TextView text1ID = alertContentView.findViewById(R.id.text1ID);
        TextView text2ID = alertContentView.findViewById(R.id.text2ID);
        // Width matches the second button; the final true makes the popup focusable so it takes
        // input while shown.
        final PopupWindow popupWindow = new PopupWindow(alertContentView, btuQuestionSecondTypeID.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_down_arrow_bg);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        btuQuestionSecondTypeID.setCompoundDrawables(null, null, drawable1, null);

        text1ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The button shows the picked entry's text as the chosen value.
                btuQuestionSecondTypeID.setText(text1ID.getText().toString());
                benJiLayoutID.setVisibility(View.GONE);
                disabletype = 1;
            }
        });
        text2ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                btuQuestionSecondTypeID.setText(text2ID.getText().toString());
                benJiLayoutID.setVisibility(View.GONE);
                disabletype = 2;
            }
        });

        // Dismissing by either a pick or an outside touch restores the right-pointing arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_right_arrow_bg);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btuQuestionSecondTypeID.setCompoundDrawables(null, null, drawable, null);
            }
        });
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_null));// 设置背景
        popupWindow.setOutsideTouchable(true);// 设置外部可点击
        // The y offset of -5 pixels pulls the popup slightly up over the anchor's bottom edge.
        popupWindow.showAsDropDown(view, 0, -5);
    }

    /**
     * Five-entry dropdown for the handling type. Each entry is made visible only when its matching
     * intent flag is true, so their starting visibility comes from the layout.
     */
    private void showPopupWindow(View view) {
        @SuppressLint("InflateParams") View alertContentView = LayoutInflater.from(this).inflate(R.layout.popup_window_question_type_view, null);
        TextView text1ID = alertContentView.findViewById(R.id.text1ID);
        TextView text2ID = alertContentView.findViewById(R.id.text2ID);
        TextView text3ID = alertContentView.findViewById(R.id.text3ID);
        TextView text4ID = alertContentView.findViewById(R.id.text4ID);
        TextView text5ID = alertContentView.findViewById(R.id.text5ID);
        // The popup is as wide as the type button and focusable; the button's arrow turns down
        // while it is open.
        final PopupWindow popupWindow = new PopupWindow(alertContentView, btuQuestionTypeID.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_down_arrow_bg);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        btuQuestionTypeID.setCompoundDrawables(null, null, drawable1, null);

        if (canresolve) {
            text1ID.setVisibility(View.VISIBLE);
        }
        if (cansubmit) {
            text2ID.setVisibility(View.VISIBLE);
        }
        if (cansend) {
            text3ID.setVisibility(View.VISIBLE);
        }
        if (candisabled) {
            text4ID.setVisibility(View.VISIBLE);
        }
        if (cansendhdb) {
            text5ID.setVisibility(View.VISIBLE);
        }

        // The first entry is handled locally: it shows the handler, phone and time-limit fields,
        // hides the second button, and sets answertype 0 without clearing any earlier picker ids.
        text1ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                btuQuestionTypeID.setText(text1ID.getText().toString());
                benJiLayoutID.setVisibility(View.VISIBLE);
                btuQuestionSecondTypeID.setVisibility(View.GONE);
                answertype = 0;
            }
        });
        // The picker ids are cleared before answertype becomes 1, so submitting fails its
        // organizationId check until a superior is picked again.
        text2ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                selectNodeId = null;
                organizationId = null;
                btuQuestionTypeID.setText(text2ID.getText().toString());
                benJiLayoutID.setVisibility(View.GONE);
                btuQuestionSecondTypeID.setVisibility(View.VISIBLE);
                btuQuestionSecondTypeID.setText("请选择上级");
                answertype = 1;
            }
        });
        // The third and fifth entries both set answertype 2 and differ only in hbd (0 here, 1
        // below) and in the prompt text.
        text3ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                selectNodeId = null;
                organizationId = null;
                btuQuestionTypeID.setText(text3ID.getText().toString());
                benJiLayoutID.setVisibility(View.GONE);
                btuQuestionSecondTypeID.setVisibility(View.VISIBLE);
                btuQuestionSecondTypeID.setText("请选择机构");
                answertype = 2;
                hbd = 0;
            }
        });
        // disabletype is reset along with the ids, so an earlier popup choice cannot be submitted
        // under this type.
        text4ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                selectNodeId = null;
                organizationId = null;
                btuQuestionTypeID.setText(text4ID.getText().toString());
                benJiLayoutID.setVisibility(View.GONE);
                btuQuestionSecondTypeID.setVisibility(View.VISIBLE);
                btuQuestionSecondTypeID.setText("请选择类型");
                disabletype = -1;
                answertype = -3;
            }
        });
        text5ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                selectNodeId = null;
                organizationId = null;
                btuQuestionTypeID.setText(text5ID.getText().toString());
                benJiLayoutID.setVisibility(View.GONE);
                btuQuestionSecondTypeID.setVisibility(View.VISIBLE);
                btuQuestionSecondTypeID.setText("请选择活动办");
                answertype = 2;
                hbd = 1;
            }
        });
        // Both dropdowns share this pattern: a down arrow while shown, swapped back to the right
        // arrow when the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_right_arrow_bg);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btuQuestionTypeID.setCompoundDrawables(null, null, drawable, null);
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_null));// 设置背景
        popupWindow.setOutsideTouchable(true);// 设置外部可点击
        popupWindow.showAsDropDown(view, 0, -5);
    }

    /**
     * Both picker screens return here. A result with data and code 2 or 3 stores the organization
     * and node ids and shows the step name on the second button; any other code, or null data,
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 2 || resultCode == 3) {
                organizationId = data.getStringExtra("organizationId");
                selectNodeId = data.getStringExtra("nodeId");
                String name = data.getStringExtra("stepName");
                // Concatenating with "" turns a missing "stepName" into the literal text "null"
                // rather than throwing.
                btuQuestionSecondTypeID.setText("" + name);
            }
        }
    }

}
