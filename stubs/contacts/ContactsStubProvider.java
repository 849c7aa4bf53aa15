// Stand-in for Android's contacts provider, which is missing under Robolectric: raw contacts and
// their data rows kept in memory, and PhoneLookup by number. A run registers it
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
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsStubProvider extends ContentProvider {
	private static final int RAW_CONTACTS = 1, DATA = 2, PHONE_LOOKUP = 3;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
	}
	private long lastRawContactId;
	private final List<ContentValues> data = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			// A raw contact gets only a counted id here and no stored row, unlike Android's
			// contacts provider, which stores the raw contact.
			return ContentUris.withAppendedId(uri, ++lastRawContactId);
		case DATA:
			data.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, data.size());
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
		String number = PhoneNumberUtils.normalizeNumber(uri.getLastPathSegment());
		MatrixCursor cursor = new MatrixCursor(new String[] { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME });
		for (ContentValues phone : data) {
			if (Phone.CONTENT_ITEM_TYPE.equals(phone.getAsString(Data.MIMETYPE))
					&& number.equals(PhoneNumberUtils.normalizeNumber(phone.getAsString(Phone.NUMBER)))) {
				Long id = phone.getAsLong(Data.RAW_CONTACT_ID);
				cursor.addRow(new Object[] { id, phone.getAsString(Phone.NUMBER), displayName(id) });
			}
		}
		return cursor;
	}

	private String displayName(Long rawContactId) {
		for (ContentValues row : data) {
			if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE)) && rawContactId.equals(row.getAsLong(Data.RAW_CONTACT_ID))) {
				return row.getAsString(StructuredName.DISPLAY_NAME);
			}
		}
		return null;
	}

	/** All operations of a batch are written, or none is. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		long raw = lastRawContactId;
		int rows = data.size();
		try {
			return super.applyBatch(operations);
		} catch (OperationApplicationException | RuntimeException e) {
			lastRawContactId = raw;
			data.subList(rows, data.size()).clear();
			throw e;
		}
	}

	@Override
	public String getType(Uri uri) {
		// This gives null for every URI, whereas Android's contacts provider names a MIME type for
		// the URIs it knows.
		return null;
	}

	/**
	 * Android's contacts provider carries out updates and deletes; this stub throws for both.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Contacts are not updated here");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Contacts are not deleted here");
	}
}
