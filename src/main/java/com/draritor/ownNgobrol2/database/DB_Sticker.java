/*
 * Opens ngobrol_sticker.db with one table mapping each sticker_id to a path; the key makes each id
 * unique. onUpgrade does nothing when DB_VERSION changes.
 */
package com.draritor.ownNgobrol2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Downloaded stickers.
 */
public class DB_Sticker extends SQLiteOpenHelper {

    private static final String DB_NAME = "ngobrol_sticker.db";
    private static final int DB_VERSION = 1;

    public DB_Sticker(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sticker (sticker_id TEXT PRIMARY KEY, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
