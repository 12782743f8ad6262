/*
 * Starts a TvBox on a loopback address, connects the app to it through AppHarness and checks two
 * requests the box sends: one asking the phone to log in for it and one asking it to pay. setUp
 * waits until the box reports the link, and tearDown releases the connection and stops the box, so
 * every test starts on a fresh link. opened waits for the screen the main activity starts in
 * answer to the box. Each test then drives that screen and waits for the matching reply list on
 * the box to grow.
 */
package com.mirazo.tvremotecontrol.account;

import static com.mirazo.tvremotecontrol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.bravovio.util.PreferenceStore;
import com.mirazo.tv.protocol.ItemMessage;
import com.mirazo.tv.protocol.MultiFieldMessage;
import com.mirazo.tvremotecontrol.AppHarness;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.QianxunActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Billing;
import standin.Passport;
import standin.TvBox;

/** The TV box asks the phone to log in for it and to pay for it; the results go back to the box. */
@RunWith(RobolectricTestRunner.class)
public class TvRequestsTest {
    private TvBox box;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Passport.install();
        Billing.install();
        Passport.addAccount("ann@tv.example", "secret");
        box = new TvBox("Living room", "127.0.0.46").start();
        main = AppHarness.launchConnected(box.host);
        // Requests come from the box, so tests begin only once the box sees the link they travel
        // over.
        waitFor(box::linked);
    }

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /** The screen that the main screen opened on its own, once it has opened one. */
    private QianxunActivity opened() throws Exception {
        // peekNextStartedActivity does not consume the intent, so follow can still read it after
        // the wait.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return AppHarness.follow(main, QianxunActivity.class).get();
    }

    @Test
    public void aLoginRequestFromTheBoxOpensTheLoginAndTheTokenReachesTheBox() throws Exception {
        box.sendLoginRequest();
        QianxunActivity screen = opened();
        // The login screen holds LoginFragment as its first fragment, and the test fills its
        // inputs directly.
        LoginFragment login = (LoginFragment) screen.getFragmentManager().getFragments().get(0);
        login.loginView.accountInput.setText("ann@tv.example");
        login.loginView.passwordInput.setText("secret");
        login.loginView.loginButton.performClick();

        waitFor(() -> box.tokens.size() == 1);
        // The token the phone saved after logging in must be the same one the box received, and
        // Passport must know it.
        assertEquals(PreferenceStore.getString(main, "user_token", null), box.tokens.get(0));
        assertTrue(Passport.isToken(box.tokens.get(0)));
    }

    @Test
    public void aPayRequestFromTheBoxOpensThePaymentAndUnpaidGoesBackToTheBox() throws Exception {
        Billing.addProduct(7, "Gold", 100);
        AppHarness.logIn(main, "ann@tv.example", "secret");
        MultiFieldMessage pay = new MultiFieldMessage();
        // Reflection sets text0 to text11 to empty strings so that no field is sent as null; only
        // five of them get values afterwards.
        for (int i = 0; i < 12; i++) {
            MultiFieldMessage.class.getField("text" + i).set(pay, "");
        }
        pay.text0 = "7";
        pay.text1 = "tv-token";
        pay.text3 = "key-1";
        pay.text4 = "level-3";
        pay.text11 = "Game";
        box.send(pay);

        QianxunActivity screen = opened();
        waitFor(() -> AppHarness.findWebView(screen.getWindow().getDecorView()) != null);
        String url = shadowOf(AppHarness.findWebView(screen.getWindow().getDecorView())).getLastLoadedUrl();
        // The loaded URL must carry text3 as app_key, text1 as access_token and text11 as
        // app_name, plus the name of Billing product 7 and text4 as extra_data.
        assertTrue(url, url.startsWith("https://pay.vendor.example/Platform/payment/index?app_key=key-1&access_token=tv-token&app_name=Game"));
        assertTrue(url, url.contains("product_name=Gold") && url.contains("extra_data=level-3"));

        // Pressing back on the payment screen without paying ends it. The box then gets one result
        // with message 2, item 7 and extra data level-3.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> box.payResults.size() == 1);
        ItemMessage result = box.payResults.get(0);
        assertEquals("2 7 level-3", result.message + " " + result.itemId + " " + result.extraData);
    }
}
