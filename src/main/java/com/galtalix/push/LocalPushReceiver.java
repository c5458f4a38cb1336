/*
 * Shows a local notification whenever this receiver gets a broadcast, unless the running
 * AppActivity reports that pushes are turned off. The notification uses the local_push layout to
 * show the intent's "title" and "content" extras next to a 12-hour time with an AM or PM prefix.
 * Tapping it opens AppActivity. A separate static helper tells whether another package's activity
 * is currently on top.
 */
package com.galtalix.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galtalix.mxm2single.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.cocos2dx.lua.AppActivity;

public class LocalPushReceiver extends BroadcastReceiver
{
    /**
     * Static, so every receiver instance shares this counter. Each notification gets a new id, so
     * a later push is added beside the earlier ones instead of replacing them.
     */
    private static int messageNotificationID = 1;
    private Notification messageNotification = null;
	private NotificationManager messageNotificationManager = null;
	private String time;
	
	@Override
	public void onReceive( Context context, Intent intent )
	{ 
		// Defaults to true so the notification still appears when no AppActivity instance exists,
		// for example when the game is not running.
		boolean bCanPushMessage = true;
		AppActivity activity = AppActivity.getInstance();
		if (null != activity) {
			bCanPushMessage = activity.getCanPushMessage();
		}
		if (bCanPushMessage) {
				// "hh" is a 12-hour pattern with no AM/PM marker, so the prefix is chosen from the
				// calendar instead. For example, 15:30 formats as "03:30" and takes the PM branch.
				SimpleDateFormat df = new SimpleDateFormat("hh:mm");
				GregorianCalendar ca = new GregorianCalendar();
				if (ca.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM){
					time = "上午 " + df.format(new Date());
				} else {
					time = "下午 " + df.format(new Date());
				}
				
				messageNotification = new Notification();
				messageNotification.icon = R.drawable.icon;
		    	messageNotification.tickerText = intent.getStringExtra("title");
		    	// Auto-cancel removes the notification from the tray once the user taps it.
		    	messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		    	messageNotification.defaults = Notification.DEFAULT_SOUND;
		    	RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.local_push);
				contentView.setTextViewText(R.id.push_title, intent.getStringExtra("title"));
				contentView.setTextViewText(R.id.push_content, intent.getStringExtra("content"));
				contentView.setTextViewText(R.id.push_time, time);
				messageNotification.contentView = contentView;
				// 点击后如果需要运行程序某一界面，只需要适当修改Intent指向的目标（AppActivity）即可
				Intent messageIntent = new Intent(context, AppActivity.class);
				// Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
				// PendingIntent for AppActivity instead of creating a separate one each time.
				PendingIntent contentIntent = PendingIntent.getActivity(context,
		                0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				messageNotification.contentIntent = contentIntent;
				messageNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				messageNotificationManager.notify(messageNotificationID, messageNotification);
				// Incremented only after notify, so the first notification uses id 1 and the next
				// uses 2.
				++messageNotificationID;
		}
	}
	
	/**
	 * Returns true only when the top activity of the most recent task belongs to a different
	 * package. It returns false when that activity is in this package or when the task list is
	 * empty.
	 */
	public static boolean isApplicationInBackground(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (!taskList.isEmpty()) {
			ComponentName topActivity = taskList.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
