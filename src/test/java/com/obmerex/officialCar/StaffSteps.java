package com.obmerex.officialCar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** hB's steps: staff login through the login screen, the main menu cells. */
final class StaffSteps {
	private StaffSteps() {
	}

	/** Logs in on UserLoginActivity (password 123456) and returns the main menu it opens. */
	static MainActivity login(String loginName) {
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		AppRobot.type(login, R.id.user_staffname, loginName);
		AppRobot.type(login, R.id.user_staffpwd, "123456");
		AppRobot.click(login, R.id.user_login);
		return AppRobot.next(MainActivity.class);
	}

	/** The texts of the main menu's cells, in order. */
	static List<String> cells(MainActivity main) {
		GridView grid = main.findViewById(R.id.gridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_textView)).getText().toString());
		}
		return names;
	}

	/** Taps the cell with this text and builds the screen it starts. */
	static <T extends Activity> T open(MainActivity main, String cell, Class<T> cls) {
		GridView grid = main.findViewById(R.id.gridView);
		int i = cells(main).indexOf(cell);
		grid.performItemClick(grid.getChildAt(i), i, i);
		return AppRobot.next(cls);
	}

	/** Hands the result of a finished child screen back to its parent. */
	static void returnResult(Activity parent, Activity child) {
		Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
		assertEquals(child.getClass().getName(), started.getComponent().getClassName());
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
