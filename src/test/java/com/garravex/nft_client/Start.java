/*
 * Launches the launcher activity under Robolectric, lets about three seconds pass, saves the drawn
 * window as start.png and prints each visible non-empty text, depth first. The image goes into the
 * directory named by the nft.buildDir system property, or into a relative target directory when
 * that property is unset.
 */
package com.garravex.nft_client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.nft_client.activity.MainActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: starts the shop server replacement, launches the launcher
 * activity, saves a screenshot and prints the texts on screen. Run with `mvn test -Dtest=Start`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Runs on wall-clock time: each pass calls waitFor with a condition that already holds,
        // then sleeps 50 ms, for roughly three seconds before the window is drawn.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // A zero width or height here would make createBitmap throw IllegalArgumentException, so
        // the decor view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("nft.buildDir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        System.out.println("Texts on screen:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden view, or one with no on-screen part, is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
