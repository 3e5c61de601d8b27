/*
 * Drives the handling screen for problems: setUp logs in as zhangsan, then each test opens one
 * pending problem's details through form, taps the handle button and builds the handling screen
 * from the intent the details screen started. A test then picks an option from the type popup,
 * fills the text fields, for some options picks an organisation on a separate picker screen, and
 * submits. Results are read from the toast that submit returns and from the last form posted to
 * the dealproblem endpoint; assertSame on that form proves a refused submit sent nothing. In the
 * checked forms, answertype is 0 for the first option, 1 for the superior, 2 for organisation and
 * activity-office pickers and -3 for the unreasonable option.
 */
package com.altavex.troila.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavex.troila.zf.ui.DealProblemListActivity;
import com.altavex.troila.zf.ui.QuestionReplcyActivity;
import com.altavex.troila.zf.ui.QuestionReplcyDetailsActivity;
import com.altavex.troila.zf.ui.SelectSuperiorListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Handling a problem (options 1-5) and the pickers; each test handles its own pending problem. */
@RunWith(RobolectricTestRunner.class)
public class HandlingTest {
	/**
	 * Endpoint of the handling submission, read through lastForm and fields.
	 */
	private static final String DEAL = "altavex_gmp/api/problem/dealproblem";
	/**
	 * Set by form and used afterwards to feed the handling screen's result back into the details
	 * screen.
	 */
	private QuestionReplcyDetailsActivity details;
	/**
	 * The intent the details screen used to start the handling screen; receiveResult needs it to
	 * match the request.
	 */
	private Intent handleIntent;

	@Before
	public void setUp() throws Exception {
		TestSupport.login("zhangsan", "123456");
	}

	@Test
	public void resolvingLocallySubmitsAndReloadsDetails() {
		QuestionReplcyActivity form = form("p04");
		ListView history = details.findViewById(R.id.listViewID);
		// Only header views in the history list: the problem has no handled steps yet.
		assertEquals(history.getHeaderViewsCount(), history.getAdapter().getCount());
		choose(form, R.id.text1ID);
		fill(form, "已安排专人辅导", "王强", "13900005555", "7");
		assertEquals("提交成功", submit(form));
		// Result code 4 is what the details screen later receives and answers by reloading.
		assertEquals(4, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		assertEquals("questionCommitSuccessful", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// reason is absent from a first-option submission, so fields reports it as null.
		assertEquals("p04|p04-1|0|已安排专人辅导|王强|13900005555|7|null", fields("problemId", "id", "answertype", "answerContent", "chargeName", "chargePhone", "handleDay", "reason"));
		// result 4 reloads the details: the step is now history and nothing is left to handle
		shadowOf(details).receiveResult(handleIntent, 4, null);
		// The action buttons disappear once the reloaded details have nothing left to handle.
		TestSupport.idleUntil(() -> details.findViewById(R.id.questionBtuLayoutID).getVisibility() == View.GONE);
		assertEquals(history.getHeaderViewsCount() + 1, history.getAdapter().getCount());
		TextView step = history.getAdapter().getView(history.getHeaderViewsCount(), null, history).findViewById(R.id.contentID);
		assertEquals("已安排专人辅导", step.getText().toString());
	}

	@Test
	public void localHandlingChecksEachFieldAndAcceptsItsEdges() {
		QuestionReplcyActivity form = form("p10");
		// Snapshot of the last submission, compared by identity at the end of the refused cases.
		Map<String, String> before = TestSupport.server().lastForm(DEAL);
		// The empty description is refused before the missing handling type is even checked.
		assertEquals("描述不能为空", submit(form));
		fill(form, "线路已更换", "", "", "");
		assertEquals("处理类型没有选择", submit(form));
		PopupWindow types = popup(form, R.id.btuQuestionTypeID);
		// For p10 only the first option is visible in the type popup.
		assertEquals("[本级办理]", offered(types));
		types.getContentView().findViewById(R.id.text1ID).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.benJiLayoutID).getVisibility());
		// Each row is name, phone, days and the expected toast, clearing one check at a time: a
		// 7-character name fails where 6 passes, a 6-digit phone fails where 7 passes, days 0 and
		// 1001 fail.
		String[][] cases = {{"", "", "", "承办人不能为空"}, {"王小明王小明王", "", "", "承办人必须为1~6个字"},
				{"王小明王小明", "", "", "手机号码不能为空"}, {"王小明王小明", "139000", "", "手机号码格式不正确"},
				{"王小明王小明", "1390000", "", "时效不能为空"}, {"王小明王小明", "1390000", "0", "时效必须为1~1000"},
				{"王小明王小明", "1390000", "1001", "时效必须为1~1000"}};
		for (String[] c : cases) {
			fill(form, "线路已更换", c[0], c[1], c[2]);
			assertEquals(c[3], submit(form));
		}
		assertSame(before, TestSupport.server().lastForm(DEAL));
		// 1000 days, the upper edge, is accepted along with a 6-character name and 7-digit phone.
		fill(form, "线路已更换", "王小明王小明", "1390000", "1000");
		assertEquals("提交成功", submit(form));
		assertEquals("p10-2|0|线路已更换|王小明王小明|1390000|1000", fields("id", "answertype", "answerContent", "chargeName", "chargePhone", "handleDay"));
	}

