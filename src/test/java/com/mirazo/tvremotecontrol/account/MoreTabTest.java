/*
 * Drives the launcher and main screens under Robolectric to check how a saved user token and
 * nickname pass from the profile check at start into the account row of the More tab. Before every
 * test, setUp installs Passport with one account and points PhoneWifi at loopback. launch builds
 * the welcome screen, runs its clock and looper, then starts the activity it asked for. The shared
 * await and token helpers let tests wait on stored preferences or view text rather than on fixed
 * delays, because results arrive after the calls that start them have returned.
 */
package com.mirazo.tvremotecontrol.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravovio.util.PreferenceStore;
import com.mirazo.tvremotecontrol.AppHarness;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.WelcomeActivity;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.qianxun.tvremotecontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Passport;
import standin.PhoneWifi;
import standin.WebServer;

/** The account row of the More tab, and the profile check at start. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Before
    public void setUp() throws Exception {
        Passport.install();
        Passport.addAccount("ann@tv.example", "secret");
        PhoneWifi.useLoopback(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls for up to 15 s. Each round runs every due main-looper task and then sleeps 20 ms so
     * work on other threads can move on. The closing assert checks the condition once more, so a
     * timeout fails the test instead of returning quietly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the app at its launcher activity, lets the profile check at start run, and follows it to the main screen. */
    private static MainActivity launch(BooleanSupplier startDone) throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // idleFor moves the paused main looper's clock 3 s ahead, which runs tasks posted with
        // delays up to then, before the start condition is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(startDone);
        // getNextStartedActivity consumes the intent the welcome screen started. Building
        // MainActivity from it keeps that intent's extras and flags.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Reads the same preference key the tests write directly. The null default means an absent
     * token reads as null, and that is how the tests detect a dropped token.
     */
    private static String token() {
        return PreferenceStore.getString(RuntimeEnvironment.getApplication(), "user_token", null);
    }

    @Test
    public void moreTabShowsTheNicknameFetchedAtStartAndLogoutClearsTheToken() throws Exception {
        // Logging in before launch gives the check at start a valid token, so it stores the
        // nickname "ann" that the launch condition waits for.
        AppHarness.logIn(RuntimeEnvironment.getApplication(), "ann@tv.example", "secret");

        MainActivity main = launch(() -> "ann".equals(SettingsStore.getNickName(RuntimeEnvironment.getApplication())));
        main.findViewById(R.id.tabMore).performClick();
        TextView login = (TextView) main.findViewById(R.id.login);
        // The account row is filled after the tab opens, so the test waits for its text instead of
        // reading it at once.
        await(() -> "ann".contentEquals(login.getText()));
        main.findViewById(R.id.helpLineLayout).performClick();
        // Only checks that the page opened from the help line contains a heading tag.
        assertTrue(AppHarness.webPageOpenedBy(main).contains("<h1>"));

        main.findViewById(R.id.account_login).performClick();
        // While logged in, tapping the account row raises a confirmation dialog, and its positive
        // button logs out.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted logout work before the token and the label are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(token());
        assertEquals(main.getString(R.string.account_login), login.getText().toString());
    }

    @Test
    public void anExpiredTokenIsDroppedAtStartWithTheMessageAndTheNextAccountShowsItsOwnName() throws Exception {
        // Seeds a nickname and a token Passport never issued. The check at start must clear both,
        // which the launch condition and the later asserts confirm.
        SettingsStore.setNickName(RuntimeEnvironment.getApplication(), "ann");
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "user_token", "expired");
        launch(() -> token() == null);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.login_check_user_profile)));
        assertNull(SettingsStore.getNickName(RuntimeEnvironment.getApplication()));

        Passport.addAccount("bob@tv.example", "secret");
        AppHarness.logIn(RuntimeEnvironment.getApplication(), "bob@tv.example", "secret");
        // This MainActivity is built without the welcome intent, as a new session for bob. The row
        // must show bob and not the cleared ann.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabMore).performClick();
        TextView login = (TextView) main.findViewById(R.id.login);
        await(() -> "bob".contentEquals(login.getText()));
    }

    @Test
    public void aProfileReplyThatIsNoSuccessAlsoDropsTheToken() throws Exception {
        // The passport refuses the token in the reply's status instead of with a 401.
        WebServer.route(Passport.HOST, "/api/users/", exchange -> {
            byte[] body = "{\"status\":\"error\",\"message\":\"token expired\"}".getBytes(StandardCharsets.UTF_8);
            // The fixed length passed here must equal the bytes written next. The HTTP status
            // stays 200, so only the status field in the body marks the reply as refused.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        });
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "user_token", "refused");
        // The token disappearing is the start condition; the toast is checked only after it.
        launch(() -> token() == null);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.login_check_user_profile)));
        Passport.install();
    }
}
