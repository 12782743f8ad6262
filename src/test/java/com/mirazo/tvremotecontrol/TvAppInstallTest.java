/*
 * Tests the update paths that run when the main screen starts. setUp publishes
 * TvLinksTest.NEW_TVBOX at version 20 through AppConfigServer, and each test puts the TVBOX
 * package on a box at version 15, so the app sees the TV app as older. The first test also
 * publishes a newer phone app. It expects the update dialog, version 20 installed on the adb box
 * and the TV app's welcome activity started. The second expects a code-entry screen, and once the
 * box's pairing code is entered, the TV app at version 20 opened on the box.
 */
package com.mirazo.tvremotecontrol;

import static com.mirazo.tvremotecontrol.AppHarness.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mirazo.tv.TvLinksTest;
import com.mirazo.tv.TvXiaomiCodeInputDialogActivity;
import com.qianxun.tvremotecontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AppConfigServer;
import standin.FakeAdbd;
import standin.XiaomiTv;

@RunWith(RobolectricTestRunner.class)
public class TvAppInstallTest {
    static final String TVBOX = "com.qianxun.tvbox";
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        AppConfigServer.install();
        AppConfigServer.publishTvbox(20, TvLinksTest.NEW_TVBOX);
    }

    @After
    public void tearDown() throws Exception {
        // main stays null when a test fails before launching, so closing is skipped then; the
        // published config is cleared either way.
        if (main != null) {
            AppHarness.close(main);
        }
        AppConfigServer.clear();
    }

    @Test
    public void onStartTheNewerAppIsOfferedAndTheNewerTvAppGoesOntoTheAdbBox() throws Exception {
        AppConfigServer.publishApp(2, "2.0", "Faster keys", "package=com.qianxun.tvremotecontrol;versionCode=2;".getBytes());
        FakeAdbd adbd = new FakeAdbd("127.0.0.3", "Q-BOX 2").start();
        try {
            adbd.packages.put(TVBOX, 15);
            main = AppHarness.launchMain();

            // The dialog and the box's single broadcast are awaited in one condition, so the
            // assertions below run only once both exist.
            runUntil(() -> ShadowDialog.getLatestDialog() != null && adbd.broadcasts.size() == 1);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertTrue(((TextView) update.findViewById(R.id.titleTextView)).getText().toString().endsWith("2.0"));
            assertEquals(20, (int) adbd.packages.get(TVBOX));
            assertEquals(TVBOX + "/com.qianxun.tv.WelcomeActivity", adbd.started.get(0));
        } finally {
            adbd.stop();
        }
    }

    @Test
    public void xiaomiTvGetsTheNewerTvAppWithThePairingCodeEntered() throws Exception {
        XiaomiTv xiaomi = new XiaomiTv("127.0.0.4", "Bedroom TV").start();
        try {
            xiaomi.packages.put(TVBOX, 15);
            main = AppHarness.launchMain();
            MainActivity activity = main.get();

            runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent ask = shadowOf(activity).getNextStartedActivity();
            assertEquals(TvXiaomiCodeInputDialogActivity.class.getName(), ask.getComponent().getClassName());
            Activity dialog = Robolectric.buildActivity(TvXiaomiCodeInputDialogActivity.class, ask).setup().get();
            ((EditText) dialog.findViewById(R.id.xiaomi_code_input)).setText(xiaomi.pairingCode);
            dialog.findViewById(R.id.xiaomi_code_ok).performClick();

            runUntil(() -> xiaomi.opened.contains(TVBOX));
            assertEquals(20, (int) xiaomi.packages.get(TVBOX));
            assertTrue(dialog.isFinishing());
        } finally {
            xiaomi.stop();
        }
    }
}