	@Test
	public void submittingToSuperiorSendsThePickedStepAndOrganisation() {
		QuestionReplcyActivity form = form("p02");
		choose(form, R.id.text2ID);
		assertEquals("请选择上级", second(form));
		fill(form, "需区级协调租金补贴", "", "", "");
		assertEquals("上级不能为空", submit(form));
		Activity picker = pick(form, SelectSuperiorListActivity.class, 0, 1);
		// The superior picker finishes with result code 3; its request carried the current node
		// and district.
		assertEquals(3, shadowOf(picker).getResultCode());
		assertEquals("nd-jd|110105", TestSupport.server().lastForm("altavex_gmp/api/problem/targetnodesup").get("nodeId")
				+ "|" + TestSupport.server().lastForm("altavex_gmp/api/problem/targetnodesup").get("districtCode"));
		assertEquals("海淀区经信委", second(form));
		assertEquals("提交成功", submit(form));
		// Superior submissions send the reason and the picked node and organisation, with
		// answerContent left null.
		assertEquals("p02-1|1|需区级协调租金补贴|nd-qj|qj2|null", fields("id", "answertype", "reason", "nodeId", "organizationId", "answerContent"));
	}

	@Test
	public void sendingToOrganisationSendsThePickedGroupWithOneGroupOpen() {
		QuestionReplcyActivity form = form("p01");
		choose(form, R.id.text3ID);
		assertEquals("请选择机构", second(form));
		fill(form, "请街道协助核实", "", "", "");
		assertEquals("机构不能为空", submit(form));
		Activity picker = pick(form, DealProblemListActivity.class, 1, 0);
		// The organisation picker finishes with result code 2.
		assertEquals(2, shadowOf(picker).getResultCode());
		assertEquals("nd-qj", TestSupport.server().lastForm("altavex_gmp/api/problem/targetnodes").get("nodeId"));
		assertEquals("建外街道办事处", second(form));
		assertEquals("提交成功", submit(form));
		assertEquals("p01-2|2|请街道协助核实|nd-jd|jd1", fields("id", "answertype", "reason", "nodeId", "organizationId"));
	}

	@Test
	public void unreasonableAsksForSubtypeAgainAfterTypeIsRepicked() {
		QuestionReplcyActivity form = form("p08");
		fill(form, "不属于政府协调范围", "", "", "");
		choose(form, R.id.text4ID);
		popup(form, R.id.btuQuestionSecondTypeID).getContentView().findViewById(R.id.text1ID).performClick();
		assertEquals("不合理诉求", second(form));
		// Picking the fourth option again resets the second dropdown to its prompt, so the earlier
		// subtype no longer counts.
		choose(form, R.id.text4ID);
		assertEquals("请选择类型", second(form));
		Map<String, String> before = TestSupport.server().lastForm(DEAL);
		assertEquals("不合理问题类型不能为空", submit(form));
		assertSame(before, TestSupport.server().lastForm(DEAL));
		popup(form, R.id.btuQuestionSecondTypeID).getContentView().findViewById(R.id.text2ID).performClick();
		assertEquals("提交成功", submit(form));
		// The second subtype entry is sent as disabletype 2 with answertype -3.
		assertEquals("p08-2|-3|不属于政府协调范围|2|null", fields("id", "answertype", "reason", "disabletype", "nodeId"));
	}

	@Test
	public void activityOfficeIsOfferedWhenItIsTheOnlyOption() {
		QuestionReplcyActivity form = form("p03");
		PopupWindow types = popup(form, R.id.btuQuestionTypeID);
		// For p03 the activity-office option is the only one shown.
		assertEquals("[活动办]", offered(types));
		types.getContentView().findViewById(R.id.text5ID).performClick();
		assertEquals("请选择活动办", second(form));
		fill(form, "请市活动办协调展位", "", "", "");
		pick(form, DealProblemListActivity.class, 0, 1);
		assertEquals("nd-hdb", TestSupport.server().lastForm("altavex_gmp/api/problem/targetnodeshdb").get("nodeId"));
		assertEquals("市服务企业活动办", second(form));
		assertEquals("提交成功", submit(form));
		assertEquals("p03-2|2|请市活动办协调展位|nd-hdb|hd2", fields("id", "answertype", "reason", "nodeId", "organizationId"));
	}

