/*
 * One-field form whose only outcome is the result it hands back to the activity that started it
 * for a result; the toolbar's up arrow behaves like back.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;

/**
 * Asks for the passcode that confirms a purchase and returns it to the caller under "passcode"
 * with RESULT_OK. The server checks it; back returns nothing.
 */
public class Act_ShopPasscode extends Act_Base {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.passcode) EditText passcode;
    @Bind(R.id.btnSubmit) Button btnSubmit;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_passcode);
        // Binds the three fields below; they are null until this runs.
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.activity_passcode);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent back exactly as typed, with no length or format check, so an
                // empty field still returns an empty string with RESULT_OK.
                Intent data = new Intent();
                data.putExtra("passcode", passcode.getText().toString());
                setResult(RESULT_OK, data);
                // finish() right after setResult lets the caller's onActivityResult receive the
                // passcode.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the bound view references when the screen goes away.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
