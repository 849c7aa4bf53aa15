// Stand-in for Android's contacts provider, which is missing under Robolectric: raw contacts and
// their data rows in an in-memory SQLite database, and PhoneLookup by number. A run registers it
// with Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY).
package contacts;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

public class ContactsStubProvider extends ContentProvider {
	private static final int RAW_CONTACTS = 1, DATA = 2, PHONE_LOOKUP = 3;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
	}
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
		// data1: name, number or address; data2: type; data4: normalized number; data15: photo
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1, data2, data4, data15)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			return ContentUris.withAppendedId(uri, db.insertOrThrow("raw_contacts", null, values));
		case DATA:
			ContentValues row = new ContentValues(values);
			if (Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
				row.put(Phone.NORMALIZED_NUMBER, PhoneNumberUtils.normalizeNumber(values.getAsString(Phone.NUMBER)));
			}
			return ContentUris.withAppendedId(uri, db.insertOrThrow("data", null, row));
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** Answers PhoneLookup only, always with the columns _id (the raw contact's), number and display_name. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (MATCHER.match(uri) != PHONE_LOOKUP) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return db.rawQuery("SELECT p.raw_contact_id AS " + PhoneLookup._ID + ", p.data1 AS " + PhoneLookup.NUMBER
				+ ", n.data1 AS " + PhoneLookup.DISPLAY_NAME + " FROM data p"
				+ " LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id AND n.mimetype = ?"
				+ " WHERE p.mimetype = ? AND p.data4 = ?",
				new String[] { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
						PhoneNumberUtils.normalizeNumber(uri.getLastPathSegment()) });
	}

	/** All operations of a batch are written in one transaction, or none is. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Contacts are not updated here");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Contacts are not deleted here");
	}
}
