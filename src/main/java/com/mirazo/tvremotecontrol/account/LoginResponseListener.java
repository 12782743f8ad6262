/*
 * Handles the server's reply to a login request. The progress dialog is dismissed first in every
 * case. The reply is acted on only while requestType is 1, so a reply that arrives after a cancel
 * (requestType 0) is ignored. A successful ApiUserLogin notifies the callback with its timestamp,
 * may forward the access token to the TV, saves the token and finishes the activity. Any failure
 * shows a toast and leaves the form open for another try.
 */
package com.mirazo.tvremotecontrol.account;

import android.text.TextUtils;
import android.widget.Toast;

import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.callback.AccountLoginCallback;
import com.mirazo.tvremotecontrol.models.api.ApiUserLogin;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

import java.net.InetAddress;

class LoginResponseListener implements HttpCallback {

    // region Fields

    final LoginFragment loginFragment;

    // endregion

    // region Constructor

    LoginResponseListener(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    // endregion

    // region Events

    @Override
    public void onResult(final HttpResult result) {
        loginFragment.dismissDialog();
        if (loginFragment.requestType == 1) {
            if ((result != null) && (result.data instanceof ApiUserLogin)) {
                ApiUserLogin user = (ApiUserLogin) result.data;
                // Null-safe on status: a missing status counts as failure.
                if ("success".equals(user.status)) {
                    AccountLoginCallback callback = loginFragment.getCallback(loginFragment.listenerId);
                    if (callback != null) {
                        callback.onLoginSuccess(user.timestamp);
                    }

                    if (loginFragment.loginComeFrom) {
                        // tvAddress must be set whenever loginComeFrom is true.
                        InetAddress address = loginFragment.tvAddress.address;
                        RemoteConnectionManager connection = ConnectionHolder.getInstance(loginFragment.getActivity()).getConnection();
                        if (connection != null) {
                            // The token goes to the port and address passed in the arguments. With
                            // no connection it is not sent, but it is still saved below.
                            connection.sendToken(user.accessToken, loginFragment.port, address);
                        }
                    }
                    // Saved before finish so the next opening can auto-login with it.
                    loginFragment.saveToken(user.accessToken);
                    loginFragment.getActivity().finish();
                } else {
                    String message = user.message;
                    // The server's message is preferred; the login_error string is the fallback
                    // when it is empty.
                    if (TextUtils.isEmpty(message)) {
                        message = TvUtils.loadStringProperty(loginFragment.getActivity(), "login_error");
                    }
                    Toast.makeText(loginFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            } else {
                String message = TvUtils.loadStringProperty(loginFragment.getActivity(), "login_error");
                Toast.makeText(loginFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // endregion
}
