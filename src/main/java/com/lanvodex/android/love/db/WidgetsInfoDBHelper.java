/*
 * Reads and writes the widgets_info table, one row per widget, converting rows to and from
 * WidgetInfo objects. Every method gets the shared writable database from
 * MainDBSQLiteHelper.getDatabase, using the Context kept by the single instance. Rows are matched
 * on widget_id rather than on the _id key, and reads are ordered by _id. Queries select all
 * columns, so parseWidgetInfoFromCursor depends on the NUM_COLUMN_* positions matching the column
 * order in CREATE_QUERY.
 */
package com.lanvodex.android.love.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvodex.android.love.WidgetInfo;

import java.util.ArrayList;

public class WidgetsInfoDBHelper
{
    /**
     * Each column name is paired with its zero-based position. Each position must equal that
     * column's place in CREATE_QUERY, because reads fetch every column and look values up by
     * position.
     */
    public static class WidgetsInfoTableData
    {
        public static final String TABLE_NAME = "widgets_info";
        public static final String COLUMN_ID = "_id";
        public static final int NUM_COLUMN_ID = 0;

        public static final String COLUMN_WIDGET_ID = "widget_id";
        public static final int NUM_COLUMN_WIDGET_ID = 1;

        public static final String COLUMN_FIRST_NAME = "first_name";
        public static final int NUM_COLUMN_FIRST_NAME = 2;

        public static final String COLUMN_SECOND_NAME = "second_name";
        public static final int NUM_COLUMN_SECOND_NAME = 3;

        public static final String COLUMN_LOVE_START_YEAR = "love_start_year";
        public static final int NUM_COLUMN_LOVE_START_YEAR = 4;

        public static final String COLUMN_LOVE_START_MONTH = "love_start_month";
        public static final int NUM_COLUMN_LOVE_START_MONTH = 5;

        public static final String COLUMN_LOVE_START_DAY = "love_start_day";
        public static final int NUM_COLUMN_LOVE_START_DAY = 6;

        public static final String COLUMN_WIDGET_GLOWING = "widget_glowing";
        public static final int NUM_COLUMN_WIDGET_GLOWING = 7;


        /**
         * widget_id has no UNIQUE constraint, so addOrUpdateWidgetInfo queries for an existing row
         * before it chooses to insert. The glowing flag is stored as INTEGER 1 or 0.
         */
        public static final String CREATE_QUERY = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_WIDGET_ID + " INTEGER, " +
                COLUMN_FIRST_NAME + " TEXT, " +
                COLUMN_SECOND_NAME + " TEXT, " +
                COLUMN_LOVE_START_YEAR + " INTEGER, " +
                COLUMN_LOVE_START_MONTH + " INTEGER, " +
                COLUMN_LOVE_START_DAY + " INTEGER, " +
                COLUMN_WIDGET_GLOWING + " INTEGER" +
                ");";
    }

    private static volatile WidgetsInfoDBHelper instance = null;
    /**
     * The Context passed to the first getInstance call is stored here and used for every later
     * database call. Contexts passed to later getInstance calls are ignored, because the instance
     * already exists.
     */
    private static Context context = null;

    private WidgetsInfoDBHelper(Context context)
    {
        WidgetsInfoDBHelper.context = context;
    }

