/*
 * Seeds a date picker and a 24-hour time picker from the EditText's current text inside an
 * AlertDialog. Confirming writes the picked time back to the same field, rounded to the minute.
 */
package com.obmerex.officialCar.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.obmerex.officialCar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框：从输入框的文字（yyyy-MM-dd HH:mm）开始选择，确定后按同样格式写回输入框。
 * 构造时只保存Activity（调用方在字段初始化时创建），对话框在点击时才建立。
 */
public class DateTimePickerDialog {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * Supplies the layout inflater and the dialog's window context.
	 */
	private Activity activity;

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 弹出日期时间选择框
	 * @param inputDate 显示及写回时间的输入框
	 * @param type 3：日期和时间（调用方只用这一种）
	 */
	public void dateTimePicKDialog(final EditText inputDate, int type) {
		// Both are final because the confirm listener captures them and reuses them after the
		// method returns.
		final SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
		final Calendar calendar = Calendar.getInstance();
		// 输入框为空或格式不对时从当前时间开始
		try {
			calendar.setTime(sdf.parse(inputDate.getText().toString()));
		} catch (ParseException e) {
			calendar.setTimeInMillis(System.currentTimeMillis());
		}

		View dateTimeLayout = activity.getLayoutInflater().inflate(
				R.layout.datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.timepicker);
		// DatePicker months are zero-based like Calendar.MONTH, so the value passes through
		// unchanged. No change listener is needed, because the pickers are read only on confirm.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		// 24-hour mode matches the HH hour field of the format.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		new AlertDialog.Builder(activity).setTitle("选择时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Seconds are set to 0. Milliseconds stay from the seed calendar, but the
						// format drops them.
						calendar.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute(), 0);
						// Writes back in the same format it parsed, so reopening the dialog starts
						// at the chosen time.
						inputDate.setText(sdf.format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
