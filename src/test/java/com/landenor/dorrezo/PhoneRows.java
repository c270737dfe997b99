package com.landenor.dorrezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Puts rows in through the phone's own URIs, as the phone would, and waits for the app's threads. */
class PhoneRows {

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static Uri sms(String box, String address, String body, long date, int read) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		values.put("read", read);
		return resolver().insert(Uri.parse("content://sms/" + box), values);
	}

	static long contact(String name, String number) {
		long raw = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, raw);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver().insert(Data.CONTENT_URI, values);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		return ContentUris.parseId(resolver().insert(Data.CONTENT_URI, values));
	}

	/** Runs the main looper until the app's background threads have made the condition true. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
