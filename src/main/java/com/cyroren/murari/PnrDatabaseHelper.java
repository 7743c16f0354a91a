/*
 * Stores saved PNR lookups and cached train schedules in SQLite and seeds a URL table with two
 * addresses. onCreate builds PNRDetails and then calls createTables for the other two tables,
 * while onUpgrade runs only createTables. Every read and write method opens the database, runs one
 * statement or query and closes it, so no connection is held between calls. The save methods write
 * the new row id back into the passed object, and the update methods later match rows by that Id.
 */
package com.cyroren.murari;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * SQLite database "CyroRen", schema version 2, holding saved PNR lookups, cached train schedules
 * and two seeded URL rows.
 */
public class PnrDatabaseHelper extends SQLiteOpenHelper {


    public PnrDatabaseHelper(Context context) {
        super(context,
                "CyroRen",
                null,
                2);
    }

    /**
     * Uses the same pattern as parseDate, so stored text reads back to the same second with
     * milliseconds dropped; text in this fixed year-to-second form sorts in time order, which the
     * ORDER BY in getPnrRecords relies on.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_PNR_TABLE = "CREATE TABLE PNRDetails(Id INTEGER PRIMARY KEY,"
                + "PNRNo TEXT,CyroRen TEXT,LastAccessedTime DATETIME DEFAULT CURRENT_TIMESTAMP " + ")";

        db.execSQL(CREATE_PNR_TABLE);
        createTables(db);
    }
    /**
     * Shared by onCreate and onUpgrade, so a new install and an upgrade both get the train and URL
     * tables and their seeded rows.
     */
    private void createTables(SQLiteDatabase db) {
        String CREATE_TRAIN_TABLE = "CREATE TABLE TrainSchedule(Id INTEGER PRIMARY KEY,"
                + "TrainNo TEXT,TrainSchedule TEXT" + ")";

        db.execSQL(CREATE_TRAIN_TABLE);

        String CREATE_URL_TABLE = "CREATE TABLE URLTable(Id INTEGER PRIMARY KEY,"
                + "URL TEXT" + ")";

        db.execSQL(CREATE_URL_TABLE);
        ContentValues values = new ContentValues();

        // The same ContentValues is reused: the second pair of put calls overwrites both keys, so
        // the second insert holds only Id 2 and its URL, with nothing left over from the first
        // row.
        values.put("Id",1);
        values.put("URL", "http://www.indianrail.gov.in/cgi_bin/inet_pnstat_cgi_1738.cgi");
        db.insert("URLTable", null, values);

        values.put("Id",2);
        values.put("URL", "http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi");
        db.insert("URLTable", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade to a version above 1 runs createTables and leaves PNRDetails untouched, so
        // saved PNR rows are kept.
        if(newVersion >1) {
            createTables(db);
        }
    }

    long savePnrRecord(PnrRecord pnrRecord){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("PNRNo", pnrRecord.pnrNumber);
        values.put("CyroRen", pnrRecord.status);
        values.put("LastAccessedTime", formatDate(pnrRecord.lastAccessed));

        // insert returns -1 when the row can't be written, and that -1 lands in pnrId, the same
        // value a new PnrRecord starts with. The cast to int keeps only the low 32 bits of the row
        // id.
        long rowId = db.insert("PNRDetails", null, values);

        pnrRecord.pnrId = (int)rowId;

        db.close(); // Closing database connection
        return rowId;
    }

    /**
     * The train number is read from number and the HTML from content. The new row id is
     * written back into id.
     */
    long saveTrainSchedule(PnrListItem pnrListItem){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("TrainNo", pnrListItem.number);
        values.put("TrainSchedule", pnrListItem.content);

        // As in savePnrRecord, a failed insert leaves -1 in the item's id.
        long rowId = db.insert("TrainSchedule", null, values);

        pnrListItem.id = (int)rowId;

        db.close(); // Closing database connection
        return rowId;
    }
    /**
     * Falls back to the current time when the text doesn't match the pattern, so a bad timestamp
     * shows as just accessed instead of failing the whole list.
     */
    private Date parseDate(String dateString) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date date;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        return date;
    }
    public ArrayList<PnrRecord> getPnrRecords() {
        ArrayList<PnrRecord> pnrRecords = new ArrayList<>();

        String selectQuery = "SELECT  Id, PNRNo, CyroRen, LastAccessedTime FROM PNRDetails order by LastAccessedTime desc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned; each row's Id comes back as text and is parsed to int.
        if (cursor.moveToFirst()) {
            do {
                pnrRecords.add(new PnrRecord(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2),parseDate(cursor.getString(3))));
            } while (cursor.moveToNext());
        }

        if(cursor!=null){
            cursor.close();
        }
        db.close();

        return pnrRecords;
    }
    /**
     * Matches by PNR number, not Id, so every row saved under that number is removed at once;
     * nothing happens when none match.
     */
    public void deletePnrRecord(String pnrNumber){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("PNRDetails", "PNRNo = ?",
                new String[] { String.valueOf(pnrNumber) });
        db.close();
    }

    public int updatePnrRecord(PnrRecord pnrRecord){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("PNRNo", pnrRecord.pnrNumber);
        values.put("CyroRen", pnrRecord.status);
        values.put("LastAccessedTime", formatDate(pnrRecord.lastAccessed));

        // updating row
        int rowsEffected = db.update("PNRDetails", values, "Id = ?",
                new String[] { String.valueOf(pnrRecord.pnrId) });
        db.close();

        return rowsEffected;
    }
    public int updateTrainSchedule(PnrListItem pnrListItem){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TrainNo", pnrListItem.number);
        values.put("TrainSchedule", pnrListItem.content);

        // updating row
        int rowsEffected = db.update("TrainSchedule", values, "Id = ?",
                new String[] { String.valueOf(pnrListItem.id) });
        db.close();

        return rowsEffected;
    }
    public ArrayList<PnrListItem> getTrainSchedules() {
        ArrayList<PnrListItem> trainSchedules = new ArrayList<>();

        // There is no ORDER BY here, so rows come back in whatever order SQLite returns them.
        String selectQuery = "SELECT  Id, TrainNo, TrainSchedule FROM TrainSchedule";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                trainSchedules.add(new PnrListItem(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());
        }

        if(cursor!=null){
            cursor.close();
        }
        db.close();

        return trainSchedules;
    }
    /**
     * Like deletePnrRecord, this removes every row with the given train number.
     */
    public void deleteTrainSchedule(String trainNumber){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("TrainSchedule", "TrainNo = ?",
                new String[] { String.valueOf(trainNumber) });
        db.close();
    }
}
