/*
 * Base for data access classes: it keeps the SQLiteOpenHelper it is given and asks it for a
 * writable or readable database on every call.
 */
package cn.brivovia.library.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DAO 基类，数据库来自 DbHelperFactory
 */
public abstract class BaseDao {

    private final SQLiteOpenHelper helper;

    protected BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    protected SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }
}
