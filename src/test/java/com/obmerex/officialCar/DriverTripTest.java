package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.AppRobot.type;
import static com.obmerex.officialCar.AppRobot.waitFor;
import static com.obmerex.officialCar.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.obmerex.officialCar.contraller.DriverCommentActivty;
import com.obmerex.officialCar.contraller.DriverListActivity;
import com.obmerex.officialCar.contraller.MenuListActivity;
import com.obmerex.officialCar.contraller.MenuListDetailActivty;
import com.obmerex.officialCar.server.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverTripTest {
	/**
	 * Set by driverLoginSeesTrip for the test that calls it.
	 */
	private DriverListActivity list;
	private ListView rows;

	@Before
	public void start() {
		BackendStub.start();
	}

	/** An order approved by 李娜 and dispatched by 赵敏 with these cars; returns its id. */
	private static String dispatchedOrder(String... carNos) {
		String id = apply("B02", "U002");
		// Approved with no next approver and no cars, then dispatched with the given cars.
		approve("U002", id, "", cars());
		dispatch(id, cars(carNos));
		return id;
	}

	/** Logs in as this driver and waits for the trip in the trip list. */
	private void driverLoginSeesTrip(String name, String assignId) {
		list = driverLogin(name);
		rows = list.findViewById(R.id.listview);
		waitFor("trip " + assignId, () -> rows(rows).contains(assignId));
	}

	/** 刘洋 records the trip of his car; the row leaves his list, the trip is over and 张伟 can rate it. */
	@Test
	public void driverRecordsTripAndApplicantCanRate() {
		String id = dispatchedOrder("京A12345");
		driverLoginSeesTrip("liuyang", id);
		tapRow(rows, id);
		DriverCommentActivty form = next(DriverCommentActivty.class);
		type(form, R.id.mile, "36");
		type(form, R.id.parkFee, "10");
		type(form, R.id.roadbrifee, "5");
		type(form, R.id.otherFee, "0");
		submit(form, R.id.apply, "派车单运行情况提交成功");
		returnResult(list, form);
		assertFalse(rows(rows).contains(id));
		// With the only car recorded, the order is marked as over ("1").
		assertEquals("1", order(id).getIsRover());

		MenuListActivity orders = menu(login("zhangwei"), "派车管理", MenuListActivity.class);
		ListView orderRows = orders.findViewById(R.id.listview);
		waitFor("order " + id, () -> rows(orderRows).contains(id));
		tapRow(orderRows, id);
		MenuListDetailActivty detail = next(MenuListDetailActivty.class);
		// The rating section shows only once the trip is over.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.summitLayout).getVisibility());
	}

	/** 陈刚 sees only his own car; empty mileage or fees are refused; the trip ends with the last car's record. */
	@Test
	public void formRefusesGapsAndTripEndsWithLastCar() {
		String id = dispatchedOrder("京A12345", "京B67890");
		driverLoginSeesTrip("chengang", id);
		// Each driver's list shows only the trips of his own car.
		assertFalse(rows(rows).contains("京A12345"));
		tapRow(rows, id);
		DriverCommentActivty form = next(DriverCommentActivty.class);
		// Mileage, parking, road and bridge, and other fees are checked in that order. "0" is
		// accepted and only an empty field is refused.
		submit(form, R.id.apply, "行驶里程不能为空");
		type(form, R.id.mile, "20");
		submit(form, R.id.apply, "停车费不能为空");
		type(form, R.id.parkFee, "0");
		submit(form, R.id.apply, "过路过桥费不能为空");
		type(form, R.id.roadbrifee, "0");
		submit(form, R.id.apply, "其他费用不能为空");
		type(form, R.id.otherFee, "0");
		submit(form, R.id.apply, "派车单运行情况提交成功");
		// Still "0", because the other car has not recorded its trip yet.
		assertEquals("0", order(id).getIsRover());

		// Once the remaining car's trip is recorded, the order is over.
		trip("DR01", id);
		assertEquals("1", order(id).getIsRover());
	}
}
