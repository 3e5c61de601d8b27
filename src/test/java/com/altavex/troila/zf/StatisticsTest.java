/*
 * Checks that the statistics tab posts the account's orgDistrict to statis/show and loads the page
 * URL that comes back. open() fills tab and web, which waitPage reads. Switching accounts changes
 * the district, so each reload shows up as a different URL. The refresh icon, the
 * questionCommitSuccessful broadcast and the no-network image each trigger a new request.
 */
package com.altavex.troila.zf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.altavex.troila.zf.ui.StatisticalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The statistics tab loads the page statis/show returns; the refresh icon and the no-network image retry. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	private View tab;
	private WebView web;

	private MainActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab = TestSupport.openTab(main, R.id.btnStatisticalID, StatisticalFragment.class).getView();
		web = tab.findViewById(R.id.webViewID);
		return main;
	}

	private void waitPage(String district) {
		String url = TestSupport.server().baseUrl() + "page/statis.html?district=" + district;
		// Both conditions are needed, because the URL can be loaded while the WebView is still
		// hidden.
		TestSupport.idleUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()) && web.getVisibility() == View.VISIBLE);
		assertEquals(district, TestSupport.server().lastForm("altavex_gmp/api/statis/show").get("orgDistrict"));
	}

	@Test
	public void statisticsTabLoadsTheReturnedUrlAndReloads() throws Exception {
		TestSupport.login("zhangsan", "123456");
		MainActivity main = open();
		waitPage("110105");
		assertEquals(View.GONE, tab.findViewById(R.id.noWifiID).getVisibility());

		// The second account has another district, so the reload must end at a new URL.
		TestSupport.login("lisi", "234567");
		tab.findViewById(R.id.imageRightID).performClick();
		waitPage("110108");

		TestSupport.login("zhangsan", "123456");
		// This broadcast action triggers a reload as well.
		main.sendBroadcast(new Intent("questionCommitSuccessful"));
		waitPage("110105");
	}

	@Test
	public void failedRequestShowsNoNetworkImageAndTappingItReloads() throws Exception {
		TestSupport.login("zhangsan", "123456");
		open();
		waitPage("110105");
		// The server stops before the refresh, so the request fails and the image replaces the
		// page.
		TestSupport.stopServer();
		tab.findViewById(R.id.imageRightID).performClick();
		View noWifi = tab.findViewById(R.id.noWifiID);
		TestSupport.idleUntil(() -> noWifi.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals("数据请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());

		TestSupport.login("lisi", "234567");
		noWifi.performClick();
		waitPage("110108");
		assertEquals(View.GONE, noWifi.getVisibility());
	}
}
