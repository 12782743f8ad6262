/*
 * Remote-control screen for a video playing on a connected device: it draws the received playback
 * state and turns taps and list picks into key/value commands sent over the current connection.
 * onCreate binds views, computes the progress-bar width, shows any packet passed in the intent
 * extras and registers as a playback listener, which onDestroy removes. Every onPlaybackState call
 * goes through showPacket, which caches the packet that prev, next and the drag label read.
 * commandPending, set after a command is accepted, makes showPacket skip control updates.
 */
package com.mirazo.tvremotecontrol;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tv.PlaybackListener;
import com.mirazo.tv.protocol.PlaybackState;
import com.mirazo.tv.protocol.PlaybackStateMessage;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.utils.UiUtils;
import com.bravovio.image.ImageLoader;

public class QXVideoPlayingActivity extends TitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PlaybackListener {
	
	ImageView coverImageView, coverBlurImageView;
	private View playButton, pauseButton, prevButton, nextButton, volumeButton;
	View episodesButton;
	private View episodesPopover, volumePopover;
	private View playingProgressLayout;
	private ImageView volumeProgressPoint;
	private View volumeProgressHighlight;
	private View playingProgressBuffer, playingProgressPlay;
	View playingProgressPoint;
	private TextView playSegmentOffsetView, playSegmentLengthView, draggingOffsetView, playingSegmentView;
	private View hintFlipLeftView, hintFlipRightView;
	private ListView episodesListView;
	
	private EpisodeAdapter episodesAdapter;
	
	/**
	 * Null until the first showPacket; prev and next read packet.segmentIndex, so they rely on a
	 * packet having been shown.
	 */
	PlaybackStateMessage packet;
	android.view.GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener gestureListener = new SeekGestureListener(this);
	private View.OnTouchListener coverTouchListener = new TouchForwarder(this);
	
	boolean volumeDragging = false;
	private View.OnTouchListener volumeTouchListener = new VolumeTouchListener(this);
	
	boolean progressDragging = false;
	private View.OnTouchListener progressTouchListener = new SeekTouchListener(this);
	
	/**
	 * Set once the connection accepts a command; while true, showPacket still stores packets and
	 * titles but leaves the time, progress, volume and play/pause views as they are.
	 */
	boolean commandPending = false;
	
	/**
	 * Pixel width of the full progress bar, set in onCreate; the played and buffered widths are
	 * fractions of it.
	 */
	int progressWidth;
	
	/**
	 * time is in seconds and minutes are not wrapped into hours: 125 gives "02:05", 3725 gives
	 * "62:05".
	 */
	private String formatTime(int time) {
		int seconds = time % 60;
		int minutes = time / 60;
		return String.format("%02d:%02d", minutes, seconds);
	}
	
	/**
	 * level is capped at 1. Zero or below hides the highlight and puts the point at the bottom.
	 * Otherwise height is 110dp * level with a 10dp floor, e.g. level 0.05 gives 5.5dp, raised to 10dp.
	 * The point's bottom margin equals that height.
	 */
	void setVolumeLevel(float level) {
		if (level > 1.0f) level = 1.0f;
		if (level <= 0) {
			volumeProgressHighlight.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams pointParams = (RelativeLayout.LayoutParams) volumeProgressPoint.getLayoutParams();
			pointParams.setMargins(0, 0, 0, 0);
			volumeProgressPoint.setLayoutParams(pointParams);
		} else {
			int maxHeight = UiUtils.dpToPx(this, 110);
			int minHeight = UiUtils.dpToPx(this, 10);
			int height = (int) (maxHeight * level);
			if (height < minHeight) height = minHeight;
			volumeProgressHighlight.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams highlightParams = (RelativeLayout.LayoutParams) volumeProgressHighlight.getLayoutParams();
			highlightParams.height = height;
			volumeProgressHighlight.setLayoutParams(highlightParams);
			RelativeLayout.LayoutParams pointParams = (RelativeLayout.LayoutParams) volumeProgressPoint.getLayoutParams();
			pointParams.setMargins(0, 0, 0, height);
			volumeProgressPoint.setLayoutParams(pointParams);
		}
	}
	
