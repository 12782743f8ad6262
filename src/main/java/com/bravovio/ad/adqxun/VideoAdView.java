/*
 * Plays a VAST video ad inside a custom view group: load requests the ad over HTTP and arms a
 * timeout, showPlayer adds a SurfaceView and prepares a MediaPlayer, and onPrepared starts
 * playback and fires impression and start tracking. Task classes in the same package read and
 * write this view's package-level fields and reach private behaviour through the static ...For
 * bridges to run progress, timeout and completion. Playback ends through finish (skip or close) or
 * playOrFail, and both end in release, which tears down the player and sends the collected timing
 * stats at most once per view. onMeasure and onLayout fit the surface to the video's aspect ratio
 * and place the countdown and skip controls in a bottom bar.
 */
package com.bravovio.ad.adqxun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.ad.AdDrawables;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.AdStrings;
import com.bravovio.ad.AdTracker;
import com.bravovio.ad.AdVendorRegistry;
import com.bravovio.ad.modules.ApiVastAdResult;
import com.bravovio.ad.modules.ApiVastAdResult.Creative;
import com.bravovio.ad.modules.ApiVastAdResult.MediaFile;
import com.bravovio.ad.modules.ApiVastAdResult.TrackingEvent;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class VideoAdView extends ViewGroup implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {

	/**
	 * Seconds per colon-separated field, read from the rightmost field leftwards: seconds,
	 * minutes, hours, days.
	 */
	private static final int[] DURATION_UNITS = new int[] { 1, 60, 3600, 86400 };
	TextView skipView;
	AdListener listener;
	int adType;
	MediaFile mediaFile;
	String videoUrl;
	private SurfaceView surfaceView;
	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	private AppsPanel panel;
	Runnable timeoutTask;
	HttpCallback resultCallback;
	TextView countdownView;
	ApiVastAdResult ad;
	int slotId;
	/**
	 * Set by onPrepared or by TimeoutTask, and reset by load; TimeoutTask reports failure only
	 * while it is false, so whichever comes first wins.
	 */
	boolean started;
	private int videoId = -1;
	/**
	 * Starts at -1 so that a zero quartile threshold, as with a duration under 4 seconds, still
	 * counts as crossed on the first tick.
	 */
	int lastSecond = -1;
	private boolean statsSent;
	int largeSize;
	private int smallSize;
	private int horizontalMargin;
	private int verticalMargin;
	ImageView skipIconView;
	private int skipPaddingH;
	private int skipPaddingV;
	private int skipWidth;
	int skipIntervalMillis;
	/**
	 * Gates skip requests in finish, turns show into a no-op and switches the skip bar to the
	 * label-plus-icon layout.
	 */
	boolean skippable;
	int forceSkipInterval;
	boolean cacheMediaFile;
	View textBackground;
	private String adUrl;
	boolean playing;
	private int bottomBarHeight;
	ArrayList<ApiVastAdResult> wrappers;
	int videoWidth;
	int videoHeight;
	/**
	 * True when prepareMediaPlayer ran before any surface holder was available, so the player was
	 * created but not given a data source.
	 */
	boolean waitingForSurface;

	int startTimeSeconds;
	/**
	 * Milliseconds played before the current player was created; added to the player position for
	 * the total played time and reset to 0 when playOrFail switches source.
	 */
	int playedBaseMillis;
	int durationSeconds;
	/**
	 * When positive, onPrepared seeks here and skips the start tracking, so resumed playback is
	 * not counted as a new start.
	 */
	int seekPosition;
	private Runnable progressTask;

	boolean autoShow;
	String skipString;
	private Runnable impressionTask;
	private Runnable completionTask;
	private boolean firstPlayback;
	private Runnable startTask;

	public VideoAdView(Context context, int adSlotId) {
		super(context);

		slotId = adSlotId;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		largeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, metrics);
		smallSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				12, metrics);
		horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				18, metrics);
		verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				9, metrics);
		skipPaddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				24, metrics);
		skipPaddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				6, metrics);

		skipIntervalMillis = 10000;
		skippable = false;
		forceSkipInterval = 0;

		setBackgroundColor(0xff000000);

		cacheMediaFile = false;
		playing = false;
		started = false;

		autoShow = true;
		firstPlayback = false;

		// Each task is created once and reused, so removeCallbacks can cancel the same instances
		// that were posted.
		progressTask = new ProgressTask(this);
		resultCallback = new ResultCallback(this);
		timeoutTask = new TimeoutTask(this);
		impressionTask = new ImpressionTask(this);
		completionTask = new CompletionTask(this);
		startTask = new StartTask(this);

		initViews(context);
		// Stays hidden until showPlayer makes it visible.
		setVisibility(View.GONE);

		adType = 0;

		// Event 0 stamps the load begin time that most later stats durations are measured from.
		recordEvent(0);
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void setAdType(int type) {
		adType = type;
	}

	public void setVideoId(int id) {
		videoId = id;
	}

	public void setForceSkipInterval(int interval) {
		forceSkipInterval = interval;
	}

	public void setSkipInterval(int interval) {
		skipIntervalMillis = interval;
	}

	public void setCacheMediaFile(boolean cache) {
		cacheMediaFile = cache;
	}

	public void setAutoShow(boolean show) {
		autoShow = show;
	}

	public void setSkipString(String skip) {
		skipString = skip;
	}

	public void setAdUrl(String url) {
		adUrl = url;
	}

	static int getSkipOffsetFor(ApiVastAdResult result) {
		return getSkipOffset(result);
	}

	/** Parses a colon separated duration such as "01:30" into seconds. */
	private static int parseDuration(String duration) {
		int seconds = 0;
		String[] units = duration.split(":");
		// Walks the fields from right to left and stops after four; e.g. "1:02:03" gives 3*1 +
		// 2*60 + 1*3600 = 3723, and a field that is not a number counts as 0.
		for (int i = units.length - 1, j = 0; i >= 0 && j < DURATION_UNITS.length; --i, ++j) {
			seconds += parseIntSafe(units[i]) * DURATION_UNITS[j];
		}
		return seconds;
	}

	private void recordEvent(int eventId) {
		recordStats(eventId, null);
	}

	static void recordEventFor(VideoAdView view, int eventId) {
		view.recordEvent(eventId);
	}

	/**
	 * Stamps timing stats into the panel by event id. Ids 1, 2, 4, 5, 10 and 11 measure from the
	 * load begin time set by event 0, ids 6 to 9 from the play time set by event 3, and ids 7 to 9
	 * also keep the played seconds. Does nothing until the vendor registry is ready, and creates
	 * the panel on first use.
	 */
	private void recordStats(int eventId, Object extra) {
		if (!AdVendorRegistry.isReady()) {
			return;
		}

		if (panel == null) {
			panel = new AppsPanel();
		}

		final long now = System.currentTimeMillis();
		switch (eventId) {
		case 0:
			panel.loadBeginTime = now;
			break;
		case 1:
			panel.adInfoUrl = adUrl;
			panel.preloadDuration = (int) (now - panel.loadBeginTime);
			break;
		case 2:
			panel.loadDataDuration = (int) (now - panel.loadBeginTime);
			// Media item count is -1 when no parsed result was passed, 0 when the result has no
			// creatives, otherwise the creative count.
			if (extra != null && extra instanceof ApiVastAdResult) {
				ApiVastAdResult result = ((ApiVastAdResult) extra);
				if (result.creatives != null && result.creatives.length > 0) {
					panel.mediaItemCount = result.creatives.length;
				} else {
					panel.mediaItemCount = 0;
				}
			} else {
				panel.mediaItemCount = -1;
			}
			break;
		case 3:
			panel.selectedMediaUrl = videoUrl;
			panel.playTime = now;
			break;
		case 4:
			panel.loadPlayDuration = (int) (now - panel.loadBeginTime);
			break;
		case 5:
			panel.loadAdFailDuration = (int) (now - panel.loadBeginTime);
			break;
		case 6:
			panel.loadAdDuration = (int) (now - panel.playTime);
			break;
		case 7:
			panel.playSkipDuration = (int) (now - panel.playTime);
			panel.playPosition = getPlayedTime();
			break;
		case 8:
			panel.playViewDuration = (int) (now - panel.playTime);
			panel.playPosition = getPlayedTime();
			break;
		case 9:
			panel.playEndDuration = (int) (now - panel.playTime);
			panel.playPosition = getPlayedTime();
			break;
		case 10:
			panel.loadStepDuration = (int) (now - panel.loadBeginTime);
			break;
		case 11:
			panel.loadFinishDuration = (int) (now - panel.loadBeginTime);
			break;
		default:
			break;
		}
	}

	static void recordStatsFor(VideoAdView view, int eventId, Object extra) {
		view.recordStats(eventId, extra);
	}

	/**
	 * Appends a wrapper result unless it has no wrapper id or one with the same id is already
	 * held, and returns whether it was added; this keeps a repeated wrapper from having its URLs
	 * tracked twice.
	 */
	private boolean addWrapper(ApiVastAdResult result) {
		if (result == null || result.wrapper == null
				|| TextUtils.isEmpty(result.wrapper.id)) {
			return false;
		}
		if (wrappers != null) {
			for (ApiVastAdResult r : wrappers) {
				if (r == null || r.wrapper == null) {
					continue;
				}
				if (result.wrapper.id.equals(r.wrapper.id)) {
					return false;
				}
			}
			wrappers.add(result);
		} else {
			wrappers = new ArrayList<>();
			wrappers.add(result);
		}
		return true;
	}

	static boolean addWrapperFor(VideoAdView view, ApiVastAdResult result) {
		return view.addWrapper(result);
	}

	private void initViews(Context context) {
		removeAllViews();

		countdownView = new TextView(context);
		countdownView.setGravity(Gravity.CENTER);
		countdownView.setTextColor(0xffffffff);
		countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);
		countdownView.setShadowLayer(2, 0, 0, 0x7f000000);
		// Placeholder of zero minutes and zero seconds until showPlayer sets the real duration.
		countdownView.setText(context.getString(AdStrings.ad_countdown, 0, 0));
		addView(countdownView);

		textBackground = new View(context);
		textBackground.setBackgroundResource(AdDrawables.ad_text_bg);
		// onLayout places the skip label, icon and background only while this background is
		// visible.
		textBackground.setVisibility(View.INVISIBLE);
		addView(textBackground);

		skipView = new TextView(context);
		skipView.setGravity(Gravity.CENTER);
		skipView.setTextColor(0xffffffff);
		skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
		skipView.setShadowLayer(2, 0, 0, 0x7f000000);
		// Uses the interval held when the constructor calls this method, so the default 10000 ms
		// shows as 10.
		skipView.setText(context.getString(AdStrings.ad_skip_countdown, skipIntervalMillis / 1000));
		skipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A skip click goes through finish(true), which does nothing unless the ad is
				// skippable.
				VideoAdView.this.finish(true);
			}
		});
		skipView.setVisibility(View.INVISIBLE);
		addView(skipView);

		skipIconView = new ImageView(context);
		skipIconView.setImageResource(AdDrawables.ad_skip_icon);
		skipIconView.setVisibility(View.INVISIBLE);
		addView(skipIconView);
	}

	/** true means skip request */
	private void finish(boolean expected) {
		// Skip requests are dropped while the ad is not skippable; close requests always proceed.
		if (expected && !skippable) {
			return;
		}

		int playedTime = 0;
		// Tracking needs the ad, and release clears it, so a second finish only notifies the
		// listener and releases again.
		if (ad != null) {
			playedTime = getPlayedTime();
			if (expected) {
				AdTracker.trackSkip(getContext(), adType, ad.adId, playedTime);
				AdTracker.trackUrls(ad.skipBeacon);
				AdTracker.trackUrls(getEventUrls(7));
				recordEvent(7);
			} else {
				AdTracker.trackClose(getContext(), adType, ad.adId, playedTime);
				recordEvent(9);
			}
		}

		if (skippable) {
			AdVendorRegistry.recordLastShowTime(getContext(), null, 3);
		}

		if (listener != null) {
			listener.onClose(slotId);
		}

		release();
	}

	static void finishFor(VideoAdView view, boolean expected) {
		view.finish(expected);
	}

	private boolean startPlayer(MediaPlayer player, String url) {
		if (player == null || url == null) {
			return false;
		}

		try {
			// The 5 second timeout is armed before preparing, so TimeoutTask reports failure if
			// onPrepared has not run by then; event 3 stamps the play time and selected URL.
			postDelayed(timeoutTask, 5 * 1000);

			recordEvent(3);
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			// Returning false lets prepareMediaPlayer fall back to playOrFail.
			return false;
		}
		return true;
	}

	static boolean startPlayerFor(VideoAdView view, MediaPlayer player, String url) {
		return view.startPlayer(player, url);
	}

	/**
	 * Collects the URLs for one event index from every wrapper's creatives first, then from the
	 * inline ad, and returns null rather than an empty array when none match.
	 */
	private String[] getEventUrls(int index) {
		ArrayList<String> urls = new ArrayList<>();
		if (wrappers != null) {
			for (ApiVastAdResult result : wrappers) {
				if (result == null || result.wrapper == null) {
					continue;
				}
				collectEvents(result.wrapper.creatives, urls, index);
			}
		}
		if (ad != null) {
			collectEvents(ad.creatives, urls, index);
		}
		return urls.isEmpty() ? null : urls.toArray(new String[urls.size()]);
	}

	/**
	 * Reads only the first creative's tracking events; indexes 0 to 7 select start, firstQuartile,
	 * midpoint, thirdQuartile, complete, pause, resume and skip, and any other index adds nothing.
	 */
	private static void collectEvents(Creative[] creatives,
			ArrayList<String> list, int eventIndex) {
		if (creatives == null || creatives.length <= 0) {
			return;
		}

		TrackingEvent[] events = creatives[0].trackingEvents;
		if (events == null) {
			return;
		}

		for (TrackingEvent event : events) {
			if (event == null) {
				continue;
			}
			switch (eventIndex) {
			case 0:
				if ("start".equals(event.name)) {
					list.add(event.url);
				}
				break;
			case 1:
				if ("firstQuartile".equals(event.name)) {
					list.add(event.url);
				}
				break;
			case 2:
				if ("midpoint".equals(event.name)) {
					list.add(event.url);
				}
				break;
			case 3:
				if ("thirdQuartile".equals(event.name)) {
					list.add(event.url);
				}
				break;
			case 4:
				if ("complete".equals(event.name)) {
					list.add(event.url);
				}
				break;
			case 5:
				if ("pause".equals(event.name)) {
					list.add(event.url);
				}
				break;
			case 6:
				if ("resume".equals(event.name)) {
					list.add(event.url);
				}
				break;
			case 7:
				if ("skip".equals(event.name)) {
					list.add(event.url);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Null or non-numeric text yields 0 instead of throwing.
	 */
	private static int parseIntSafe(String s) {
		int i = 0;
		if (s != null) {
			try {
				i = Integer.parseInt(s);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	/**
	 * True only on the step from below the threshold to at or above it; e.g. last 7, current 8,
	 * threshold 8 is true, but last 8, current 9 is false, so each quartile fires once per pass.
	 */
	static boolean hasCrossed(int lastValue, int currentValue, int threshold) {
		return lastValue < threshold && currentValue >= threshold;
	}

	/**
	 * Prefers the first creative's skip offset when it parses to more than 0 seconds, e.g. "00:05"
	 * gives 5; otherwise falls back to the result's skipInterval. Expects creatives to hold at
	 * least one entry.
	 */
	private static int getSkipOffset(ApiVastAdResult result) {
		if (result.creatives[0].skipOffset != null) {
			int duration = parseDuration(result.creatives[0].skipOffset);
			if (duration > 0) {
				return duration;
			}
		}
		return result.skipInterval;
	}

	/**
	 * statsSent makes this send once per view; nothing is sent before the registry is ready,
	 * without a panel, or when the panel's text is empty.
	 */
	private void reportPlayedTime(String adId) {
		if (!AdVendorRegistry.isReady() || panel == null || statsSent
				|| TextUtils.isEmpty(panel.toString())) {
			return;
		}

		statsSent = true;
		AdTracker.trackStats(getContext(), adType, adId, panel.toString());
	}

	static String[] getEventUrlsFor(VideoAdView view, int index) {
		return view.getEventUrls(index);
	}

	/**
	 * Creates the surface only once and inserts it at index 0 so the countdown and skip views draw
	 * over it; returns false without an ad or a video URL.
	 */
	final boolean showPlayer() {
		if (ad == null || videoUrl == null) {
			return false;
		}

		if (surfaceView == null) {
			surfaceView = new SurfaceView(getContext());
			surfaceView.setZOrderMediaOverlay(true);
			SurfaceHolder holder = surfaceView.getHolder();
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.addCallback(new SurfaceHolderCallback(this));
			surfaceView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the video is handled as a click on the ad, opening its
					// click-through.
					VideoAdView.this.performClick();
				}
			});
			addView(surfaceView, 0);
		}

		setVisibility(View.VISIBLE);
		Context context = getContext();
		// A negative duration shows as zero; e.g. 95 seconds shows as 1 minute and 35 seconds.
		int secondsLeft = durationSeconds < 0 ? 0 : durationSeconds;
		countdownView.setText(context.getString(AdStrings.ad_countdown, secondsLeft / 60, secondsLeft % 60));
		prepareMediaPlayer();

		return true;
	}

	final void release() {
		if (mediaFile != null) {
			MediaFileCache.release(mediaFile);
		}

		// The id is saved before ad is cleared so the stats report can still carry it.
		String adId = (ad == null) ? null : ad.adId;
		ad = null;
		removeCallbacks(progressTask);
		removeCallbacks(impressionTask);
		if (mediaPlayer != null) {
			// Listeners are detached first so no late callback from this player reaches the view
			// after release.
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnPreparedListener(null);
			try {
				// stop throws IllegalStateException in some player states, such as while still
				// preparing; it is ignored because the player is released next anyway.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}

		reportPlayedTime(adId);
	}

	/**
	 * Error recovery: when the current URL is a local path (not starting with "http") and the
	 * selected media file is not cached, it tears down the player, deletes any file left at the
	 * cache path and restarts from zero with MediaFileCache's playable URL. Otherwise, or without
	 * a playable URL, it reports close plus inline and wrapper error URLs, calls onFail, records
	 * event 4 and releases.
	 */
	final void playOrFail() {
		if (ad != null && videoUrl != null && !videoUrl.startsWith("http")) {
			removeCallbacks(progressTask);
			removeCallbacks(impressionTask);
			// The timeout is cancelled here and re-armed by startPlayer when showPlayer prepares
			// the new player.
			removeCallbacks(timeoutTask);
			if (mediaPlayer != null) {
				mediaPlayer.setOnErrorListener(null);
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.setOnPreparedListener(null);
				try {
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			MediaFile selectedFile = MediaFileCache.selectFile(ad.creatives[0]);
			if (selectedFile != null && !MediaFileCache.isCached(selectedFile)) {
				String path = MediaFileCache.getCachePath(selectedFile);
				if (path != null) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
				String playableUrl = MediaFileCache.getPlayableUrl(selectedFile);
				mediaFile = selectedFile;

				if (playableUrl != null) {
					videoUrl = playableUrl;
					// Restarting from the start needs the duration recomputed and the base and
					// seek offsets cleared.
					durationSeconds = getTotalDuration();
					playedBaseMillis = 0;
					seekPosition = 0;
					showPlayer();
					return;
				}
			}
		}

		if (ad != null) {
			int playedTime = getPlayedTime();
			AdTracker.trackClose(getContext(), adType, ad.adId, playedTime);
			AdTracker.trackUrls(ad.inlineErrors);
			if (wrappers != null) {
				for (ApiVastAdResult r : wrappers) {
					if (r == null || r.wrapper == null) {
						continue;
					}
					AdTracker.trackUrls(r.wrapper.errors);
				}
			}
		}

		if (listener != null) {
			listener.onFail(slotId, 0);
		}

		recordEvent(4);
		release();
	}

	private void prepareMediaPlayer() {
		if (ad == null || videoUrl == null) {
			return;
		}

		if (mediaPlayer != null) {
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// Stays false until onPrepared, so played-time reads ignore the player's position while it
		// prepares.
		playing = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);

		// The size-change listener is only attached on API level 3 and above.
		if (Build.VERSION.SDK_INT >= 3) {
			mediaPlayer.setOnVideoSizeChangedListener(new PlayerSizeListener(this));
		}

		if (surfaceHolder != null) {
			waitingForSurface = false;
			try {
				mediaPlayer.setDisplay(surfaceHolder);
			} catch (IllegalStateException e) {
			}

			if (!startPlayer(mediaPlayer, videoUrl)) {
				playOrFail();
				// Returns at once because playOrFail has already replaced or released the player.
				return;
			}
		} else {
			waitingForSurface = true;
		}

		// Takes the selected media file's size so the next onMeasure fits the surface to that
		// aspect ratio.
		MediaFile selectedMediaFile = MediaFileCache.selectFile(ad.creatives[0]);
		videoWidth = selectedMediaFile.width;
		videoHeight = selectedMediaFile.height;
		requestLayout();
	}

	private int getDurationTimeMillis() {
		return durationSeconds * 1000;
	}

	/**
	 * Whole seconds played, with base and position truncated separately; e.g. base 2500 ms and
	 * position 3700 ms gives 2 + 3 = 5, not 6. The position counts only while playing, and a
	 * failing call leaves just the base.
	 */
	final int getPlayedTime() {
		int timeSeconds = playedBaseMillis / 1000;
		if (mediaPlayer != null && playing) {
			try {
				timeSeconds += mediaPlayer.getCurrentPosition() / 1000;
			} catch (Exception e) {
			}
		}
		return timeSeconds;
	}

	/**
	 * Same as getPlayedTime but in milliseconds, without truncation.
	 */
	private int getPlayedTimeMillis() {
		int timeMillis = playedBaseMillis;
		if (mediaPlayer != null && playing) {
			try {
				timeMillis += mediaPlayer.getCurrentPosition();
			} catch (Exception e) {
			}
		}
		return timeMillis;
	}

	/**
	 * Parses the first creative's duration string into seconds; 0 when there is no ad, creative or
	 * duration.
	 */
	final int getTotalDuration() {
		int duration = 0;
		if (ad != null && ad.creatives != null) {
			Creative creative = ad.creatives[0];
			if (creative != null && creative.duration != null) {
				duration = parseDuration(creative.duration);
			}
		}
		return duration;
	}

	public void show() {
		if (skippable) {
			return;
		}

		// Runs showPlayer on a later pass of the view's message queue instead of inside this call.
		post(new Runnable() {
			@Override
			public void run() {
				showPlayer();
			}
		});
	}

	public void dismiss() {
		// Goes down the close path, not the skip path, so it is not blocked by skippable.
		finish(false);
	}

	/**
	 * Records event 1 and sends the ad request with a 5 second timeout, with the parsed result
	 * going to resultCallback. It then resets started and cancels any pending timeout; with
	 * autoShow a 2 second timeout is armed, which reports failure unless started has been set by
	 * then.
	 */
	public void load() {
		recordEvent(1);
		HttpRequest request = HttpRequest
				.createGet(adUrl)
				.setTimeout(5)
				.setBody(
						com.bravovio.util.BodyUtils.toBody(AdTracker.buildRequest(
								getContext(), videoId, null, -1, null)));
		HttpTaskRunner.submitTask(request, ApiVastAdResult.class,
				resultCallback, 0, null);
		started = false;
		removeCallbacks(timeoutTask);
		if (autoShow) {
			postDelayed(timeoutTask, 2000);
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Ignores callbacks from a player that has already been replaced, and runs the completion
		// work on the view's queue.
		if (mediaPlayer == player) {
			post(completionTask);
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Only errors from the current player count; playOrFail detaches this player's listeners
		// before it returns.
		if (mediaPlayer == player) {
			playOrFail();
		}
		return false;
	}

	/**
	 * Centres the surface, then places the countdown at the left of a bottom bar of height
	 * bottomBarHeight ending verticalMargin above the bottom edge. Text is centred in the bar;
	 * e.g. bar 40, text 20, y 500 gives top 470 and bottom 490. The skip box is skipWidth wide and
	 * its right edge sits verticalMargin in from the right edge.
	 */
	@Override
	protected void onLayout(boolean changed, int leftPos, int topPos,
			int rightPos, int bottomPos) {
		if (surfaceView != null) {
			final int W = rightPos - leftPos;
			final int H = bottomPos - topPos;

			int viewWidth = surfaceView.getMeasuredWidth();
			int viewHeight = surfaceView.getMeasuredHeight();

			int left = (W - viewWidth) / 2;
			int top = (H - viewHeight) / 2;
			int right = (W + viewWidth) / 2;
			int bottom = (H + viewHeight) / 2;
			surfaceView.layout(left, top, right, bottom);
		}

		if (countdownView != null && skipView != null) {
			int x = horizontalMargin;
			int y = bottomPos - topPos - verticalMargin;

			int textWidth = countdownView.getMeasuredWidth();
			int textHeight = countdownView.getMeasuredHeight();
			int left = x;
			int top = y - (bottomBarHeight + textHeight) / 2;
			int right = x + textWidth;
			int bottom = y - (bottomBarHeight - textHeight) / 2;
			countdownView.layout(left, top, right, bottom);

			if (textBackground.getVisibility() == View.VISIBLE) {
				x = rightPos - leftPos - verticalMargin;

				textWidth = skipView.getMeasuredWidth();
				textHeight = skipView.getMeasuredHeight();
				if (skippable) {
					// With the icon, the label and a largeSize icon are centred together in the
					// skip box, with the icon just right of the label.
					left = x - (skipWidth + textWidth + largeSize) / 2;
					top = y - (bottomBarHeight + textHeight) / 2;
					right = left + textWidth;
					bottom = top + textHeight;
					skipView.layout(left, top, right, bottom);

					left = right;
					top = y - (bottomBarHeight + largeSize) / 2;
					right = left + largeSize;
					bottom = top + largeSize;
					skipIconView.layout(left, top, right, bottom);
				} else {
					left = x - (skipWidth + textWidth) / 2;
					top = y - (bottomBarHeight + textHeight) / 2;
					right = left + textWidth;
					bottom = top + textHeight;
					skipView.layout(left, top, right, bottom);
				}

				left = x - skipWidth;
				top = y - bottomBarHeight;
				right = x;
				bottom = y;
				textBackground.layout(left, top, right, bottom);
			}
		}
	}

	/**
	 * Fits the surface inside the given size while keeping the video's aspect ratio, or the
	 * parent's own when the video size is unknown. E.g. a 1080x1920 parent and 1280x720 video:
	 * 1080*720 is not above 1920*1280, so width is 1080 and height 1080*720/1280 = 607.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int W = View.MeasureSpec.getSize(widthMeasureSpec);
		final int H = View.MeasureSpec.getSize(heightMeasureSpec);

		if (surfaceView != null) {
			int viewWidth = W;
			int viewHeight = H;

			final int w0 = videoWidth;
			final int h0 = videoHeight;
			if (w0 != 0 && h0 != 0) {
				viewWidth = w0;
				viewHeight = h0;
			}

			if (W > 0 && H > 0) {
				final int surfaceWidth;
				final int surfaceHeight;
				if (W * viewHeight > H * viewWidth) {
					// too wide, shrink its width
					surfaceWidth = H * viewWidth / viewHeight;
					surfaceHeight = H;
				} else {
					// too tall, shrink its height
					surfaceWidth = W;
					surfaceHeight = W * viewHeight / viewWidth;
				}
				surfaceView
						.measure(
								MeasureSpec
										.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(surfaceHeight,
										MeasureSpec.EXACTLY));
			}
		}

		if (countdownView != null && skipView != null) {
			// Unspecified specs let the labels take their natural text size.
			final int spec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			countdownView.measure(spec, spec);
			skipView.measure(spec, spec);

			// The bar height is set on the first measure only; after that the skip box only grows,
			// so it never shrinks when the skip label gets shorter.
			if (bottomBarHeight <= 0 || skipWidth <= 0) {
				bottomBarHeight = Math.max(countdownView.getMeasuredHeight(),
						skipView.getMeasuredHeight() + skipPaddingV * 2);
				skipWidth = skipView.getMeasuredWidth() + skipPaddingH * 2;
			} else if (skipWidth < skipView.getMeasuredWidth() + skipPaddingH * 2) {
				skipWidth = skipView.getMeasuredWidth() + skipPaddingH * 2;
			}
		}

		// The view always takes the full size it is given.
		setMeasuredDimension(W, H);
	}

	/**
	 * Cancels the timeout, marks the view started and playing, and starts the player. A positive
	 * seekPosition means resumed playback, which seeks and skips start tracking; otherwise the ad
	 * and wrapper impressions, start event URLs and onStart fire. The impression and progress
	 * tasks are then posted to the view's queue.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		if (mediaPlayer == player) {
			removeCallbacks(timeoutTask);

			recordEvent(6);
			started = true;
			startTimeSeconds = (int) (System.currentTimeMillis() / 1000);
			playing = true;
			mediaPlayer.start();

			if (seekPosition > 0) {
				mediaPlayer.seekTo(seekPosition);
			} else {
				firstPlayback = true;
				AdTracker.trackStart(getContext(), adType, ad.adId);
				AdTracker.trackUrls(ad.impressions);
				if (wrappers != null) {
					for (ApiVastAdResult r : wrappers) {
						if (r == null || r.wrapper == null) {
							continue;
						}
						AdTracker.trackUrls(r.wrapper.impressions);
					}
				}
				AdTracker.trackUrls(getEventUrls(0));

				if (listener != null) {
					listener.onStart(slotId);
				}
			}

			post(impressionTask);
			post(progressTask);
		}
	}

	/**
	 * Opens the first creative's click-through: URLs starting with "http" go to an ACTION_VIEW
	 * intent, anything else to the listener's onOpenUrl. Click tracking then fires for that
	 * creative and for every wrapper creative. Returns false only with no ad, and true with no
	 * tracking when there is no click-through.
	 */
	@Override
	public boolean performClick() {
		if (ad == null) {
			return false;
		}

		Creative selectedMediaFile = ad.creatives[0];
		if (selectedMediaFile == null || selectedMediaFile.clickThrough == null) {
			return true;
		}

		String url = selectedMediaFile.clickThrough.trim();
		if (url.startsWith("http")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// Needed to start an activity from a context that may not be an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// Failures such as no app to handle the URL are swallowed, so click tracking still
				// runs.
				getContext().startActivity(intent);
			} catch (Exception e) {}
		} else if (listener != null) {
			listener.onOpenUrl(selectedMediaFile.clickThrough);
		}

		AdTracker.trackClick(getContext(), adType, ad.adId, getPlayedTime());
		AdTracker.trackUrls(selectedMediaFile.clickTrackings);
		if (wrappers != null) {
			for (ApiVastAdResult r : wrappers) {
				if (r == null || r.wrapper == null || r.wrapper.creatives == null) {
					continue;
				}
				for (Creative creative : r.wrapper.creatives) {
					AdTracker.trackUrls(creative.clickTrackings);
				}
			}
		}
		if (listener != null) {
			listener.onClick(slotId);
		}
		return true;
	}

}
