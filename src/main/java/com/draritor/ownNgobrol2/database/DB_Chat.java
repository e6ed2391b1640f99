package com.draritor.ownNgobrol2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat list: one row per chat partner, with the time of its latest activity.
 */
public class DB_Chat extends SQLiteOpenHelper {

    private static final String DB_NAME = "ngobrol_chat.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_CHAT = "chat";
    public static final String COL_CHAT_ID = "chat_id";
    public static final String COL_LAST_TIME = "last_time";

    public DB_Chat(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CHAT + " (" + COL_CHAT_ID + " TEXT PRIMARY KEY, "
                + COL_LAST_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the chat when it is not in the list yet; returns its row id, or -1 when it was there.
     */
    public long newChat(String chatId) {
        ContentValues values = new ContentValues();
        values.put(COL_CHAT_ID, chatId);
        values.put(COL_LAST_TIME, System.currentTimeMillis());
        return getWritableDatabase().insertWithOnConflict(TABLE_CHAT, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Marks the chat as the most recent one; returns the number of rows changed.
     */
    public int recentChat(String chatId) {
        ContentValues values = new ContentValues();
        values.put(COL_LAST_TIME, System.currentTimeMillis());
        return getWritableDatabase().update(TABLE_CHAT, values, COL_CHAT_ID + " = ?",
                new String[]{chatId});
    }
}
