package com.draritor.ownNgobrol2.activity;

import android.os.Bundle;

import com.draritor.ownNgobrol2.fragment.chat.Fragment_Chatroom;

/**
 * Hosts the chat room; the starting intent's extras ("targetId", "roomtype", "message") are its
 * arguments.
 */
public class Act_Chatroom extends Act_Base {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment_Chatroom fragment = new Fragment_Chatroom();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
