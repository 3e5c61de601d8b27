package com.altavex.troila.zf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altavex.troila.zf.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apistub.ApiStubServer;

/**
 * Not a test: the README's start command. Starts the API stand-in on 127.0.0.1, points the app at it, then
 * starts the app as its host does (MyApplication, then the launcher activity) and prints the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		// Port 0 lets the system choose a free port. The base URL must be set before the app is
		// built, because the app reads it at start.
		ApiStubServer server = ApiStubServer.start(0);
		System.setProperty("api.baseUrl", server.baseUrl());
		// setup() runs create, start and resume, so the login screen is laid out before printing.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("API stand-in: " + server.baseUrl());
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		System.out.println("Status bar: #" + Integer.toHexString(activity.getWindow().getStatusBarColor()));
		print(activity.getWindow().getDecorView(), "");
		server.stop();
	}

	private static void print(View view, String indent) {
		// Invisible subtrees are skipped. TextViews print only when they have text, and clickable
		// ones are labelled as buttons.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println(indent + "field: \"" + ((EditText) view).getText() + "\" hint: " + ((EditText) view).getHint());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + (view.isClickable() ? "button: " : "text: ") + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
