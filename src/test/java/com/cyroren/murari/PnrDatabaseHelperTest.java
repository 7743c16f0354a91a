/*
 * Tests the SQLite store directly: the schema and seed rows of a new database, the upgrade from a
 * version 1 file, and the newest-first order of saved PNRs. Each test uses the application
 * context, so the database file lives under the app's database path.
 */
package com.cyroren.murari;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PnrDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static int count(SQLiteDatabase db, String table) {
        // COUNT(*) returns one row with one column; try-with-resources closes the cursor.
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void freshDatabaseHasAllTablesAndTheSeededUrls() {
        try (SQLiteDatabase db = new PnrDatabaseHelper(context).getReadableDatabase()) {
            assertEquals(2, db.getVersion());
            assertEquals(0, count(db, "PNRDetails"));
            assertEquals(0, count(db, "TrainSchedule"));
            // URLTable is seeded with two rows on creation, while the other two tables start
            // empty.
            assertEquals(2, count(db, "URLTable"));
        }
    }

    @Test
    public void versionOneDatabaseIsUpgradedKeepingItsPnrRows() {
        // Builds a version 1 file by hand under the helper's database name, with only the PNR
        // table. Opening the helper then runs its upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("CyroRen"), null);
        old.execSQL("CREATE TABLE PNRDetails(Id INTEGER PRIMARY KEY,PNRNo TEXT,CyroRen TEXT,"
                + "LastAccessedTime DATETIME DEFAULT CURRENT_TIMESTAMP)");
        old.execSQL("INSERT INTO PNRDetails(PNRNo, CyroRen, LastAccessedTime) VALUES ('4512345678', 'kept', '2026-01-02 03:04:05')");
        old.setVersion(1);
        old.close();

        PnrDatabaseHelper helper = new PnrDatabaseHelper(context);
        // The old row survives the upgrade, and the missing tables are created and seeded.
        assertEquals("kept", helper.getPnrRecords().get(0).status);
        try (SQLiteDatabase db = helper.getReadableDatabase()) {
            assertEquals(0, count(db, "TrainSchedule"));
            assertEquals(2, count(db, "URLTable"));
        }
    }

    @Test
    public void pnrRecordsComeBackNewestFirst() {
        PnrDatabaseHelper helper = new PnrDatabaseHelper(context);
        // Saved out of time order (old, new, middle), with times in milliseconds since the epoch.
        helper.savePnrRecord(new PnrRecord(-1, "1111111111", "old", new Date(1000000000000L)));
        helper.savePnrRecord(new PnrRecord(-1, "2222222222", "new", new Date(1700000000000L)));
        helper.savePnrRecord(new PnrRecord(-1, "3333333333", "middle", new Date(1500000000000L)));

        ArrayList<PnrRecord> records = helper.getPnrRecords();
        // Results are sorted by access time, newest first, not by insertion order.
        assertEquals("2222222222", records.get(0).pnrNumber);
        assertEquals("3333333333", records.get(1).pnrNumber);
        assertEquals("1111111111", records.get(2).pnrNumber);
    }
}
