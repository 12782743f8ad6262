/*
 * Opens the account screens of one host activity and manages the stored "user_token" preference
 * that marks a user as logged in. Each start method registers the caller's callback with the
 * matching fragment and gets back an int id. It puts that id and an "auto_action" code (1 login, 4
 * change password, 3 pay) into the Intent. Change-password and pay refuse to start without a
 * token. logout clears the token and the cached user fields, and refreshUserProfile checks the
 * token with the server through UserProfileCallback.
 */
package com.client.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.api.ServerApi;
import com.qianxun.tvremotecontrol.R;
import com.mirazo.config.AppConstants;
import com.mirazo.model.AddressHolder;
import com.mirazo.tvremotecontrol.QianxunActivity;
import com.mirazo.tvremotecontrol.account.ChangePasswordFragment;
import com.mirazo.tvremotecontrol.account.LoginFragment;
import com.mirazo.tvremotecontrol.account.PayFragment;
import com.mirazo.tvremotecontrol.callback.AccountLoginCallback;
import com.mirazo.tvremotecontrol.callback.ChangePasswordCallback;
import com.mirazo.tvremotecontrol.listeners.PayOrder;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.bravovio.util.PreferenceStore;

import java.net.InetAddress;

public class LoginHelper {

	private static void vibrate(Activity activity){
		Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 25 milliseconds.
		vibrator.vibrate(25);
	}
	
	public static void startLoginActivity(Activity activity, int port, InetAddress ip, boolean fromLogin, AccountLoginCallback loginCallback) {
		vibrate(activity);
		// The callback itself stays with LoginFragment under the returned id; only the id travels
		// in the Intent.
		int listener_id = LoginFragment.register(loginCallback);
		Intent intent = new Intent(activity, QianxunActivity.class);
		intent.putExtra("login_come_from", fromLogin);
		intent.putExtra("auto_action", 1);
		intent.putExtra("listener_id", listener_id);
		AddressHolder holder = new AddressHolder();
		holder.address = ip;
		intent.putExtra("port", port);
		intent.putExtra("ip", holder);
		activity.startActivity(intent);
	}
	
	public static void startChangePasswordActivity(Activity activity, ChangePasswordCallback cpCallBack){
		// With no stored token the screen never opens; the callback, if given, is told through
		// onLoginRequired instead.
		if(TextUtils.isEmpty(PreferenceStore.getString(activity, "user_token", null))){
			if (cpCallBack != null) {
				cpCallBack.onLoginRequired();
			}
			return;
		}
		int listener_id = ChangePasswordFragment.register(cpCallBack);
		Intent intent = new Intent(activity, QianxunActivity.class);
		intent.putExtra("auto_action", 4);
		intent.putExtra("listener_id", listener_id);
		activity.startActivity(intent);
	}
	
	public static void startPayActivity(Activity activity, String callbackUrl, 
			int payItemId, String extraData, PayOrder paySuccessed){
		// The vibration comes before the token check, so a refused pay request still vibrates. The
		// refusal is only a short toast, and paySuccessed is never registered.
		vibrate(activity);
		if(TextUtils.isEmpty(PreferenceStore.getString(activity, "user_token", null))){
			Toast.makeText(activity, activity.getString(R.string.login_prompt_for_pay), Toast.LENGTH_SHORT).show();
			return;
		}
		int listener_id = PayFragment.register(paySuccessed);
		Intent intent = new Intent(activity, QianxunActivity.class);
		intent.putExtra("auto_action", 3);
		intent.putExtra("listener_id", listener_id);
		intent.putExtra("pay_item_id", payItemId);
		intent.putExtra("extra_data", extraData);
		// callbackUrl is passed on under the "game_token" key.
		intent.putExtra("game_token", callbackUrl);
		activity.startActivity(intent);
	}
	
	public static void logout(Context context) {
		String userToken = PreferenceStore.getString(context, "user_token", null);
		// When no token is stored nothing is cleared, so the user id, name, email and nickname are
		// left as they are.
		if (!TextUtils.isEmpty(userToken)) {
			AppConstants.setUserId(null);
			AppConstants.setUserName(null);
			AppConstants.setUserEmail(null);
			// The token is removed by writing null, through the application context.
			PreferenceStore.putString(context.getApplicationContext(), "user_token", null);
			SettingsStore.setNickName(context, null);
		}
	}
	
	public static void refreshUserProfile(Context context){
		String userToken = PreferenceStore.getString("user_token", null);
		boolean isLoggedIn = !TextUtils.isEmpty(userToken);
		// When logged out nothing happens; otherwise the outcome is handled later by
		// UserProfileCallback, which logs out on any failure.
		if(isLoggedIn ){
			ServerApi.fetchUserProfile(userToken, new UserProfileCallback(context));
		}
	}
}
