/*
 * Stores favourite series in a one-table SQLite database through SQLiteOpenHelper. Rows hold a
 * name, a picture path and a series id as text, plus an autoincrement key. Lookups and deletes
 * match on the series id. The query methods return open Cursors that the caller must close.
 */
package com.milevo.share_it_series.u;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavoriteDbHelper extends SQLiteOpenHelper {

    public FavoriteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The database file and its single table are both named "serie".
     */
    private static final String DATABASE_NAME = "serie";
    private static final String TABLE_NAME = "serie";
    private static final String ID = "ID";
    private static final String NAME = "SERIE_NAME";
    private static final String PICTURE = "SERIE_PICTURE";
    private static final String SERIE_ID = "SERIE_ID";
    private static final int DATABASE_VERSION = 1;

    /**
     * SERIE_ID has no unique constraint, so adding the same series twice creates two rows, and a
     * later lookup returns both.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " TEXT, " + PICTURE + " TEXT, " + SERIE_ID + " TEXT)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the table and recreates it empty, so all saved favourites are
        // lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public Cursor findBySerieId(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null id becomes the text "null" through String.valueOf and only matches rows stored
        // with that literal text.
        return db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + SERIE_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteBySerieId(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this series id, including duplicates.
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + SERIE_ID + " = ?", new Object[]{String.valueOf(id)});
    }

    public boolean addFavorite(String serieId, String name, String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, name);
        contentValues.put(PICTURE, path);
        contentValues.put(SERIE_ID, serieId);

        Log.d("DATABASEHELPER", "add  favorite " + name + "\n" + path + "\n" + serieId + "\n");

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, which is mapped to false
        // below.
        long result = db.insert(TABLE_NAME, null, contentValues);

        if (result == -1)
            return false;
        else return true;
    }

    public Cursor getAllFavorites() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns every favourite in insertion order of the rowid, with no ORDER BY; the caller
        // owns and must close the Cursor.
        return db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }


}
