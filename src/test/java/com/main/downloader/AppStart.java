/*
 * Launches the app and reports what it shows: start makes sure the test server is up, launches the
 * LAUNCHER activity, and runs the main looper so posted work takes effect. It then prints every
 * visible non-empty text through printTexts, draws the window's decor view into a bitmap and saves
 * it as a PNG. Nothing is asserted; only a thrown exception fails the run.
 */
package com.main.downloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;

import com.videovk.downloader.TestApp;

/**
 * The start: brings up the stand-in web server, then starts the app as Android does (the Application from the
 * manifest, then the LAUNCHER activity driven to resumed with the storage permission granted), prints the texts
 * on screen and writes a PNG of the window. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        try {
            TestApp.server();
        } catch (BindException e) {
            // Native graphics run in a sandbox of their own: in a whole test run another one holds the server.
            System.out.println("The stand-in web server is already up in this run.");
        }
        android.app.Activity activity = TestApp.launch(null).get();
        // Running the looper lets posted layout and fragment work finish before the screen is
        // read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName() + "; texts on screen:");
        printTexts(root);
        // Bitmap.createBitmap rejects a width or height of zero, so each size is at least 1 even
        // when the view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, which is the project root under
        // Maven.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
