/*
 * UI helpers callable from any thread: each posts its work with runOnUiThread. One static
 * ProgressDialog is shared by all screens, so showing a dialog first dismisses the previous one,
 * and closing clears the shared reference.
 */
package com.galtalix.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.galtalix.web.FCException;

/**
 * 界面工具：提示、进度框（可在工作线程中调用）
 *
 */
public class AndroidUtils {
	private static AndroidUtils instance = new AndroidUtils();
	/**
	 * Read and written only inside posted runnables, so it is touched only on the UI thread.
	 */
	private static ProgressDialog progressDialog;

	private AndroidUtils() {
	}

	public static AndroidUtils instance() {
		return instance;
	}

	public static void showToast(final Activity activity, final String message,
			final int duration) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, duration).show();
			}
		});
	}

	/**
	 * 显示进度框，取消时中断工作线程
	 */
	public static void showProgress(final Activity activity, final String title,
			final String message, final boolean indeterminate,
			final boolean cancelable, final FCThread thread) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismiss();
				// A finishing activity gets no new dialog, though the old one is still dismissed
				// above.
				if (!activity.isFinishing()) {
					progressDialog = ProgressDialog.show(activity, title, message,
							indeterminate, cancelable,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// Cancelling only sets the worker's interrupt flag; a blocking
									// call in that thread keeps running unless it reacts to
									// interruption.
									thread.interrupt();
								}
							});
				}
			}
		});
	}

	public static void closeProgress(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private static void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 处理常见异常：平台或网络错误以其信息提示
	 * 
	 * @return 已提示时为 true
	 */
	public boolean commonExceptionFilter(Activity activity, Exception e) {
		if (e instanceof FCException
				&& !StringUtils.isEmpty(((FCException) e).getName())) {
			showToast(activity, ((FCException) e).getName(), Toast.LENGTH_LONG);
			return true;
		}
		return false;
	}
}
