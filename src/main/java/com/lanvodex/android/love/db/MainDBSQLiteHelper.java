/*
 * Keeps one process-wide SQLite helper for the database named by MAIN_DB_NAME, plus one cached
 * writable handle to that database. Both are created lazily, using double-checked locking on the
 * class. onCreate builds the widgets_info table from the schema string that WidgetsInfoDBHelper
 * holds. close resets both caches, so the next getDatabase call creates a fresh helper and opens
 * the database again.
 */
package com.lanvodex.android.love.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MainDBSQLiteHelper extends SQLiteOpenHelper
{
    public static final String MAIN_DB_NAME = "main_db";
    public static final int MAIN_DB_VERSION = 1;

    /**
     * Both fields are volatile so that the double-checked locking below hands other threads a
     * fully constructed object.
     */
    private static volatile MainDBSQLiteHelper instance = null;
    private static volatile SQLiteDatabase database = null;

    private MainDBSQLiteHelper(Context context)
    {
        super(context, MAIN_DB_NAME, null, MAIN_DB_VERSION);
    }

    public static MainDBSQLiteHelper getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (MainDBSQLiteHelper.class)
            {
                if (instance == null)
                {
                    instance = new MainDBSQLiteHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * The handle comes from getWritableDatabase on the shared helper, which runs onCreate the
     * first time the database file is made. Every later caller gets the same cached handle.
     */
    public static SQLiteDatabase getDatabase(Context context)
    {
        if (database == null)
        {
            synchronized (MainDBSQLiteHelper.class)
            {
                if (database == null)
                {
                    database = getInstance(context).getWritableDatabase();
                }
            }
        }
        return database;
    }

    @Override
    public synchronized void close()
    {
        super.close();
        // Clearing both fields after closing makes getInstance and getDatabase build new objects
        // instead of returning the closed handle.
        instance = null;
        database = null;
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase db)
    {
        db.execSQL(WidgetsInfoDBHelper.WidgetsInfoTableData.CREATE_QUERY);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
