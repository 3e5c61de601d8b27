/*
 * The base class for the app's fragments, with the same helpers as the activity base class, but it
 * checks that the fragment is still attached before it uses its activity.
 */
package com.altavex.troila.zf.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.altavex.troila.zf.MyApplication;
import com.altavex.troila.zf.ui.LoginActivity;

/**
 * 所有Fragment的基类
 */
public class BaseAppFragment extends Fragment {

	/**
	 * Requires an attached fragment, because getActivity() returns null after detaching; backLogin
	 * checks this before it calls here.
	 */
	public MyApplication getMyApplication() {
		return (MyApplication) getActivity().getApplication();
	}

	//隐藏软键盘（无焦点时不做处理）
	public void closeInput() {
		Activity activity = getActivity();
		View view = activity == null ? null : activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	//登录失效或退出登录：清除token和用户ID（保留用户名），回到登录页；网络回调时Fragment可能已脱离Activity
	public void backLogin() {
		Activity activity = getActivity();
		// A detached fragment does nothing, so neither the session nor the screen changes.
		if (activity == null) {
			return;
		}
		getMyApplication().setAppToken(null);
		getMyApplication().setUserID(null);
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The clear-task flags remove the whole back stack, and finishing the host activity ends
		// it directly as well.
		startActivity(intent);
		activity.finish();
	}
}
