/*
 * Routes a URI to an action chosen by its scheme: dialing, the in-app web screen, an outside
 * viewer, an APK download, or video detail and playback screens. The Uri overload that takes a
 * callback does the work and returns a result code; the other overloads adapt null, empty or
 * string input. Video links check VideoInfoCache first. When the video is not cached, they hand
 * the id and callback to VideoTaskFactory.createVideoInfoTask and return early, leaving the
 * outcome to that callback.
 */
package com.mirazo.tvremotecontrol.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.download.Downloader;
import com.mirazo.tvremotecontrol.WebActivity;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.bravovio.util.PreferenceStore;

import java.util.Arrays;
import java.util.List;

/**
 * Dispatches URIs of the supported schemes to the matching screens
 */
public class UriRouter {
	/**
	 * openUri returns these codes: handled; dispatched to a background fetch; invalid URI; a
	 * people link without an id; or a URL sent to an outside viewer.
	 */
	private static final int RESULT_HANDLED = 0;
	private static final int RESULT_DISPATCHED = 1;
	private static final int RESULT_INVALID_URI = 2;
	private static final int RESULT_INVALID_PEOPLE_URI = 10;
	private static final int RESULT_DISPATCHED_URL = 13;
	// The app's own service hosts: only links to these get the user's access token.
	private static final List<String> TOKEN_HOSTS = Arrays.asList("api.example", "api.media.example",
			"appconfig.example", "download.example", "game.service.example", "help.example", "media-api.example",
			"passport.service.example", "pay.vendor.example", "service.example", "station.service.example",
			"tags.service.example", "tvremote.example", "video.example", "videos.example", "videoservice.example");

	public static int openUri(Activity activity, Uri uri) {
		return openUri(activity, uri, null);
	}

