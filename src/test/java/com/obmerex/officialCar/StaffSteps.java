package com.obmerex.officialCar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.UserLoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/** hB's steps: staff login through the login screen, the main menu cells, and how a device hands a broadcast on. */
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

	/**
	 * On a device a receiver that an Activity registers gets that Activity as onReceive's context
	 * (the Activity's own ContextImpl registers it with its outer context). Robolectric's activities
	 * share the application's ContextImpl, so it hands on the Application instead. With
	 * @Config(shadows = ...) this hands an inner receiver of an Activity that Activity, as a device would.
	 */
	@Implements(BroadcastReceiver.class)
	public static class DeviceReceiverContext extends ShadowBroadcastReceiver {
		@RealObject
		private BroadcastReceiver real;

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			try {
				Field outer = real.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				if (outer.get(real) instanceof Activity)
					context = (Context) outer.get(real);
			} catch (NoSuchFieldException e) {
				// not an inner class: keep the context given
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			super.onReceive(context, intent, abort);
		}
	}
}
