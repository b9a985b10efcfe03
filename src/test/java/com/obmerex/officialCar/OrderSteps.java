package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.app;
import static com.obmerex.officialCar.AppRobot.click;
import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.AppRobot.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmerex.officialCar.contraller.DriverListActivity;
import com.obmerex.officialCar.contraller.DriverLoginActivity;
import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.UserLoginActivity;
import com.obmerex.officialCar.domain.ColumnNavigation;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The tests' shared steps: orders through the app's DAO; logins, menu cells, lists and forms through its screens. */
final class OrderSteps {
	/**
	 * One DAO shared by all tests. Its calls go straight to the stub backend and bypass the
	 * screens.
	 */
	static final OfficialCarDaoImpl DAO = new OfficialCarDaoImpl();

	private OrderSteps() {
	}

	static SearchParam param(Object... keysAndValues) {
		SearchParam p = new SearchParam();
		// Arguments come in key, value pairs with String keys. An odd count throws on the missing
		// value.
		for (int i = 0; i < keysAndValues.length; i += 2)
			p.setParam((String) keysAndValues[i], keysAndValues[i + 1]);
		return p;
	}

	/**
	 * The approver's decision as MenuCheckDetailActivty sends it: ACTION 2 rejects, 3 approves (to the next
	 * approver, or "" when last, with the cars as SENDCARINFO).
	 */
	static void decide(String approver, String assignId, String action, String next, String reason, JSONArray cars) {
		// ISSENDCAR is "1" only when at least one car is sent. The test fails if the backend
		// refuses.
		assertTrue(DAO.chekctApply(app(), param("USERID", approver, "ASSIGNID", assignId, "NEXTUSERID", next,
				"MSGALERT", "1", "ACTION", action, "REASON", reason, "ISSENDCAR", cars.length() > 0 ? "1" : "0",
				"SENDCARINFO", cars).toListMap()).isSucess());
	}

	/** The approver's 审核通过 (next approver or "", cars as SENDCARINFO). */
	static void approve(String approver, String assignId, String next, JSONArray cars) {
		decide(approver, assignId, "3", next, "同意", cars);
	}

	/** The dispatcher 赵敏 sends these cars, as MenuSenderDetailActivty does. */
	static void dispatch(String assignId, JSONArray cars) {
		// OPERATION "1" with the cars, as the dispatch screen sends them.
		assertTrue(DAO.commitSenderCarAdd(app(), param("USERID", "U004", "ASSIGNID", assignId, "OPERATION", "1",
				"SENDCARINFO", cars).toListMap()).isSucess());
	}

	/** The driver records the trip as DriverCommentActivty sends it (20 km, no fees). */
	static void trip(String driverId, String assignId) {
		assertTrue(DAO.driverComment(app(), param("DRIVERID", driverId, "REGISTER_ID", assignId, "MILE", "20",
				"PARKFEE", "0", "ROADBRIFEE", "0", "OTHERFEE", "0").toListMap()).isSucess());
	}

	/** SENDCARINFO for the seed cars 京A12345 (刘洋) and/or 京B67890 (陈刚), as the detail screens build it. */
	static JSONArray cars(String... carNos) {
		JSONArray list = new JSONArray();
		try {
			for (String carNo : carNos) {
				// Only 京A12345 is matched by name. Any other number gets the second seed car's
				// SIM, driver and phone.
				boolean a = carNo.equals("京A12345");
				list.put(new JSONObject().put("CARNO", carNo).put("SIMNO", a ? "14400000001" : "14400000002")
						.put("DRIVERID", a ? "DR01" : "DR02").put("DRIVERPHONE", a ? "13900000011" : "13900000012")
						.put("DRIVERNAME", URLEncoder.encode(a ? "刘洋" : "陈刚", "UTF-8")));
			}
		} catch (Exception e) {
			// URLEncoder's checked exception is rethrown unchecked, so callers need no throws
			// clause.
			throw new RuntimeException(e);
		}
		return list;
	}

