/*
 * Drives the Mine tab of a freshly built MainActivity under Robolectric against the shared stub
 * server that TestSupport runs. Each test logs in first so the app holds a session, then calls
 * open(), which fills main and tab; text() and checkVersion() read tab, so they only work after
 * open(). The tests cover the profile load, the no-network image and its retry, the update dialog
 * (cancel, then download), the versionCode the check sends, and the About screen.
 */
package com.altavex.troila.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.altavex.troila.zf.custom.DialogDownView;
import com.altavex.troila.zf.ui.AboutActivity;
import com.altavex.troila.zf.ui.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's profile (and its retry), the update check with its download, and About. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * Kept so that tests can reach the download service, the package manager and the activities
	 * the tab starts.
	 */
	private MainActivity main;
	private View tab;

	/**
	 * Builds a new MainActivity on each call and replaces both fields; TestSupport.openTab clicks
	 * the bottom button and idles the main looper once before returning the fragment.
	 */
	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab = TestSupport.openTab(main, R.id.btnMineID, MineFragment.class).getView();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the tab
	 * has no view with that id.
	 */
	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/**
	 * The reset is needed because getLatestDialog keeps returning the last dialog shown. Without
	 * it, the second call in the download test would see the dismissed first dialog at once. The
	 * form must carry version_code 2, the build's versionCode unless a test changes it.
	 */
	private DialogDownView checkVersion() {
		ShadowDialog.reset();
		tab.findViewById(R.id.appCheckVersionID).performClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogDownView);
		assertEquals("2", TestSupport.server().lastForm("altavex_gmp/api/app/checkVersion").get("version_code"));
		DialogDownView dialog = (DialogDownView) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void mineTabShowsTheProfile() throws Exception {
		TestSupport.login("zhangsan", "123456");
		open();
		// The profile arrives asynchronously, so the test waits for a non-empty name; idleUntil
		// pumps the main looper for up to 10 s.
		TestSupport.idleUntil(() -> text(R.id.realnameID).length() > 0);
		assertEquals("张三", text(R.id.realnameID));
		assertEquals("朝阳区经信委", text(R.id.orgNameID));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutID).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.noWifiID).getVisibility());
	}

	@Test
	public void failedProfileShowsNoNetworkImageAndTappingItRetries() throws Exception {
		TestSupport.login("zhangsan", "123456");
		// The server is stopped before the tab opens, so the very first profile request fails.
		TestSupport.stopServer();
		open();
		View noWifi = tab.findViewById(R.id.noWifiID);
		TestSupport.idleUntil(() -> noWifi.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.findViewById(R.id.layoutID).getVisibility());
		assertEquals("数据请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());

		// login calls server(), which restarts the server on the same port, and switches to a
		// second account. A different name afterwards proves that the tap sent a new request.
		TestSupport.login("lisi", "234567");
		noWifi.performClick();
		TestSupport.idleUntil(() -> text(R.id.realnameID).length() > 0);
		assertEquals("李四", text(R.id.realnameID));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutID).getVisibility());
		assertEquals(View.GONE, noWifi.getVisibility());
	}

	@Test
	public void updateCheckOffersTheDownloadAndQueuesIt() throws Exception {
		TestSupport.login("zhangsan", "123456");
		open();
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager downloads = shadowOf(dm);

		// The first round is cancelled: the dialog closes and nothing reaches DownloadManager.
		Dialog dialog = checkVersion();
		dialog.findViewById(R.id.textCancelID).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, downloads.getRequestCount());

		// A second check needs its own dialog; only the download button queues a request, so the
		// count goes from 0 to 1.
		dialog = checkVersion();
		dialog.findViewById(R.id.textDownID).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("正在下载，请稍候", ShadowToast.getTextOfLatestToast());
		assertEquals(1, downloads.getRequestCount());
		// An empty Query matches every queued download; the id in the first row fetches the shadow
		// request for inspection.
		Cursor queued = dm.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
		assertEquals(TestSupport.server().baseUrl() + "files/app-2.1.apk", request.getUri().toString());
		// Only the suffix is checked, because the prefix is the emulated external storage path.
		assertTrue(request.getDestination().toString().endsWith("/Download/zqhtzfApp.apk"));
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
		assertEquals("application/vnd.android.package-archive", request.getMimeType());

		// a 200 answer without a data field is a failed check
		TestSupport.answerAll(TestSupport.NO_DATA);
		assertEquals("数据请求失败，请稍后重试", TestSupport.toastAfter(() -> tab.findViewById(R.id.appCheckVersionID).performClick()));
	}

	/** The update check sends the installed build's versionCode: build 3 is told it is up to date. */
	@Test
	public void updateCheckSendsTheInstalledVersion() throws Exception {
		TestSupport.login("zhangsan", "123456");
		open();
		// Changes the versionCode the app reads through PackageManager; it must happen before the
		// click, because the check reads the code when it sends.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 3;
		tab.findViewById(R.id.appCheckVersionID).performClick();
		TestSupport.idleUntil(() -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", TestSupport.server().lastForm("altavex_gmp/api/app/checkVersion").get("version_code"));
	}

	@Test
	public void aboutShowsAppNameAndVersion() throws Exception {
		TestSupport.login("zhangsan", "123456");
		open();
		tab.findViewById(R.id.aboutID).performClick();
		// The click only records the intent; Robolectric does not launch the activity, so the test
		// builds it from that intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("政府互通", ((TextView) about.findViewById(R.id.appNameID)).getText().toString());
		assertEquals("版本号：2.0", ((TextView) about.findViewById(R.id.versionNameID)).getText().toString());
		// The left image acts as back; finish() makes isFinishing() true.
		about.findViewById(R.id.imageLeftID).performClick();
		assertTrue(about.isFinishing());
	}
}
