/*
 * Creates an encrypted table for LessonEntry in study.db through DBManager, inserts one row with a
 * compiled insert statement, and finds it again with a query on title. Doraemon and the manager
 * are initialised first, and encryption is switched on before the table is created.
 */
package com.alibaba.bee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.doraemon.Doraemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeeDatabaseTest {

    public static class LessonEntry extends BaseTableEntry {
        /**
         * The DBColumn annotations give each field its column name and a sort value.
         */
        @DBColumn(name = "title", sort = 1)
        public String title;

        @DBColumn(name = "duration", sort = 2)
        public int duration;
    }

    @Test
    public void storesAndFindsARow() {
        Doraemon.init(RuntimeEnvironment.getApplication());
        DBManager manager = DBManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setCryptEnabled(true);
        manager.createTable("study.db", LessonEntry.class, "lesson");

        LessonEntry lesson = new LessonEntry();
        lesson.title = "Fractions";
        lesson.duration = 45;
        SQLiteStatement insert = manager.compileStatement("study.db", LessonEntry.class,
                DatabaseUtils.getInsertStatement(LessonEntry.class, "lesson"));
        lesson.bindArgs(insert);
        // executeInsert returns the new row id, which is positive when the row went in.
        assertTrue(insert.executeInsert() > 0);
        insert.close();

        Cursor cursor = manager.query("study.db", LessonEntry.class, "lesson",
                BaseTableEntry.getColumnNames(LessonEntry.class), "title = ?", new String[]{"Fractions"},
                null, null);
        assertTrue(cursor.moveToFirst());
        LessonEntry found = new LessonEntry();
        // fillWithCursor copies the current row into the fields, including the row id the test
        // then reads from _id.
        found.fillWithCursor(cursor);
        cursor.close();
        assertEquals(45, found.duration);
        assertTrue(found._id > 0);
    }
}
