/*
 * Tests QuestionReplyFragment's five problem pages, the details screen with its handled-steps
 * history and handle bar, expired-login handling, and a list answer that is not JSON. setUp logs
 * in before every test. tab() finds a pager page by the "android:switcher:<pager id>:<position>"
 * tag that FragmentPagerAdapter gives its fragments. rows() keeps only QuestionList.Data items, so
 * headers and footers drop out. history() renders the detail steps as one string for a single
 * comparison.
 */
package com.altavex.troila.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavex.troila.zf.bean.QuestionList;
import com.altavex.troila.zf.ui.LoginActivity;
import com.altavex.troila.zf.ui.QuestionQllFragment;
import com.altavex.troila.zf.ui.QuestionReplcyDetailsActivity;
import com.altavex.troila.zf.ui.QuestionReplyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The problem lists by status and a problem's details; reads only p06, p07 and p09. */
@RunWith(RobolectricTestRunner.class)
public class ProblemTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.login("zhangsan", "123456");
	}

	@Test
	public void ratedTabListsRatedProblemsWithSatisfactionAndOpensDetails() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment host = TestSupport.openTab(main, R.id.btnQuestionReplyID, QuestionReplyFragment.class);
		// The TabLayout's first child is the strip holding the tab views, and child 4 is the fifth
		// tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) host.getView().findViewById(R.id.tabLayoutID)).getChildAt(0);
		strip.getChildAt(4).performClick(); // 已评价
		shadowOf(Looper.getMainLooper()).idle();
		QuestionQllFragment rated = (QuestionQllFragment) tab(host, 4);
		// Both page 4 and its neighbour, page 3, must have rows, so their loads are finished
		// before the reference form is taken.
		ListView list = rated.getView().findViewById(R.id.listViewID), finished = tab(host, 3).getView().findViewById(R.id.listViewID);
		TestSupport.idleUntil(() -> rows(list).size() > 0 && rows(finished).size() > 0);
		// a pull-down reload, alone on the wire, shows the filter the tab sends and replaces the rows
		Map<String, String> before = TestSupport.server().lastForm("altavex_gmp/api/problem/list");
		rated.onRefresh();
		TestSupport.idleUntil(() -> TestSupport.server().lastForm("altavex_gmp/api/problem/list") != before);
		// Status 3 is the filter the rated page sends.
		assertEquals("3", TestSupport.server().lastForm("altavex_gmp/api/problem/list").get("status"));
		assertEquals("[p06, p07]", ids(rows(list)));
		// The icons are index-aligned with the rows: p06 shows the yes icon and p07 the no icon.
		int[] icons = {R.drawable.icon_appraise_yes_bg, R.drawable.icon_appraise_no_bg};
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
			assertEquals("已评价", ((TextView) row.findViewById(R.id.statusstrID)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.appraiseID)).getDrawable()).getCreatedFromResId());
		}
		// Header-shifted position 1 is p07; the listener does not use the view or the id.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(QuestionReplcyDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("p07", next.getStringExtra("id"));
	}

	@Test
	public void opensOnInProgressAlsoAfterItsViewIsMadeAgain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment host = TestSupport.openTab(main, R.id.btnQuestionReplyID, QuestionReplyFragment.class);
		main.getSupportFragmentManager().beginTransaction().detach(host).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(host).commitNow();
		// The recreated view must keep all five tabs and select page 1 again.
		assertEquals(5, ((TabLayout) host.getView().findViewById(R.id.tabLayoutID)).getTabCount());
		assertEquals(1, ((ViewPager) host.getView().findViewById(R.id.viewPagerID)).getCurrentItem());
		assertEquals(1, ((TabLayout) host.getView().findViewById(R.id.tabLayoutID)).getSelectedTabPosition());
	}

	@Test
	public void detailsShowFinishedStepsAndHandleBarOnlyWhenDealable() {
		// p09 can still be handled, so the handle bar is visible.
		QuestionReplcyDetailsActivity open = details("p09");
		assertEquals(View.VISIBLE, open.findViewById(R.id.questionBtuLayoutID).getVisibility());
		assertEquals("花乡汽车销售有限公司", ((TextView) open.findViewById(R.id.enterpriseNameID)).getText().toString());
		ListView list = open.findViewById(R.id.listViewID);
		// Adapter position 0 sits before the history rows that history() reads and shows the
		// problem's content.
		assertEquals("融资贷款审批慢", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contentID)).getText().toString());
		// the pending step p09-3 is left out of the history
		assertEquals("[已受理|卢沟桥街道办事处, 需市级协调|丰台区经信委]", history(list));

		// p06 is closed: the bar is gone, and its last step carries the end icon.
		QuestionReplcyDetailsActivity done = details("p06");
		assertEquals(View.GONE, done.findViewById(R.id.questionBtuLayoutID).getVisibility());
		assertEquals("[已受理|中关村街道办事处, 请人力社保局办理|海淀区经信委分派区人力社保局, 已办理人才引进手续|区人力社保局(end)]",
				history(done.findViewById(R.id.listViewID)));
	}

	@Test
	public void loginExpiredOnDetailsReturnsToLoginWithTokenCleared() {
		((MyApplication) RuntimeEnvironment.getApplication()).setAppToken("expired-token");
		QuestionReplcyDetailsActivity open = Robolectric.buildActivity(QuestionReplcyDetailsActivity.class,
				new Intent().putExtra("id", "p06")).setup().get();
		TestSupport.idleUntil(open::isFinishing);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(open).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// CLEAR_TASK makes the login screen replace the whole task.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(((MyApplication) open.getApplication()).getAppToken());
	}

	/** A problem list answered with a body that is not JSON shows the no-network image instead of crashing. */
	@Test
	public void unreadableListAnswerShowsNoNetworkImage() {
		// Set before the activity is built, so every request, the first list load included, gets
		// this HTML body.
		TestSupport.answerAll("<html>busy</html>");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View first = tab(TestSupport.openTab(main, R.id.btnQuestionReplyID, QuestionReplyFragment.class), 0).getView();
		TestSupport.idleUntil(() -> first.findViewById(R.id.noWifiID).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, first.findViewById(R.id.listViewID).getVisibility());
	}

	/**
	 * Waits until the adapter holds more than the header views, which means the detail answer has
	 * been shown.
	 */
	private static QuestionReplcyDetailsActivity details(String id) {
		QuestionReplcyDetailsActivity a = Robolectric.buildActivity(QuestionReplcyDetailsActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		ListView list = a.findViewById(R.id.listViewID);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		return a;
	}

	/** Each history row as "text|organisation", plus "(end)" where the end icon shows. */
	private static String history(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row counts as the end step when its direction image came from the end icon
			// resource.
			boolean end = shadowOf(((ImageView) row.findViewById(R.id.targetDirectionID)).getDrawable()).getCreatedFromResId() == R.drawable.icon_question_answer_end_bg;
			out.add(((TextView) row.findViewById(R.id.contentID)).getText() + "|" + ((TextView) row.findViewById(R.id.operationOrganizationNameID)).getText() + (end ? "(end)" : ""));
		}
		return out.toString();
	}

	/**
	 * Returns null if the pager has not created that page yet.
	 */
	private static Fragment tab(Fragment host, int page) {
		return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerID + ":" + page);
	}

	private static List<QuestionList.Data> rows(ListView list) {
		List<QuestionList.Data> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i) instanceof QuestionList.Data) out.add((QuestionList.Data) list.getItemAtPosition(i));
		return out;
	}

	private static String ids(List<QuestionList.Data> rows) {
		List<String> out = new ArrayList<>();
		for (QuestionList.Data d : rows) out.add(d.id);
		return out.toString();
	}
}
