/*
 * Drives the enterprise roster tab against the test API server: each test logs in, builds
 * MainActivity, opens the roster tab, then idles the main looper until the list shows the expected
 * number of data rows. Assertions check both what the screen renders through the list adapter and
 * what the app sent, read from the server's last form for the list endpoint. The fields main, tab
 * and list are set by open and read by every helper, so open must run before any helper; a second
 * open replaces them.
 */
package com.altavex.troila.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavex.troila.zf.ui.EnterpriseRosterDetailsActivity;
import com.altavex.troila.zf.ui.EnterpriseRosterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The enterprise roster tab, its search and the details screen, with the paging and retry rules. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRosterTest {
	/**
	 * Endpoint whose most recently posted form is returned by form(), so paging, search and
	 * district parameters can be checked after each request.
	 */
	private static final String LIST = "altavex_gmp/api/enterprise/list";
	private MainActivity main;
	private View tab;
	private ListView list;

	/** Logs in; district "-1" is the whole list (25 enterprises), as for a user without a district. */
	private void open(String user, String password, String district) throws Exception {
		// The login and district are stored before MainActivity is built, so they are already in
		// place when the tab sends its first list request.
		login(user, password, district);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab = TestSupport.openTab(main, R.id.btnEnterpriseRosterID, EnterpriseRosterFragment.class).getView();
		list = tab.findViewById(R.id.listViewID);
	}

	private static void login(String user, String password, String district) throws Exception {
		TestSupport.login(user, password);
		// A null district keeps whatever the login stored; for zhangsan that is 110105, as
		// nextPageRuleAtItsEdgeTurnsLoadMoreOff checks through districtEqual.
		if (district != null) {
			((MyApplication) RuntimeEnvironment.getApplication()).setOrgDistrict(district);
		}
	}

	private int rows() {
		// ListView.getCount includes headers and the load-more footer, so they are subtracted to
		// count enterprises only; with one header and one footer, a count of 12 means 10 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void waitRows(int n) {
		// Visibility is part of the condition because a failed request hides the list; a matching
		// count alone could come from rows left over from before.
		TestSupport.idleUntil(() -> rows() == n && list.getVisibility() == View.VISIBLE);
	}

	private TextView text(int row, int id) {
		// Adapter positions include the header views, so the data row index is shifted by their
		// count before a fresh row view is built.
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(id);
	}

	private int icon(int row) {
		ImageView v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.enterpriseStateID);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private View footer() {
		// The footer's visibility tells whether load-more is on: VISIBLE while more pages exist,
		// GONE after the last one.
		return list.findViewById(R.id.xlistview_footer_content);
	}

	private void loadMore(int expectedRows) {
		footer().performClick();
		waitRows(expectedRows);
	}

	private static Map<String, String> form() {
		// Each request records a new form, so assertSame against an earlier result proves that no
		// request was sent in between.
		return TestSupport.server().lastForm(LIST);
	}

	private void pullDown() {
		// A pull-to-refresh gesture: finger down at y 10, dragged to y 500, released there, a pull
		// of 490 pixels.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));
	}

	@Test
	public void rosterShowsTenRowsAPageAndLoadsMoreUntilTheLastPage() throws Exception {
		// District "-1" yields all 25 enterprises in pages of 10, so the row count goes 10, 20, 25
		// and the footer disappears only after the third page.
		open("zhangsan", "123456", "-1");
		waitRows(10);
		assertEquals("京朝精密机械有限公司", text(0, R.id.enterpriseNameID).getText().toString());
		assertEquals("电话：13800010001", text(0, R.id.contacterMobelphoneID).getText().toString());
		assertEquals(R.drawable.icon_enterprise_state1_bg, icon(0));
		assertEquals(R.drawable.icon_enterprise_state2_bg, icon(1));
		assertEquals(R.drawable.icon_enterprise_state3_bg, icon(2));
		assertEquals("10", form().get("pageSize"));
		assertEquals("LAST", form().get("batchDate"));
		assertEquals(View.VISIBLE, footer().getVisibility());

		// Rows are appended rather than replaced: row 0 is still page one's first enterprise and
		// row 10 is page two's first.
		loadMore(20);
		assertEquals("2", form().get("pageIndex"));
		assertEquals("京朝精密机械有限公司", text(0, R.id.enterpriseNameID).getText().toString());
		assertEquals("中关村芯片科技有限公司", text(10, R.id.enterpriseNameID).getText().toString());
		assertEquals(View.VISIBLE, footer().getVisibility());
		loadMore(25);
		assertEquals("3", form().get("pageIndex"));
		assertEquals("丰台科技园开发有限公司", text(24, R.id.enterpriseNameID).getText().toString());
		assertEquals(View.GONE, footer().getVisibility());
	}

	@Test
	public void nextPageRuleAtItsEdgeTurnsLoadMoreOff() throws Exception {
		// District 110105 has exactly 10 enterprises, one full page, and the footer is already
		// GONE, so no empty second page is offered at the boundary.
		open("zhangsan", "123456", null);
		waitRows(10);
		assertEquals("110105", form().get("districtEqual"));
		assertEquals(View.GONE, footer().getVisibility());
		Map<String, String> last = form();
		// Tapping the hidden footer and idling must leave the very same form map, showing the tap
		// sent no request.
		footer().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame("no request once load-more is off", last, form());

		// Nine rows, less than a full page, also leave load-more off.
		open("lisi", "234567", null);
		waitRows(9);
		assertEquals(View.GONE, footer().getVisibility());
	}

	@Test
	public void pullRefreshAfterLoadMoreReplacesTheRowsWithPageOne() throws Exception {
		open("zhangsan", "123456", "-1");
		waitRows(10);
		loadMore(20);
		// Refreshing after two pages must drop back to page one's 10 rows and turn load-more on
		// again.
		pullDown();
		waitRows(10);
		assertEquals("1", form().get("pageIndex"));
		assertEquals("京朝精密机械有限公司", text(0, R.id.enterpriseNameID).getText().toString());
		assertEquals(View.VISIBLE, footer().getVisibility());
	}

	@Test
	public void searchReloadsFromPageOneWithNameLike() throws Exception {
		open("zhangsan", "123456", "-1");
		waitRows(10);
		loadMore(20);
		EditText edit = tab.findViewById(R.id.editSearchEnterpriseID);
		InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		edit.requestFocus();
		shadowOf(main).setCurrentFocus(edit); // Robolectric's Activity.getCurrentFocus does not follow focus
		// The keyboard is shown first so that the later assertFalse proves the search action hid
		// it.
		imm.showSoftInput(edit, 0);
		edit.setText("科技");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Eight matches fit in one page, so the search resets pageIndex to 1 and switches the
		// footer off.
		waitRows(8);
		assertFalse("keyboard closed", shadowOf(imm).isSoftInputVisible());
		assertEquals("科技", form().get("nameLike"));
		assertEquals("1", form().get("pageIndex"));
		for (int i = 0; i < 8; i++) {
			assertTrue(text(i, R.id.enterpriseNameID).getText().toString().contains("科技"));
		}
		assertEquals(View.GONE, footer().getVisibility());

		// Clearing the text and tapping the search icon reloads the unfiltered list; loading a
		// second page afterwards shows the next search replaces 20 rows with 2 instead of
		// appending.
		edit.setText("");
		tab.findViewById(R.id.imageSearchID).performClick();
		waitRows(10);
		loadMore(20);
		edit.setText("朝阳");
		tab.findViewById(R.id.imageSearchID).performClick();
		waitRows(2);
		assertEquals("朝阳云帆科技有限公司", text(0, R.id.enterpriseNameID).getText().toString());
		assertEquals("朝阳建工集团有限公司", text(1, R.id.enterpriseNameID).getText().toString());
		assertEquals("朝阳", form().get("nameLike"));
		assertEquals("1", form().get("pageIndex"));
	}

	@Test
	public void tappingARowOpensItsDetails() throws Exception {
		open("zhangsan", "123456", null);
		waitRows(10);
		// The third data row, shifted past the headers; its infoId is what the details screen is
		// started with.
		int position = 2 + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(EnterpriseRosterDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("i03", intent.getStringExtra("infoId"));

		EnterpriseRosterDetailsActivity details = Robolectric.buildActivity(EnterpriseRosterDetailsActivity.class, intent).setup().get();
		TextView name = details.findViewById(R.id.enterpriseNameID);
		// Details arrive asynchronously, so the test waits until the name is filled before reading
		// fields.
		TestSupport.idleUntil(() -> name.getText().length() > 0);
		assertEquals("东坝建材贸易有限公司", name.getText().toString());
		// ids and shown are parallel arrays: the view at ids[i] must display shown[i].
		int[] ids = {R.id.registerAddressID, R.id.tradeTypeCnID, R.id.tradeTypeCn2ID, R.id.enterpriseSizeCnID, R.id.operateStateCnID,
				R.id.stakeStateCnID, R.id.legalRepresentativeID, R.id.registerFundsID, R.id.foundingTimeStrID, R.id.socialCreditNumberID,
				R.id.enterpriseOrgCodeID};
		String[] shown = {"北京市朝阳区东坝中街5号", "批发和零售业", "批发和零售业", "小型", "在营", "非上市", "王海", "300万元", "2010-01-15",
				"91110105MA01E03X2G", "MA01E03X-2"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) details.findViewById(ids[i])).getText().toString());
		}
		ImageView state = details.findViewById(R.id.enterpriseStateID);
		assertEquals(R.drawable.icon_enterprise_state3_bg, shadowOf(state.getDrawable()).getCreatedFromResId());
		details.findViewById(R.id.imageLeftID).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void failedRequestShowsNoNetworkImageAndTappingItReloadsPageOne() throws Exception {
		open("zhangsan", "123456", "-1");
		waitRows(10);
		loadMore(20);
		// With the server stopped, the next load-more request fails, which hides the list and
		// shows the no-network image with a toast.
		TestSupport.stopServer();
		footer().performClick();
		View noWifi = tab.findViewById(R.id.noWifiID);
		TestSupport.idleUntil(() -> noWifi.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("数据请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());

		// Logs in again with district "-1" before the retry, so the reload is checked against page
		// one of the whole list.
		login("zhangsan", "123456", "-1");
		noWifi.performClick();
		// The retry reloads page one (pageIndex 1) rather than the page whose request failed.
		waitRows(10);
		assertEquals(View.GONE, noWifi.getVisibility());
		assertEquals("1", form().get("pageIndex"));
		assertEquals("京朝精密机械有限公司", text(0, R.id.enterpriseNameID).getText().toString());

		// a 200 answer without a data field fails the same way
		TestSupport.answerAll(TestSupport.NO_DATA);
		// A refresh answered without a data field ends in the same failure state as an unreachable
		// server.
		pullDown();
		TestSupport.idleUntil(() -> noWifi.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}
}
