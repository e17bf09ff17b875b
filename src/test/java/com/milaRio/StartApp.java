package com.milaRio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milaRio.activity.start.Drive;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

/**
 * The start: with the API stand-in running, launches the app as the launcher does (the manifest's
 * MAIN/LAUNCHER activity, the Application created by the host), prints the texts on the screen it
 * lands on and saves a picture of it as target/start.png. With -Dlogin=true a new user first
 * registers by SMS code through the stand-in, so the start shows the main tabs.
 * Run alone: mvn -q test -Dtest=StartApp [-Dlogin=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = Drive.server();
        // Reads the system property login. If it is unset or anything but "true", registration is
        // skipped.
        if (Boolean.getBoolean("login")) {
            Drive.register(server, "13800000000", "Ann");
        }
        Drive.launch();
        Activity screen = Drive.next();
        // Gives the landing screen 2 s to load and lay out before reading it.
        Drive.idle(2000);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // Needs a laid-out view, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates target/ when a run starts without it.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are left out.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped.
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
