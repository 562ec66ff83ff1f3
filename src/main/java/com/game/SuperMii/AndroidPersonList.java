/*
 * Builds and caches a static list of device contacts, serves it as paged JSON, hands a contact's
 * photo bytes to native code, and writes a JPEG photo onto a contact. Init must run first, because
 * every content-resolver call goes through the stored Activity. InitPersonList fills s_aPersonList
 * from the contacts provider, skipping rows whose name or id is already listed; GetPersonCount and
 * GetPersonList rebuild it whenever it is null or empty. setAddressBook, and getPersonPhoto before
 * API 14, find contacts by recordId in that same list, so they see only what the last build
 * loaded.
 */
package com.game.SuperMii;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidPersonList {
    /**
     * One contact as cached here: photoId is the provider photo id or 0; before API 14 it stays 0
     * unless a non-empty phone number was found, and phoneNum is set only on that path;
     * setAddressBook later overwrites photoId with 0 or 1.
     */
    public static class FriendData {
        public String name;
        public String phoneNum;
        public int photoId;
        public int recordId;
    }

    /**
     * Null until the first InitPersonList; each later build clears and reuses the same list.
     */
    static ArrayList<FriendData> s_aPersonList = null;

    /**
     * Set by Init; every provider call below dereferences it.
     */
    private static Activity s_pContext = null;

    public static void Init(Activity pContext)
    {
        s_pContext = pContext;
    }

    /**
     * Rebuilds the list from scratch. Without READ_CONTACTS it requests the permission and returns
     * with the list empty, so GetPersonCount then reports 0 and the next lazy call tries the build
     * again.
     */
    public static void InitPersonList() {
        if (s_aPersonList == null) {
            s_aPersonList = new ArrayList<>();
        }
        else {
            s_aPersonList.clear();
        }
        // 判断是否有权限
        if (!UtilityHelper.isHavePermission(Manifest.permission.READ_CONTACTS)) {
            UtilityHelper.requestPermission(Manifest.permission.READ_CONTACTS, SuperMii.TAG_READ_CONTACTS_PERMISSION);
            return;
        }

        // API 14 decides whether PHOTO_ID is used for every contact or only for contacts with a
        // phone number.
        boolean atLeastVersion14 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);

        ContentResolver cr = s_pContext.getContentResolver();
        // A null projection fetches all columns; rows come back sorted by display name in the
        // device locale's collation.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name COLLATE LOCALIZED ASC");
        if (cursor.moveToFirst()) {
            do {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));

                // Rows without an id are skipped, since recordId must parse as an int.
                if (contactId != null && contactId.length() != 0) {

                    int id;
                    // A missing photo id becomes 0, the value used for no photo.
                    if (photoId == null) {
                        id = 0;
                    }
                    else {
                        id = Integer.parseInt(photoId);
                    }

                    if (name == null) {
                        name = "";
                    }

                    // If contactId does not parse, the catch below logs it and only this contact
                    // is dropped; the loop continues.
                    try {

                        //作为FriendData
                        FriendData data = new FriendData();
                        data.name = name;
                        data.recordId = Integer.parseInt(contactId);

                        // Keeps only the first row per display name and per id; e.g. two contacts
                        // both named Anna leave one entry, the first in sort order.
                        if (checkListContain(data))
                        {
                            continue;
                        }

                        if (atLeastVersion14) {
                            data.photoId = id;
                        }
                        else {
                            data.photoId = 0;
                            // HAS_PHONE_NUMBER is read as an int; any value above 0 triggers a
                            // per-contact phone query.
                            int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            if (phoneCount > 0) {
                                // 旧版本只给有电话号码的联系人设置头像id
                                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        "contact_id = " + contactId,
                                        null,
                                        null);
                                // The first non-empty number wins; a contact whose numbers are all
                                // empty keeps photoId 0 and phoneNum null.
                                if (phones.moveToFirst()) {
                                    do {
                                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        if (phoneNumber != null && phoneNumber.length() > 0) {
                                            data.photoId = id;
                                            data.phoneNum = phoneNumber;
                                            break;
                                        }
                                    } while (phones.moveToNext());
                                }
                                phones.close();
                            }
                        }

                        // Entries are appended in sort order, so GetPersonList page indices follow
                        // display-name order.
                        s_aPersonList.add(data);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    // 判断列表是否包含某对象 name or id
    private static boolean checkListContain(FriendData data) {
        // Compares against each entry already added; the name test uses equals, so it is
        // case-sensitive.
        for (int i=0;i<s_aPersonList.size(); i++) {
            FriendData oriData = s_aPersonList.get(i);
            if (data.name.equals(oriData.name) || data.recordId == oriData.recordId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds lazily; an empty build (no permission or no contacts) returns 0 here and makes the
     * next call try again.
     */
    public static int GetPersonCount()
    {
        if(null == s_aPersonList || s_aPersonList.size() == 0)
        {
            InitPersonList();
        }
        return s_aPersonList.size();
    }

    /**
     * Returns entries from nPageId*nPageSize up to, not including, that plus nPageSize as
     * {"person":[{name,id,photoid},...]}. E.g. page 2 with size 10 covers indices 20 to 29; a page
     * past the end yields an empty person array.
     */
    public static String GetPersonList(int nPageId , int nPageSize)
    {
        if(null == s_aPersonList || s_aPersonList.size() == 0)
        {
            InitPersonList();
        }
        int nStartIndex = nPageId * nPageSize;
        int nEndIndex = nStartIndex + nPageSize;

        JSONObject root = null;
        try {
            root = new JSONObject();

            JSONArray persons = new JSONArray();
            // Both bounds apply, so the last page may hold fewer than nPageSize entries.
            for (int index = nStartIndex; index < s_aPersonList.size() && index < nEndIndex; index++) {
                FriendData data = s_aPersonList.get(index);

                JSONObject person = new JSONObject();
                person.put("name", data.name);
                person.put("id", data.recordId);
                person.put("photoid", data.photoId);
                persons.put(person);
            }
            root.put("person", persons);
        } catch (JSONException e) {
            // A JSONException becomes unchecked, so callers never get a partial string.
            throw new RuntimeException(e);
        }

        return root.toString();
    }

    /**
     * Returns nothing; the photo bytes go to UtilityHelper.nativeGetPhotoResult, and when no photo
     * stream is found no callback is made at all.
     */
    public static void getPersonPhoto(int recordId) {
        ContentResolver cr = s_pContext.getContentResolver();
        // Before API 14 the photo is reached through the cached phone number: the list entry for
        // recordId gives phoneNum, the phone filter URI gives a contact_id, and that id opens the
        // photo stream. An entry without a number returns at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String phoneNum = "";
            for (int index = 0; index < s_aPersonList.size(); index++) {
                FriendData data = s_aPersonList.get(index);
                if (recordId == data.recordId) {
                    phoneNum = data.phoneNum;
                    break;
                }
            }
            if (phoneNum == null || phoneNum.isEmpty()) {
                return;
            }
            else {
                Cursor cursor = cr.query(Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNum), null, null,null, null);
                // Only the first matching row is used.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    Long contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactId);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(s_pContext.getContentResolver(), uri);
                    if (input != null) {
                        try {
                            UtilityHelper.nativeGetPhotoResult(UtilTool.inputToByte(input));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                cursor.close();
            }
        }
        else {
            // From API 14 recordId is used directly as the contact id, and the true flag asks for
            // the high-resolution photo when one exists.
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr,
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, recordId),true);

            if (input != null) {
                try {
                    UtilityHelper.nativeGetPhotoResult(UtilTool.inputToByte(input));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets a contact's photo from an image file path. Returns false only when WRITE_CONTACTS has
     * to be requested first; otherwise it returns true whatever the provider calls did.
     */
    public static boolean setAddressBook(int contactId, String url) {
        //判断是否有权限
        if (!UtilityHelper.isHavePermission(Manifest.permission.WRITE_CONTACTS)) {
            UtilityHelper.requestPermission(Manifest.permission.WRITE_CONTACTS, SuperMii.TAG_WRITE_CONTACTS_PERMISSION);
            return false;
        }

        //验证，未找到时联系人id为0
        int foundId = 0;
        // The search also updates the cached entry, setting photoId to 1 for a non-empty path and
        // 0 for an empty one, so later JSON pages reflect it without a rebuild.
        int index = 0;
        while (index < s_aPersonList.size()) {
            AndroidPersonList.FriendData data = s_aPersonList.get(index);
            if (contactId == data.recordId) {
                foundId = data.recordId;
                s_aPersonList.get(index).photoId = (url.isEmpty() ? 0 : 1);
                break;
            }
            index++;
        }

        //写入
        ContentResolver resolver = s_pContext.getContentResolver();
        // jpegData stays null when the file is missing or reading it throws; the exception is only
        // logged and the write below still runs.
        byte[] jpegData = null;
        try {
            File file = new File(url);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(url);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // Re-encodes at JPEG quality 100 whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                jpegData = os.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Selects this contact's existing photo data row, if there is one.
        String WHERE = ContactsContract.Data.CONTACT_ID + " = " + foundId
                + " AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                + "'";

        // -1 marks that no photo row was found, which picks the insert branch below.
        int photo_id = -1;
        int raw_contact_id = -1;
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, WHERE, null, null);
        // Only the first photo row found is used.
        if (cursor.moveToFirst()) {
            photo_id = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
            raw_contact_id = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
        }
        cursor.close();

        ContentValues values = new ContentValues();
        // IS_SUPER_PRIMARY makes this photo the contact's default across all its raw contacts.
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, jpegData);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

        // Updates the existing photo row in place. Otherwise it inserts a new photo row on the first
        // raw contact of foundId.
        if (photo_id >= 0) {
            values.put(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, raw_contact_id);
            resolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photo_id, null);
        } else {
            // Takes the first raw contact returned for foundId.
            Cursor raw = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{String.valueOf(foundId)}, null);
            if (raw.moveToFirst()) {
                raw_contact_id = raw.getInt(0);
            }
            raw.close();
            values.put(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, raw_contact_id);
            resolver.insert(ContactsContract.Data.CONTENT_URI,values);
        }

        return true;
    }
}
