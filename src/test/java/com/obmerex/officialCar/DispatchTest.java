/*
 * Exercises dispatch of approved orders that got no car at approval. Orders are created with apply
 * and approved with approve. The dispatcher opens 派单, ticks a car on the detail screen and
 * submits, and order(id) confirms what the backend stored.
 */
package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.AppRobot.text;
import static com.obmerex.officialCar.AppRobot.waitFor;
import static com.obmerex.officialCar.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obmerex.officialCar.contraller.CarListActivity;
import com.obmerex.officialCar.contraller.MenuSenderActivity;
import com.obmerex.officialCar.contraller.MenuSenderDetailActivty;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.server.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
	@Before
	public void start() {
		BackendStub.start();
	}

	/** 接待用车 approved by 李娜 waits for the dispatcher, who sends a car; the list then shows 已派车. */
	@Test
	public void dispatcherSendsACar() {
		String id = apply("B02", "U002");
		// cars() names no car, so the approved order waits for the dispatcher.
		approve("U002", id, "", cars());
		MenuSenderActivity list = menu(login("zhaomin"), "派单", MenuSenderActivity.class);
		ListView rows = list.findViewById(R.id.listview);
		// The row must show both the id and the 待派车 label before the test goes on.
		waitFor("order to dispatch", () -> rows(rows).contains(id) && rows(rows).contains("待派车"));
		tapRow(rows, id);
		MenuSenderDetailActivty detail = next(MenuSenderDetailActivty.class);
		tick(detail, R.id.car_layout, CarListActivity.class, "京B67890");
		assertEquals("京B67890", text(detail, R.id.car));
		submit(detail, R.id.apply, "派车成功");
		// Returning the result reloads the list, which then labels the row 已派车.
		returnResult(list, detail);
		waitFor("已派车", () -> rows(rows).contains("已派车"));

		CarInfo car = order(id).getCarInfoList().get(0);
		// The dispatched car is stored with its driver's phone.
		assertEquals("京B67890 13900000012", car.getCarNo() + " " + car.getDriverPhone());
	}

	/** Only approved orders not dispatched at approval are listed; submitting without a car is refused. */
	@Test
	public void onlyApprovedOrdersAndNoSubmitWithoutCar() {
		// Three orders: one still in review, one given a car at approval by orderWithCar, and one
		// approved without a car. Only the last may appear in the dispatch list.
		String inReview = apply("B02", "U002");
		String sentAtApproval = orderWithCar();
		String approved = apply("B02", "U002");
		approve("U002", approved, "", cars());
		MenuSenderActivity list = menu(login("wangqiang"), "派单", MenuSenderActivity.class);
		ListView rows = list.findViewById(R.id.listview);
		waitFor("order to dispatch", () -> rows(rows).contains(approved));
		assertFalse(rows(rows).contains(inReview) || rows(rows).contains(sentAtApproval));
		tapRow(rows, approved);
		MenuSenderDetailActivty detail = next(MenuSenderDetailActivty.class);
		// Without a car the submit is refused, the screen stays open and no car is stored.
		submit(detail, R.id.apply, "请选择拟派车");
		assertFalse(detail.isFinishing());
		assertTrue(order(approved).getCarInfoList().isEmpty());
	}
}
