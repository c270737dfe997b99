package phone;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"): raw contacts
 * and their data rows (a name row and phone rows), read through raw_contacts, data,
 * data/phones and phone_lookup/number. Deleting a raw contact deletes its data rows.
 */
public class ContactsProvider extends PhoneProvider {
	private static final HashMap<String, String> LOOKUP_COLUMNS = new HashMap<String, String>();

	static {
		LOOKUP_COLUMNS.put("_id", "raw_contact_id AS _id");
		LOOKUP_COLUMNS.put("number", "data1 AS number");
		LOOKUP_COLUMNS.put("display_name", "display_name");
		LOOKUP_COLUMNS.put("type", "data2 AS type");
		LOOKUP_COLUMNS.put("label", "NULL AS label");
	}

	@Override
	protected String[] schema() {
		return new String[] {
				"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER DEFAULT 0)",
				"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
						+ " data1 TEXT, data2 TEXT)",
				"CREATE VIEW data_view AS SELECT data.*, (SELECT name.data1 FROM data name"
						+ " WHERE name.raw_contact_id = data.raw_contact_id AND name.mimetype = '"
						+ StructuredName.CONTENT_ITEM_TYPE + "') AS display_name FROM data" };
	}

	@Override
	protected String table(Uri uri) {
		return uri.getPathSegments().get(0).equals("raw_contacts") ? "raw_contacts" : "data";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(path.get(0).equals("raw_contacts") ? "raw_contacts" : "data_view");
		if (path.get(0).equals("phone_lookup")) {
			qb.setProjectionMap(LOOKUP_COLUMNS);
			qb.appendWhere("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' AND data1 = ");
			qb.appendWhereEscapeString(path.get(1));
		} else if (path.size() > 1 && path.get(1).equals("phones")) {
			qb.appendWhere("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
		}
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("raw_contacts") && path.size() > 1) {
			String[] id = new String[] { path.get(1) };
			db.delete("data", "raw_contact_id = ?", id);
			return db.delete("raw_contacts", "_id = ?", id);
		}
		return super.delete(uri, selection, selectionArgs);
	}
}
