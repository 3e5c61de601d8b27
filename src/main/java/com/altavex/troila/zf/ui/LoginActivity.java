/*
 * Checks the typed user name and password, then sends a login request through RetrofitUtils with
 * the password replaced by the result of SHAUtils.encodeSHA. On an accepted reply it stores the
 * user id, token, user name and district in the application object, sets the token as the push
 * alias, opens MainActivity and finishes itself. The login button and the keyboard action on the
 * password field both call sendLogin, so both paths share the same checks and reply handling. On
 * start, a user name saved in the application object is filled in.
 */
package com.altavex.troila.zf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.altavex.troila.zf.MainActivity;
import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.bean.Login;
import com.altavex.troila.zf.common.BaseAppActivity;
import com.altavex.troila.zf.common.SHAUtils;
import com.altavex.troila.zf.common.SystemUtils;
import com.altavex.troila.zf.common.ToastUtils;
import com.altavex.troila.zf.http.ApiCallBackListener;
import com.altavex.troila.zf.http.RetrofitUtils;
import com.altavex.troila.zf.statusbar.StatusBarHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

/*
登录界面
*/
public class LoginActivity extends BaseAppActivity implements TextView.OnEditorActionListener {

    private EditText editLoginUserNameID;

    private EditText editLoginUserPwdID;

    private Button btuLoginID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this, 1, 1);
        statusBarHelper.setColor(getResources().getColor(R.color.colorPrimaryDark));

        editLoginUserNameID = (EditText) findViewById(R.id.editLoginUserNameID);
        editLoginUserPwdID = (EditText) findViewById(R.id.editLoginUserPwdID);
        btuLoginID = (Button)findViewById(R.id.btuLoginID);
        // Only the password field gets this listener, so the keyboard action on the user name
        // field does not submit.
        editLoginUserPwdID.setOnEditorActionListener(this);
        // The saved name is the one the success path of sendLogin stores, so after one login the
        // field comes prefilled.
        if(!TextUtils.isEmpty(getMyApplication().getUserName())){
            editLoginUserNameID.setText(getMyApplication().getUserName());
        }

        btuLoginID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLogin();
            }
        });
    }

    // 发送登录接口请求
    public void sendLogin(){
        // Declared final because the success callback reads it later to store the user name.
        final String loginUserName = editLoginUserNameID.getText().toString();
        String loginUserPwd = editLoginUserPwdID.getText().toString();
        // The checks run in order and stop at the first failure, and nothing is sent unless all
        // pass; the length test is inclusive, so a 6-character password is sent while a
        // 5-character one only shows the range message.
        if(TextUtils.isEmpty(loginUserName)){
            Toast.makeText(this,"用户名不能为空",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(loginUserPwd)){
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
        }else if(loginUserPwd.length() > 12 || loginUserPwd.length() < 6){
            Toast.makeText(this,"密码必须是6~12位",Toast.LENGTH_SHORT).show();
        }else {
            // 设置请求参数
            HashMap<String, String> param = new HashMap<>();
            param.put("username",loginUserName);
            try {
                // The password goes out as the value returned by SHAUtils.encodeSHA, not as the
                // typed text.
                param.put("password",SHAUtils.encodeSHA(loginUserPwd));
            } catch (Exception e) {
                e.printStackTrace();
            }

            RetrofitUtils.loginRequest(LoginActivity.this, param, new ApiCallBackListener() {
                @Override
                public void onError(Throwable e, int code, String errorStr) {
                    ToastUtils.showToast(LoginActivity.this,"登录失败，请稍后重试");
                }

                @Override
                public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
                    // Success needs both HTTP 200 and header code "1"; any other reply shows the
                    // server's header message, or a generic text when that message is empty.
                    if(code == 200 && apiHeader.header.code.equals("1")){
                        final Login bean =new Gson().fromJson(data,Login.class);
                        // A null bean, as Gson returns for empty data, falls through to the
                        // generic failure toast.
                        if(bean != null){
                            if(!bean.hasPermission){
                                ToastUtils.showToast(LoginActivity.this,"您的账户没有登录权限");
                            }else {
                                // These four values are written before MainActivity is started, so
                                // they are already in place when it opens.
                                getMyApplication().setUserID(bean.userid);
                                getMyApplication().setAppToken(bean.token);
                                getMyApplication().setUserName(loginUserName);
                                getMyApplication().setOrgDistrict(bean.orgDistrict);
                                // The session token is used as the push alias; devices that pass
                                // the "xiaomi" check register it with MiPushClient, and all others
                                // with JPushInterface.
                                if (SystemUtils.isMobileType("xiaomi")) { // 启动小米推送
                                    // 以token作为推送别名
                                    MiPushClient.setAlias(LoginActivity.this,bean.token, null);
                                    Log.e("king-->","StartXiaoMiPush");
                                } else { // 启动极光推送
                                    Log.e("king-->","StartJpush");
                                    JPushInterface.setAlias(LoginActivity.this,bean.token,null);
                                }

                                ToastUtils.showToast(LoginActivity.this,"登录成功");
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen from the back stack, so Back
                                // from MainActivity does not return here.
                                finish();
                            }
                        }else {
                            ToastUtils.showToast(LoginActivity.this,"登录失败，请稍后重试");
                        }
                    }else {
                        ToastUtils.showToast(LoginActivity.this,TextUtils.isEmpty(apiHeader.header.message)?"登录失败":apiHeader.header.message);
                    }
                }
            });
        }
    }

    // 键盘完成键的点击事件
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter key fires once on key down and once on key up; the up event is consumed
        // here by returning true, so only one submit happens. A null event comes from a soft
        // keyboard action and is handled below.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) { // 实体回车键按下、抬起各来一次，只按下时处理
            return true;
        }
        // Every listed action hides the keyboard before submitting; any other action id does
        // nothing but is still reported as handled.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: // 用户点击搜索按钮
                closeInput();
                sendLogin();
                break;
            case EditorInfo.IME_ACTION_DONE: // 用户点击完成
                closeInput();
                sendLogin();
                break;
            case EditorInfo.IME_ACTION_NEXT: // 用户点击下一步
                closeInput();
                sendLogin();
                break;
            case EditorInfo.IME_NULL: // 用户点击回车
                closeInput();
                sendLogin();
                break;
            case EditorInfo.IME_ACTION_SEND: // 用户点击发送
                closeInput();
                sendLogin();
                break;
        }
        return true;
    }
}