	/**
	 * Commands need a live connection; a missing connection or a refused send shows the
	 * disconnected toast and leaves commandPending unchanged.
	 */
	void sendCommand(String key, Object value) {
		RemoteConnectionManager connection = ConnectionHolder.getInstance(this).getConnection();
		if (connection == null) {
			Toast.makeText(this, R.string.disconnected, Toast.LENGTH_SHORT).show();
			return;
		}
		boolean success = connection.setVideoPlayState(key, value, new PlayStateCallback(this));
		if (success) {
			commandPending = true;			
		} else {
			Toast.makeText(this, R.string.disconnected, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * getDrawingRect is in the view's own coordinates, so it is shifted by the view's on-screen
	 * position to match the event's raw screen coordinates.
	 */
	boolean isTouchInside(View view, MotionEvent e) {
		Rect viewRect = new Rect(); 
		int[] location = new int[2];
		view.getDrawingRect(viewRect);
		view.getLocationOnScreen(location);
		viewRect.offset(location[0],  location[1]);
		return viewRect.contains((int)e.getRawX(), (int)e.getRawY());
	}

	/**
	 * The point sits 15dp left of the played edge but never further than -7dp. With progressWidth
	 * 1000px and ratio 0.5 the played bar is 500px. The drag label shows packet.segmentLength * ratio seconds,
	 * only while dragging with a positive height.
	 */
	void updateProgress(float ratio) {
		// Ratios above 1 are clamped so the played bar never exceeds progressWidth.
		if (ratio > 1.0f) ratio = 1.0f;
		
		RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) playingProgressPlay.getLayoutParams();
		playParams.width = (int)(progressWidth * ratio);
		playingProgressPlay.setLayoutParams(playParams);
		
		RelativeLayout.LayoutParams pointParams = (RelativeLayout.LayoutParams) playingProgressPoint.getLayoutParams();
		pointParams.leftMargin = (int)(progressWidth * ratio) - UiUtils.dpToPx(this, 15);
		if (pointParams.leftMargin < -UiUtils.dpToPx(this, 7)) {
			pointParams.leftMargin = -UiUtils.dpToPx(this, 7);
		}
		playingProgressPoint.setLayoutParams(pointParams);
		
		if (progressDragging && packet != null && packet.segmentLength > 0) {
			int val = (int) (packet.segmentLength * ratio);
			draggingOffsetView.setText(formatTime(val));
			draggingOffsetView.setVisibility(View.VISIBLE);
			hintFlipLeftView.setVisibility(View.VISIBLE);
			hintFlipRightView.setVisibility(View.VISIBLE);
		} else {
			draggingOffsetView.setVisibility(View.INVISIBLE);
			hintFlipLeftView.setVisibility(View.INVISIBLE);
			hintFlipRightView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateBuffer(float ratio) {
		// With progressWidth 1000px and 300 of 600 seconds buffered, the buffer bar is 500px wide.
		if (ratio > 1.0f) ratio = 1.0f;
		RelativeLayout.LayoutParams bufferParams = (RelativeLayout.LayoutParams) playingProgressBuffer.getLayoutParams();
		bufferParams.width = (int) (progressWidth * ratio);
		playingProgressBuffer.setLayoutParams(bufferParams);
	}

	@Override
	public void onPlaybackStopped() {
		RemoteConnectionManager connection = ConnectionHolder.getInstance(this).getConnection();
		// Stopped playback is reported as a lost connection unless a connection exists and still
		// reports itself remotely connected.
		if (connection == null || !connection.isRemoteConnected()) {
			titleTextView.setText(R.string.toast_connection_lost);
			Toast.makeText(this, R.string.toast_connection_lost, Toast.LENGTH_SHORT).show();
		} else {
			titleTextView.setText(R.string.video_playing_stopped);
			Toast.makeText(this, R.string.video_playing_stopped, Toast.LENGTH_SHORT).show();			
		}
	}

	@Override
	public void onPlaybackState(PlaybackStateMessage state) {
		showPacket(state);
	}
	
	public void showPacket(PlaybackStateMessage state) {
		// A new videoId reloads the cover image and hides the episodes button and its popover.
		if (packet == null || state.videoId != packet.videoId) {
			ImageLoader.loadImage(state.imageUrl, new CoverImageListener(this));
			episodesButton.setVisibility(View.INVISIBLE);
            episodesPopover.setVisibility(View.INVISIBLE);
		}
		
		titleTextView.setText(state.title);
		
		// The episode list is refreshed only when the episode changes, comparing against the
		// packet before it is replaced below.
		if (packet == null || state.episodeId != packet.episodeId) {
			episodesAdapter.notifyDataSetChanged();
		}
		
		// Stored before the commandPending check so prev, next and the drag label see the latest
		// packet even while a command is pending.
		this.packet = state;
		
		if (commandPending) return;

		if (state.segmentCount > 1) {
			playingSegmentView.setVisibility(View.VISIBLE);
			// segmentIndex is zero-based; index 0 of 3 segments is shown as 1 of 3.
			playingSegmentView.setText(getString(R.string.video_playing_segment_info, state.segmentIndex + 1, state.segmentCount));
		} else {
			playingSegmentView.setVisibility(View.INVISIBLE);
		}
		
		playSegmentOffsetView.setText(formatTime(state.segmentOffset));
		playSegmentLengthView.setText(formatTime(state.segmentLength));
		// Volume arrives on a 0 to 255 scale: 255 gives level 1.0 and 51 gives 0.2.
		setVolumeLevel(state.volume / 255.0f);
		// A zero segment length would divide by zero, so buffer and progress are left unchanged
		// then.
		if (state.segmentLength > 0) {
			updateBuffer((float)state.bufferedLength / (float)state.segmentLength);
			// While progressDragging is set, incoming offsets do not move the bar, so the shown
			// position follows the drag.
			if (!progressDragging) {
				updateProgress((float)state.segmentOffset / (float)state.segmentLength);
			}
		}
		
		if (state.state == PlaybackState.PLAYING) {
			playButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.INVISIBLE);
		}
		
		// Not reached while commandPending is set, so the adapter keeps the previous video id
		// then.
		episodesAdapter.setVideoId(packet.videoId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playButton:
			sendCommand("command", "play");
			break;
		case R.id.pauseButton:
			sendCommand("command", "pause");
			break;
		case R.id.prevButton:
			// Segment steps are relative to the index of the last shown packet.
			sendCommand("segment_index", packet.segmentIndex - 1);
			break;
		case R.id.nextButton:
			sendCommand("segment_index", packet.segmentIndex + 1);
			break;
		case R.id.episodesButton:
			// Each popover button toggles only its own popover and leaves the other as it is.
			if (episodesPopover.getVisibility() == View.VISIBLE) {
				episodesPopover.setVisibility(View.INVISIBLE);
			} else {
				episodesPopover.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.volumeButton:
			if (volumePopover.getVisibility() == View.VISIBLE) {
				volumePopover.setVisibility(View.INVISIBLE);
			} else {
				volumePopover.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qx_video_playing);
		
		coverImageView = (ImageView)findViewById(R.id.coverImageView);
		coverBlurImageView = (ImageView)findViewById(R.id.coverBlurImageView);
		playButton = findViewById(R.id.playButton);
		pauseButton = findViewById(R.id.pauseButton);
		prevButton = findViewById(R.id.prevButton);
		nextButton = findViewById(R.id.nextButton);
		episodesButton = findViewById(R.id.episodesButton);
		volumeButton = findViewById(R.id.volumeButton);
		episodesPopover = findViewById(R.id.episodesPopover);
		volumePopover = findViewById(R.id.volumePopover);
		volumeProgressHighlight = findViewById(R.id.volumeProgressbarBackgroundHighlight);
		volumeProgressPoint = (ImageView) findViewById(R.id.volumeProgressbarPoint);
        playingProgressLayout = findViewById(R.id.playingProgressBarRelativeLayout);
		playingProgressBuffer = findViewById(R.id.playingProgressBarBuffer);
		playingProgressPlay = findViewById(R.id.playingProgressBarPlay);
		playingProgressPoint = findViewById(R.id.playingProgressBarPoint);
		playSegmentOffsetView = (TextView) findViewById(R.id.playSegmentOffsetTextView);
		playSegmentLengthView = (TextView) findViewById(R.id.playSegmentLengthTextView);
		draggingOffsetView = (TextView) findViewById(R.id.draggingOffsetTextView);
		playingSegmentView = (TextView) findViewById(R.id.playingSegmentTextView);
		hintFlipLeftView = findViewById(R.id.hintFilpLeftTextView);
		hintFlipRightView = findViewById(R.id.hintFilpRightTextView);

		episodesListView = (ListView)findViewById(R.id.episodesListView);
		episodesAdapter = new EpisodeAdapter(this);
		episodesListView.setAdapter(episodesAdapter);

		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		episodesButton.setOnClickListener(this);
		volumeButton.setOnClickListener(this);
		episodesListView.setOnItemClickListener(this);
		volumePopover.setOnTouchListener(volumeTouchListener);
		playingProgressLayout.setOnTouchListener(progressTouchListener);
		
		Bundle params = getIntent().getExtras();
		
		// The bar spans the landscape width less 90dp; e.g. 1920px at 3px per dp gives 1920 - 270
		// = 1650px.
		progressWidth = UiUtils.getLandscapeScreenSize(this) - UiUtils.dpToPx(this, 90);
		// The cover's top margin is half the portrait size left over after 350dp, splitting that
		// leftover evenly above and below a 350dp block.
		int coverTop = (UiUtils.getPortraitScreenSize(this) - UiUtils.dpToPx(this, 350)) / 2;
		RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImageView.getLayoutParams();
		coverParams.setMargins(0, coverTop, 0, 0);
		coverImageView.setLayoutParams(coverParams);
		
		gestureDetector = new android.view.GestureDetector(this, gestureListener);
		coverBlurImageView.setOnTouchListener(coverTouchListener);

		// Drawing the intent's packet here gives an initial state without waiting for the first
		// callback.
		if (params != null && params.containsKey("packet")) {
			showPacket((PlaybackStateMessage) params.get("packet"));
		}
		
		RemoteConnectionManager connection = ConnectionHolder.getInstance(this).getConnection();
		if (connection != null) {
			// Without a connection at create time this screen never receives playback updates.
			connection.addRemoteListener(this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		RemoteConnectionManager connection = ConnectionHolder.getInstance(this).getConnection();
		if (connection != null) {
			connection.removeRemoteListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == episodesListView) {
			// Only rows whose tag is an Integer send a command; that tag is sent as the episode_id
			// value.
			if (view.getTag() instanceof Integer) {
				sendCommand("episode_id", view.getTag());				
			}
		}
	}
}
