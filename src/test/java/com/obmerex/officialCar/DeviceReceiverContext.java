package com.obmerex.officialCar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * On a device a receiver that an Activity registers gets that Activity as onReceive's context
 * (the Activity's own ContextImpl registers it with its outer context). Robolectric's activities
 * share the application's ContextImpl, so it hands on the Application instead. Named in
 * robolectric.properties, this hands an inner receiver of an Activity that Activity, as a device would.
 */
@Implements(BroadcastReceiver.class)
public class DeviceReceiverContext extends ShadowBroadcastReceiver {
	@RealObject
	private BroadcastReceiver real;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		try {
			// "this$0" is the field the compiler gives an inner class for its enclosing instance.
			// Static nested and top-level receivers have no such field, so they land in the
			// NoSuchFieldException branch.
			Field outer = real.getClass().getDeclaredField("this$0");
			outer.setAccessible(true);
			// An inner class of something other than an Activity keeps the context it was given.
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