    public static WidgetsInfoDBHelper getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (WidgetsInfoDBHelper.class)
            {
                if (instance == null)
                {
                    instance = new WidgetsInfoDBHelper(context);
                }
            }
        }
        return instance;
    }

    public int deleteAllWidgetsInfo() throws Exception
    {
        // A null where clause deletes every row. The return value is the number of rows removed.
        return MainDBSQLiteHelper.getDatabase(context).delete(
                WidgetsInfoTableData.TABLE_NAME, null, null
        );
    }

    public boolean deleteWidgetInfo(int widgetId) throws Exception
    {
        int deletedRows = MainDBSQLiteHelper.getDatabase(context).delete(
                WidgetsInfoTableData.TABLE_NAME,
                WidgetsInfoTableData.COLUMN_WIDGET_ID + " = ?",
                new String[] { String.valueOf(widgetId) }
        );

        // Returns true when at least one row had this widget_id, and false when none matched.
        return deletedRows != 0;
    }

    /**
     * Returns 1 when a new row was inserted, 2 when exactly one row was updated, and 0 when the
     * update matched no row. It throws if the insert fails or if the update touches more than one
     * row. For example, widget 7 with no saved row: getWidgetInfo(7) returns null, insert runs,
     * and result stays 1.
     */
    public int addOrUpdateWidgetInfo(WidgetInfo widgetInfo) throws Exception
    {
        int result = 1;
        ContentValues cv = new ContentValues();
        cv.put(WidgetsInfoTableData.COLUMN_WIDGET_ID, widgetInfo.getWidgetId());
        cv.put(WidgetsInfoTableData.COLUMN_FIRST_NAME, widgetInfo.getFirstName());
        cv.put(WidgetsInfoTableData.COLUMN_SECOND_NAME, widgetInfo.getSecondName());
        cv.put(WidgetsInfoTableData.COLUMN_LOVE_START_YEAR, widgetInfo.getLoveStartYear());
        cv.put(WidgetsInfoTableData.COLUMN_LOVE_START_MONTH, widgetInfo.getLoveStartMonth());
        cv.put(WidgetsInfoTableData.COLUMN_LOVE_START_DAY, widgetInfo.getLoveStartDay());
        cv.put(WidgetsInfoTableData.COLUMN_FIRST_NAME, widgetInfo.getFirstName());
        // Glowing is stored as 1 or 0, and parseWidgetInfoFromCursor reads it back as true only
        // for 1.
        cv.put(WidgetsInfoTableData.COLUMN_WIDGET_GLOWING, widgetInfo.isWidgetGlowing() ? 1 : 0);

        // Whether to insert or update is decided by this separate lookup, made before the write.
        WidgetInfo existingWidgetInfo = getWidgetInfo(widgetInfo.getWidgetId());
        if (existingWidgetInfo == null)
        {
            long insertedId = MainDBSQLiteHelper.getDatabase(context).insert(
                    WidgetsInfoTableData.TABLE_NAME, null, cv
            );
            // insert reports failure by returning -1 rather than throwing, so that case is turned
            // into an exception here.
            if (insertedId == -1)
            {
                throw new Exception("SQLite insert error");
            }
        }
        else
        {
            int updateResult = MainDBSQLiteHelper.getDatabase(context).update(
                    WidgetsInfoTableData.TABLE_NAME,
                    cv,
                    WidgetsInfoTableData.COLUMN_WIDGET_ID + " = ?",
                    new String[] { String.valueOf(widgetInfo.getWidgetId()) }
            );

            // Zero rows means the matching row was gone by the time the update ran. More than one
            // row means duplicate widget_id rows exist.
            if (updateResult == 0)
            {
                result = 0;
            }
            else if (updateResult != 1)
            {
                throw new Exception("SQLite update error");
            }
            else
            {
                result = 2;
            }
        }

        return result;
    }

    /**
     * Selects the rows with this widget_id, ordered by _id, and parses only the first. With
     * duplicates, the row with the lowest _id wins. Returns null when no row matches.
     */
    public WidgetInfo getWidgetInfo(int widgetId) throws Exception
    {
        WidgetInfo widgetInfo = null;

        Cursor cursor = MainDBSQLiteHelper.getDatabase(context).query(
                WidgetsInfoTableData.TABLE_NAME,
                null,
                WidgetsInfoTableData.COLUMN_WIDGET_ID + " = ?",
                new String[] { String.valueOf(widgetId) },
                null,
                null,
                WidgetsInfoTableData.COLUMN_ID
        );

        if (cursor.moveToFirst())
        {
            widgetInfo = parseWidgetInfoFromCursor(cursor);
        }
        cursor.close();

        return widgetInfo;
    }

    /**
     * Returns every row as a WidgetInfo in _id order. An empty table gives an empty list, never
     * null.
     */
    public ArrayList<WidgetInfo> getAllWidgetsInfo() throws Exception
    {
        Cursor cursor = MainDBSQLiteHelper.getDatabase(context).query(
                WidgetsInfoTableData.TABLE_NAME, null, null, null, null, null, WidgetsInfoTableData.COLUMN_ID
        );

        ArrayList<WidgetInfo> widgetsInfo = new ArrayList<WidgetInfo>();

        // moveToFirst returns false on an empty cursor, so the do-while body runs only when there
        // is at least one row.
        if (cursor.moveToFirst())
        {
            do
            {
                WidgetInfo widgetInfo = parseWidgetInfoFromCursor(cursor);
                widgetsInfo.add(widgetInfo);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return widgetsInfo;
    }

    /**
     * Expects the cursor to be positioned on a row. Position 0 (_id) is skipped, because
     * WidgetInfo has no field for it.
     */
    private WidgetInfo parseWidgetInfoFromCursor(Cursor cursor)
    {
        WidgetInfo widgetInfo = new WidgetInfo();
        widgetInfo.setWidgetId(cursor.getInt(WidgetsInfoTableData.NUM_COLUMN_WIDGET_ID));
        widgetInfo.setFirstName(cursor.getString(WidgetsInfoTableData.NUM_COLUMN_FIRST_NAME));
        widgetInfo.setSecondName(cursor.getString(WidgetsInfoTableData.NUM_COLUMN_SECOND_NAME));
        widgetInfo.setLoveStartYear(cursor.getInt(WidgetsInfoTableData.NUM_COLUMN_LOVE_START_YEAR));
        widgetInfo.setLoveStartMonth(cursor.getInt(WidgetsInfoTableData.NUM_COLUMN_LOVE_START_MONTH));
        widgetInfo.setLoveStartDay(cursor.getInt(WidgetsInfoTableData.NUM_COLUMN_LOVE_START_DAY));
        widgetInfo.setWidgetGlowing(1 == cursor.getInt(WidgetsInfoTableData.NUM_COLUMN_WIDGET_GLOWING));
        return widgetInfo;
    }

}
