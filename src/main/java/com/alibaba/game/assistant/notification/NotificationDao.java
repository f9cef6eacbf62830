/*
 * Reads and writes notification rows in one SQLite table through the inherited database helper.
 * Writes put numeric fields straight into the SQL text and pass the six text fields as bound
 * arguments. Reads select the same twelve columns in a fixed order and build each
 * NotificationRecord by column index. Every method catches and logs its own statement errors, so
 * callers get a no-op, false, null, or an empty or partial list instead of an exception.
 * NotificationIntentTask uses queryByCode to load a stored record before it is shown.
 */
package com.alibaba.game.assistant.notification;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NotificationDao extends cn.brivovia.library.storage.db.BaseDao {
    private static final cn.brivovia.library.stat.log.Logger LOG = cn.brivovia.library.stat.log.Logger.getLogger(NotificationDao.class
            .getName());

    /** 推送消息记录的DB表名 */
    public static final String TABLE_NAME = "notifications_tb";

    public static int version = 1;

    /**
     * Each dao shares the process's database helper from DbHelperFactory.
     */
    public static NotificationDao getInstance() {
        // Builds a new dao on every call; nothing is cached here.
        return new NotificationDao();
    }

    private NotificationDao() {
        super(cn.brivovia.library.storage.db.DbHelperFactory.getHelper(
                cn.brivovia.library.env.AppEnvironment.getInstance().getContext()));
    }

    public void insert(NotificationRecord record) {
        // The database is opened outside the try, so a failure to open it reaches the caller.
        // Errors in the statement below are only logged.
        SQLiteDatabase db = getWritableDatabase();
        try {
            StringBuilder sb = new StringBuilder();
            // With OR IGNORE, SQLite skips a row rejected by any uniqueness constraint of the
            // table without an error, and the stored row stays as it was; updateRecord changes an
            // existing one. The six question marks must keep the order of the bound array below:
            // title, content, url, show start, show end, logo url.
            sb.append("INSERT OR IGNORE INTO ").append(TABLE_NAME)
                    .append(" (code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url) ")
                    .append("VALUES ")
                    .append("('").append(record.code).append("', ")
                    .append("'").append(record.type).append("', ")
                    .append("?, ")
                    .append("?, ")
                    .append("'").append(record.showTime).append("', ")
                    .append("?, ")
                    .append("'").append(record.status).append("', ")
                    .append("'").append(record.validStart).append("', ")
                    .append("'").append(record.validEnd).append("', ")
                    .append("?, ")
                    .append("?, ")
                    .append("?")
                    .append(")");
            // 文本字段以参数绑定，避免内容中的引号破坏语句
            db.execSQL(sb.toString(), new Object[] { record.title, record.content, record.url,
                    record.showStart, record.showEnd, record.logoUrl });
        } catch (Exception e) {
            // Failures are only logged and the method returns nothing, so callers cannot tell
            // whether the row was written.
            LOG.error(e);
        }
    }

    public boolean updateStatus(int code, int status) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            StringBuilder sb = new StringBuilder();
            // Both values are ints and go straight into the SQL. For example, code 7 and status 2
            // give UPDATE notifications_tb SET status=2 WHERE code=7.
            sb.append("UPDATE ").append(TABLE_NAME)
                    .append(" SET ").append("status").append("=").append(status)
                    .append(" WHERE ").append("code").append("=").append(code);
            db.execSQL(sb.toString());

            // True means the statement ran, not that a row changed: a code with no matching row
            // still returns true.
            return true;
        } catch (Exception e) {
            LOG.error(e);
            return false;
        }
    }

    /**
     * 更新数据项
     */
    public boolean updateRecord(NotificationRecord record) {
        // Writes back every stored column, keyed by the record's code. Fields the table does not
        // hold, such as readTime, retryCount, priority, category or extraData, are not saved.
        return updateAllFields(
                record.code,
                record.type,
                record.title,
                record.content,
                record.showTime,
                record.url,
                record.status,
                record.validStart,
                record.validEnd,
                record.showStart,
                record.showEnd,
                record.logoUrl
        );
    }

    /**
     * 更新全部字段
     */
    public boolean updateAllFields(int code, int type, String title, String content, long showTime, String url, int status, long valid_start, long valid_end, String show_start, String show_end, String logo_url) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            StringBuilder sb = new StringBuilder();
            // The code is used only in WHERE, so this method cannot change it. Numeric columns are
            // inlined, and the six placeholders match, in order, the array passed to execSQL.
            sb.append("UPDATE ").append(TABLE_NAME)
                    .append(" SET ").append("type").append("=").append(type)
                    .append(" , ").append("title").append("=?")
                    .append(" , ").append("content").append("=?")
                    .append(" , ").append("show_time").append("=").append(showTime)
                    .append(" , ").append("url").append("=?")
                    .append(" , ").append("status").append("=").append(status)
                    .append(" , ").append("valid_start").append("=").append(valid_start)
                    .append(" , ").append("valid_end").append("=").append(valid_end)
                    .append(" , ").append("show_start").append("=?")
                    .append(" , ").append("show_end").append("=?")
                    .append(" , ").append("logo_url").append("=?")
                    .append(" WHERE ").append("code").append("=").append(code);
            // 文本字段以参数绑定，避免内容中的引号破坏语句
            sqLiteDatabase.execSQL(sb.toString(), new Object[] { title, content, url, show_start, show_end, logo_url });
            // As in updateStatus, true only means no exception was thrown; zero matched rows still
            // returns true.
            return true;
        } catch (Exception e) {
            LOG.error(e);
            return false;
        }
    }

    /**
     * 根据status值来获取数据项列表，可以加上type做过滤，如果type==null就表示不做type过滤
     */
    public List<NotificationRecord> queryByStatus(int status, Integer type) {
        Cursor cursor = null;
        List<NotificationRecord> result = new ArrayList<NotificationRecord>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            StringBuilder sb = new StringBuilder();
            // This column order is the index order read below and the parameter order of the
            // NotificationRecord constructor, so the three must change together.
            sb.append("SELECT code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url ")
                    .append("FROM ").append(TABLE_NAME).append(" ")
                    .append("WHERE ").append("status").append("=").append(status).append(" ");

            // A null type skips the filter. For status 1 and type 3 the clause becomes WHERE
            // status=1 and type=3, ignoring the extra spaces; for a null type it is just WHERE
            // status=1.
            if (type != null) {
                sb.append(" ")
                        .append(" and ").append("type").append("=").append(type);
            }

            cursor = db.rawQuery(sb.toString(), null);
            // moveToFirst returns false on an empty result, so no matching rows leaves the list
            // empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    NotificationRecord record = new NotificationRecord(
                            cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getString(5),
                            cursor.getInt(6),
                            cursor.getLong(7),
                            cursor.getLong(8),
                            cursor.getString(9),
                            cursor.getString(10),
                            cursor.getString(11)
                    );
                    result.add(record);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // If reading fails midway, the rows already added are still returned, so the list may
            // be partial.
            LOG.error(e);
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on both the normal path and the error
                // path.
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 根据通知的code来查询通知详细
     */
    public NotificationRecord queryByCode(int code) {
        Cursor cursor = null;
        NotificationRecord record = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url ")
                    .append("FROM ").append(TABLE_NAME).append(" ")
                    .append("WHERE ").append("code").append("=").append(code).append(" ");
            cursor = db.rawQuery(sb.toString(), null);
            // The break makes the body run at most once: only the first matching row is used, and
            // with no match the record stays null.
            while (cursor.moveToFirst()) {
                record = new NotificationRecord(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getLong(4),
                        cursor.getString(5),
                        cursor.getInt(6),
                        cursor.getLong(7),
                        cursor.getLong(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11)
                );
                break;
            }
        } catch (Exception e) {
            LOG.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null means either that no row has this code or that an error was logged; callers cannot
        // tell the two apart.
        return record;
    }

    /**
     * 全部数据项，无论status是什么
     */
    public List<NotificationRecord> queryAll() {
        Cursor cursor = null;
        List<NotificationRecord> result = new ArrayList<NotificationRecord>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            StringBuilder sb = new StringBuilder();
            // With no WHERE clause, every row comes back whatever its status or type, in the order
            // SQLite yields them.
            sb.append("SELECT code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url ")
                    .append("FROM ").append(TABLE_NAME);

            cursor = db.rawQuery(sb.toString(), null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    NotificationRecord record = new NotificationRecord(
                            cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getString(5),
                            cursor.getInt(6),
                            cursor.getLong(7),
                            cursor.getLong(8),
                            cursor.getString(9),
                            cursor.getString(10),
                            cursor.getString(11)
                    );
                    result.add(record);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LOG.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
