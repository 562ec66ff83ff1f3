// Replacement for the device's contacts store, which Robolectric lacks: a ContentProvider under
// authority com.android.contacts on SQLite, serving what the contact jobs reach. Contacts are
// added by inserting into Contacts.CONTENT_URI; each contact is its own raw contact.
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1;
    private static final int CONTACT_PHOTO = 2;
    private static final int DATA = 3;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sMatcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        sMatcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
        sMatcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
    }
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
                        + " photo_id INTEGER, has_phone_number INTEGER DEFAULT 0)");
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
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (sMatcher.match(uri) == CONTACTS) {
            return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
        }
        values.put(Data.CONTACT_ID, values.getAsLong(Data.RAW_CONTACT_ID));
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
        return mHelper.getWritableDatabase().update("data", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
