package phone;

import android.net.Uri;

/** Stand-in for the phone's call log provider (authority "call_log"): content://call_log/calls. */
public class CallLogProvider extends PhoneProvider {

	@Override
	protected String[] schema() {
		return new String[] { "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
				+ " type INTEGER, date INTEGER)" };
	}

	@Override
	protected String table(Uri uri) {
		return "calls";
	}
}
