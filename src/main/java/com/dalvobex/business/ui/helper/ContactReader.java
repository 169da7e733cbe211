/*
 * Reads the device contacts on a background thread and hands back, on the main thread, a list that
 * pairs each display name with that contact's phone numbers. startRead queries the contacts table
 * for id and name, then calls readMobileNumberById for each row, which queries the phone table and
 * normalizes every number through correctMobile. Contacts with no name or no numbers are dropped.
 * The listener callback is posted to the main looper on each path: after a normal read, after a
 * null cursor, and after an exception.
 */
package com.dalvobex.business.ui.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import com.dalvobex.business.util.DLog;

import java.util.ArrayList;
import java.util.List;

public class ContactReader {

    public interface OnContactReadCompleteListener {
        void onComplete(@NonNull List<Contact> contacts);
    }

    public static void startRead(@NonNull Context ctx, @NonNull final OnContactReadCompleteListener listener) {
        // The application context is used instead of ctx, so the worker thread keeps no reference
        // to the caller's Context, which may be an activity.
        final Context context = ctx.getApplicationContext();
        new Thread() {
            public void run() {
                ArrayList<Contact> result = new ArrayList<>();
                // The callback captures the same list object that is filled below, so the listener
                // gets exactly what was added, or the cleared list after an exception.
                final Runnable callbackRun = new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(result);
                    }
                };
                try {
                    Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
                    String[] columns = {
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME};
                    ContentResolver contentResolver = context.getContentResolver();
                    Cursor cursor = contentResolver.query(contactUri, columns,
                            null, null, null);
                    // A null cursor still delivers an empty list. If an exception is thrown, it is
                    // logged and an empty list is delivered.
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                String contactId = cursor.getLong(0) + "";
                                List<String> mobile = readMobileNumberById(
                                        Long.parseLong(contactId), context);
                                String memo = cursor.getString(1);
                                // readMobileNumberById returns null when the phone cursor is null
                                // or yields no non-null number, so such contacts are skipped, as
                                // are contacts whose display name is null.
                                if (mobile == null || memo == null) {
                                    continue;
                                }
                                result.add(new Contact(memo, mobile));
                            }

                        }
                        cursor.close();
                        new Handler(Looper.getMainLooper()).post(callbackRun);
                    } else {
                        new Handler(Looper.getMainLooper()).post(callbackRun);
                    }
                } catch (Exception e) {
                    DLog.log(e.toString());
                    // Clearing drops any contacts gathered before the failure, so the listener
                    // receives an empty list rather than a partial one.
                    result.clear();
                    new Handler(Looper.getMainLooper()).post(callbackRun);
                }

            }

            ;
        }.start();
    }


    /**
     * Filters the phone table by contact_id and returns the normalized numbers, or null instead of
     * an empty list, so callers can test one condition for "no phones".
     */
    private static List<String> readMobileNumberById(long id, Context context) {
        Cursor numCursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                "contact_id=" + id, null, null);
        if (numCursor == null) {
            return null;
        }
        List<String> mobileList = new ArrayList<>(0);
        if (numCursor.getCount() > 0) {
            while (numCursor.moveToNext()) {
                String mobile = correctMobile(numCursor.getString(0));
                if (mobile != null) {
                    mobileList.add(mobile);
                }
            }
        }
        numCursor.close();
        return mobileList.isEmpty() ? null : mobileList;
    }

    /**
     * 整理成11位手机号，不是手机号时返回原值
     */
    public static String correctMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        String original = mobile;
        // Example: "+86 138 0013 8000" becomes " 138 0013 8000", then "13800138000" after
        // non-digits are stripped, which matches 1 plus ten digits and is returned. "010-1234"
        // strips to "0101234", fails the pattern, and comes back unchanged.
        if (mobile.contains("+86")) {
            mobile = mobile.substring(3, mobile.length());
        }
        mobile = mobile.replaceAll("[^0-9]", "");
        return mobile.matches("1[0-9]{10}") ? mobile : original;
    }


    /**
     * A plain holder: memo carries the contact's display name and mobile the list of numbers taken
     * from readMobileNumberById.
     */
    public static class Contact {
        public Contact() {
        }

        public Contact(String memo, List<String> mobile) {
            this.memo = memo;
            this.mobile = mobile;

        }

        public String memo;
        public List<String> mobile;
    }

}
