package com.altavex.troila.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.altavex.troila.zf.common.SHAUtils;
import com.altavex.troila.zf.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

/** Logging in, logging out and being sent back to login; and the login form's rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The login request's path, whose last recorded form the tests read.
	 */
	private static final String LOGIN = "altavex_ids/api/user/login";

	private static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	private static LoginActivity loginScreen(String name, String password) {
		// Called only for what it sets up; the returned server is not used here.
		TestSupport.server();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(activity, name, password);
		return activity;
	}

	private static void fill(LoginActivity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.editLoginUserNameID)).setText(name);
		((EditText) activity.findViewById(R.id.editLoginUserPwdID)).setText(password);
	}

	private static void assertStarted(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** A good login stores the session, sets the push alias to the token and swaps to MainActivity. */
	@Test
	public void logInOpensMainActivity() throws Exception {
		LoginActivity activity = loginScreen("zhangsan", "123456");
		activity.findViewById(R.id.btuLoginID).performClick();
		TestSupport.idleUntil(activity::isFinishing);

		// The password is sent as its SHA hash, never as typed.
		assertEquals(SHAUtils.encodeSHA("123456"), TestSupport.server().lastForm(LOGIN).get("password"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("u001", app().getUserID());
		assertEquals("110105", app().getOrgDistrict());
		assertEquals("zhangsan", app().getUserName());
		// The push alias is the session token.
		assertEquals(app().getAppToken(), JPushInterface.getAlias());
		assertNotNull(app().getAppToken());
		assertStarted(MainActivity.class, shadowOf(activity).getNextStartedActivity());
	}

	/** On a Xiaomi device the login sets the Xiaomi push alias to the token instead of the JPush one. */
	@Test
	public void xiaomiDeviceSetsXiaomiAlias() {
		ShadowBuild.setManufacturer("Xiaomi");
		LoginActivity activity = loginScreen("zhangsan", "123456");
		activity.findViewById(R.id.btuLoginID).performClick();
		TestSupport.idleUntil(activity::isFinishing);

		assertEquals(app().getAppToken(), MiPushClient.getAlias());
		// On Xiaomi the JPush alias is left unset to the token.
		assertNotEquals(app().getAppToken(), JPushInterface.getAlias());
	}

	/** Empty name, empty password and a password outside 6-12 are refused on the phone; the server's refusals show its message. */
	@Test
	public void loginFormRulesAndRefusals() {
		LoginActivity activity = loginScreen("", "123456");
		Map<String, String> before = TestSupport.server().lastForm(LOGIN);
		String[][] bad = {{"", "123456", "用户名不能为空"}, {"zhangsan", "", "密码不能为空"},
				{"zhangsan", "12345", "密码必须是6~12位"}, {"zhangsan", "1234567890123", "密码必须是6~12位"}};
		// Each refused case toasts twice, once from the button and once from the done action, so
		// the count grows by 2.
		int toasts = 0;
		for (String[] c : bad) {
			fill(activity, c[0], c[1]);
			activity.findViewById(R.id.btuLoginID).performClick();
			// The keyboard's done action runs the same checks.
			activity.onEditorAction(activity.findViewById(R.id.editLoginUserPwdID), EditorInfo.IME_ACTION_DONE, null);
			toasts += 2;
			assertEquals(toasts, ShadowToast.shownToastCount());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the eight refused attempts sent a request.
		assertSame(before, TestSupport.server().lastForm(LOGIN));

		// Wrong password (12 characters, the upper edge): the server's message, no session, no MainActivity.
		fill(activity, "zhangsan", "123456789012");
		activity.findViewById(R.id.btuLoginID).performClick();
		// 9 toasts means the 8 local refusals plus the server's answer. A 12-character password
		// passes the phone's check and reaches the server.
		TestSupport.idleUntil(() -> TestSupport.server().lastForm(LOGIN) != before && ShadowToast.shownToastCount() == 9);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("zhangsan", TestSupport.server().lastForm(LOGIN).get("username"));

		// A user without permission.
		fill(activity, "wangwu", "345678");
		activity.onEditorAction(activity.findViewById(R.id.editLoginUserPwdID), EditorInfo.IME_ACTION_DONE, null);
		// The 10th toast is the server's refusal for this user.
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 10);
		assertEquals("您的账户没有登录权限", ShadowToast.getTextOfLatestToast());
		// A refused login leaves no token, starts no screen and keeps the login screen open.
		assertNull(app().getAppToken());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	/** A 200 answer without a data field, or one that is not JSON, fails the login with a message instead of silence or a crash. */
	@Test
	public void answerWithoutDataOrNotJsonFailsTheLogin() {
		LoginActivity activity = loginScreen("zhangsan", "123456");
		// Both a 200 answer without data and a body that is not JSON must end in the same failure
		// toast.
		for (String body : new String[]{TestSupport.NO_DATA, "<html>busy</html>"}) {
			TestSupport.answerAll(body);
			assertEquals("登录失败，请稍后重试", TestSupport.toastAfter(() -> activity.findViewById(R.id.btuLoginID).performClick()));
		}
		assertFalse(activity.isFinishing());
	}

	/** A hardware Enter in the password field (key down, then key up) runs the login once. */
	@Test
	public void enterKeyRunsLoginOnce() {
		// The password is left empty, so one run of the checks shows exactly one toast.
		LoginActivity activity = loginScreen("zhangsan", "");
		activity.findViewById(R.id.editLoginUserPwdID).requestFocus();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// One toast means key down and key up did not both trigger a login.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** Mine's log-out button clears the session and shows a fresh login screen with the name kept. */
	@Test
	public void logOutReturnsToLoginKeepingName() throws Exception {
		TestSupport.login("lisi", "234567");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnMineID).performClick();
		// Lets the Mine fragment appear before its log-out button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btuLoginOutID).performClick();

		assertNull(app().getAppToken());
		assertNull(app().getUserID());
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertStarted(LoginActivity.class, next);
		// Masked so that other flags on the intent do not matter; only CLEAR_TASK must be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// The new login screen is prefilled with the name of the user who logged out.
		assertEquals("lisi", ((EditText) login.findViewById(R.id.editLoginUserNameID)).getText().toString());
	}

	/** A request answered with header code "99" toasts the server's message and sends the user back to login. */
	@Test
	public void expiredTokenForcesLogin() {
		TestSupport.server();
		app().setUserName("zhangsan");
		app().setUserID("u001");
		// This token was never issued by the test server, so the first request comes back with
		// header code "99".
		app().setAppToken("made-up-token");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity's statistics request is the one that meets the expired token.
		TestSupport.idleUntil(main::isFinishing);

		assertEquals("made-up-token", TestSupport.server().lastForm("altavex_gmp/api/statis/show").get("token"));
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(app().getAppToken());
		assertNull(app().getUserID());
		// The name survives, so the login screen can prefill it.
		assertEquals("zhangsan", app().getUserName());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertStarted(LoginActivity.class, next);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}
}
