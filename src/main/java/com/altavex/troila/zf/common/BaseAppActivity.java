/*
 * The base class for the app's activities. It adds typed access to the application object, hiding
 * the soft keyboard, and a return to the login screen that clears the stored session.
 */
package com.altavex.troila.zf.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.altavex.troila.zf.MyApplication;
import com.altavex.troila.zf.ui.LoginActivity;

/**
 * 所有Activity的基类
 */
public class BaseAppActivity extends FragmentActivity {

	public MyApplication getMyApplication() {
		return (MyApplication) getApplication();
	}

	//隐藏软键盘（无焦点时不做处理）
	public void closeInput() {
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	//登录失效或退出登录：清除token和用户ID（保留用户名），回到登录页
	public void backLogin() {
		// The session is cleared before the login screen starts; the user name is left in place.
		getMyApplication().setAppToken(null);
		getMyApplication().setUserID(null);
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity in the task, so the login
		// screen becomes the only one and Back cannot return to a logged-in page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
