/*
 * Downloads an update package from the URL passed in the starting intent, shows its progress, and
 * then offers to install it or leave. onCreate works out the target file in external storage and
 * posts a message to its own main-thread Handler. That handler opens the progress dialog and
 * starts DownThread. The thread streams the HTTP body to the file and reports back only through
 * Handler messages, sharing the fields total and count for the bar. A finished, cancelled or
 * failed download each shows a dialog whose buttons lead to install or to stopService.
 */
package com.obmerex.officialCar.contraller;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obmerex.officialCar.service.UpgradeService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpgradeActivity extends AbstractActivity {
	/**
	 * Read from the menuVersion preference in onCreate; empty when the preference is unset.
	 */
	String menuCurrentVersion = "";
	String newsMenuVersion = "";
	private static String TAG = "UpdateActivity";
	private Handler mHandler;
	SharedPreferences prefs;
	/**
	 * Running total of bytes written, updated by DownThread and read on the main thread to set the
	 * bar's progress.
	 */
	private int count = 0;
	private ProgressDialog download;
	/**
	 * Content length reported by the HTTP entity; it becomes the bar's maximum.
	 */
	private long total;
	/**
	 * Message codes handled by mHandler; DownThread posts them so that all dialog work happens on
	 * the main thread.
	 */
	protected static final int GUI_STOP_NOTIFIER = 0x108;
	protected static final int GUI_THREADING_NOTIFIER = 0x109;
	protected static final int GUI_ERROR_NOTIFIER = 0x110;
	protected static final int GUI_IO_NOTIFIER = 0x111;
	protected static final int GUI_INTERRUPTED_NOTIFIER = 0x112;
	protected static final int GUI_PROGRESS_NOTIFIER = 0x113;
	protected static final int GUI_UPDATE_CONTENT_NOTIFIER = 0x114;
	/**
	 * Static so DownThread can read it through the class name; set from the intent in onCreate.
	 */
	static public String updateURL = "";
	/**
	 * Local path the download is written to, and the file later handed to the installer.
	 */
	private String apkFile = "";
	private DownThread downThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		menuCurrentVersion = prefs.getString("menuVersion", "");
		// The starting intent must carry an updateUrl extra; without it this line or the next
		// throws.
		updateURL = this.getIntent().getExtras().getString("updateUrl");
		int index = updateURL.lastIndexOf("/");
		// Keeps only the text after the last slash, so a URL ending in /files/car.apk yields
		// car.apk in the external storage root; with no slash, lastIndexOf gives -1 and the whole
		// URL becomes the name.
		apkFile = Environment.getExternalStorageDirectory() + File.separator + updateURL.substring(index + 1);
		Log.v(TAG, "UpdateActivity onCreate");
		// Created on the main thread without a Looper argument, so it binds to that thread and
		// every case below runs on the UI thread, even when DownThread sends the message.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case GUI_STOP_NOTIFIER :
						download.dismiss();
						new AlertDialog.Builder(UpgradeActivity.this).setCancelable(false).setTitle("软件更新")
								.setMessage("软件下载完成!").setPositiveButton("安装", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										install();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										stopService();
									}
								}).show();
						break;
					case GUI_THREADING_NOTIFIER :
						// count is cumulative bytes, so with a maximum of 2048 a count of 1024
						// shows half.
						download.setProgress(count);
						break;
					case GUI_INTERRUPTED_NOTIFIER :
						download.dismiss();
						new AlertDialog.Builder(UpgradeActivity.this).setCancelable(false).setMessage("下载失败")
								.setPositiveButton("退出", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										stopService();
									}
								}).show();
						break;
					case GUI_PROGRESS_NOTIFIER :
						// Sent once before the first read, so the maximum is in place before any
						// progress update arrives.
						download.setMax((int) total);
						download.setProgress(0);
						break;
					case GUI_UPDATE_CONTENT_NOTIFIER :
						download();
						break;
					case GUI_ERROR_NOTIFIER :
					// Protocol and I/O failures share one dialog; the thread has already deleted
					// any partial file.
					case GUI_IO_NOTIFIER :
						if (download != null) {
							download.dismiss();
						}
						new AlertDialog.Builder(UpgradeActivity.this).setCancelable(false).setMessage("下载失败")
								.setPositiveButton("退出", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										stopService();
									}
								}).show();

						break;
				}
			}
		};
		// Posting instead of calling download() directly defers the dialog until onCreate has
		// returned and the queue reaches the message.
		mHandler.sendEmptyMessage(GUI_UPDATE_CONTENT_NOTIFIER);
	}

	private void uninstall() {
		Uri packageURI = Uri.parse("package:" + getPackageName());
		Log.d(TAG, "Unintall " + getPackageName());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivity(uninstallIntent);
	}

	/**
	 * Hands the saved file to the system installer through its package-archive MIME type, then
	 * closes this screen.
	 */
	private void install() {
		Log.d(TAG, "Intall ecc.android");
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");
		startActivity(i);
		finish();
	}

	/**
	 * The thread is built before the dialog so the cancel listener has a thread to flag, and the
	 * dialog is shown before the thread starts.
	 */
	private void download() {
		downThread = new DownThread();
		download = new ProgressDialog(this);
		download.setMessage("下载中......");
		download.setCancelable(false);
		download.setIndeterminate(false);
		download.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		download.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only sets a flag; the transfer stops after the current read returns, not at
				// once.
				downThread.setCancel(true);
			}
		});
		download.show();
		downThread.start();
	}

	/**
	 * Worker that does the blocking HTTP GET and the file write; it touches no views and reports
	 * only through mHandler.
	 */
	class DownThread extends Thread {
		private File file;
		private boolean cancel = false;

		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(UpgradeActivity.updateURL);
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				HttpResponse response = client.execute(request);
				// Any other status becomes an IOException below, ending in the failure dialog with
				// no file created.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					total = entity.getContentLength();
					mHandler.sendEmptyMessage(GUI_PROGRESS_NOTIFIER);
					is = entity.getContent();
					if (is != null) {
						file = new File(apkFile);
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							// Checked after each read, so cancel is noticed at most one 1024-byte
							// block later, and that block is not written.
							if (cancel) {
								// Thrown here to reach the catch below, which deletes the partial
								// file and shows the failure dialog.
								throw new InterruptedException();
							}
							count += ch;
							fos.write(buf, 0, ch);
							mHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
						}
						mHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
						fos.flush();
						if (fos != null) {
							fos.close();
							fos = null;
						}
					}
				} else {
					throw new IOException("StatusCode!=200");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
				if (file != null && file.exists()) {
					file.delete();
				}
			} catch (IOException e) {
				if (file != null && file.exists()) {
					file.delete();
				}
				e.printStackTrace();
				mHandler.sendEmptyMessage(GUI_IO_NOTIFIER);
			} catch (InterruptedException e) {
				e.printStackTrace();
				if (file != null && file.exists()) {
					file.delete();
				}
				mHandler.sendEmptyMessage(GUI_INTERRUPTED_NOTIFIER);
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Called from the main thread by the dialog's cancel button.
		 */
		private void setCancel(boolean cancel) {
			this.cancel = cancel;
		}
	};

	/**
	 * Stops UpgradeService, makes the app exit in a way chosen by Android release, then opens
	 * LauncherActivity and closes this screen.
	 */
	private void stopService() {
		Intent task = new Intent(this, UpgradeService.class);
		stopService(task);
		Intent intent = new Intent(getPackageName() + ".ExitListenerReceiver");
		String rele = Build.VERSION.RELEASE;
		try {
			// releases below 2.2 restart the package directly, later ones are asked to exit by broadcast
			String[] rele2 = rele.split("\\.");
			if (rele2 == null) {
				sendBroadcast(intent);
			} else if (rele2.length > 1 && Integer.parseInt(rele2[0]) <= 2 && Integer.parseInt(rele2[1]) < 2) {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			} else {
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			Log.e("ecc_android", "判断Android版本失败：" + e);
			sendBroadcast(intent);
		}
		Intent it = new Intent(UpgradeActivity.this, LauncherActivity.class);
		startActivity(it);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
	}
}
