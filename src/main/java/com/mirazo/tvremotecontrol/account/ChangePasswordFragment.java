/*
 * Screen for setting a new account password. changePassword checks the two inputs, shows a
 * cancelable progress dialog and sends the stored token with the new password through ServerApi.
 * ChangePasswordResponseListener or CancelChangePasswordListener then reports to the callback
 * found under listenerId and finishes the activity. Back works as a double press: the first press
 * sets exitPending and posts ResetExitFlagRunnable to clear it after one second, and a second
 * press inside that window exits. The on-screen back button sets the flag itself, so a single
 * click exits.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.api.ServerApi;
import com.mirazo.config.AppConstants;
import com.mirazo.tvremotecontrol.callback.ChangePasswordCallback;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.ChangePasswordView;
import com.bravovio.util.PreferenceStore;

public class ChangePasswordFragment extends BaseFragment {

    // region Fields

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable resetExitTask = new ResetExitFlagRunnable(this);
    private DialogInterface.OnCancelListener cancelListener = new CancelChangePasswordListener(this);

    // endregion

    // region Properties

    int listenerId;
    /**
     * True during the one-second window after a first back press; while it is set, the next back
     * press exits.
     */
    boolean exitPending = false;
    private ChangePasswordView view;
    private String configValue;

    // endregion

    // region Helpers

    final ChangePasswordCallback getCallback(int listenerId) {
        return (ChangePasswordCallback) lookup(listenerId);
    }

    final void handleBackPress() {
        if (exitPending) {
            ChangePasswordCallback callback = getCallback(listenerId);
            if (callback != null) {
                callback.onPasswordChangeFailed();
            }
            getActivity().finish();
        } else {
            exitPending = true;
            Toast.makeText(getActivity(), TvUtils.loadStringProperty(getActivity(), "press_twice_exit"), Toast.LENGTH_SHORT).show();
            // Example: a press at t=0 shows the toast and arms the reset for t=1000 ms. A second
            // press at t=600 finds exitPending true and exits, while one at t=1200 starts over.
            mainHandler.postDelayed(resetExitTask, 1000);
        }
    }
    // endregion

    // region Events

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only the down event of Back is consumed; the up event and all other keys fall through to
        // the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    handleBackPress();
                    return true;
            }
        }
        return super.handleKeyEvent(event);
    }

    /**
     * An empty new password, or a repeat that differs from it, is rejected. The stored token is
     * sent as read and is null when none was saved.
     */
    public void changePassword() {
        String newPassword = view.newPasswordInput.getText().toString();

        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(getActivity(), TvUtils.loadStringProperty(getActivity(), "no_new_password"), Toast.LENGTH_SHORT).show();
            return;
        } else if (!newPassword.equals(view.confirmInput.getText().toString())) {
            Toast.makeText(getActivity(), TvUtils.loadStringProperty(getActivity(), "password_not_equal"), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The dialog is cancelable, and cancelling it runs CancelChangePasswordListener, which
            // reports failure and finishes.
            showProgress(TvUtils.loadStringProperty(getActivity(), "connect_server"), true, cancelListener);
            ServerApi.changePassword(PreferenceStore.getString(getActivity(), "user_token", null), newPassword, new ChangePasswordResponseListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = new ChangePasswordView(getActivity());
        Bundle bundle = getArguments();
        if (null != bundle) {
            configValue = AppConstants.configValue;
            // Defaults to -1 when no id was passed.
            listenerId = bundle.getInt("listener_id", -1);

            view.confirmInput.setOnEditorActionListener(new ChangePasswordEditorActionListener(this));
            view.confirmButton.setOnClickListener(new ChangePasswordClickListener(this));

            view.backButton.setOnClickListener(new ForceExitClickListener(this));
        } else {
            // Without arguments the activity finishes, and the view is still returned with no
            // listeners attached.
            getActivity().finish();
        }
        return view;
    }

    @Override
    public void onDestroyView() {

        // Passes listenerId to unregister before the base class tears the view down.
        unregister(listenerId);

        super.onDestroyView();
    }
    // endregion
}
