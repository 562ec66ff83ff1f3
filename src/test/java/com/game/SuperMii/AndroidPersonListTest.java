/*
 * Tests AndroidPersonList against a Robolectric contacts provider. Contacts are inserted through
 * the content resolver and permissions are granted through the application shadow. The tests check
 * the JSON pages the list returns, the photo bytes handed to the game, photo rows written into the
 * Data table, and how the activity answers permission results. Each test starts from
 * GameTestBase's freshly started SuperMii, with an empty store and an empty record of native
 * calls.
 */
package com.game.SuperMii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AndroidPersonListTest extends GameTestBase {
    private ContentResolver resolver() {
        return activity.getContentResolver();
    }

    /**
     * Inserts a contact and returns its id. With a photo, it finds the raw contact the provider
     * made for that contact and adds a Photo data row under it. If no raw contact exists,
     * moveToFirst fails and getLong throws.
     */
    private int addContact(String name, byte[] photo) {
        ContentValues contact = new ContentValues();
        contact.put(Contacts.DISPLAY_NAME, name);
        // parseId takes the trailing number of the returned row URI, so a URI ending in /7 gives
        // 7.
        int id = (int) ContentUris.parseId(resolver().insert(Contacts.CONTENT_URI, contact));
        if (photo != null) {
            ContentValues row = new ContentValues();
            try (Cursor raw = resolver().query(RawContacts.CONTENT_URI, null, RawContacts.CONTACT_ID + " = ?", new String[]{"" + id}, null)) {
                raw.moveToFirst();
                row.put(Data.RAW_CONTACT_ID, raw.getLong(raw.getColumnIndex(RawContacts._ID)));
            }
            row.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            row.put(Photo.PHOTO, photo);
            resolver().insert(Data.CONTENT_URI, row);
        }
        return id;
    }

    private void grant(String permission) {
        shadowOf(activity.getApplication()).grantPermissions(permission);
    }

    private void assertRequested(String permission, int requestCode) {
        // Only the most recent request is returned, so each call checks the request the step just
        // made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
    }

    private Cursor photoRows(int contactId) {
        return resolver().query(Data.CONTENT_URI, null, Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                new String[]{"" + contactId, Photo.CONTENT_ITEM_TYPE}, null);
    }

    @Test
    public void withoutReadContactsTheListIsEmptyAndThePermissionRequested() {
        // Without READ_CONTACTS the count is 0 even though a contact exists. The request goes out
        // under SuperMii's read-contacts code, and any page is an empty person array.
        addContact("Alice", null);
        assertEquals(0, AndroidPersonList.GetPersonCount());
        assertRequested(Manifest.permission.READ_CONTACTS, SuperMii.TAG_READ_CONTACTS_PERMISSION);
        assertEquals("{\"person\":[]}", AndroidPersonList.GetPersonList(0, 10));
    }

    @Test
    public void contactsComeInNameOrderWithoutDuplicatesInPages() {
        // Four inserts with a repeated "Carol" give three people, and the first Carol's id is the
        // one kept. The order Alice, bob, Carol puts lowercase "bob" before "Carol", so the sort
        // is not plain character order. With pages of 2, page 0 is Alice and bob, page 1 is Carol
        // alone and page 2 is empty. photoid is 1 only for bob, the one contact with a photo.
        grant(Manifest.permission.READ_CONTACTS);
        int carol = addContact("Carol", null);
        int bob = addContact("bob", new byte[]{1});
        addContact("Carol", null);
        int alice = addContact("Alice", null);

        assertEquals(3, AndroidPersonList.GetPersonCount());
        assertEquals("{\"person\":[{\"name\":\"Alice\",\"id\":" + alice + ",\"photoid\":0},"
                + "{\"name\":\"bob\",\"id\":" + bob + ",\"photoid\":1}]}", AndroidPersonList.GetPersonList(0, 2));
        assertEquals("{\"person\":[{\"name\":\"Carol\",\"id\":" + carol + ",\"photoid\":0}]}", AndroidPersonList.GetPersonList(1, 2));
        assertEquals("{\"person\":[]}", AndroidPersonList.GetPersonList(2, 2));
    }

    @Test
    public void aContactsPhotoReachesTheGameAndNoPhotoSendsNothing() {
        byte[] photo = {9, 8, 7};
        int withPhoto = addContact("Alice", photo);
        int withoutPhoto = addContact("Bob", null);

        // No READ_CONTACTS is granted in this test. Element 0 of a recorded call is the method
        // name, so [1] is the byte array the game received.
        AndroidPersonList.getPersonPhoto(withoutPhoto);
        assertTrue(told("nativeGetPhotoResult").isEmpty());
        AndroidPersonList.getPersonPhoto(withPhoto);
        assertArrayEquals(photo, (byte[]) told("nativeGetPhotoResult").get(0)[1]);
    }

    @Test
    public void settingAPhotoNeedsWriteContactsThenWritesAJpeg() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        // A raw contact not yet joined to any contact, so raw contact ids and contact ids differ.
        resolver().insert(RawContacts.CONTENT_URI, new ContentValues());
        int without = addContact("Alice", null);
        int with = addContact("Bob", new byte[]{1});
        String image = pngFile();
        // Reading the count with READ_CONTACTS granted loads the list before setAddressBook is
        // asked about these ids.
        AndroidPersonList.GetPersonCount();

        // Without WRITE_CONTACTS the write returns false and asks for that permission under its
        // own request code.
        assertFalse(AndroidPersonList.setAddressBook(without, image));
        assertRequested(Manifest.permission.WRITE_CONTACTS, SuperMii.TAG_WRITE_CONTACTS_PERMISSION);

        grant(Manifest.permission.WRITE_CONTACTS);
        // This runs for a contact without a photo and for one with a photo. Each must end with
        // exactly one photo row, so an existing photo is replaced rather than joined by a second
        // one.
        for (int id : new int[]{without, with}) {
            assertTrue(AndroidPersonList.setAddressBook(id, image));
            try (Cursor rows = photoRows(id)) {
                assertEquals(1, rows.getCount());
                rows.moveToFirst();
                byte[] jpeg = rows.getBlob(rows.getColumnIndex(Photo.PHOTO));
                // 0xFF 0xD8 opens every JPEG stream, so the PNG file given has been re-encoded
                // before it is stored.
                assertEquals((byte) 0xFF, jpeg[0]);
                assertEquals((byte) 0xD8, jpeg[1]);
            }
        }
        // Alice sorts first, so a page of one shows her entry, which now reports photoid 1.
        assertEquals("{\"person\":[{\"name\":\"Alice\",\"id\":" + without + ",\"photoid\":1}]}", AndroidPersonList.GetPersonList(0, 1));
    }

    @Test
    public void permissionAnswersRebuildTheListOrShowTheirToast() {
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        addContact("Alice", null);
        grant(Manifest.permission.READ_CONTACTS);
        // A granted read answer rebuilds the list from the store, which holds one contact.
        activity.onRequestPermissionsResult(SuperMii.TAG_READ_CONTACTS_PERMISSION, new String[]{Manifest.permission.READ_CONTACTS}, granted);
        assertEquals(1, AndroidPersonList.s_aPersonList.size());

        String[][] answers = {{"" + SuperMii.TAG_READ_CONTACTS_PERMISSION, "READ CONTACTS DENY!!"},
                {"" + SuperMii.TAG_WRITE_CONTACTS_PERMISSION, "WRITE CONTACTS DENY!!"},
                {"" + SuperMii.TAG_WRITE_EXTERNAL_STORAGE_PERMISSION, "WRITE EXTERNAL STORAGE DENY!!"}};
        // Each denied answer names the permission "p", so the request code alone decides which
        // toast text is shown.
        for (String[] answer : answers) {
            activity.onRequestPermissionsResult(Integer.parseInt(answer[0]), new String[]{"p"}, denied);
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
