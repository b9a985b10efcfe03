/*
 * Exercises the approval chain. Each test creates an order with apply(business, approver), which
 * returns its assign id. It then logs an approver in with openList, opens the order with openOrder
 * and submits, and checks the backend through order(id) and flow(id). openList sets the list and
 * rows fields that openOrder and returnResult use, so it must run first. A later openList replaces
 * them with the new approver's screen.
 */
package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.AppRobot.text;
import static com.obmerex.officialCar.AppRobot.type;
import static com.obmerex.officialCar.AppRobot.waitFor;
import static com.obmerex.officialCar.OrderSteps.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.obmerex.officialCar.contraller.CarListActivity;
import com.obmerex.officialCar.contraller.DriverSearchListActivity;
import com.obmerex.officialCar.contraller.MenuCheckActivity;
import com.obmerex.officialCar.contraller.MenuCheckDetailActivty;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.FlowInfo;
import com.obmerex.officialCar.server.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
	private MenuCheckActivity list;
	private ListView rows;

	@Before
	public void start() {
		BackendStub.start();
	}

	/** Logs in as this approver, opens 审批 and waits for the order in the list. */
	private void openList(String approver, String assignId) {
		list = menu(login(approver), "审批", MenuCheckActivity.class);
		rows = list.findViewById(R.id.listview);
		waitFor("order " + assignId, () -> rows(rows).contains(assignId));
	}

	private MenuCheckDetailActivty openOrder(String assignId, int action) {
		tapRow(rows, assignId);
		MenuCheckDetailActivty detail = next(MenuCheckDetailActivty.class);
		// As the flow checks below show, action 1 passes the order, 0 rejects it and 2 hands it
		// over.
		choose(detail, R.id.action, action);
		return detail;
	}

	/**
	 * Each flow step becomes "user status next|", so an empty next approver leaves "status |". For
	 * example, "王强 审核通过 |".
	 */
	private static String flow(String assignId) {
		StringBuilder sb = new StringBuilder();
		for (FlowInfo f : DAO.queryFlowInfoList(AppRobot.app(), param("ASSIGNID", assignId).toListMap()))
			sb.append(f.getUserName()).append(' ').append(f.getStatusStr()).append(' ').append(f.getNextUserName()).append('|');
		return sb.toString();
	}

	/** 公务用车: 李娜 passes it to 王强, who approves it last and sends a car with its driver. */
	@Test
	public void approvalChainEndsWithCarAndDriver() {
		String id = apply("B01", "U002");
		openList("lina", id);
		MenuCheckDetailActivty detail = openOrder(id, 1);
		submit(detail, R.id.apply, "派车审核成功");
		// Handing the detail's result back makes the list reload, so the approved order leaves
		// 李娜's list.
		returnResult(list, detail);
		waitFor("order gone", () -> !rows(rows).contains(id));

		openList("wangqiang", id);
		detail = openOrder(id, 1);
		// As the last approver, 王强 ticks a car and a driver, and the detail shows both joined by a
		// space.
		tick(detail, R.id.car_layout, CarListActivity.class, "京A12345");
		tick(detail, R.id.driver_layout, DriverSearchListActivity.class, "刘洋");
		assertEquals("京A12345 刘洋", text(detail, R.id.car) + " " + text(detail, R.id.driver));
		submit(detail, R.id.apply, "派车审核成功");

		assertEquals("审核通过", order(id).getStatusStr());
		CarInfo car = order(id).getCarInfoList().get(0);
		// The stored car carries its driver's phone number.
		assertEquals("京A12345 13900000011", car.getCarNo() + " " + car.getDriverPhone());
		assertEquals("李娜 审核通过 王强|王强 审核通过 |", flow(id));
	}

	/** The last approver who dispatches is refused without a car, without a driver, or with too few drivers. */
	@Test
	public void dispatchingApproverPairsEachCarWithADriver() {
		// Here the approver himself dispatches. Submits are refused in order: no car, then no
		// driver, then one driver for two cars.
		String id = apply("B01", "U003");
		openList("wangqiang", id);
		MenuCheckDetailActivty detail = openOrder(id, 1);
		submit(detail, R.id.apply, "请选择拟派车");
		tick(detail, R.id.car_layout, CarListActivity.class, "京A12345", "京B67890");
		submit(detail, R.id.apply, "请选择拟派车司机");
		tick(detail, R.id.driver_layout, DriverSearchListActivity.class, "陈刚");
		submit(detail, R.id.apply, "拟派车司机不够");
		// The refused submit leaves the order's status at "2".
		assertEquals("2", order(id).getStatus());
		tick(detail, R.id.driver_layout, DriverSearchListActivity.class, "刘洋");
		submit(detail, R.id.apply, "派车审核成功");

		StringBuilder cars = new StringBuilder();
		for (CarInfo car : order(id).getCarInfoList())
			cars.append(car.getCarNo()).append(' ').append(car.getDriverPhone()).append('|');
		// Each car gets its own driver's phone; the pairing checked is by driver, not by tick
		// order.
		assertEquals("京A12345 13900000011|京B67890 13900000012|", cars.toString());
	}

	/** Pull to refresh shows a new order; 审核不通过 keeps the written reason; 移交审核 hands it to another approver. */
	@Test
	public void refreshRejectAndHandOver() {
		String first = apply("B01", "U002");
		openList("lina", first);
		// The second order is created after the list loaded, so it appears only after pulling down
		// to refresh.
		String second = apply("B02", "U002");
		pullDown(rows);
		waitFor("refreshed list", () -> rows(rows).contains(second));

		MenuCheckDetailActivty detail = openOrder(first, 0);
		// Rejecting stores the written suggestion as the failure reason. Every action confirms
		// with the same toast.
		type(detail, R.id.suggest, "时间冲突");
		submit(detail, R.id.apply, "派车审核成功");
		returnResult(list, detail);
		assertEquals("审核不通过 时间冲突", order(first).getStatusStr() + " " + order(first).getFailuReason());
		assertEquals("李娜 审核不通过 |", flow(first));

		waitFor("order gone", () -> !rows(rows).contains(first));
		// Action 2 relabels the next-person field for the handover.
		detail = openOrder(second, 2);
		assertEquals("移交审批人", text(detail, R.id.next_checkPerson_label));
		submit(detail, R.id.apply, "派车审核成功");
		assertEquals("李娜 移交审核 王强|王强 还未审核 |", flow(second));
		// Waiting for the order in 王强's list confirms the handover reached him.
		openList("wangqiang", second);
	}
}
