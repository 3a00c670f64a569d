/*
 * Plain stand-in for Tencent XG push's XGCustomPushNotificationBuilder (com.tencent.android.tpush):
 * buildNotification makes a real Notification from what was set: icon, ticker, content intent,
 * sound, lights, flags, and a custom view from the layout with the icon, the ticker text, the
 * application's name as title, and the time.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

public class XGCustomPushNotificationBuilder {
	private int flags;
	private int ledARGB;
	private int ledOnMS;
	private int ledOffMS;
	private Uri sound;
	private int layoutId;
	private int layoutTextId;
	private int layoutTitleId;
	private int layoutIconId;
	private int layoutIconDrawableId;
	private int layoutTimeId;
	private int icon;
	private PendingIntent contentIntent;
	private CharSequence tickerText;

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setLedARGB(int ledARGB) {
		this.ledARGB = ledARGB;
	}

	public void setLedOnMS(int ledOnMS) {
		this.ledOnMS = ledOnMS;
	}

	public void setLedOffMS(int ledOffMS) {
		this.ledOffMS = ledOffMS;
	}

	public void setSound(Uri sound) {
		this.sound = sound;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setLayoutTextId(int layoutTextId) {
		this.layoutTextId = layoutTextId;
	}

	public void setLayoutTitleId(int layoutTitleId) {
		this.layoutTitleId = layoutTitleId;
	}

	public void setLayoutIconId(int layoutIconId) {
		this.layoutIconId = layoutIconId;
	}

	public void setLayoutIconDrawableId(int layoutIconDrawableId) {
		this.layoutIconDrawableId = layoutIconDrawableId;
	}

	public void setLayoutTimeId(int layoutTimeId) {
		this.layoutTimeId = layoutTimeId;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	public void setTickerText(CharSequence tickerText) {
		this.tickerText = tickerText;
	}

	@SuppressWarnings("deprecation")
	public Notification buildNotification(Context context) {
		long now = System.currentTimeMillis();
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon)
				.setTicker(tickerText).setContentIntent(contentIntent).setWhen(now)
				.setLights(ledARGB, ledOnMS, ledOffMS);
		if (sound != null) {
			builder.setSound(sound);
		}
		if (layoutId != 0) {
			RemoteViews view = new RemoteViews(context.getPackageName(), layoutId);
			if (layoutIconId != 0) {
				view.setImageViewResource(layoutIconId, layoutIconDrawableId);
			}
			if (layoutTitleId != 0) {
				view.setTextViewText(layoutTitleId, context.getApplicationInfo().loadLabel(context.getPackageManager()));
			}
			if (layoutTextId != 0) {
				view.setTextViewText(layoutTextId, tickerText);
			}
			if (layoutTimeId != 0) {
				view.setTextViewText(layoutTimeId, DateFormat.format("HH:mm", now));
			}
			builder.setContent(view);
		}
		Notification notification = builder.build();
		notification.flags |= flags;
		return notification;
	}
}
