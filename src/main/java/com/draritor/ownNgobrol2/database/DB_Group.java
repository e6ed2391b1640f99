/*
 * Keeps group members in ngobrol_group.db. The primary key is the pair (group_id, member_id), so a
 * member appears once per group but may appear in several groups. getMembers reads one group back
 * as display names for Act_GroupDetail.
 */
package com.draritor.ownNgobrol2.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chats' members, one row per member of a group.
 */
public class DB_Group extends SQLiteOpenHelper {

    private static final String DB_NAME = "ngobrol_group.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_MEMBER = "group_member";
    public static final String COL_GROUP_ID = "group_id";
    public static final String COL_MEMBER_ID = "member_id";
    public static final String COL_NAME = "name";

    public DB_Group(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_MEMBER + " (" + COL_GROUP_ID + " TEXT, "
                + COL_MEMBER_ID + " TEXT, " + COL_NAME + " TEXT, PRIMARY KEY ("
                + COL_GROUP_ID + ", " + COL_MEMBER_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The names of the group's members, by name; a member without a name shows its id.
     */
    public List<String> getMembers(String groupId) {
        List<String> members = new ArrayList<>();
        // Sorted by name ascending, and SQLite puts NULL names first.
        Cursor cursor = getReadableDatabase().query(TABLE_MEMBER,
                new String[]{COL_MEMBER_ID, COL_NAME}, COL_GROUP_ID + " = ?",
                new String[]{groupId}, null, null, COL_NAME);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                // Falls back to the member id when the name is null or empty. For example, rows
                // (m1, "Ana") and (m2, NULL) give ["m2", "Ana"], because the NULL name sorts first
                // and shows its id.
                members.add(name == null || name.isEmpty() ? cursor.getString(0) : name);
            }
        } finally {
            // Closed in finally so that a failing read does not leak the cursor.
            cursor.close();
        }
        return members;
    }
}
