/*
 * Builds, entirely in code, a modal dialog that the user cannot dismiss and that has no title: one
 * horizontal row with an indeterminate spinner and a waiting message. The caller must call
 * dismiss() itself.
 */
package com.ralretra.shop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner, shown while a shop request is in flight.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; a window feature cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps are ignored, so only code can close the dialog.
        setCancelable(false);
        // 16 dp in pixels: at density 2.0 this gives 32 px, cast down to a whole number.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("Mohon tunggu...");
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
