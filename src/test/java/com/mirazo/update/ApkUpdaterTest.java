package com.mirazo.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mirazo.tv.TvLinksTest;
import com.qianxun.tvremotecontrol.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TvLinksTest.onWifi();

        ApkUpdater.getInstance(activity).start();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString().endsWith("2.0"));
        dialog.findViewById(R.id.okButton).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
