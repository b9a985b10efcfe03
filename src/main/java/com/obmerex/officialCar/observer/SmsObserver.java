/*
 * Reads a code through QueryAuthSmsHelper whenever the observed content changes and hands it to
 * the supplied handler, which also runs these callbacks.
 */
package com.obmerex.officialCar.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.obmerex.officialCar.sqlite.QueryAuthSmsHelper;

public class SmsObserver extends ContentObserver {

	private Handler smsHandler;
	private Context context;

	public SmsObserver(Context context, Handler smsHandler) {
		super(smsHandler);
		this.smsHandler=smsHandler;
		this.context=context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String code =QueryAuthSmsHelper.getSmsFromPhone(context);
		// The receiving handler must match what value 1 and read the code from obj.
		Message message=smsHandler.obtainMessage(1,code);
		message.sendToTarget();
	}

}
