/*
 * Robolectric tests of the launch screen and the upgrade path. With a network, the launcher hands
 * over to the login screen and finishes. Without one, it shows a failure dialog whose button
 * finishes it. When the backend stub reports version 2.0, a 发现新版本 dialog appears. Accepting it
 * starts UpgradeService, which the test runs by hand; the service downloads, shows a completed
 * progress dialog and offers an APK install. Cancelling goes on to login.
 */
package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.app;
import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.AppRobot.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.obmerex.officialCar.contraller.LauncherActivity;
import com.obmerex.officialCar.contraller.UpgradeActivity;
import com.obmerex.officialCar.contraller.UserLoginActivity;
import com.obmerex.officialCar.server.BackendStub;
import com.obmerex.officialCar.service.UpgradeService;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start screen and the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Before
	public void setUp() {
		// Every test starts the backend stub first; the upgrade tests call start() again and use
		// the returned stub to set the advertised version.
		BackendStub.start();
	}

	private static AlertDialog dialogTitled(String title) {
		// String.valueOf turns the dialog's CharSequence title into a String, so equals compares
		// text rather than object types.
		waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the click posted before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startOpensLogin() {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		next(UserLoginActivity.class);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void backDuringTheStartOpensNothing() throws Exception {
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		// Back is pressed while the start-up work may still be pending, and the activity is then
		// torn down.
		launcher.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		launcher.pause().stop().destroy();
		// 250 rounds of 20 ms, about 5 s, advance the paused main looper's clock and also give
		// real background threads time, so any late start-up step would have run before the check.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheDialogFinishes() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity check report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The dialog is read straight after setup, so it must already be shown by the time setup
		// returns.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络连接失败，请检查你的网络设置", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void upgradeDownloadsAndOffersInstall() throws Exception {
		BackendStub.start().setLatestVersion("2.0");
		Robolectric.buildActivity(LauncherActivity.class).setup();
		press(dialogTitled("发现新版本"), DialogInterface.BUTTON_POSITIVE);
		// Robolectric records started services without running them, so the test builds
		// UpgradeService from the same intent and delivers one start command (flags 0, startId 1).
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
		next(UpgradeActivity.class);
		AlertDialog done = dialogTitled("软件更新");
		ProgressDialog progress = null;
		// Of the shown dialogs, the last ProgressDialog found is the one checked; progress equal
		// to max means the download completed.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				progress = (ProgressDialog) d;
		assertEquals(progress.getMax(), progress.getProgress());
		press(done, DialogInterface.BUTTON_POSITIVE);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file's length equals the progress maximum, so the maximum counts bytes.
		assertEquals(progress.getMax(), new File(install.getData().getPath()).length());
	}

	@Test
	public void cancellingTheUpgradeGoesOnToLogin() throws Exception {
		BackendStub.start().setLatestVersion("2.0");
		Robolectric.buildActivity(LauncherActivity.class).setup();
		press(dialogTitled("发现新版本"), DialogInterface.BUTTON_NEGATIVE);
		next(UserLoginActivity.class);
	}

	@Test
	public void upgradeServiceRestartedWithoutIntentStops() {
		UpgradeService service = Robolectric.buildService(UpgradeService.class).create().get();
		// A null intent is what a restarted service receives; the service must then stop itself.
		service.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
