/*
 * Opens or creates the SQLite database "Solat" at schema version 2 through SQLiteOpenHelper; on
 * first creation it adds myTable with one integer column, and upgrading from an older version
 * changes nothing.
 */
package com.aldeto.isolat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper
{

    private static final String DATABASE_NAME = "Solat";
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_CREATE ="CREATE TABLE IF NOT EXISTS myTable (Field1 INT(3));";

    DataBaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
