package com.draritor.ownNgobrol2.activity;

import android.support.v7.app.AppCompatActivity;

import com.draritor.ownNgobrol2.App;

/**
 * Base of the app's activities: the one that resumes last is the App's current activity.
 */
public class Act_Base extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        App.getContext().setCurrentActivity(this);
    }
}
