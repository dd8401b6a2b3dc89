/*
 * Queries every phone-number row from the contacts provider and returns one map per row with the
 * keys name and tel. A contact with two numbers therefore appears twice.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger;

/**
 * 读取手机通讯录（姓名和号码），没有权限时返回空列表
 */
public class ContactsReader {

    public static List<Map<String, String>> readContacts(Context context) {
        List<Map<String, String>> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Without the contacts permission the query throws. The exception is caught below, and
            // an empty list is returned.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> contact = new HashMap<>();
                contact.put("name", cursor.getString(0));
                // Spaces and hyphens are removed, so 138-0000 0000 becomes 13800000000. A null
                // number becomes an empty string.
                contact.put("tel", cursor.getString(1) == null ? "" : cursor.getString(1).replace(" ", "").replace("-", ""));
                contacts.add(contact);
            }
        } catch (Exception e) {
            // A failure part way through keeps the rows already read, so the list can be partial.
            Logger.error("读取通讯录异常：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
