package com.ralretra.printstruk.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Turns a bitmap into an ESC/POS raster image (GS v 0).
 */
public class PrintPicture {

    /**
     * Scales the bitmap to the paper width (rounded up to whole bytes, height kept in
     * proportion) over a white background, and returns GS v 0 m xL xH yL yH followed by the rows,
     * one bit per dot, most significant bit first, 1 for a dark dot.
     *
     * @param mBitmap    the image to print
     * @param nWidth     the paper width in dots (384 for 58 mm paper)
     * @param nMode      the raster mode byte m: 0 normal, 1 double width, 2 double height, 3 both
     */
    public static byte[] POS_PrintBMP(Bitmap mBitmap, int nWidth, int nMode) {
        int width = (nWidth + 7) / 8 * 8;
        int height = Math.max(1, Math.round((float) mBitmap.getHeight() * width / mBitmap.getWidth()));

        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, null, new Rect(0, 0, width, height), paint);

        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        scaled.recycle();

        int bytesPerRow = width / 8;
        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = (byte) (nMode & 0x03);
        data[4] = (byte) (bytesPerRow % 256);
        data[5] = (byte) (bytesPerRow / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);

        int k = 8;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x += 8) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int p = pixels[y * width + x + bit];
                    // ITU-R BT.601 luma; all but light grey prints a dot, so grey text thinned by
                    // the scaling still prints whole
                    int gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                    if (gray < 192) {
                        b |= 0x80 >> bit;
                    }
                }
                data[k++] = (byte) b;
            }
        }
        return data;
    }
}
