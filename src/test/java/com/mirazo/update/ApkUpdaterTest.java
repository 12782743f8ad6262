package com.mirazo.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.mirazo.tv.TvLinksTest;
import com.qianxun.tvremotecontrol.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.AppConfigServer;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {

    @Test
    public void newerAppIsDownloadedVerifiedAndOffered() throws Exception {
        for (Class<?> c : new Class<?>[] {ApkUpdater.class, AppConfigLoader.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        byte[] apk = "package=com.qianxun.tvremotecontrol;versionCode=2;....".getBytes();
        AppConfigServer.install();
        AppConfigServer.publishTvbox(20, TvLinksTest.NEW_TVBOX);
        AppConfigServer.publishApp(2, "2.0", "Faster keys", apk);
        // The first screen to ask is gone, as after a rotation; the update is offered on the next one.
        ApkUpdater.getInstance(Robolectric.buildActivity(Activity.class).setup().destroy().get());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TvLinksTest.onWifi();

        ApkUpdater.getInstance(activity).start();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue(((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString().endsWith("2.0"));
        dialog.findViewById(R.id.okButton).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void withoutWifiBothUpdatersEndWithoutFailingOrKeepingAWaiter() throws Exception {
        for (Class<?> c : new Class<?>[] {ApkUpdater.class, TvBoxUpdater.class, AppConfigLoader.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        AppConfigServer.install();
        AppConfigServer.publishTvbox(20, TvLinksTest.NEW_TVBOX);
        AppConfigServer.publishApp(2, "2.0", "Faster keys", "apk".getBytes());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ApkUpdater updater = ApkUpdater.getInstance(activity);
            updater.start();
            TvBoxUpdater.getInstance(activity).start();
            Thread waiter = new Thread(TvBoxUpdater.getInstance(activity)::waitForDownload);
            waiter.start();
            waiter.join(20000);
            assertFalse(waiter.isAlive());
            ((Thread) ReflectionHelpers.getField(updater, "downloadThread")).join(20000);
            assertEquals(new ArrayList<Throwable>(), failures);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
