/*
 * Sets the welcome flag so the welcome screen passes straight on, then builds MainActivity from
 * the intent that screen started. It pumps the main looper until every visible list has rows or
 * five seconds have passed. It then renders the window into a bitmap, saves it as a PNG and prints
 * every visible text. NATIVE graphics mode is what makes drawing into the bitmap produce real
 * pixels.
 */
package com.prirorio.face;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.ApiServer;

/**
 * The start example: with the server stand-in up, launches the app as a user who has seen the
 * welcome pages, writes a screenshot of what shows to target/screens/ and prints its texts.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is in place before WelcomActivity reads it.
        app.getSharedPreferences("WELCOM", Context.MODE_PRIVATE).edit().putBoolean("welcom", true).commit();

        Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        // MainActivity is built from the intent the welcome screen actually started, so it gets
        // the same extras.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();

        // The server's answers reach the main thread as a user waits: run it until the lists shown have rows.
        View root = shown.getWindow().getDecorView();
        // Polls for at most 5000 ms, with a 20 ms sleep after each idle, which is about 250
        // passes; idle() runs the main-thread tasks queued so far, such as the server's answers.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !loaded(root); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // EXACTLY specs at the window's current size make the layout match the screen before
        // drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        screens.mkdirs();
        File png = new File(screens, shown.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + shown.getClass().getName() + ", screenshot " + png);
        printTexts(root);
        assertTrue(shown instanceof MainActivity);
    }

    /** Whether every list shown on screen has rows of its own (beyond its headers and footers). */
    private static boolean loaded(View view) {
        // Hidden or fully clipped views count as loaded, so off-screen lists never hold up the
        // wait.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return true;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // A list with one header and one footer, for example, needs a count above 2.
            return list.getAdapter() != null
                    && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A single child that is not loaded makes the whole tree not loaded; leaves that
                // are not lists count as loaded.
                if (!loaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children. Unlike loaded, there
        // is no clipping check here, so texts laid out off-screen are still printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
