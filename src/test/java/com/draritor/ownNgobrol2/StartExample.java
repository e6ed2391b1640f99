/*
 * Runs the launch in Robolectric with native graphics on a 360 by 640 dp xhdpi screen, so drawing
 * produces real pixels. start waits until loaded reports the home's lists filled and categories
 * are shown, lists the visible texts through collectTexts, then draws the decor view into a bitmap
 * saved as PNG.
 */
package com.draritor.ownNgobrol2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritor.ownNgobrol2.activity.Act_Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, run by the README's start command (not by the normal test run): the host's part
 * only. It stores what sign-in would have, starts the stand-in server, launches App and Act_Home,
 * lets the home load, prints the texts on screen and writes target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "081234567890", "Budi");
        TestSupport.startServer();
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        View root = home.getWindow().getDecorView();
        ViewGroup categories = home.findViewById(R.id.ll_shop_categories);
        // The result is ignored: after 20 seconds the run goes on and prints and draws whatever
        // has loaded.
        TestSupport.pumpUntil(() -> loaded(root) && categories.getChildCount() > 0, 20000);

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== Home screen ==");
        for (String text : texts) {
            System.out.println(text);
        }

        // The decor view is measured and laid out again at exactly its current size, so the
        // drawing reflects the final layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // ARGB_8888 keeps alpha and full color; at xhdpi, a 360 by 640 dp window is 720 by 1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; mkdirs creates target/screens
        // if needed, and try-with-resources closes the stream.
        File png = new File("target/screens/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Wrote " + png.getAbsolutePath() + " ==");
    }

    /** Loaded when every list on the home screen holds its items (the categories are checked apart). */
    private static boolean loaded(View view) {
        // A RecyclerView counts as loaded only if it has an adapter holding items, and its
        // children are not searched. Any other group is loaded only if every child is, and a plain
        // view always counts as loaded.
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            return adapter != null && adapter.getItemCount() > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!loaded(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped together with all its children. Texts are gathered
        // depth first, each parent before its children, so the output follows the view tree's
        // order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
