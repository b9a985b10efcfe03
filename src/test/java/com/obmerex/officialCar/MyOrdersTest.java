package com.obmerex.officialCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.MenuApplyEditActivty;
import com.obmerex.officialCar.contraller.MenuListActivity;
import com.obmerex.officialCar.contraller.MenuListSearchActivty;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.server.BackendStub;
import com.obmerex.officialCar.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 9: my orders, their filter, refresh, recall, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyOrdersTest {
	@Before
	public void setUp() {
		BackendStub.start();
	}

	/** zhangwei's application of type B01 to lina, saved through the DAO; returns its id. */
	static String newOrder(Context context, String place) {
		SearchParam form = new SearchParam();
		for (String[] kv : new String[][] {{"USERID", "U001"}, {"DEPTID", "D01"}, {"NUM", "1"}, {"REASON", "开会"},
				{"STARTPLACE", "市政府"}, {"ENDPLACE", place}, {"STARTTIME", "2030-03-04 08:30"},
				{"ENDTIME", "2030-03-04 17:00"}, {"USERNAME", "张伟"}, {"USERTEL", "13800000001"},
				{"SETTYPE", "B01"}, {"CHECKUSERID", "U002"}, {"MSGALERT", "1"}, {"APPLYTYPE", "2"}})
			form.setParam(kv[0], kv[1]);
		assertTrue(new OfficialCarDaoImpl().assignApply(context, form.toListMap()).isSucess());
		SearchParam mine = new SearchParam();
		mine.setParam("USERID", "U001");
		mine.setParam("STARTTIME", "");
		mine.setParam("ENDTIME", "");
		mine.setParam("STATUS", "");
		return new OfficialCarDaoImpl().queryOrderInfoList(context, mine.toListMap()).get(0).getAssignId();
	}

	/** lina decides on the order as MenuCheckDetailActivty sends it: ACTION 2 rejects, 3 passes to wangqiang. */
	static void decide(Context context, String assignId, String action) {
		SearchParam decision = new SearchParam();
		decision.setParam("USERID", "U002");
		decision.setParam("ASSIGNID", assignId);
		decision.setParam("NEXTUSERID", "U003");
		decision.setParam("MSGALERT", "1");
		decision.setParam("ACTION", action);
		decision.setParam("REASON", "时间冲突");
		decision.setParam("ISSENDCAR", "0");
		decision.setParam("SENDCARINFO", new JSONArray());
		assertTrue(new OfficialCarDaoImpl().chekctApply(context, decision.toListMap()).isSucess());
	}

	/** Waits until the list shows this many orders (plus its header and footer). */
	static void waitRows(MenuListActivity list, int count) {
		ListView rows = list.findViewById(R.id.listview);
		AppRobot.waitFor(count + " orders", () -> rows.getVisibility() == View.VISIBLE && !rows.isLayoutRequested()
				&& rows.getAdapter().getCount() == count + 2 && rows.getChildCount() == count + 2);
	}

	static View row(MenuListActivity list, int i) {
		return ((ListView) list.findViewById(R.id.listview)).getChildAt(i + 1);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Which of 修改, 回收 and 删除 the row offers. */
	static String buttons(View row) {
		String shown = "";
		for (int id : new int[] {R.id.edit, R.id.recovery, R.id.delete})
			if (row.findViewById(R.id.edit_layout).getVisibility() == View.VISIBLE
					&& row.findViewById(id).getVisibility() == View.VISIBLE)
				shown += text(row, id);
		return shown;
	}

	/** Pulls the list down from its top by 400 px, 20 px a move, and lets go. */
	static void pull(MenuListActivity list) {
		ListView rows = list.findViewById(R.id.listview);
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 410; y += 20)
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ordersOfTheLast15DaysFollowTheFilterAndRefresh() {
		MainActivity main = StaffSteps.login("zhangwei");
		String first = newOrder(main, "火车站");
		String second = newOrder(main, "机场");
		MenuListActivity list = StaffSteps.open(main, "派车管理", MenuListActivity.class);
		waitRows(list, 2);
		assertEquals("派车单号：" + second, text(row(list, 0), R.id.assignId));
		assertEquals("派车单号：" + first, text(row(list, 1), R.id.assignId));

		decide(main, second, "2");
		pull(list);
		waitRows(list, 2);
		assertEquals("审核状态：审核不通过", text(row(list, 0), R.id.status));

		AppRobot.click(list, R.id.top_search);
		MenuListSearchActivty search = AppRobot.next(MenuListSearchActivty.class);
		Calendar before = Calendar.getInstance();
		before.setTimeInMillis(DateUtil.getMillTime(AppRobot.text(search, R.id.endTime)));
		before.add(Calendar.DAY_OF_MONTH, -15);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(before.getTime()),
				AppRobot.text(search, R.id.startTime));
		ApplyTest.select((Spinner) search.findViewById(R.id.business_type), 4);
		AppRobot.click(search, R.id.apply);
		StaffSteps.returnResult(list, search);
		waitRows(list, 1);
		assertEquals("派车单号：" + second, text(row(list, 0), R.id.assignId));

		AppRobot.click(list, R.id.top_search);
		search = AppRobot.next(MenuListSearchActivty.class);
		assertEquals(4, ((Spinner) search.findViewById(R.id.business_type)).getSelectedItemPosition());
		ApplyTest.select((Spinner) search.findViewById(R.id.business_type), 0);
		AppRobot.type(search, R.id.endTime, DateUtil.get15DayBefore());
		AppRobot.click(search, R.id.apply);
		StaffSteps.returnResult(list, search);
		waitRows(list, 0);
	}

	/** Taps a row's button and waits for the toast it ends with. */
	static void tap(MenuListActivity list, int i, int button, String toast) {
		ShadowToast.reset();
		row(list, i).findViewById(button).performClick();
		AppRobot.waitForToast(toast);
	}

	/** Taps 修改 on a row, changes the destination on the edit screen and saves it. */
	static void edit(MenuListActivity list, int i, String place) {
		row(list, i).findViewById(R.id.edit).performClick();
		MenuApplyEditActivty edit = AppRobot.next(MenuApplyEditActivty.class);
		assertEquals("修改派单", AppRobot.text(edit, R.id.top_title));
		assertEquals("2030-03-04 08:30", AppRobot.text(edit, R.id.startTime));
		AppRobot.type(edit, R.id.endPlace, place);
		ShadowToast.reset();
		AppRobot.click(edit, R.id.apply);
		AppRobot.waitForToast("派单修改成功");
		StaffSteps.returnResult(list, edit);
	}

	@Test
	public void recallEditAndDeleteFollowTheOrderStatus() {
		MainActivity main = StaffSteps.login("zhangwei");
		decide(main, newOrder(main, "档案馆"), "3");
		newOrder(main, "火车站");
		decide(main, newOrder(main, "机场"), "2");
		decide(main, newOrder(main, "码头"), "2");
		MenuListActivity list = StaffSteps.open(main, "派车管理", MenuListActivity.class);
		waitRows(list, 4);
		assertEquals("修改删除", buttons(row(list, 0)));
		assertEquals("修改删除", buttons(row(list, 1)));
		assertEquals("回收", buttons(row(list, 2)));
		assertEquals("", buttons(row(list, 3)));

		tap(list, 2, R.id.recovery, "派单回收成功");
		waitRows(list, 4);
		assertEquals("审核状态：待派", text(row(list, 2), R.id.status));
		assertEquals("修改删除", buttons(row(list, 2)));
		edit(list, 2, "高铁站");
		waitRows(list, 4);
		assertEquals("审核状态：审核中", text(row(list, 2), R.id.status));
		assertEquals("起止地点：市政府-高铁站", text(row(list, 2), R.id.place));
		assertEquals("回收", buttons(row(list, 2)));

		edit(list, 1, "新机场");
		waitRows(list, 4);
		assertEquals("审核状态：审核中", text(row(list, 1), R.id.status));
		assertEquals("起止地点：市政府-新机场", text(row(list, 1), R.id.place));

		tap(list, 0, R.id.delete, "派单删除成功");
		waitRows(list, 3);
		assertEquals("起止地点：市政府-新机场", text(row(list, 0), R.id.place));
		pull(list);
		waitRows(list, 3);
	}

	@Test
	public void staleRecallAndBadEditsAreRefused() {
		MainActivity main = StaffSteps.login("zhangwei");
		String order = newOrder(main, "火车站");
		decide(main, newOrder(main, "机场"), "2");
		MenuListActivity list = StaffSteps.open(main, "派车管理", MenuListActivity.class);
		waitRows(list, 2);
		decide(main, order, "3");
		tap(list, 1, R.id.recovery, "该派车单已进入审批，不能收回");
		assertEquals("审核状态：审核中", text(row(list, 1), R.id.status));

		row(list, 0).findViewById(R.id.edit).performClick();
		MenuApplyEditActivty edit = AppRobot.next(MenuApplyEditActivty.class);
		AppRobot.type(edit, R.id.userTel, "1380000");
		AppRobot.click(edit, R.id.apply);
		assertEquals("输入11位手机号", ShadowToast.getTextOfLatestToast());
		AppRobot.type(edit, R.id.userTel, "13800000001");
		AppRobot.type(edit, R.id.endTime, "2030-03-04 08:30");
		AppRobot.click(edit, R.id.apply);
		assertEquals("开始时间不得迟于结束时间", ShadowToast.getTextOfLatestToast());
		AppRobot.click(edit, R.id.des_image);
		assertEquals("出行人数不能少于1人", ShadowToast.getTextOfLatestToast());
		assertEquals("1", AppRobot.text(edit, R.id.num));
		assertTrue(!edit.isFinishing());
	}
}
