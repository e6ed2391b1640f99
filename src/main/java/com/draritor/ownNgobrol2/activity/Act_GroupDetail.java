package com.draritor.ownNgobrol2.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draritor.ownNgobrol2.App;

/**
 * Members of the group whose id the activity is opened with (extra "groupId"), as DB_Group holds
 * them.
 */
public class Act_GroupDetail extends Act_Base {

    public static final String EXTRA_GROUP_ID = "groupId";

    private String groupId;
    private ArrayAdapter<String> memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView memberList = new ListView(this);
        setContentView(memberList);
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        memberAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        memberList.setAdapter(memberAdapter);
        updateMemberList();
    }

    /**
     * Reads the group's members again, e.g. after the group changed.
     */
    public void updateMemberList() {
        memberAdapter.clear();
        memberAdapter.addAll(App.getContext().dbGroup.getMembers(groupId));
    }
}