	/** zhangwei applies with the params MenuApplyActivty sends; returns the new order's id. */
	static String apply(String business, String checker) {
		return apply(business, checker, "会展中心");
	}

	/** zhangwei applies for 1 person from 市政府 to this place, 2030-03-04 08:30 to 17:00; returns the new order's id. */
	static String apply(String business, String checker, String place) {
		assertTrue(DAO.assignApply(app(), param("USERID", "U001", "DEPTID", "D01", "NUM", "1", "REASON", "参加会议",
				"STARTPLACE", "市政府", "ENDPLACE", place, "STARTTIME", "2030-03-04 08:30", "ENDTIME",
				"2030-03-04 17:00", "USERNAME", "张伟", "USERTEL", "13800000001", "SETTYPE", business,
				"CHECKUSERID", checker, "MSGALERT", "1", "APPLYTYPE", "2").toListMap()).isSucess());
		// Takes the newest order as the one just made. This holds only while no other order is
		// created between the two calls.
		return order(null).getAssignId();
	}

	/** zhangwei's 公务用车 that 王强 approves last, sending 京A12345 with 刘洋; returns its id. */
	static String orderWithCar() {
		String id = apply("B01", "U003");
		// An empty next approver makes this the last approval, so the car is sent with it.
		approve("U003", id, "", cars("京A12345"));
		return id;
	}

	/** zhangwei's orders as MenuListActivity loads them, newest first. */
	static List<OrderInfo> orders() {
		return DAO.queryOrderInfoList(app(),
				param("USERID", "U001", "STARTTIME", "", "ENDTIME", "", "STATUS", "").toListMap());
	}

	/** zhangwei's order with this id (the newest one for null). */
	static OrderInfo order(String assignId) {
		for (OrderInfo o : orders())
			if (assignId == null || o.getAssignId().equals(assignId))
				return o;
		throw new AssertionError("no order " + assignId);
	}

