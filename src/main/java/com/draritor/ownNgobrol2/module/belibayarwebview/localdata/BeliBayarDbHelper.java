/*
 * Creates and opens the local SQLite database of the BeliBayar module, which holds one favourite
 * table.
 */
package com.draritor.ownNgobrol2.module.belibayarwebview.localdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database of the BeliBayar module: the user's favourite purchases.
 */
public class BeliBayarDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "belibayar.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this one is higher.
     */
    private static final int DB_VERSION = 1;
    public static final String TABLE_FAVOURITE = "favourite";

    public BeliBayarDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned by SQLite and only grows. product_id, subscriber_id and name are free
        // text with no uniqueness rule, so the same purchase can be saved twice.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, subscriber_id TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
