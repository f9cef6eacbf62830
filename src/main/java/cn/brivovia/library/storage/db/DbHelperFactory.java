/*
 * Keeps one assistant.db helper per application context; the helper's onCreate builds the
 * notifications table. getHelper is synchronized, so concurrent first callers share one instance.
 */
package cn.brivovia.library.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库：一个进程一个 helper
 */
public class DbHelperFactory {

    public static final String DB_NAME = "assistant.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases created with an older
     * version.
     */
    public static final int DB_VERSION = 1;

    private static DbHelper helper;

    /**
     * 同一个 Application 复用一个 helper
     */
    public static synchronized SQLiteOpenHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        // The comparison uses the application context, so every Activity of one app reuses the
        // helper, and a different Application object gets a new one.
        if (helper == null || helper.context != appContext) {
            helper = new DbHelper(appContext);
        }
        return helper;
    }

    static class DbHelper extends SQLiteOpenHelper {

        /** 推送消息记录，code 唯一 */
        static final String CREATE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS notifications_tb ("
                + "code INTEGER UNIQUE, type INTEGER, title TEXT, content TEXT, show_time INTEGER, url TEXT, "
                + "status INTEGER, valid_start INTEGER, valid_end INTEGER, show_start TEXT, show_end TEXT, "
                + "logo_url TEXT)";

        /**
         * Kept so getHelper can tell whether the cached helper belongs to the current application.
         */
        final Context context;

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this only when the database file is first created; IF NOT
            // EXISTS keeps a repeated run from failing.
            db.execSQL(CREATE_NOTIFICATIONS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