	/** A login screen (UserLoginActivity) as the app opens it. */
	static UserLoginActivity loginScreen() {
		return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	/** Types the name and password into a login screen (staff or driver) and taps 登录. */
	static void login(Activity screen, String name, String pwd) {
		type(screen, R.id.user_staffname, name);
		type(screen, R.id.user_staffpwd, pwd);
		click(screen, R.id.user_login);
	}

	/** Logs in on the login screen (password 123456) and returns the main menu it opens. */
	static MainActivity login(String name) {
		login(loginScreen(), name, "123456");
		return next(MainActivity.class);
	}

	/** Logs in through the login screen's 司机 button (password 123456) and returns the driver's trip list. */
	static DriverListActivity driverLogin(String name) {
		// On the login screen, top_search is the 司机 button.
		click(loginScreen(), R.id.top_search);
		login(next(DriverLoginActivity.class), name, "123456");
		return next(DriverListActivity.class);
	}

	/** The texts of the main menu's cells, in order. */
	static List<String> cells(MainActivity main) {
		GridView grid = main.findViewById(R.id.gridView);
		List<String> names = new ArrayList<String>();
		// Reads the laid-out children, so a cell that is not drawn is missed.
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_textView)).getText().toString());
		}
		return names;
	}

	/** Taps the main menu cell with this name and returns the screen it opens. */
	static <T extends Activity> T menu(MainActivity main, String name, Class<T> cls) {
		AdapterView<?> grid = main.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getCount(); i++)
			if (((ColumnNavigation) grid.getItemAtPosition(i)).getsZhName().equals(name)) {
				// Uses child i for position i, which assumes every cell is laid out from the
				// first.
				grid.performItemClick(grid.getChildAt(i), i, i);
				return next(cls);
			}
		throw new AssertionError("no menu cell " + name);
	}

	/** Waits for the screen's list to load and gives the number of its rows. */
	static int rowCount(Activity screen) {
		ListView list = screen.findViewById(R.id.listview);
		AppRobot.waitFor("list loaded", () -> list.getVisibility() == View.VISIBLE);
		// The count without the header and footer rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until the screen's pull-down list shows this many rows (plus its header and footer), laid out. */
	static void waitRows(Activity screen, int count) {
		ListView list = screen.findViewById(R.id.listview);
		AppRobot.waitFor(count + " rows", () -> list.getVisibility() == View.VISIBLE && !list.isLayoutRequested()
				&& list.getCount() == count + 2 && list.getChildCount() == count + 2);
	}

	/** The row of the screen's list (header left out) as the list shows it, once loaded and laid out. */
	static View row(Activity screen, int row) {
		ListView list = screen.findViewById(R.id.listview);
		// Child index = header count + row. This holds only while the list is scrolled to its top.
		int child = list.getHeaderViewsCount() + row;
		AppRobot.waitFor("row " + row, () -> list.getVisibility() == View.VISIBLE && !list.isLayoutRequested()
				&& list.getCount() - list.getFooterViewsCount() > child && list.getChildCount() > child);
		return list.getChildAt(child);
	}

	/** The texts of the list's rows as its adapter draws them (header and footer left out). */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Header and footer positions have no item and are skipped.
			if (list.getAdapter().getItem(i) == null)
				continue;
			// Builds a fresh row from the adapter, so rows that are not drawn are read as well.
			View row = list.getAdapter().getView(i, null, list);
			sb.append(texts(row)).append('\n');
		}
		return sb.toString();
	}

	private static String texts(View v) {
		// Each text is followed by a space, and groups join their children's texts depth first.
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Taps the list's row whose texts contain this text, as the list does for a tap. */
	static void tapRow(ListView list, String text) {
		// Lets pending layout and short delayed posts run, so the children match the data.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Converts the child index to an adapter position using the first visible position.
			int position = list.getFirstVisiblePosition() + i;
			if (list.getAdapter().getItem(position) != null && texts(row).contains(text)) {
				// A row with its own click listener handles the tap itself. Other rows go through
				// the list's item click, as a real tap does.
				if (row.hasOnClickListeners())
					row.performClick();
				else
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The failure message lists every row's texts.
		fail("no row with " + text + " in\n" + rows(list));
	}

	/** Pulls the list down from its top by 400 px, 20 px a move, and lets go. */
	static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t. The touch starts at y = 10, moves to 410 in 20 px
		// steps, and is released there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 410; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the spinner's entry at this position, as a choice in its drop-down does. */
	static void choose(Activity activity, int id, int position) {
		Spinner spinner = activity.findViewById(id);
		spinner.setSelection(position);
		// Lets the posted selection callback run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(position, spinner.getSelectedItemPosition());
	}

	/** Waits until the screen's background loads (AsyncTask's serial executor) are done and shown. */
	static void settle() {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		// The serial executor runs tasks in order, so the latch counts down only after every
		// earlier load has finished.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		AppRobot.waitFor("background loads", () -> done.getCount() == 0);
		// Idling then runs their main-thread results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row (car_layout, driver_layout) once its list has loaded; returns the picker it opens. */
	static <T extends Activity> T pick(Activity activity, int id, Class<T> cls) {
		// Without this, the picker could open before its row's list has loaded.
		settle();
		click(activity, id);
		return next(cls);
	}

	/** Opens the picker from this row, taps the rows with these names, goes back and hands the ticks back. */
	static void tick(Activity activity, int id, Class<? extends Activity> cls, String... names) {
		Activity picker = pick(activity, id, cls);
		for (String name : names)
			tapRow(picker.findViewById(R.id.listview), name);
		click(picker, R.id.top_back);
		returnResult(activity, picker);
	}

	/** Taps the button and waits for the toast it leads to. */
	static void submit(Activity activity, int id, String toast) {
		ShadowToast.reset();
		click(activity, id);
		AppRobot.waitForToast(toast);
	}

	/** Hands the finished child's result back to the parent that started it for a result. */
	static void returnResult(Activity parent, Activity child) {
		// The child must have finished, or it has no result to hand back. Robolectric does not
		// deliver the result by itself.
		assertTrue(child.isFinishing());
		// The child's own intent identifies which request of the parent this result answers.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
