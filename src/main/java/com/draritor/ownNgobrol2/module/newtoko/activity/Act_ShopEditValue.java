/*
 * Lets the user change one receipt value and returns it to the caller, either as text or as a
 * whole number. onCreate reads the mode and the current value from the Intent and prepares the
 * input. save validates and packs the result, and Up closes without any result. In number mode an
 * unparseable entry keeps the screen open with an error on the field.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;

/**
 * Edits one value of a receipt. Started with "hint" (the current value) and "type": 1 returns the
 * edited text, 2 returns the number as a long, both under "value" with RESULT_OK.
 */
public class Act_ShopEditValue extends Act_Base {

    private static final int TYPE_TEXT = 1;
    private static final int TYPE_NUMBER = 2;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.inputValue)
    EditText inputValue;
    @Bind(R.id.btnSave)
    Button btnSave;

    /**
     * This is 1 or 2 as sent by the caller, and any value other than 2 behaves as text.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_edit_value);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.activity_edit_value);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing type falls back to text.
        type = getIntent().getIntExtra("type", TYPE_TEXT);
        String hint = getIntent().getStringExtra("hint");
        if (type == TYPE_NUMBER) {
            // Only the keyboard changes; the value is checked again in save.
            inputValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (hint != null) {
            inputValue.setHint(hint);
            // The current value is both the hint and the starting text, with the cursor placed
            // after it so typing appends.
            inputValue.setText(hint);
            inputValue.setSelection(hint.length());
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Surrounding spaces are dropped in both modes, so "  1500 " saves 1500.
        String text = inputValue.getText().toString().trim();
        Intent data = new Intent();
        if (type == TYPE_NUMBER) {
            long number;
            try {
                // An empty field, letters, or a number beyond Long's range throws
                // NumberFormatException.
                number = Long.parseLong(text);
            } catch (NumberFormatException e) {
                inputValue.setError(getString(R.string.angka_tidak_valid));
                // Returning here leaves the activity open, with no result set.
                return;
            }
            // The value is stored as a long extra, so the caller must read it with getLongExtra.
            data.putExtra("value", number);
        } else {
            data.putExtra("value", text);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
