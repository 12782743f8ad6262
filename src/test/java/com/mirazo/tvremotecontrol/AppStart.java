/*
 * Runs the whole app once against local servers and a TvBox named Living room, with the phone's
 * Wi-Fi routed to loopback. It follows the chain of activities from the manifest's launcher
 * intent, giving each 3 s to start the next. It then lets real-thread discovery and loading report
 * through the main looper for about 12 s. Finally it prints the last screen's title and tabs, and
 * draws its decor view into a PNG before stopping the box.
 */
package com.mirazo.tvremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.AppConfigServer;
import standin.ContentService;
import standin.PhoneWifi;
import standin.TvBox;
import standin.WebServer;

/**
 * The start command (README): starts the stand-ins, launches the manifest's launcher activity
 * through the Application, follows the activities the app starts, lets discovery and loading run,
 * then prints what the main screen shows and saves a screenshot as target/app-start.png. Not a
 * test: surefire's patterns leave it out; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        WebServer.start();
        ContentService.install(new File("stubs/catalogue.json"));
        AppConfigServer.install();
        TvBox box = new TvBox("Living room").start();
        Context app = RuntimeEnvironment.getApplication();
        PhoneWifi.useLoopback(app);

        // The first screen is whichever activity the manifest marks as the launcher, found through
        // the package manager.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The chain ends when a screen starts nothing, leaving activity as the last screen opened.
        // If no launch intent exists, activity stays null and the lookups below throw.
        while (intent != null) {
            System.out.println("started: " + intent.getComponent().getClassName());
            // The class is resolved from the intent's component name, and asSubclass fails fast if
            // it is not an Activity.
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Three seconds of looper time lets splash-style delayed starts fire before the next
            // started intent is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
        }

        // Discovery and loading run on real threads and report through the main looper.
        TextView title = (TextView) activity.findViewById(R.id.titlebarTitleTextView);
        // 60 rounds of a 200 ms real sleep plus 200 ms of looper time, about 12 s for both real
        // threads and delayed tasks.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(200);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        // title is null when the last screen has no title bar, and then an empty title is printed.
        System.out.println("title: " + (title == null ? "" : title.getText()));
        int[] tabIds = { R.id.tabRemoteController, R.id.tabTopVideos, R.id.tabHistoriesAndFavorites,
                R.id.tabApplications, R.id.tabMore };
        for (int id : tabIds) {
            TextView tab = (TextView) activity.findViewById(id);
            // isShown is false when the tab or any of its ancestors is not visible, so such tabs
            // are marked hidden.
            System.out.println("tab: " + tab.getText() + (tab.isShown() ? "" : " (hidden)")
                    + (tab.isSelected() ? " (selected)" : ""));
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Under NATIVE graphics mode, draw
        // renders real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        box.stop();
    }
}
