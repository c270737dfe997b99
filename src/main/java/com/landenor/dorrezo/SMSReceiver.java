/*
 * Handles each incoming SMS broadcast. It first plays the default notification sound at the
 * voice-call stream volume and vibrates. It then decodes every PDU in the intent, writes each
 * message into the SMS inbox as unread, aborts the broadcast and posts a status-bar notification
 * that opens MainActivity. Every message reuses NOTIFICATION_ID, so each new notification replaces
 * the previous one, and SmsListActivity cancels that same id when it shows a conversation.
 */
package com.landenor.dorrezo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.dorrezo.lib.thread.MyReadSmsThread;

import java.util.ArrayList;

public class SMSReceiver extends BroadcastReceiver {
	public static MyReadSmsThread tsReadSms;
	public static int NOTIFICATION_ID = 1;
	public static String mySessionList_file = null;
	public static ArrayList<String> mySessionList_file_list = new ArrayList<String>();

	public static Handler mHandler;
	public static Boolean hasStart = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Sound and vibration share one try block, so a failure in either (no ringtone, prepare
		// error, no vibrator) is only logged and the messages below are still stored.
		try {
			// 播放sound
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// 使用通话音量
			long mp_Volume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

			MediaPlayer mp = new MediaPlayer();
			mp.reset();
			mp.setDataSource(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			mp.prepare();
			mp.setVolume(mp_Volume, mp_Volume);
			mp.start();

			// 获取到震动服务
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// 震动频率
			long[] pattern = { 100, 400, 100, 400 };
			// Repeat index -1 plays the pattern once: wait 100 ms, vibrate 400 ms, wait 100 ms,
			// vibrate 400 ms.
			vibrator.vibrate(pattern, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("SMSReceiver, isOrderdeBroadcast()="
				+ this.isOrderedBroadcast());

		Bundle bundle = intent.getExtras(); // 获取短信内容
		// 获取pdus
		Object[] messages = (Object[]) bundle.get("pdus");
		// With no PDUs there is nothing to store or notify.
		if (messages == null || !(messages.length > 0))
			return;

		// 获取到短信的消息数组
		SmsMessage[] smsMessage = new SmsMessage[messages.length];
		for (int n = 0; n < smsMessage.length; n++) {
			// Each PDU becomes one SmsMessage, so a message that arrives in several parts is
			// stored and notified once per part in the loop below.
			smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
		}
		for (SmsMessage sms : smsMessage) {
			String content = sms.getMessageBody(); // 获取信息内容
			String sender = sms.getOriginatingAddress(); // 获取发送方
			String service_center = sms.getServiceCenterAddress();

			Uri mSmsUri = Uri.parse("content://sms/inbox");
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("address", sender);
			mContentValues.put("body", content);
			mContentValues.put("read", 0);
			mContentValues.put("type", Telephony.Sms.MESSAGE_TYPE_INBOX);
			mContentValues.put("service_center", service_center);
			ContentResolver mContentResolver = context.getContentResolver();
			// Stored with read=0, the same "0" that SmsListActivity looks for when it marks
			// messages read on display.
			mContentResolver.insert(mSmsUri, mContentValues);
			// Stops receivers of lower priority from getting this SMS; it runs once per decoded
			// message, and the calls after the first repeat the same abort.
			this.abortBroadcast(); // 拦截短信broadcast

			// 消息栏提示
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification mNotification = new Notification(R.drawable.ic_launcher,
					"您有新的短信", System.currentTimeMillis());
			// FLAG_AUTO_CANCEL removes the notification when it is tapped, and FLAG_NO_CLEAR keeps
			// the clear-all action from removing it.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_NO_CLEAR;
			Intent mIntent = new Intent(context, MainActivity.class);
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0,
					mIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			 mNotification.setLatestEventInfo(context, sender,
			 content, mPendingIntent);//消息栏
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		}
	}
}
