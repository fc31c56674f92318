/*
 * Builds and posts simple status-bar notifications and hands out the notification, audio and
 * vibration system services. showNotification creates its notification through createNotification.
 * That method uses a reflection path on devices before Honeycomb and Notification.Builder on later
 * ones, drawing the app icon onto a bitmap for the large icon. MessageNotificationManager uses the
 * service getters to post its own notifications, read the ringer mode and vibrate.
 */
package com.zenvirix.module.tencentim;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;

import java.lang.reflect.Method;

public class NotificationUtil {
	public static void showNotification(Context context, String title, String text, PendingIntent pendingIntent, int notifyId, int defaults) {
		Notification notification = createNotification(context, title, text, pendingIntent, defaults);
		NotificationManager ns = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// createNotification returns null when the reflection path fails, and then nothing is
		// posted.
		if (null != notification) {
			ns.notify(notifyId, notification);
		}
	}

	public static void showNotification(Context context, String title, String text, PendingIntent pendingIntent, int notifyId) {
		// A defaults value of -1 sets every bit, which Notification reads as DEFAULT_ALL: default
		// sound, vibration and lights.
		showNotification(context, title, text, pendingIntent, notifyId, -1);
	}

	public static void clearNotification(Context context, int notifyId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
	}

	private static Notification createNotification(Context context, String title, String text, PendingIntent pendingIntent, int defaults) {
		// The ticker string is looked up by name at runtime, so the app must define a string
		// resource named notification_ticker_text.
		String ticker = context.getResources().getString(
				context.getResources().getIdentifier("notification_ticker_text", "string", context.getPackageName()));
		Notification notification = null;
		// Before Honeycomb there is no Builder, so the old method is called through reflection. On
		// those devices defaults is forced to -1, whatever was passed.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			try {
				notification = new Notification(context.getApplicationInfo().icon, ticker, System.currentTimeMillis());
				// The next line of code is equivalent to the call
				// notification.setLatestEventInfo(context, title, text, pendingIntent);
				Method deprecatedMethod = Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class,
						PendingIntent.class);
				deprecatedMethod.invoke(notification, context, title, text, pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
				notification.defaults = -1;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			boolean isLollipopOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
			// A mipmap named notification_small_icon is used only on Lollipop and later. When it
			// is missing (id 0) or the device is older, the app icon is used instead.
			int smallIconId = context.getResources().getIdentifier("notification_small_icon", "mipmap", context.getPackageName());
			if (smallIconId <= 0 || !isLollipopOrNewer) {
				smallIconId = context.getApplicationInfo().icon;
			}
			// The app icon may be any kind of drawable, so it is drawn onto a bitmap when needed.
			Bitmap bm = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
			Notification.Builder builder = new Notification.Builder(context);
			builder.setLargeIcon(bm);
			builder.setSmallIcon(smallIconId);
			builder.setTicker(ticker);
			builder.setContentTitle(title);
			builder.setContentText(text);
			builder.setContentIntent(pendingIntent);
			builder.setAutoCancel(true);
			// The notification is both ongoing and auto-cancel: a swipe cannot clear it, but a tap
			// dismisses it.
			builder.setOngoing(true);
			builder.setDefaults(defaults);
			notification = builder.getNotification();
		}

		return notification;
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as those that report -1, get a 1 by 1 bitmap,
		// because createBitmap needs positive sizes.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w > 0 ? w : 1, h > 0 ? h : 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static NotificationManager getNotificationManager(Context context) {
		// Uses the application context, so the returned manager is not tied to an activity.
		return (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static int getRingerMode(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getRingerMode();
	}

	public static Vibrator getVibrator(Context context) {
		return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}



}
