/*
 * Settings tab that builds its whole view in onAttach: it inflates the layout, sets each toggle
 * from SettingsStore and attaches the row listeners. onCreateView only refreshes the login text
 * and returns that same view. The login row shows the login prompt, a nickname or the quit prompt,
 * depending on the stored token and nickname. onResume fetches the nickname from the server when a
 * token exists without one.
 */
package com.mirazo.tvremotecontrol.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.sdk.LoginHelper;
import com.api.ServerApi;
import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.CameraActivity;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.bravovio.util.PreferenceStore;

import java.net.InetAddress;

public class MoreSettingsFragment extends BaseFragment {

    // region Fields

    private View.OnClickListener accountClickListener = new AccountClickListener(this);
    private View.OnClickListener scannerClickListener = new ScannerClickListener(this);

    // endregion

    // region Helpers

    void openLogin(int port, InetAddress address, boolean loginComeFrom) {
        // Hands the port, address and loginComeFrom flag to LoginHelper with a
        // MoreTabLoginCallback bound to this fragment.
        LoginHelper.startLoginActivity(activity, port, address, loginComeFrom, new MoreTabLoginCallback(this));
    }

    final void logout() {
        // The nickname is cleared too, so later refreshes show the login prompt or fetch a new
        // name instead of the old one.
        LoginHelper.logout(activity);
        SettingsStore.setNickName(activity, null);
        loginText.setText(this.getString(R.string.account_login));
    }

    final void openCamera() {
        Intent intent = new Intent();
        intent.setClass(activity, CameraActivity.class);
        startActivity(intent);
    }

    /**
     * Three states: no or an empty token shows the login text, a token with a nickname shows the
     * name, and a token without one shows the quit text.
     */
    private void refreshLoginText() {
        String token = PreferenceStore.getString(activity, "user_token", null);
        if (TextUtils.isEmpty(token)) {
            loginText.setText(getText(R.string.account_login));
        } else {
            String nickName = SettingsStore.getNickName(activity);
            if (!TextUtils.isEmpty(nickName)) {
                loginText.setText(nickName);
            } else {
                loginText.setText(getText(R.string.account_quit_login));
            }
        }
    }
    // endregion

    // region Events

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Set in onAttach; the listeners in this package read it as their context for SettingsStore
     * and intents.
     */
    Activity activity;
    @Override
    public void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        activity = attachedActivity;
        // Inflated here with no parent and kept in rootView, so onCreateView can return it without
        // inflating again.
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_main_more, null);

        accountLoginLayout = (LinearLayout) rootView.findViewById(R.id.account_login);
        accountLoginLayout.setOnClickListener(accountClickListener);

        loginText = (TextView) rootView.findViewById(R.id.login);
        scannerLayout = (LinearLayout) rootView.findViewById(R.id.scanner_qrcode);
        scannerLayout.setOnClickListener(scannerClickListener);

        floatToggle = (ImageView) rootView.findViewById(R.id.float_toogle);
        // Each toggle starts from its stored value; its click listener flips and saves it.
        floatToggle.setSelected(SettingsStore.isFloatToggle(activity));
        floatToggle.setOnClickListener(new FloatToggleClickListener(this));

        vibrateToggle = (ImageView) rootView.findViewById(R.id.vibrate_toggle);
        vibrateToggle.setSelected(SettingsStore.isVibrateToggle(activity));
        vibrateToggle.setOnClickListener(new VibrateToggleClickListener(this));

        rootView.findViewById(R.id.feedbackLineLayout).setOnClickListener(new FeedbackClickListener(this));
        rootView.findViewById(R.id.helpLineLayout).setOnClickListener(new HelpClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on each view creation, so the text follows a token saved or cleared while the
        // view was gone.
        refreshLoginText();
        return rootView;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onResume(){
        super.onResume();
        String token = PreferenceStore.getGlobalString("user_token", null);
        // With no token nothing changes here, and the text set by refreshLoginText stays.
        if (!TextUtils.isEmpty(token)) {
            // A stored nickname is shown directly. Only when it is missing is the profile fetched,
            // and UserInfoResponseListener then saves and shows the reply.
            if (TextUtils.isEmpty(SettingsStore.getNickName(activity))) {
                ServerApi.fetchUserProfile(token, new UserInfoResponseListener(this));
            } else {
                loginText.setText(SettingsStore.getNickName(activity));
            }
        }

    }
    // endregion

    // region Properties
    private View rootView;
    private LinearLayout accountLoginLayout;
    /**
     * Written by UserInfoResponseListener as well as by this class.
     */
    TextView loginText;
    private LinearLayout scannerLayout;
    /**
     * Read by FloatToggleClickListener and VibrateToggleClickListener to show the new state.
     */
    ImageView floatToggle;
    ImageView vibrateToggle;
    // endregion
}
