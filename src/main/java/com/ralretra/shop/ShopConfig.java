package com.ralretra.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Shop helpers: person name formatting, and a receipt's scroll view as an image.
 */
public class ShopConfig {

    private static final String TAG = "ShopConfig";

    /**
     * Trims the name, joins its words with single spaces and capitalises each word:
     * "  BUDI  santoso" gives "Budi Santoso".
     */
    public static String personNameFormat(String name) {
        if (name == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.getDefault()))
                    .append(word.substring(1).toLowerCase(Locale.getDefault()));
        }
        return sb.toString();
    }

    /**
     * The scroll view's whole content (its child, not only the visible part) drawn on white, or
     * null when it has no content to draw.
     */
    public static Bitmap getImage(NestedScrollView scrollView) {
        if (scrollView == null || scrollView.getChildCount() == 0) return null;
        View content = scrollView.getChildAt(0);
        int width = content.getWidth();
        int height = content.getHeight();
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the scroll view's content as fileName + ".png" in the pictures folder. Returns the
     * file, or null when there was nothing to save or it could not be written.
     */
    public static File saveImage(Context context, NestedScrollView scrollView, String fileName) {
        Bitmap bitmap = getImage(scrollView);
        if (bitmap == null) return null;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, fileName + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "saveImage", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
