package com.api;

import android.text.TextUtils;
import android.util.Log;

import com.mirazo.config.AppConstants;
import com.mirazo.model.ApiUserInfo;
import com.mirazo.tvremotecontrol.models.api.ApiChangePassword;
import com.mirazo.tvremotecontrol.models.api.ApiPaymentProducts;
import com.mirazo.tvremotecontrol.models.api.ApiSearchPayment;
import com.mirazo.tvremotecontrol.models.api.ApiUserLogin;
import com.bravovio.util.SecurityUtils;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;

public class ServerApi {
	
	private static String host =  "tags.service.example";
	private static String domain = "service.example";
	
	public static String buildChannelsUrl(){
		return String.format("http://%s/video_kankan_tags/v2/api/videos/channels.json", host);
	}
	
	// escapes characters that would end a JSON string value early
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	public static void searchPayments(String key, int time, HttpCallback callback){
		 HttpTaskRunner.submitTask(HttpRequest.get("http://game.service.example/api/payment/search").
				 addQuery("key", key).
				 addQuery("time", time),
				 ApiSearchPayment.class, callback, 0, null);
	}
	public static void fetchUserProfile(String accessToken, 
			HttpCallback callback) {
		HttpTaskRunner.submitTask(HttpRequest.get("http://passport.service.example/api/users/profile").
				addQuery("access_token", accessToken), 
				ApiUserInfo.class, callback, 0, null);
	}
	public static void login(String account, String password, HttpCallback callback) {
		long timestamp = System.currentTimeMillis() / 1000L;
		String data = SecurityUtils.encrypt(String.format("{\"email\" : \"%s\",\"password\" : \"%s\"}",
				escapeJson(account),escapeJson(password)), timestamp);
		HttpTaskRunner.submitTask(HttpRequest.post("http://passport.service.example/api/users/login").
				addQuery("s", timestamp).addQuery("data", data), 
				ApiUserLogin.class, 
				callback, 0, null);
	}
	
	public static void register(String account, String userName, String password, HttpCallback callback) {
		long timestamp = System.currentTimeMillis() / 1000L;
		String data = SecurityUtils.encrypt(String.format("{\"email\":\"%s\",\"password\":\"%s\"}",
				escapeJson(account),escapeJson(password)), timestamp);
		HttpTaskRunner.submitTask(HttpRequest.post("http://passport.service.example/api/users/register").
				addQuery("s",timestamp).addQuery("data", data), 
				ApiUserLogin.class, 
				callback, 0, null);
	}
	
	public static void getPaymentProducts(String callbackUrl, HttpCallback callback) {
		if (TextUtils.isEmpty(callbackUrl)) {
    		HttpRequest request = HttpRequest.get("http://station.service.example/api/products/index").addQuery("app_key", AppConstants.stationAppKey);
    		Log.e("tag_dev", "getPaymentProductList_____________-------");
    		HttpTaskRunner.submitTask(request, ApiPaymentProducts.class, callback, 0, null);

		} else {
			Log.e("tag_dev", "zhebuzhuanye............");
    		HttpRequest request = HttpRequest.get("http://game.service.example/api/payment/productsList").addQuery("app_key", AppConstants.gameAppKey);
    		HttpTaskRunner.submitTask(request, ApiPaymentProducts.class, callback, 0, null);
		}
	}
	
	public static void changePassword(String accessToken,String password, HttpCallback callback) {
		long timestamp = System.currentTimeMillis() / 1000L;
		String data = SecurityUtils.encrypt(String.format("{\"timestamp\":\"%s\",\"password\":\"%s\"}",
				timestamp,escapeJson(password)), timestamp);
		HttpTaskRunner.submitTask(HttpRequest.post("http://passport.service.example/api/users/changePassword").
				addQuery("access_token", accessToken).addQuery("s", timestamp).addQuery("data", data),
				ApiChangePassword.class, callback, 0, null);
	}
}
