/*
 * Checks the widget-settings table helper on fresh databases: saving keyed by widget id, reading
 * one row or all rows, deleting, and an update when one id is stored twice. The @Before method
 * resets the helpers before getInstance, so no rows carry over between tests.
 */
package com.lanvodex.android.love.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lanvodex.android.love.HomeScreen;
import com.lanvodex.android.love.WidgetInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsInfoDBHelperTest {

    private WidgetsInfoDBHelper db;

    @Before
    public void setUp() throws Exception {
        HomeScreen.freshDatabases();
        db = WidgetsInfoDBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static WidgetInfo info(int widgetId, String firstName, boolean glowing) {
        WidgetInfo info = new WidgetInfo();
        info.setWidgetId(widgetId);
        info.setFirstName(firstName);
        info.setSecondName("Иван");
        info.setLoveStartYear(2020);
        // Zero-based month, as the configure screen stores it.
        info.setLoveStartMonth(4);
        info.setLoveStartDay(17);
        info.setWidgetGlowing(glowing);
        return info;
    }

    @Test
    public void storesSettingsKeyedByWidgetId() throws Exception {
        // addOrUpdateWidgetInfo returns 1 when it inserts a new id and 2 when it updates an
        // existing one; an unknown id reads back as null.
        assertEquals(1, db.addOrUpdateWidgetInfo(info(7, "Аня", false)));
        assertEquals(1, db.addOrUpdateWidgetInfo(info(3, "Оля", false)));
        assertEquals(2, db.addOrUpdateWidgetInfo(info(7, "Маша", true)));
        assertNull(db.getWidgetInfo(5));

        WidgetInfo seven = db.getWidgetInfo(7);
        assertEquals("Маша", seven.getFirstName());
        assertEquals("Иван", seven.getSecondName());
        assertEquals(2020, seven.getLoveStartYear());
        assertEquals(4, seven.getLoveStartMonth());
        assertEquals(17, seven.getLoveStartDay());
        assertTrue(seven.isWidgetGlowing());
        assertFalse(db.getWidgetInfo(3).isWidgetGlowing());

        List<WidgetInfo> all = db.getAllWidgetsInfo();
        // Rows come back in insertion order, 7 before 3, and updating 7 did not move it.
        assertEquals(7, all.get(0).getWidgetId());
        assertEquals(3, all.get(1).getWidgetId());

        // Deleting returns true only while the row exists; deleting all returns the number of rows
        // removed, and 0 on an empty table.
        assertTrue(db.deleteWidgetInfo(7));
        assertFalse(db.deleteWidgetInfo(7));
        assertEquals(1, db.deleteAllWidgetsInfo());
        assertEquals(0, db.deleteAllWidgetsInfo());
        assertTrue(db.getAllWidgetsInfo().isEmpty());
    }

    @Test(expected = Exception.class)
    public void updateOfAWidgetIdStoredTwiceFails() throws Exception {
        // Two rows with widget id 7 are inserted straight through the shared database, bypassing
        // the helper; the helper's save for that id is then expected to throw.
        ContentValues row = new ContentValues();
        row.put(WidgetsInfoDBHelper.WidgetsInfoTableData.COLUMN_WIDGET_ID, 7);
        MainDBSQLiteHelper.getDatabase(RuntimeEnvironment.getApplication()).insert(WidgetsInfoDBHelper.WidgetsInfoTableData.TABLE_NAME, null, row);
        MainDBSQLiteHelper.getDatabase(RuntimeEnvironment.getApplication()).insert(WidgetsInfoDBHelper.WidgetsInfoTableData.TABLE_NAME, null, row);
        db.addOrUpdateWidgetInfo(info(7, "Аня", false));
    }
}
