package com.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravovio.App;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;
import com.mirazo.tvremotecontrol.models.api.ApiChangePassword;
import com.mirazo.tvremotecontrol.models.api.ApiUserLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Passport;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ServerApiTest {

    static class Recorder implements HttpCallback {
        HttpResult result;

        @Override
        public void onResult(HttpResult result) {
            this.result = result;
        }

        Object await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (result == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(result != null);
            return result.data;
        }
    }

    @Before
    public void serve() {
        Passport.install();
        Passport.addAccount("ann@tv.example", "old-pw");
    }

    @Test
    public void changePasswordSendsTokenAndNewPassword() throws Exception {
        Recorder login = new Recorder();
        ServerApi.login("ann@tv.example", "old-pw", login);
        String token = ((ApiUserLogin) login.await()).accessToken;

        Recorder change = new Recorder();
        ServerApi.changePassword(token, "new \"pw\"", change);

        assertEquals("success", ((ApiChangePassword) change.await()).status);
        assertEquals("new \"pw\"", Passport.passwordOf("ann@tv.example"));
    }
}
