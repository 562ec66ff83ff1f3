// Replacement for the device's contacts store, which Robolectric lacks: a ContentProvider under
// authority com.android.contacts on SQLite, serving what the contacts code reaches. Contacts are
// added by inserting into Contacts.CONTENT_URI, which also adds one raw contact for each; a raw
// contact inserted into RawContacts.CONTENT_URI belongs to the CONTACT_ID it is given, if any.
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1;
    private static final int CONTACT_PHOTO = 2;
    private static final int DATA = 3;
    private static final int RAW_CONTACTS = 4;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sMatcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        sMatcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
        sMatcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
        sMatcher.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
    }
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // has_phone_number stays 0 unless inserted; the device derives it from phone rows.
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
                        + " photo_id INTEGER, has_phone_number INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER,"
                        + " contact_id INTEGER, mimetype TEXT, is_super_primary INTEGER, data15 BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        switch (sMatcher.match(uri)) {
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACT_PHOTO:
                return db.query("data", projection, Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                        new String[]{uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE}, null, null, null);
            case DATA:
                return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The device's provider refuses inserts here and makes contacts from raw contacts; this
        // stub creates the contact first.
        if (sMatcher.match(uri) == CONTACTS) {
            long id = db.insert("contacts", null, values);
            ContentValues raw = new ContentValues();
            raw.put(RawContacts.CONTACT_ID, id);
            db.insert("raw_contacts", null, raw);
            return ContentUris.withAppendedId(uri, id);
        }
        if (sMatcher.match(uri) == RAW_CONTACTS) {
            // Without CONTACT_ID the raw contact stays unattached, where the device would
            // aggregate it into a new contact.
            return ContentUris.withAppendedId(uri, db.insert("raw_contacts", RawContacts.CONTACT_ID, values));
        }
        // A data row belongs to the contact of its raw contact, which must exist.
        values.put(Data.CONTACT_ID, DatabaseUtils.longForQuery(db, "SELECT contact_id FROM raw_contacts WHERE _id = ?",
                new String[]{values.getAsString(Data.RAW_CONTACT_ID)}));
        long id = db.insert("data", null, values);
        // A contact's first photo row becomes its photo_id.
        if (Photo.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
            ContentValues photo = new ContentValues();
            photo.put(Contacts.PHOTO_ID, id);
            db.update("contacts", photo, Contacts._ID + " = ? AND " + Contacts.PHOTO_ID + " IS NULL",
                    new String[]{values.getAsString(Data.CONTACT_ID)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Whatever the URI, only the data table is updated, unlike the device's provider.
        return mHelper.getWritableDatabase().update("data", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The device's provider deletes; this stub throws.
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // The device's provider returns each URI's MIME type; this one gives null.
        return null;
    }
}
