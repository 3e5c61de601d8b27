package com.altavex.troila.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.altavex.troila.zf.push.PushOpenReceiver;
import com.altavex.troila.zf.ui.MineFragment;
import com.altavex.troila.zf.ui.QuestionReplyFragment;
import com.altavex.troila.zf.ui.StatisticalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Leaving with Back and opening a push notification; and the tab MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The extra a notification carries. MainActivity receives it as "json".
	 */
	private static final String PAYLOAD = "{\"problemId\":\"p01\"}";

	@Before
	public void logIn() throws Exception {
		TestSupport.login("zhangsan", "123456");
	}

	/** The classes of the fragments the user sees in MainActivity's content area. */
	private static List<Class<?>> shownTabs(MainActivity activity) {
		// Runs pending fragment transactions first, so visibility is settled.
		shadowOf(Looper.getMainLooper()).idle();
		List<Class<?>> shown = new ArrayList<>();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// The fragment list may hold null entries. Only visible fragments count as shown.
			if (f != null && f.isVisible()) {
				shown.add(f.getClass());
			}
		}
		return shown;
	}

	private static void assertTab(Class<?> tab, MainActivity activity) {
		// Exactly one fragment may be visible; a leftover tab fails this.
		assertEquals(List.of(tab), shownTabs(activity));
	}

	private static boolean problemTabChecked(MainActivity activity) {
		return ((RadioButton) activity.findViewById(R.id.btnQuestionReplyID)).isChecked();
	}

	/** Taps a notification: the system's "opened" broadcast goes to the app; returns the screen it starts. */
	private static Intent openNotification(String json) {
		Application app = RuntimeEnvironment.getApplication();
		// Addressed as the push library delivers it: the app's package as category and as target
		// package.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, json);
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(opened, 0);
		// Exactly one receiver must match, and it must be PushOpenReceiver.
		assertEquals(1, receivers.size());
		assertEquals(PushOpenReceiver.class.getName(), receivers.get(0).activityInfo.name);
		app.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver starts the screen from the application context.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private static void pressBack(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The first Back only warns, a second one within two seconds closes the app. */
	@Test
	public void backTwiceExits() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		pressBack(activity);
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second press comes within the two-second window, finishes the activity and adds no
		// toast.
		pressBack(activity);
		assertTrue(activity.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** An opened notification starts MainActivity on the problem tab with the payload as "json". */
	@Test
	public void openedPushShowsProblemTab() {
		Intent started = openNotification(PAYLOAD);
		assertEquals(PAYLOAD, started.getStringExtra("json"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		assertTab(QuestionReplyFragment.class, activity);
		assertTrue(problemTabChecked(activity));
	}

	/** For a running MainActivity: onNewIntent switches the tab; an empty "json" keeps the statistics tab. */
	@Test
	public void openedPushReachesRunningMainActivity() {
		Intent empty = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("json", "");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, empty).setup();
		assertTab(StatisticalFragment.class, controller.get());
		// An empty "json" on a new intent also leaves the statistics tab in place.
		controller.newIntent(empty);
		assertTab(StatisticalFragment.class, controller.get());
		assertFalse(problemTabChecked(controller.get()));

		controller.newIntent(openNotification(PAYLOAD));
		assertTab(QuestionReplyFragment.class, controller.get());
		assertTrue(problemTabChecked(controller.get()));
	}

	/** The tab saved under "viewID" is shown again after recreation, alone, and the tabs still switch cleanly. */
	@Test
	public void recreationRestoresTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.btnMineID).performClick();
		assertTab(MineFragment.class, controller.get());
		// Recreation restores the tab saved under "viewID". assertTab also proves no second
		// fragment became visible.
		controller.recreate();
		assertTab(MineFragment.class, controller.get());
		// After the restore, switching must hide the restored fragment.
		controller.get().findViewById(R.id.btnStatisticalID).performClick();
		assertTab(StatisticalFragment.class, controller.get());
	}
}
