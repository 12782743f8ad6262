/*
 * Tests the account screens that LoginHelper opens from a plain host activity. setUp installs
 * Passport and Billing and adds one account whose password is secret. Each LoginHelper call starts
 * a QianxunActivity; opened builds it from the host's next started intent and idles the looper so
 * its fragment can be found, and the tests drive that fragment's views. One Calls object is passed
 * to every helper and records each callback in order, so a test can assert exactly which ones
 * fired. Login state is read from the user_token preference, and await polls with looper idles for
 * up to 15 seconds.
 */
package com.mirazo.tvremotecontrol.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.api.ServerApi;
import com.bravovio.App;
import com.bravovio.util.PreferenceStore;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;
import com.client.sdk.LoginHelper;
import com.mirazo.tvremotecontrol.QianxunActivity;
import com.mirazo.tvremotecontrol.callback.AccountLoginCallback;
import com.mirazo.tvremotecontrol.callback.ChangePasswordCallback;
import com.mirazo.tvremotecontrol.listeners.PayOrder;
import com.mirazo.tvremotecontrol.models.api.ApiUserLogin;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.ChangePasswordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Billing;
import standin.Passport;

/** The login, register, change-password and pay screens as LoginHelper opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AccountScreensTest {

    /** Records every call of every callback role. */
    static class Calls implements AccountLoginCallback, ChangePasswordCallback, PayOrder {
        /**
         * One list across all roles keeps the order of calls; JUnit makes a new test instance per
         * method, so each test starts with an empty list.
         */
        final List<String> list = new ArrayList<>();

        public void onLoginSuccess(long timestamp) { list.add("login success"); }
        public void onLoginFailed() { list.add("login failed"); }
        public void onPasswordChanged() { list.add("password changed"); }
        public void onPasswordChangeFailed() { list.add("password change failed"); }
        public void onLoginRequired() { list.add("login required"); }
        public void onSuccess(int platform, String orderId) { list.add("paid " + orderId); }
        public void onResult(int payItemId, String extraData, String orderId) {
            list.add("result " + payItemId + " " + extraData + " " + orderId);
        }
        public void onFailure(int payItemId, String extraData) { list.add("failure " + payItemId + " " + extraData); }
    }

    private final Calls calls = new Calls();
    private Activity host;

    @Before
    public void setUp() {
        Passport.install();
        Billing.install();
        Passport.addAccount("ann@tv.example", "secret");
        // A bare Activity is enough as the host: the tests only need it to start intents and to
        // read and write preferences.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms and idles the main looper each time so posted callbacks run; after 15
        // seconds the final assertion fails the test instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen LoginHelper started, and its fragment. */
    private QianxunActivity opened() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        QianxunActivity screen = Robolectric.buildActivity(QianxunActivity.class, intent).setup().get();
        // Idling runs the screen's posted work so that fragment(screen) finds the fragment it
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static BaseFragment fragment(Activity screen) {
        // Takes the fragment at index 0, so the screen is expected to hold the one fragment
        // LoginHelper asked for.
        return (BaseFragment) screen.getFragmentManager().getFragments().get(0);
    }

    private LoginFragment openLogin() {
        LoginHelper.startLoginActivity(host, 0, null, false, calls);
        return (LoginFragment) fragment(opened());
    }

    private String logInThroughServer() throws InterruptedException {
        HttpResult[] reply = new HttpResult[1];
        // Logs in directly through ServerApi, so the tests that only need a token skip the login
        // screen.
        ServerApi.login("ann@tv.example", "secret", (HttpCallback) result -> reply[0] = result);
        await(() -> reply[0] != null);
        return ((ApiUserLogin) reply[0].data).accessToken;
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match of the type, or null when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void goodLoginStoresTheTokenAndTellsTheCaller() throws Exception {
        LoginFragment login = openLogin();
        login.loginView.accountInput.setText("ann@tv.example");
        login.loginView.passwordInput.setText("secret");
        login.loginView.loginButton.performClick();

        // The screen finishing marks the end of login; the stored token must be one Passport
        // issued, and login success must be the only callback.
        await(() -> login.getActivity().isFinishing());
        assertTrue(Passport.isToken(PreferenceStore.getString(host, "user_token", null)));
        assertEquals(Arrays.asList("login success"), calls.list);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginFragment login = openLogin();
        login.loginView.accountInput.setText("ann@tv.example");
        login.loginView.passwordInput.setText("guess");
        login.loginView.loginButton.performClick();

        // The server's message reaches the user as a toast; the screen stays open and no token is
        // stored.
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.getActivity().isFinishing());
        assertEquals(null, PreferenceStore.getString(host, "user_token", null));
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() throws Exception {
        LoginFragment login = openLogin();
        // The register button switches the same view to its register fields, which are filled with
        // a matching repeat.
        login.loginView.registerButton.performClick();
        login.loginView.registerAccountInput.setText("bob@tv.example");
        login.loginView.registerPasswordInput.setText("pw2");
        login.loginView.registerRepeatInput.setText("pw2");
        login.loginView.emailInput.setText("bob@mail.example");
        login.loginView.registerSubmitButton.performClick();

        await(() -> login.getActivity().isFinishing());
        assertEquals("pw2", Passport.passwordOf("bob@tv.example"));
        assertTrue(Passport.isToken(PreferenceStore.getString(host, "user_token", null)));
        assertEquals(Arrays.asList("login success"), calls.list);
    }

    @Test
    public void changePasswordChecksTheRepeatThenSendsTheTokenAndTheNewPassword() throws Exception {
        PreferenceStore.putString(host, "user_token", logInThroughServer());
        LoginHelper.startChangePasswordActivity(host, calls);
        QianxunActivity screen = opened();
        ChangePasswordView view = (ChangePasswordView) fragment(screen).getView();
        view.newPasswordInput.setText("fresh");
        // The repeat differs from the new password, so the password_not_equal toast must appear
        // and the account's password must stay secret.
        view.confirmInput.setText("frehs");
        view.confirmButton.performClick();
        await(() -> TvUtils.loadStringProperty(host, "password_not_equal").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("secret", Passport.passwordOf("ann@tv.example"));

        view.confirmInput.setText("fresh");
        view.confirmButton.performClick();
        await(screen::isFinishing);
        assertEquals("fresh", Passport.passwordOf("ann@tv.example"));
        assertEquals(Arrays.asList("password changed"), calls.list);
    }

    @Test
    public void leavingThePayPageReportsUnpaidOnce() throws Exception {
        // Product 7 is registered as Gold so the pay URL can be checked for its name next to the
        // level-3 extra data.
        Billing.addProduct(7, "Gold", 100);
        PreferenceStore.putString(host, "user_token", logInThroughServer());
        LoginHelper.startPayActivity(host, null, 7, "level-3", calls);
        QianxunActivity screen = opened();

        // The WebView appears some time after the screen, so the decor view is searched again
        // until it is present.
        await(() -> find(screen.getWindow().getDecorView(), WebView.class) != null);
        String url = shadowOf(find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://pay.vendor.example/Platform/payment/index?"));
        assertTrue(url, url.contains("product_name=Gold") && url.contains("extra_data=level-3"));

        // Back must close the page and report through onResult exactly once with a null order id,
        // and with no other callback in the list.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("result 7 level-3 null"), calls.list);
    }
}
