/*
 * Exercises the policy information tab, a ViewPager of four pages: page 0 holds the activity
 * target tiles, and pages 1 to 3 hold XListView lists of SupportPolicyList.SData filtered by type.
 * PolicyInforMationDetailsActivity then shows either the web page or the text content of an item.
 * setUp logs in before every test. openTab builds a fresh MainActivity into main, which page() and
 * click() rely on, and list() waits for an exact row count. The helpers shift positions past the
 * XListView header views, so index 0 is always the first data row.
 */
package com.altavex.troila.zf;

import static com.altavex.troila.zf.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.altavex.troila.zf.bean.SupportPolicyList;
import com.altavex.troila.zf.custom.XListView;
import com.altavex.troila.zf.ui.PolicyInforMationDetailsActivity;
import com.altavex.troila.zf.ui.PolicyInformationFragment;
import com.altavex.troila.zf.ui.TargetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The policy information tab, its four sub-tabs and the information detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PolicyInformationTest {
	/**
	 * Set by openTab or by the test itself; click() reads the activity it started.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.login("zhangsan", "123456");
	}

	@Test
	public void activityTargetTilesOpenTheirTarget() {
		View page = openTab(0);
		// The tiles follow the order of R.array.target_names: tile i must send index i and show
		// names[i].
		int[] tiles = {R.id.target_one, R.id.target_two, R.id.target_three, R.id.target_four, R.id.target_five, R.id.target_six};
		String[] names = main.getResources().getStringArray(R.array.target_names);
		for (int i = 0; i < tiles.length; i++) {
			page.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(TargetActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(i, next.getIntExtra("index", -1));
			TargetActivity target = Robolectric.buildActivity(TargetActivity.class, next).setup().get();
			assertEquals(names[i], text(target, R.id.targetNameID));
		}
	}

	@Test
	public void workNewsListsTypeOneWithBigFirstRowAndOpensDetails() {
		// Page 1 must settle at exactly 4 rows, and every row must be type 1.
		XListView list = list(1, 4);
		assertTypes(list, "1");
		View first = row(list, 0), second = row(list, 1);
		// Only the first row uses the large layout; the second row shows the reverse visibility.
		assertEquals(View.VISIBLE, first.findViewById(R.id.relativeLayoutID).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.linearLayoutID).getVisibility());
		assertEquals("区领导走访调研重点企业", ((TextView) first.findViewById(R.id.mainTitle2ID)).getText().toString());
		assertEquals(View.VISIBLE, second.findViewById(R.id.linearLayoutID).getVisibility());
		assertEquals("服务企业专员工作推进会召开", ((TextView) second.findViewById(R.id.mainTitleID)).getText().toString());
		Intent next = click(list, 0);
		assertEquals("工作详情", next.getStringExtra("title"));
		assertEquals("区领导走访调研重点企业", next.getStringExtra("contentTitle"));
		assertEquals("区经信委", next.getStringExtra("sourceName"));
		// The URL starts with the stub's base URL, whose port is not fixed, so only the end is
		// compared.
		assertTrue(next.getStringExtra("htmlUrl").endsWith("page/info/n101.html"));
	}

	@Test
	public void announcementsPageThenOpenContentOnlyItem() {
		// Page 2 first loads 10 rows. The footer is visible because more may follow; a tap fetches
		// the next page, bringing the total to 12, after which the footer hides.
		XListView list = list(2, 10);
		assertTypes(list, "2");
		View more = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		idleUntil(() -> count(list) == 12);
		assertEquals("n201", item(list, 0).id);
		assertEquals("n212", item(list, 11).id);
		assertEquals(View.GONE, more.getVisibility());
		Intent next = click(list, 1);
		assertEquals("公告详情", next.getStringExtra("title"));
		// An item with an empty htmlUrl passes its HTML in the content extra instead.
		assertEquals("", next.getStringExtra("htmlUrl"));
		assertEquals("<p>请各单位于每月五日前报送企业困难问题台账。</p>", next.getStringExtra("content"));
	}

	@Test
	public void supportPoliciesListTypeThreeAndOpenDetails() {
		XListView list = list(3, 5);
		assertTypes(list, "3");
		assertEquals("n305", item(list, 4).id);
		Intent next = click(list, 3);
		assertEquals("政策详情", next.getStringExtra("title"));
		assertEquals("小微企业贷款贴息实施细则", next.getStringExtra("contentTitle"));
		assertEquals("<p>小微企业贷款按基准利率的百分之三十给予贴息。</p>", next.getStringExtra("content"));
	}

	@Test
	public void informationItemShowsPageOrContent() {
		// Row 0 has a page URL, so the web layout shows; row 1 has none, so the text layout shows,
		// with the reload icon hidden.
		XListView list = list(3, 5);
		PolicyInforMationDetailsActivity web = Robolectric.buildActivity(PolicyInforMationDetailsActivity.class, click(list, 0)).setup().get();
		assertEquals("政策详情", text(web, R.id.titleID));
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webViewID)).getLastLoadedUrl().endsWith("page/info/n301.html"));
		assertEquals(View.VISIBLE, web.findViewById(R.id.webLayout).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.textLayout).getVisibility());
		PolicyInforMationDetailsActivity text = Robolectric.buildActivity(PolicyInforMationDetailsActivity.class, click(list, 1)).setup().get();
		assertEquals(View.VISIBLE, text.findViewById(R.id.textLayout).getVisibility());
		assertEquals("高新技术企业认定奖励办法", text(text, R.id.contentTitle));
		assertEquals("区科委", text(text, R.id.contentSource));
		// trim() is needed because HTML converted to text can end in line breaks.
		assertEquals("首次认定的高新技术企业给予一次性奖励。", text(text, R.id.textContent).trim());
		assertEquals(View.GONE, text.findViewById(R.id.imageRightID).getVisibility());
	}

	@Test
	public void refreshTimeUses24HourClock() {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now afternoon, so a 12-hour clock would show another hour
		int offset = 15 - (int) (System.currentTimeMillis() / 3600000 % 24);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// before and after bracket the refresh; the fixed-width pattern makes string order
			// match time order.
			String before = format.format(new Date());
			// Opening page 2 also creates its neighbours 1 and 3, so all three lists carry a
			// header time.
			openTab(2);
			String after = format.format(new Date());
			for (int tab = 1; tab <= 3; tab++) {
				String shown = ((TextView) page(tab).findViewById(R.id.xlistview_header_time)).getText().toString();
				assertTrue(shown, shown.compareTo(before) >= 0 && shown.compareTo(after) <= 0);
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void failedLoadShowsNoNetworkAndRetryReloadsFirstPage() throws Exception {
		XListView list = list(2, 10);
		View noWifi = page(2).findViewById(R.id.noWifiID);
		// Waits for the neighbouring pages to finish loading so that no request is still in flight
		// when the server stops.
		idleUntil(() -> count((XListView) page(1).findViewById(R.id.listViewID)) == 4 && count((XListView) page(3).findViewById(R.id.listViewID)) == 5);
		TestSupport.stopServer();
		// The footer asks for the next page, which fails against the stopped server.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> noWifi.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("数据请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// Restarts the server, which has fresh data.
		TestSupport.login("zhangsan", "123456");
		noWifi.performClick();
		idleUntil(() -> list.getVisibility() == View.VISIBLE);
		// The retry starts again from page 1 rather than the failed next page, so the list holds
		// 10 rows, not 12.
		assertEquals("1", TestSupport.server().lastForm("altavex_gmp/api/information/list").get("pagenum"));
		assertEquals(10, count(list));
		assertEquals(View.GONE, noWifi.getVisibility());
	}

	@Test
	public void detailErrorImageAndRetryReload() {
		String url = TestSupport.server().baseUrl() + "page/info/n303.html";
		PolicyInforMationDetailsActivity details = details(url);
		WebView web = (WebView) details.findViewById(R.id.webViewID);
		View noWifi = details.findViewById(R.id.noWifiID);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Completes a normal load first, so the error path starts from a page already shown.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// Both the no-network image and the refresh icon must clear the error and load the same
		// URL again.
		for (int retry : new int[] {R.id.noWifiID, R.id.imageRightID}) {
			// A failure is reported as an error followed by pageFinished; together they hide the
			// page (INVISIBLE) and show the image.
			client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "failed", url);
			client.onPageFinished(web, url);
			assertEquals(View.VISIBLE, noWifi.getVisibility());
			assertEquals(View.INVISIBLE, web.getVisibility());
			details.findViewById(retry).performClick();
			idleUntil(() -> noWifi.getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, web.getVisibility());
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void opensOnWorkNewsSelectedAlsoAfterItsViewIsMadeAgain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment host = TestSupport.openTab(main, R.id.btnPolicyInformationFragmentID, PolicyInformationFragment.class);
		// The host opens on page 1, not page 0, in both the pager and the tab strip.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPagerID)).getCurrentItem());
		assertEquals(1, ((TabLayout) main.findViewById(R.id.tabLayoutID)).getSelectedTabPosition());
		// as when the tab comes back from the back stack: the same fragment makes its view again
		main.getSupportFragmentManager().beginTransaction().detach(host).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(host).commitNow();
		assertEquals(4, ((TabLayout) host.getView().findViewById(R.id.tabLayoutID)).getTabCount());
	}

	@Test
	public void detailKeepsPageWhenOnlyAnImageFails() {
		String url = TestSupport.server().baseUrl() + "page/info/n303.html";
		PolicyInforMationDetailsActivity details = details(url);
		WebView web = (WebView) details.findViewById(R.id.webViewID);
		// The proxy returns false for every call, so isForMainFrame() reports a subresource; such
		// an error must leave the page visible.
		WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false); // isForMainFrame() false
		shadowOf(web).getWebViewClient().onReceivedError(web, image, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.noWifiID).getVisibility());
	}

	/**
	 * The intent carries only htmlUrl, with no title or content extras.
	 */
	private static PolicyInforMationDetailsActivity details(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyInforMationDetailsActivity.class).putExtra("htmlUrl", url);
		return Robolectric.buildActivity(PolicyInforMationDetailsActivity.class, intent).setup().get();
	}

	/**
	 * Builds a new MainActivity each time, clicks the bottom button, and waits for the TabLayout
	 * to be inflated.
	 */
	private View openTab(int tab) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnPolicyInformationFragmentID).performClick();
		idleUntil(() -> main.findViewById(R.id.tabLayoutID) != null);
		TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayoutID);
		((View) tabs.getTabAt(tab).getCustomView().getParent()).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPagerID);
		// Waits for the selection and for the page's view, since the page is created
		// asynchronously.
		idleUntil(() -> pager.getCurrentItem() == tab && page(tab) != null);
		return page(tab);
	}

	/**
	 * Returns null until the page fragment has created its view.
	 */
	private View page(int tab) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPagerID);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
	}

	private XListView list(int tab, int rows) {
		XListView list = (XListView) openTab(tab).findViewById(R.id.listViewID);
		idleUntil(() -> count(list) == rows);
		return list;
	}

	private static void assertTypes(XListView list, String type) {
		for (int i = 0; i < count(list); i++) {
			assertEquals(type, item(list, i).type);
		}
	}

	/**
	 * getCount includes header and footer rows; with one header and one footer, a getCount of 12
	 * means 10 data rows.
	 */
	private static int count(XListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static SupportPolicyList.SData item(XListView list, int i) {
		return (SupportPolicyList.SData) list.getItemAtPosition(i + list.getHeaderViewsCount());
	}

	/**
	 * Builds a fresh row view from the adapter, without reusing a convertView.
	 */
	private static View row(XListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Passes the header-shifted position as both position and id; any started activity other than
	 * the details screen fails the test.
	 */
	private Intent click(XListView list, int i) {
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PolicyInforMationDetailsActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