	public static int openUri(Activity activity, Uri uri, VideoInfoCallback callback) {
		int result = RESULT_DISPATCHED;
		if (uri == null) {
			result = RESULT_INVALID_URI;
		} else {
			String scheme = uri.getScheme();
			String uriString = uri.toString();
			// This exact link opens in an outside viewer. A missing handler is ignored, and the
			// call still reports RESULT_HANDLED.
			if (uri.toString().equals("http://download.example/app")) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (Exception e) {
				}
			} else if ("remote-phone".equals(scheme)) {
				String host = uri.getHost();
				String path = uri.getPath();
				if ("call".equals(host)
						&& !TextUtils.isEmpty(path)
						&& path.split("/").length >= 2) {
					String mobileNumber = path.split("/")[1];
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mobileNumber, null));
					activity.startActivity(intent);
				}
			} else if ("http".equals(scheme) || "https".equals(scheme)) {
				// Links ending in .apk go to Downloader, and the returned reference is stored
				// under downloadReference; any failure there is ignored. Other http and https
				// links open in WebActivity.
				if (uriString.substring(uriString.length() - 4).equals(".apk")) {
					try {
						long downloadReference = Downloader.getInstance(activity).download(uri);
						PreferenceStore.putLong(activity, "downloadReference", downloadReference);
					} catch (Exception e){}
				} else {
					Intent intent = new Intent(activity, WebActivity.class);
					intent.putExtra("url", uriString);
					activity.startActivity(intent);
				}
			} else if ("qxhttp".equals(scheme) || "qxhttps".equals(scheme)) {
				String token = PreferenceStore.getString(activity, "user_token", null);
				// The stored user token is added only when one exists and the host is listed in
				// TOKEN_HOSTS. It is joined with ? when the URI has no query yet, and with &
				// otherwise.
				String append = TextUtils.isEmpty(token) || !TOKEN_HOSTS.contains(uri.getHost()) ? ""
						: (uri.getQuery() == null ? "?" : "&") + "access_token=" + token;
				String url = uriString.substring(2) + append;
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("url", url);
				activity.startActivity(intent);
			} else if ("qxouthttp".equals(scheme) || "qxouthttps".equals(scheme)) {
				String token = PreferenceStore.getString(activity, "user_token", null);
				String append = TextUtils.isEmpty(token) || !TOKEN_HOSTS.contains(uri.getHost()) ? ""
						: (uri.getQuery() == null ? "?" : "&") + "access_token=" + token;
				// Same token rule as above, but five characters are cut to remove qxout, and the
				// result goes to an outside viewer instead of WebActivity.
				String outUrl = uriString.substring(5) + append;
				Uri outUri = Uri.parse(outUrl);
				Intent intent = new Intent("android.intent.action.VIEW", outUri);
				activity.startActivity(intent);
				return RESULT_DISPATCHED_URL;
			} else if ("truecolor-kankan".equals(scheme)) {
				String host = uri.getHost();
				String path = uri.getPath();
				String[] parts = path.split("/");
				if ("videos".equals(host)) {
					// A bare video id either plays or opens the detail screen, depending on the
					// play query parameter. The episode stays -1 when no episode parameter is
					// given.
					if (parts.length == 2) {
						int videoId = TvUtils.parseIntOrZero(parts[1]);
						VideoInfo video = VideoInfoCache.getVideoInfo(videoId);
						// The video is not cached yet, so the fetch is started and the method
						// returns without navigating.
						if (video == null) {
							VideoTaskFactory.createVideoInfoTask(activity, videoId, callback);
							return RESULT_DISPATCHED;
						} else {
							int episode = -1;
							String episodeParam = uri.getQueryParameter("episode");
							if (episodeParam != null) {
								episode = TvUtils.parseIntOrZero(episodeParam);
							}
							boolean play = false;
							String playParam = uri.getQueryParameter("play");
							if (playParam != null) {
								play = TvUtils.parseBoolOrFalse(playParam);
							}
							String site = uri.getQueryParameter("site");
							if (play) {
								TvUtils.playVideo(activity, video, episode, site);
							} else {
								TvUtils.openDetail(activity, video);
							}
						}
					} else if (parts.length > 2) {
						// Longer paths always play an episode; without a fourth segment the
						// episode stays -1.
						int videoId = TvUtils.parseIntOrZero(parts[1]);
						int episode = -1;
						if (parts.length >= 4) {
							episode = TvUtils.parseIntOrZero(parts[3]);
						}
						VideoInfo info = VideoInfoCache.getVideoInfo(videoId);
						if (info == null) {
							VideoTaskFactory.createVideoInfoTask(activity, videoId, callback);
							return RESULT_DISPATCHED;
						}
						TvUtils.playEpisode(activity, info, episode);
					}
				} else if ("webview".equals(host)) {
					// Everything after the first slash of the path is parsed as a URI of its own
					// and opened in an outside viewer.
					Uri outUri = Uri.parse(path.substring(1));
					activity.startActivity(new Intent(Intent.ACTION_VIEW, outUri));
				} else if ("people".equals(host)) {
					if (parts.length > 1) {
						// A people link needs at least one segment after the host. It is forwarded
						// unchanged when TvUtils.findKankanPackage returns something; otherwise a
						// toast is shown, and the call still counts as handled.
						if (TvUtils.findKankanPackage(activity) != null) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} else {
							Toast.makeText(activity, R.string.toast_install_qx_phone_for_people_detail, Toast.LENGTH_SHORT).show();
						}
					} else {
						return RESULT_INVALID_PEOPLE_URI;
					}
				}
			} else if ("outhttp".equals(scheme) || "outhttps".equals(scheme)) {
				Uri outUri = Uri.parse(uriString.substring(3));
				activity.startActivity(new Intent("android.intent.action.VIEW", outUri));
				return RESULT_DISPATCHED_URL;
			} else {
				// Unknown schemes are tried with ACTION_VIEW. RESULT_INVALID_URI is returned only
				// if that throws; otherwise the code becomes RESULT_HANDLED below.
				result = RESULT_INVALID_URI;
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (Exception e){
					return result;
				}
			}
			result = RESULT_HANDLED;
		}
		return result;
	}

	public static int openUri(Activity activity, String uriString) {
		// Null and empty strings are rejected before parsing and return RESULT_INVALID_URI.
		return (uriString == null || uriString.equals(""))? RESULT_INVALID_URI
				: openUri(activity, Uri.parse(uriString));
	}

	public static int openUri(Activity activity, String uriString, VideoInfoCallback callback) {
		return (uriString == null || uriString.equals(""))? RESULT_INVALID_URI
				: openUri(activity, Uri.parse(uriString), callback);
	}

	public static int parseVideoId(String uriString) {
		if (uriString == null) {
			return -1;
		} else {
			return parseVideoId(Uri.parse(uriString));
		}
	}

	public static int parseVideoId(Uri uri) {
		if (uri != null && "truecolor-kankan".equals(uri.getScheme()) && "videos".equals(uri.getHost())) {
			String path = uri.getPath();
			String[] parts = path.split("/");
			if (parts.length >= 2) {
				return Integer.valueOf(parts[1].trim());
			}
		}
		return -1;
	}
}