	/** 200 answers without a data field fail the submission and the superior picker with a message. */
	@Test
	public void answersWithoutDataShowTheFailure() {
		QuestionReplcyActivity form = form("p02");
		choose(form, R.id.text2ID);
		fill(form, "需区级协调租金补贴", "", "", "");
		pick(form, SelectSuperiorListActivity.class, 0, 1);
		// From here every answer lacks a data field, so both the submission and the picker's own
		// request fail.
		TestSupport.answerAll(TestSupport.NO_DATA);
		assertEquals("提交失败，请稍后重试", submit(form));
		// A failed submission leaves the handling screen open for another try.
		assertFalse(form.isFinishing());
		assertEquals("数据请求失败，请稍后重试", TestSupport.toastAfter(() -> {
			// Tapping the dropdown only records a start request; building the picker from it runs
			// its list request, which produces the failure toast.
			form.findViewById(R.id.btuQuestionSecondTypeID).performClick();
			Robolectric.buildActivity(SelectSuperiorListActivity.class, shadowOf(form).getNextStartedActivity()).setup();
		}));
	}

	/** Opens the problem's details, waits for them, taps 办理 and starts the handling screen it asks for. */
	private QuestionReplcyActivity form(String id) {
		details = Robolectric.buildActivity(QuestionReplcyDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
		// The action buttons become visible only after the details have loaded and a step is
		// pending.
		TestSupport.idleUntil(() -> details.findViewById(R.id.questionBtuLayoutID).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.btuQuestionAnswerID).performClick();
		handleIntent = shadowOf(details).getNextStartedActivity();
		return Robolectric.buildActivity(QuestionReplcyActivity.class, handleIntent).setup().get();
	}

	private static PopupWindow popup(Activity a, int button) {
		a.findViewById(button).performClick();
		// The popup most recently shown, which is the one the tap opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void choose(Activity a, int option) {
		popup(a, R.id.btuQuestionTypeID).getContentView().findViewById(option).performClick();
	}

	private static String offered(PopupWindow popup) {
		ViewGroup options = (ViewGroup) popup.getContentView();
		List<CharSequence> out = new ArrayList<>();
		// Hidden options are skipped, so the string lists only what the user can choose.
		for (int i = 0; i < options.getChildCount(); i++) if (options.getChildAt(i).getVisibility() == View.VISIBLE) out.add(((TextView) options.getChildAt(i)).getText());
		return out.toString();
	}

	private static void fill(Activity a, String reason, String name, String phone, String days) {
		int[] ids = {R.id.reasonID, R.id.chargeNameID, R.id.chargePhoneID, R.id.handleDayID};
		String[] values = {reason, name, phone, days};
		// The same four fields are always written, so an empty string clears a value left by an
		// earlier case.
		for (int i = 0; i < 4; i++) ((TextView) a.findViewById(ids[i])).setText(values[i]);
	}

	private static String second(Activity a) {
		return ((TextView) a.findViewById(R.id.btuQuestionSecondTypeID)).getText().toString();
	}

	/** Taps submit and returns the toast it leads to (a check's, or the answer's once it has arrived). */
	private static String submit(Activity a) {
		// The right title-bar image acts as the submit button.
		return TestSupport.toastAfter(() -> a.findViewById(R.id.imageRightID).performClick());
	}

	/** Opens the second dropdown's picker, taps group 0 then the given group (only that one stays open), taps the child and hands its result back. */
	private static Activity pick(Activity form, Class<? extends Activity> type, int group, int child) {
		form.findViewById(R.id.btuQuestionSecondTypeID).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		assertEquals(type.getName(), request.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(type, request).setup().get();
		ExpandableListView list = picker.findViewById(R.id.listViewID);
		TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > group);
		// For group 0 one tap opens it; for another group, group 0 is opened first and then the
		// target, so the check below proves opening the second collapses the first.
		for (int g : group == 0 ? new int[]{0} : new int[]{0, group}) list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
		// Exactly the chosen group must be expanded after the taps.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) assertEquals(g == group, list.isGroupExpanded(g)); // one group open
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent back to the handling screen as its activity
		// result.
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/** The named fields of the last dealproblem form, joined by "|". */
	private static String fields(String... names) {
		// Names missing from the form come back as null and appear as "null" in the joined string,
		// as reason does for a first-option submission.
		Map<String, String> form = TestSupport.server().lastForm(DEAL);
		List<String> out = new ArrayList<>();
		for (String n : names) out.add(form.get(n));
		return String.join("|", out);
	}
}
