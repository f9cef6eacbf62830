/*
 * Checks that DbHelperFactory hands out one shared SQLiteOpenHelper per application, and that its
 * notifications_tb table keeps a single row per code. A minimal BaseDao subclass opens the
 * database through that helper. Two INSERT OR IGNORE statements with the same code leave only the
 * first row, and a plain insert with a different code adds a second row.
 */
package cn.brivovia.library.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DbHelperFactoryTest {

    /**
     * Exists only to reach BaseDao's database getters for the shared helper.
     */
    static class Dao extends BaseDao {
        Dao(SQLiteOpenHelper helper) {
            super(helper);
        }
    }

    @Test
    public void notificationsTableKeepsOneRowPerCode() {
        SQLiteOpenHelper helper = DbHelperFactory.getHelper(RuntimeEnvironment.getApplication());
        // A second call with the same application returns the very same helper instance.
        assertSame(helper, DbHelperFactory.getHelper(RuntimeEnvironment.getApplication()));
        Dao dao = new Dao(helper);
        SQLiteDatabase db = dao.getWritableDatabase();

        // the statement NotificationDao.insert runs: a second row with the same code is ignored
        String insert = "INSERT OR IGNORE INTO notifications_tb (code, type, title, content, show_time, url, status, "
                + "valid_start, valid_end, show_start, show_end, logo_url) VALUES (?, 1, ?, 'c', 0, 'http://x', 0, 1, 2, "
                + "'08:00', '22:00', '')";
        db.execSQL(insert, new Object[]{7, "first"});
        // Same code 7 again: for this row to be ignored, the table must reject a duplicate code,
        // so the title stays "first".
        db.execSQL(insert, new Object[]{7, "second"});
        ContentValues values = new ContentValues();
        values.put("code", 8);
        values.put("title", "other");
        // Only code and title are given, so the remaining columns must accept null or have
        // defaults for the count of 2 below to hold.
        db.insert("notifications_tb", null, values);

        Cursor cursor = dao.getReadableDatabase().rawQuery(
                "SELECT code, title, show_start FROM notifications_tb ORDER BY code", null);
        try {
            // Two rows, codes 7 and 8, because the ignored duplicate adds nothing.
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(7, cursor.getInt(0));
            assertEquals("first", cursor.getString(1));
            assertEquals("08:00", cursor.getString(2));
        } finally {
            // Closing in finally frees the cursor even when an assertion fails.
            cursor.close();
        }
    }
}
