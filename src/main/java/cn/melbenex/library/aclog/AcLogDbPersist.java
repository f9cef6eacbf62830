/*
 * Stores log entries in a SQLite table, one row each, with an autoincrement _id, the content text,
 * its insert time and a failed-upload count. Entries are read oldest first by _id, then removed by
 * id after upload or marked failed. The table is bounded by age through deleteOlderThan and by
 * count through trim. All database methods are synchronized on the instance and share one
 * SQLiteOpenHelper, so calls from different threads run one at a time.
 */
package cn.melbenex.library.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite store of entries: one row per entry with its time and failed upload count.
 */
public class AcLogDbPersist implements IAcLogPersist {
    private static final String DEFAULT_TABLE = "aclog";
    private final Context context;
    private final String dbFileName;
    private final String table;
    private final DbHelper helper;

    /**
     * @param table table name, "" for the default
     */
    public AcLogDbPersist(Context context, String dbFileName, String table) {
        this.context = context;
        this.dbFileName = dbFileName;
        // An empty or null table name falls back to "aclog". The name is concatenated into every
        // SQL statement.
        this.table = TextUtils.isEmpty(table) ? DEFAULT_TABLE : table;
        this.helper = new DbHelper(context, dbFileName, this.table);
    }

    private static class DbHelper extends SQLiteOpenHelper {
        private final String table;

        DbHelper(Context context, String name, String table) {
            // Schema version 1 with no cursor factory. The table is created in onCreate, which
            // runs when the database file is first made.
            super(context, name, null, 1);
            this.table = table;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time INTEGER, retry INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** One "?" per id, for the ids given as parameters by idArgs. */
    private static String idList(Collection<Long> ids) {
        // Builds placeholders that match idArgs. Ids {7, 9} give "?,?", and idArgs gives ["7",
        // "9"] with any extra arguments appended, for example ["7", "9", "3"] for a retry limit of
        // 3.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    private static String[] idArgs(Collection<Long> ids, String... more) {
        String[] args = new String[ids.size() + more.length];
        int i = 0;
        for (Long id : ids) {
            args[i++] = String.valueOf(id.longValue());
        }
        System.arraycopy(more, 0, args, i, more.length);
        return args;
    }

    @Override
    public synchronized int getCount() {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized void close() {
        helper.close();
    }

    @Override
    public synchronized void insert(List<String> contents) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // All rows of one call share a single timestamp and are committed together in one
            // transaction, so a failure partway through inserts none of them.
            long now = System.currentTimeMillis();
            for (String content : contents) {
                ContentValues values = new ContentValues();
                values.put("content", content);
                values.put("time", now);
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized Map<Long, String> query(int limit) {
        Map<Long, String> result = new LinkedHashMap<>();
        Cursor c = helper.getReadableDatabase().query(table, new String[]{"_id", "content"},
                null, null, null, null, "_id ASC", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                result.put(c.getLong(0), c.getString(1));
            }
        } finally {
            c.close();
        }
        return result;
    }

    @Override
    public synchronized void delete(Collection<Long> ids) {
        if (!ids.isEmpty()) {
            helper.getWritableDatabase().delete(table, "_id IN (" + idList(ids) + ")", idArgs(ids));
        }
    }

    @Override
    public synchronized void markFailed(Collection<Long> ids, int retryLimit) {
        if (!ids.isEmpty()) {
            SQLiteDatabase db = helper.getWritableDatabase();
            String in = "_id IN (" + idList(ids) + ")";
            // The count is raised first. Then rows among these ids whose count now exceeds
            // retryLimit are deleted: with a limit of 3, the fourth failure takes a row to 4 and
            // removes it.
            db.execSQL("UPDATE " + table + " SET retry = retry + 1 WHERE " + in, idArgs(ids));
            db.delete(table, in + " AND retry > ?", idArgs(ids, String.valueOf(retryLimit)));
        }
    }

    @Override
    public synchronized void deleteOlderThan(long time) {
        helper.getWritableDatabase().delete(table, "time < ?", new String[]{String.valueOf(time)});
    }

    @Override
    public synchronized void trim(int maxCount) {
        // Keeps the maxCount rows with the highest _id, which are the newest, and deletes
        // everything else. For example, maxCount 500 on a 520-row table removes the 20 oldest.
        helper.getWritableDatabase().delete(table, "_id NOT IN (SELECT _id FROM " + table
                + " ORDER BY _id DESC LIMIT ?)", new String[]{String.valueOf(maxCount)});
    }

    @Override
    public long getSize() {
        // Size in bytes of the database file itself, read without taking the lock. File.length
        // gives 0 when the file does not exist yet.
        return context.getDatabasePath(dbFileName).length();
    }
}
