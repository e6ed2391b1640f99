/*
 * Opens ngobrol_user_broadcast.db with one table pairing broadcast_id and user_id. It has no
 * primary key, so the same pair can be stored more than once.
 */
package com.draritor.ownNgobrol2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Members of the user's broadcast lists.
 */
public class DB_User_Broadcast extends SQLiteOpenHelper {

    private static final String DB_NAME = "ngobrol_user_broadcast.db";
    private static final int DB_VERSION = 1;

    public DB_User_Broadcast(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_broadcast (broadcast_id TEXT, user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
