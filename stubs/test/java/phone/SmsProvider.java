package phone;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS provider (authority "sms"): the sms table, and the threads
 * view that the phone's database has over it. Like the phone's, a query is built as
 * "SELECT projection FROM sms ...", so the app's projection "* from threads-- ..." reads threads.
 */
public class SmsProvider extends PhoneProvider {

	@Override
	protected String[] schema() {
		return new String[] {
				"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
						+ " person INTEGER, body TEXT, date INTEGER, type INTEGER, read INTEGER DEFAULT 0,"
						+ " service_center TEXT)",
				"CREATE VIEW threads AS SELECT thread_id AS _id, MAX(date) AS date, COUNT(*) AS message_count,"
						+ " (SELECT body FROM sms latest WHERE latest.thread_id = sms.thread_id"
						+ " ORDER BY date DESC LIMIT 1) AS snippet, MIN(read) AS read FROM sms GROUP BY thread_id" };
	}

	@Override
	protected String table(Uri uri) {
		return "sms";
	}

	/** content://sms/inbox gives type 1, content://sms/sent type 2; a message joins the thread of its address. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		String box = uri.getLastPathSegment();
		if ("inbox".equals(box)) {
			values.put("type", 1);
		} else if ("sent".equals(box)) {
			values.put("type", 2);
		}
		if (!values.containsKey("date")) {
			values.put("date", System.currentTimeMillis());
		}
		String address = values.getAsString("address");
		long thread = DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT thread_id FROM sms WHERE address = ?"
				+ " LIMIT 1), (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))", new String[] { String.valueOf(address) });
		values.put("thread_id", thread);
		return super.insert(Uri.parse("content://sms"), values);
	}
}
