/*
 * Adds and removes events in the system calendar through the CalendarContract provider, and
 * reports results through ActionCallback instead of return values. insertEvent uses the first
 * visible calendar, and deleteEvent matches on title and exact start and end. Both turn a missing
 * calendar permission into ERROR_NO_PERMISSION. requestCalendarPermission asks for read and write
 * access together.
 */
package cn.brivovia.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;

import cn.brivovia.uikit.browser.ActionCallback;

import java.util.TimeZone;

/**
 * 系统日历的事件插入与删除
 */
public class CalendarUtil {

    /** 没有可用的日历账户 */
    public static final int ERROR_NO_CALENDAR = 1;
    /** 日历拒绝插入 */
    public static final int ERROR_INSERT_FAILED = 2;
    /** 大于此值的错误码都是缺少日历权限 */
    public static final int PERMISSION_ERROR_THRESHOLD = 100;
    /**
     * Above PERMISSION_ERROR_THRESHOLD, so callers can treat it as the permission case.
     */
    public static final int ERROR_NO_PERMISSION = 101;

    /**
     * Callers pass their own code to requestCalendarPermission; the result handler must compare
     * against whichever code was passed.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x1001;

    /**
     * 在第一个可见的日历中插入事件，成功回调事件 uri
     */
    public static void insertEvent(ContentResolver resolver, long start, long end, String title, String description,
                                   String location, ActionCallback<Uri> callback) {
        try {
            long calendarId = findCalendarId(resolver);
            // findCalendarId gives -1 when there is no visible calendar or the query returns no
            // cursor.
            if (calendarId < 0) {
                callback.onFailure(ERROR_NO_CALENDAR, new IllegalStateException("No calendar account"));
                return;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            // start and end are epoch milliseconds, as CalendarContract expects.
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, end);
            // The provider needs a time zone for timed events, so the device's current zone is
            // used.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            // insert returns null when the provider does not accept the row.
            if (uri == null) {
                callback.onFailure(ERROR_INSERT_FAILED, new IllegalStateException("Insert calendar event failed"));
            } else {
                callback.onSuccess(uri);
            }
        } catch (SecurityException e) {
            // Only SecurityException is caught; other provider errors reach the caller.
            callback.onFailure(ERROR_NO_PERMISSION, e);
        }
    }

    /**
     * 删除标题与起止时间相同的事件，成功回调删除的条数
     */
    public static void deleteEvent(ContentResolver resolver, long start, long end, String title,
                                   ActionCallback<Integer> callback) {
        try {
            // Every matching event is removed, including ones this class did not create; zero rows
            // is still reported as success.
            int rows = resolver.delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=? AND "
                            + CalendarContract.Events.DTEND + "=?",
                    new String[]{title, String.valueOf(start), String.valueOf(end)});
            callback.onSuccess(rows);
        } catch (SecurityException e) {
            callback.onFailure(ERROR_NO_PERMISSION, e);
        }
    }

    public static void requestCalendarPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, requestCode);
    }

    private static long findCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + "=1", null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // Only the first row is used, so with several visible calendars the provider's order
            // decides.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            // The cursor is closed on every path, including when getLong throws.
            cursor.close();
        }
    }
}
