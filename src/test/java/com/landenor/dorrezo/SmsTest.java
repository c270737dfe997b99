package com.landenor.dorrezo;

import static com.landenor.dorrezo.PhoneRows.contact;
import static com.landenor.dorrezo.PhoneRows.resolver;
import static com.landenor.dorrezo.PhoneRows.sms;
import static com.landenor.dorrezo.PhoneRows.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrezo.lib.thread.MyReadSmsThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import phone.PhoneProvider;

/** SMS: the conversation list, a conversation, compose and send, and receiving. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	@Before
	public void setUp() {
		PhoneProvider.registerAll();
	}

	/** What MyReadSmsThread does each round: the cache file, then the list screen reading it. */
	private SmsSessionActivity openConversationList() {
		new MyReadSmsThread(RuntimeEnvironment.getApplication()).getContacts_LastMessage();
		final SmsSessionActivity list = Robolectric.buildActivity(SmsSessionActivity.class).setup().get();
		waitFor(() -> !list.thisSessionList.isEmpty());
		return list;
	}

	private static List<String> rows(SmsSessionActivity list) {
		ListAdapter adapter = ((ListView) list.findViewById(R.id.smsSessionList)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, String> row = (Map<String, String>) adapter.getItem(i);
			rows.add(row.get("contact") + "|" + row.get("last_mms"));
		}
		return rows;
	}

	private static List<String> column(String column, String selection) {
		Cursor cursor = resolver().query(Uri.parse("content://sms"), new String[] { column }, selection, null, "date asc");
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}

	/** The conversation of thread 1 (10086), opened from the list's row at a position, with its two messages shown. */
	private static ActivityController<SmsListActivity> openConversation(String position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsListActivity.class)
				.putExtra("thread_id", "1").putExtra("contact", "10086").putExtra("phone_number", "10086")
				.putExtra("previous_activity_postion", position);
		ActivityController<SmsListActivity> controller = Robolectric.buildActivity(SmsListActivity.class, intent).setup();
		waitFor(() -> controller.get().getListAdapter() != null && controller.get().getListAdapter().getCount() == 2);
		return controller;
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void conversationListOpensAConversationAndANewMessage() {
		sms("inbox", "10086", "余额不足", 1000, 1);
		SmsSessionActivity list = openConversationList();
		assertEquals("10086(0/1)|余额不足", rows(list).get(0));

		((ListView) list.findViewById(R.id.smsSessionList)).performItemClick(null, 0, 0);
		Intent open = next(list);
		assertEquals(SmsListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("thread_id"));
		assertEquals("10086", open.getStringExtra("phone_number"));
		assertEquals("0", open.getStringExtra("previous_activity_postion"));

		list.findViewById(R.id.btnNewSms).performClick();
		Intent compose = next(list);
		assertEquals(CreateSmsActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals("", compose.getStringExtra("phoneNumber"));
	}

	@Test
	public void conversationListGroupsThreadsCountsUnreadNamesAndKeepsTheNewestFive() {
		String[] names = { "张三丰", "李四光老先生", "王五福老先生", "赵六顺老先生", "孙七巧老太太", "周八方老师傅" };
		for (int i = 0; i < names.length; i++) {
			String number = "1380000000" + i;
			contact(names[i], number);
			sms("inbox", number, "老朋友，明天上午九点在公园门口见面，记得带伞", 1000 + i * 10, 1);
			sms("sent", number, "好的，一定准时到，谢谢你提醒我带伞", 1001 + i * 10, 1);
		}
		sms("inbox", "13800000005", "周八方发来的第二条消息，还没有读过的", 2000, 0);
		sms("inbox", "13800000005", "第三条", 1999, 0);
		sms("inbox", "95555", "您的账户有一笔入账", 500, 0);

		List<String> rows = rows(openConversationList());
		String reply = "(0/2)|好的，一定准时到，谢谢你提醒...";
		assertEquals(List.of("周八方老师傅(2/4)|周八方发来的第二条消息，还没...", "孙七巧老太太" + reply, "赵六顺老先生" + reply,
				"王五福老先生" + reply, "李四光老先生" + reply), rows);
		assertTrue(new File(SMSReceiver.mySessionList_file).length() > 512);
	}

	@Test
	public void conversationShowsMessagesInOrderMarksThemReadAndRefreshes() throws Exception {
		sms("inbox", "10086", "您好", 1000, 0);
		sms("sent", "10086", "查询余额", 2000, 1);
		ActivityController<SmsListActivity> controller = openConversation("2");
		final SmsListActivity conversation = controller.get();
		ListView lv = conversation.getListView();
		assertTrue(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.sms_date))
				.getText().toString().startsWith("接收时间"));
		assertTrue(((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.sms_date))
				.getText().toString().startsWith("发送时间"));
		assertEquals(List.of("1", "1"), column("read", null));

		sms("inbox", "10086", "余额10元", 3000, 0);
		waitFor(() -> conversation.getListAdapter().getCount() == 3);
		controller.pause().stop();
		sms("inbox", "10086", "后台收到", 3500, 0);
		Thread.sleep(5200);
		assertEquals(List.of("0"), column("read", "body = '后台收到'"));
		controller.restart().resume();
		waitFor(() -> conversation.getListAdapter().getCount() == 4);
		assertEquals(List.of("1"), column("read", "body = '后台收到'"));

		conversation.findViewById(R.id.btnReplySms).performClick();
		assertEquals("10086", next(conversation).getStringExtra("phoneNumber"));

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.sms_item).performClick();
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		actions.findViewById(R.id.btnSmsReply).performClick();
		assertEquals("10086", next(conversation).getStringExtra("phoneNumber"));
		actions.findViewById(R.id.btnSmsDial).performClick();
		Intent dial = next(conversation);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		conversation.onBackPressed();
		Intent back = next(conversation);
		assertEquals(SmsSessionActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("2", back.getStringExtra("select_postion"));
		controller.destroy();
		sms("inbox", "10086", "离开后收到", 4000, 0);
		Thread.sleep(5200);
		assertEquals(List.of("0"), column("read", "body = '离开后收到'"));
	}

	@Test
	public void deletesOneMessageThenTheWholeConversation() {
		sms("inbox", "10086", "第一条", 1000, 1);
		sms("inbox", "10086", "第二条", 2000, 1);
		sms("inbox", "10010", "别的会话", 3000, 1);
		ActivityController<SmsListActivity> controller = openConversation("0");
		final SmsListActivity conversation = controller.get();

		ListView lv = conversation.getListView();
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.sms_item).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSmsDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("第二条", "别的会话"), column("body", null));
		Intent reopened = next(conversation);
		assertEquals(SmsListActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals("1", reopened.getStringExtra("thread_id"));

		shadowOf(conversation).clearNextStartedActivities();
		conversation.findViewById(R.id.btnDelSession).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(conversation).peekNextStartedActivity() != null);
		assertEquals(List.of("别的会话"), column("body", null));
		assertEquals(SmsSessionActivity.class.getName(), next(conversation).getComponent().getClassName());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		controller.destroy();
	}

	@Test
	public void sendsAMessageAndRefusesAnEmptyNumber() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateSmsActivity.class).putExtra("phoneNumber", "");
		CreateSmsActivity compose = Robolectric.buildActivity(CreateSmsActivity.class, intent).setup().get();
		((EditText) compose.findViewById(R.id.etSmsContent)).setText("晚上回家吃饭");
		compose.findViewById(R.id.btnSendSms).performClick();
		assertEquals("发送失败！内容或号码不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(column("body", null).isEmpty());

		((EditText) compose.findViewById(R.id.etSmsReceiver)).setText("13800000000");
		compose.findViewById(R.id.btnSendSms).performClick();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
				.getDestinationAddress());
		assertEquals(List.of("2"), column("type", "body = '晚上回家吃饭'"));
		assertTrue(compose.isFinishing());
	}

	/** An SMS-DELIVER PDU as the phone's radio hands it on, with a UCS-2 body. */
	private static byte[] deliverPdu(String sender, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(sender.length());
		pdu.write(0x81);
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		}
		pdu.write(0); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x01, 0x21, 0x43, 0x65, 0x00 });
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.writeBytes(text);
		return pdu.toByteArray();
	}

	@Test
	public void receivedMessageGoesToTheInboxAndNotifies() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { deliverPdu("13800000000", "下午三点来接你") });
		context.sendOrderedBroadcast(received, null);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("下午三点来接你"), column("body", "address = '13800000000' and type = 1 and read = 0"));
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(SMSReceiver.NOTIFICATION_ID);
		assertNotNull(notification);
		assertEquals("13800000000", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("下午三点来接你", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertArrayEquals(new long[] { 100, 400, 100, 400 },
				shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
