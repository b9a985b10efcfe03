package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.app;
import static com.obmerex.officialCar.AppRobot.click;
import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.AppRobot.type;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.UserLoginActivity;
import com.obmerex.officialCar.domain.ColumnNavigation;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.DateUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Steps of the approval, dispatch and driver-trip tests: orders through the app's DAO, logins and taps through its screens. */
final class OrderSteps {
	static final OfficialCarDaoImpl DAO = new OfficialCarDaoImpl();

	private OrderSteps() {
	}

	static SearchParam param(Object... keysAndValues) {
		SearchParam p = new SearchParam();
		for (int i = 0; i < keysAndValues.length; i += 2)
			p.setParam((String) keysAndValues[i], keysAndValues[i + 1]);
		return p;
	}

	/** The approver's 审核通过 as MenuCheckDetailActivty sends it (next approver or "", cars as SENDCARINFO). */
	static void approve(String approver, String assignId, String next, JSONArray cars) {
		assertTrue(DAO.chekctApply(app(), param("USERID", approver, "ASSIGNID", assignId, "NEXTUSERID", next,
				"MSGALERT", "1", "ACTION", "3", "REASON", "同意", "ISSENDCAR", cars.length() > 0 ? "1" : "0",
				"SENDCARINFO", cars).toListMap()).isSucess());
	}

	/** The dispatcher 赵敏 sends these cars, as MenuSenderDetailActivty does. */
	static void dispatch(String assignId, JSONArray cars) {
		assertTrue(DAO.commitSenderCarAdd(app(), param("USERID", "U004", "ASSIGNID", assignId, "OPERATION", "1",
				"SENDCARINFO", cars).toListMap()).isSucess());
	}

	/** SENDCARINFO for the seed cars 京A12345 (刘洋) and/or 京B67890 (陈刚), as the detail screens build it. */
	static JSONArray cars(String... carNos) {
		JSONArray list = new JSONArray();
		try {
			for (String carNo : carNos) {
				boolean a = carNo.equals("京A12345");
				list.put(new JSONObject().put("CARNO", carNo).put("SIMNO", a ? "14400000001" : "14400000002")
						.put("DRIVERID", a ? "DR01" : "DR02").put("DRIVERPHONE", a ? "13900000011" : "13900000012")
						.put("DRIVERNAME", URLEncoder.encode(a ? "刘洋" : "陈刚", "UTF-8")));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/** zhangwei applies with the params MenuApplyActivty sends; returns the new order's id. */
	static String apply(String business, String checker) {
		assertTrue(DAO.assignApply(app(), param("USERID", "U001", "DEPTID", "D01", "NUM", "2", "REASON", "参加会议",
				"STARTPLACE", "市政府", "ENDPLACE", "会展中心", "STARTTIME", DateUtil.getNowTime(), "ENDTIME",
				DateUtil.getTomorrowTime(), "USERNAME", "张伟", "USERTEL", "13800000001", "SETTYPE", business,
				"CHECKUSERID", checker, "MSGALERT", "1", "APPLYTYPE", "2").toListMap()).isSucess());
		return order(null).getAssignId();
	}

	/** zhangwei's order with this id as MenuListActivity loads it (the newest one for null). */
	static OrderInfo order(String assignId) {
		List<OrderInfo> list = DAO.queryOrderInfoList(app(),
				param("USERID", "U001", "STARTTIME", "", "ENDTIME", "", "STATUS", "").toListMap());
		for (OrderInfo o : list)
			if (assignId == null || o.getAssignId().equals(assignId))
				return o;
		throw new AssertionError("no order " + assignId);
	}

	/** Logs in on the login screen and returns the main menu. */
	static MainActivity login(String name) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.user_staffname, name);
		type(login, R.id.user_staffpwd, "123456");
		click(login, R.id.user_login);
		return next(MainActivity.class);
	}

	/** Taps the main menu cell with this name and returns the screen it opens. */
	static <T extends Activity> T menu(MainActivity main, String name, Class<T> cls) {
		AdapterView<?> grid = main.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getCount(); i++)
			if (((ColumnNavigation) grid.getItemAtPosition(i)).getsZhName().equals(name)) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				return next(cls);
			}
		throw new AssertionError("no menu cell " + name);
	}

	/** The texts of the list's rows as its adapter draws them (header and footer left out). */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getAdapter().getItem(i) == null)
				continue;
			View row = list.getAdapter().getView(i, null, list);
			sb.append(texts(row)).append('\n');
		}
		return sb.toString();
	}

	private static String texts(View v) {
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
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			int position = list.getFirstVisiblePosition() + i;
			if (list.getAdapter().getItem(position) != null && texts(row).contains(text)) {
				if (row.hasOnClickListeners())
					row.performClick();
				else
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row with " + text + " in\n" + rows(list));
	}

	/** Pulls the list down past its header and lets go. */
	static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** Picks the spinner's entry at this position, as a choice in its drop-down does. */
	static void choose(Activity activity, int id, int position) {
		android.widget.Spinner spinner = activity.findViewById(id);
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Waits until the screen's background loads (AsyncTask's serial executor) are done and shown. */
	static void settle() {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		AppRobot.waitFor("background loads", () -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row (car_layout, driver_layout) once its list has loaded; returns the picker it opens. */
	static <T extends Activity> T pick(Activity activity, int id, Class<T> cls) {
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
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
