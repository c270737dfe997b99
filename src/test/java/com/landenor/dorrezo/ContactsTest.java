package com.landenor.dorrezo;

import static com.landenor.dorrezo.PhoneRows.contact;
import static com.landenor.dorrezo.PhoneRows.resolver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import phone.PhoneProvider;

/** Contacts: list and search, new, view (dial, SMS, speak, edit, delete); and the call log. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Before
	public void setUp() {
		PhoneProvider.registerAll();
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static List<String> phones() {
		Cursor cursor = resolver().query(Phone.CONTENT_URI, null, null, null, null);
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(cursor.getColumnIndex("display_name")) + " " + cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
		}
		cursor.close();
		return rows;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
			names.add(row.get("contactName"));
		}
		return names;
	}

	@Test
	public void listsSearchesAndOpensContacts() {
		contact("张三", "13800000001");
		contact("李四", "13900000002");
		contact("王五", "13800000003");
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = contacts.findViewById(R.id.contactListView);
		EditText search = contacts.findViewById(R.id.etSearchContact);
		assertEquals(List.of("张三", "李四", "王五"), names(list));
		search.setText("138");
		assertEquals(List.of("张三", "王五"), names(list));
		search.setText("李");
		assertEquals(List.of("李四"), names(list));
		search.setText("");
		assertEquals(3, names(list).size());

		search.setText("王");
		list.performItemClick(null, 0, 0);
		Intent view = next(contacts);
		assertEquals(ViewContactActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("王五", view.getStringExtra("contactName"));
		assertEquals("13800000003", view.getStringExtra("contactNumber"));
		assertTrue(contacts.isFinishing());

		contacts.findViewById(R.id.btnNewContact).performClick();
		assertEquals(CreateContactActivity.class.getName(), next(contacts).getComponent().getClassName());
	}

	@Test
	public void newContactIsSavedAndAnEmptyNameOrNumberRefused() {
		CreateContactActivity create = Robolectric.buildActivity(CreateContactActivity.class).setup().get();
		EditText name = create.findViewById(R.id.etInputName);
		EditText tel = create.findViewById(R.id.etInputTel);
		tel.setText("13800000001");
		create.findViewById(R.id.btnSaveContact).performClick();
		assertEquals(create.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
		name.setText("张三");
		tel.setText("");
		create.findViewById(R.id.btnSaveContact).performClick();
		assertEquals(create.getString(R.string.please_input_tel), ShadowToast.getTextOfLatestToast());
		assertTrue(phones().isEmpty());
		assertFalse(create.isFinishing());

		tel.setText("13800000001");
		create.findViewById(R.id.btnSaveContact).performClick();
		assertEquals(List.of("张三 13800000001"), phones());
		assertEquals(create.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
		assertEquals(ContactActivity.class.getName(), next(create).getComponent().getClassName());
		assertTrue(create.isFinishing());
	}

	private static ViewContactActivity view(long id, String name, String number) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewContactActivity.class)
				.putExtra("contactId", String.valueOf(id)).putExtra("contactName", name).putExtra("contactNumber", number);
		return Robolectric.buildActivity(ViewContactActivity.class, intent).setup().get();
	}

	@Test
	public void viewedContactIsDialledTextedSpokenEditedAndDeleted() {
		long id = contact("张三", "13800000001");
		contact("李四", "13900000002");
		ViewContactActivity view = view(id, "张三", "13800000001");
		view.findViewById(R.id.btnContactDial).performClick();
		Intent dial = next(view);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		view.findViewById(R.id.btnContactSms).performClick();
		assertEquals("13800000001", next(view).getStringExtra("phoneNumber"));
		view.findViewById(R.id.btnContactSpeak).performClick();
		assertEquals("联系人张三，电话号码13800000001",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		view.findViewById(R.id.btnContactEdit).performClick();
		Intent edit = next(view);
		CreateContactActivity editor = Robolectric.buildActivity(CreateContactActivity.class, edit).setup().get();
		assertEquals("张三", ((EditText) editor.findViewById(R.id.etInputName)).getText().toString());
		((EditText) editor.findViewById(R.id.etInputName)).setText("张三丰");
		((EditText) editor.findViewById(R.id.etInputTel)).setText("13800000009");
		editor.findViewById(R.id.btnSaveContact).performClick();
		assertEquals(List.of("张三丰 13800000009", "李四 13900000002"), phones());

		contact("张三丰", "13700000007");
		view = view(id, "张三丰", "13800000009");
		view.findViewById(R.id.btnContactDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("李四 13900000002", "张三丰 13700000007"), phones());
		Cursor data = resolver().query(Data.CONTENT_URI, null, "display_name = '张三丰'", null, null);
		assertEquals(2, data.getCount());
		data.close();
		assertEquals(ContactActivity.class.getName(), next(view).getComponent().getClassName());
		assertEquals(view.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
	}

	private static void call(String number, String name, int type, long date) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		resolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	@Test
	public void callLogShowsCallsNewestFirstWithTheirDialog() {
		call("13800000001", "张三", CallLog.Calls.INCOMING_TYPE, 1000000);
		call("10086", null, CallLog.Calls.MISSED_TYPE, 3000000);
		call("13900000002", "", CallLog.Calls.OUTGOING_TYPE, 2000000);
		CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
		ListView list = log.getListView();
		String[] shown = { "10086", "13900000002", "张三" };
		int[] icons = { R.drawable.icon_receive_lost, R.drawable.icon_dial_out, R.drawable.icon_receive_ok };
		long[] dates = { 3000000, 2000000, 1000000 };
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(shown[i], ((TextView) row.findViewById(R.id.tvCallLogNumberOrName)).getText().toString());
			assertEquals(new SimpleDateFormat("MM-dd HH:mm:ss").format(dates[i]),
					((TextView) row.findViewById(R.id.tvCallLogTime)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.ivCallLogIcon)).getDrawable()).getCreatedFromResId());
		}

		View row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.calllog_item).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnCallLogDial).performClick();
		Intent dial = next(log);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		row.findViewById(R.id.calllog_item).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnCallLogSms).performClick();
		assertEquals("13800000001", next(log).getStringExtra("phoneNumber"));
		row.findViewById(R.id.calllog_item).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.btnCallLogDel).performClick();
		assertFalse(dialog.isShowing());
	}
}
