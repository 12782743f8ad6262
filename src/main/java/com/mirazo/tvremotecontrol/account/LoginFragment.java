/*
 * Drives the login and register forms of LoginView and the auto-login path. onCreateView reads the
 * arguments, wires the listeners and then calls autoLogin, which may finish at once with a saved
 * token. login and register validate the inputs, save the account name, set requestType and start
 * a request. LoginResponseListener or RegisterResponseListener acts only when requestType still
 * matches, and CancelLoginListener zeroes it. Back returns from the register form to login, or
 * else reports onLoginFailed and finishes.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.api.ServerApi;
import com.mirazo.model.AddressHolder;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.callback.AccountLoginCallback;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.LoginView;
import com.bravovio.util.PreferenceStore;

import java.net.InetAddress;

/**
 * Account login screen. On success it notifies the callback registered under listenerId and stores
 * the token. When loginComeFrom is set, it also sends the token to the address in tvAddress on
 * port.
 */
public class LoginFragment extends BaseFragment {

    // region Fields

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable exitResetTask = new ClearExitFlagRunnable(this);
    private DialogInterface.OnCancelListener cancelListener = new CancelLoginListener(this);

    // endregion

    // region Properties

    public static boolean loginComeFrom = false;
    public AddressHolder tvAddress;
    public int port;
    /**
     * Key for the AccountLoginCallback found through lookup; -1 when the arguments carry none.
     */
    int listenerId;
    boolean exitPending;
    boolean isLoginMode;
    /**
     * 0 when idle or cancelled, 1 while a login request is pending, 2 for a registration; the
     * response listeners compare against it.
     */
    int requestType;

    // endregion

    // region Helpers

    private void saveAccount(final String account) {
        PreferenceStore.putString(getActivity(), "user_account", account);
    }

    private void autoLogin(boolean autoLogin) {
        // The last saved account prefills the login field even when auto-login is off.
        String account = PreferenceStore.getString(getActivity(), "user_account", null);
        if (account != null) {
            loginView.accountInput.setText(account);
        }
        if (autoLogin) {
            String token = PreferenceStore.getString(getActivity(), "user_token", null);
            // With a saved token the form is hidden and the activity finishes without any request;
            // the token is reused as it is.
            if (token != null) {
                loginView.setVisibility(View.INVISIBLE);
                Log.e("comeFrom_comeFrom", "comeFrom=" + loginComeFrom);
                if (loginComeFrom) {
                    InetAddress address = tvAddress.address;
                    RemoteConnectionManager connection = ConnectionHolder.getInstance(getActivity()).getConnection();
                    if (connection != null) {
                        connection.sendToken(token, port, address);
                    }
                    Log.e("tag", "--user.user_info.access_token sent");
                }
                getActivity().finish();
                return;
            }
        }

        // Reached when auto-login is off or no token exists. Example: auto_login false with a
        // token saved erases the token, so the next opening needs a real login.
        PreferenceStore.putString(getActivity(), "user_token", null);
    }

    final void handleBack() {
        // From the register form, back only switches to login. Otherwise the pending exit reset is
        // dropped, failure is reported and the activity finishes.
        if (loginView.isRegisterShown()) {
            loginView.showLogin();
        } else {
            mainHandler.removeCallbacks(exitResetTask);
            AccountLoginCallback callback = getCallback(listenerId);
            if (callback != null) {
                callback.onLoginFailed();
            }
            getActivity().finish();
        }
    }

    void saveToken(final String token) {
        // Called by the response listeners before they finish, so autoLogin can reuse the token
        // next time.
        PreferenceStore.putString(getActivity(), "user_token", token);
    }
    // endregion

    // region Actions
    final AccountLoginCallback getCallback(int listenerId) {
        // Returns whatever lookup holds under the id, cast to AccountLoginCallback; callers check
        // for null.
        return (AccountLoginCallback) lookup(listenerId);
    }

    final void login() {
        final String account = loginView.accountInput.getText().toString();
        // The checks run in order, and the first failure shows its toast and stops, so nothing is
        // sent.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getActivity(), TvUtils.loadStringProperty(getActivity(), "no_login_account"), Toast.LENGTH_SHORT).show();
            return;
        }

        final String password = loginView.passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), TvUtils.loadStringProperty(getActivity(), "no_password"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The account is saved before the request, so it prefills the field even if login fails.
        saveAccount(account);

        // Set before the request so that LoginResponseListener accepts the reply.
        requestType = 1;
        showProgress(TvUtils.loadStringProperty(getActivity(), "connect_server"), true, cancelListener);
        ServerApi.login(account, password, new LoginResponseListener(this));
    }

    final void register() {
        String account = loginView.registerAccountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getActivity(), TvUtils.loadStringProperty(getActivity(), "no_register_account"), Toast.LENGTH_SHORT).show();
            return;
        }

        final String password = loginView.registerPasswordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), TvUtils.loadStringProperty(getActivity(), "no_password"), Toast.LENGTH_SHORT).show();
            return;
        }

        final String repeat = loginView.registerRepeatInput.getText().toString();
        // Example: password "abc" with repeat "" differs and is rejected here.
        if (!password.equals(repeat)) {
            Toast.makeText(getActivity(), TvUtils.loadStringProperty(getActivity(), "password_not_equal"), Toast.LENGTH_SHORT).show();
            return;
        }
        saveAccount(account);
        // The email is sent as typed, with no check, and may be empty.
        String email = loginView.emailInput.getText().toString();

        // 2 makes only RegisterResponseListener act on the reply.
        requestType = 2;
        showProgress(TvUtils.loadStringProperty(getActivity(), "connect_server"), true, cancelListener);
        ServerApi.register(account, email, password, new RegisterResponseListener(this));
    }

    /**
     * Has no body; NoopClickListener on the hidden facebookButton calls it.
     */
    final void doNothing() {

    }

    // endregion

    // region Events
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only the down event of Back is consumed; the up event and every other key go to the base
        // class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    handleBack();
                    return true;
            }
        }
        return super.handleKeyEvent(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Auto-login and the other defaults apply when no arguments were given.
        boolean autoLogin = true;
        Bundle bundle = getArguments();
        if (null != bundle) {
            listenerId = bundle.getInt("listener_id", -1);
            autoLogin = bundle.getBoolean("auto_login", true);
            loginComeFrom = bundle.getBoolean("login_come_from", false);
            port = bundle.getInt("port",0);
            // Read as an AddressHolder; autoLogin and the response listeners use its address when
            // loginComeFrom is true.
            tvAddress = (AddressHolder)bundle.get("ip");
        }

        loginView = new LoginView(getActivity());
        loginView.passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));

        loginView.backImage.setOnClickListener(new BackButtonClickListener(this));

        isLoginMode = true;

        loginView.loginButton.setOnClickListener(new LoginClickListener(this));
        // registerButton only switches to the register form. registerSubmitButton is the one that
        // submits a registration.
        loginView.registerButton.setOnClickListener(new ShowRegisterClickListener(this));

        loginView.facebookButton.setVisibility(View.GONE);
        loginView.facebookButton.setOnClickListener(new NoopClickListener(this));

        loginView.registerSubmitButton.setOnClickListener(new RegisterClickListener(this));

        // Runs last so that port and tvAddress are read and the listeners attached before this
        // may send the token and finish.
        autoLogin(autoLogin);
        return loginView;
    }

    @Override
    public void onDestroyView() {
        // Passes listenerId to unregister before the base class tears the view down.
        unregister(listenerId);

        super.onDestroyView();
    }

    // endregion




    LoginView loginView;
}
