/*
 * Hosts the main screen: five fragments under a tab bar, a title bar showing scan and connection
 * state, a remote-mode picker and a playing-video bar. onCreate wires the views, shows fragment 0
 * and starts a DeviceScanner. The scanner's callbacks lead to connectToDevice, which creates or
 * reuses the single RemoteConnectionManager kept by ConnectionHolder and registers this activity
 * on it. Connection callbacks then update the title, and playback callbacks show or hide the bar.
 * The remoteControlEnabled flag, set by setTab and onClick, decides whether RemoteControlHelper is
 * started or stopped across pause and resume.
 */
package com.mirazo.tvremotecontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.client.sdk.LoginHelper;
import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.AddressHolder;
import com.mirazo.tv.PlaybackListener;
import com.mirazo.tv.DeviceScanner;
import com.mirazo.tv.RemoteControlClient;
import com.mirazo.tv.ScannerListener;
import com.mirazo.tv.TvDevice;
import com.mirazo.tv.protocol.PlaybackStateMessage;
import com.mirazo.tvremotecontrol.account.BaseFragment;
import com.mirazo.tvremotecontrol.account.HistoriesAndFavoritesFragment;
import com.mirazo.tvremotecontrol.account.TopVideosFragment;
import com.mirazo.tvremotecontrol.account.RemoteControlFragment;
import com.mirazo.tvremotecontrol.account.MoreSettingsFragment;
import com.mirazo.tvremotecontrol.account.PanelFragment;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.DeviceConnectionListener;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.data.CacheManager;
import com.mirazo.tvremotecontrol.dialogs.MessageDialog;
import com.mirazo.tvremotecontrol.utils.RemoteControlHelper;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.mirazo.tvremotecontrol.utils.UiUtils;
import com.mirazo.update.ApkUpdater;
import com.mirazo.update.TvBoxUpdater;

import java.net.InetAddress;

public class MainActivity extends BaseVideoActivity
		implements View.OnClickListener, PlaybackListener, ScannerListener,
		DeviceConnectionListener {
	private android.view.View mainContainer;
	static final int[] copyrightTabIndexes = { 1, 2 };
	private android.widget.TextView titleText;
	private android.widget.ImageView titleIcon;
	private android.widget.TextView videoTitleText;
	private android.view.View videoPlayingBar;
	/**
	 * Tab labels in the same order as fragments, so one tab index picks both the label to
	 * highlight and the fragment to show.
	 */
	TextView[] tabViews;
	private android.view.View moreMenuContainer;
	private android.view.View moreMenuOverlay;
	/**
	 * Last index passed to setTab; onClick reads it to set remoteControlEnabled.
	 */
	private int currentTab;
	android.widget.ImageView changeModeButton;
	android.widget.ImageView qrCodeButton;
	android.view.View modeContainerBackground;
	private android.widget.LinearLayout modeContainer;
	/**
	 * Mode rows in modeContainerIds order. Each carries its index as a tag and is compared with
	 * SettingsStore.getRemoteMode to mark the stored mode.
	 */
	android.widget.LinearLayout[] modeContainers;
	private static final int[] modeContainerIds;
	/**
	 * Id of the managed exit dialog built in onCreateDialog.
	 */
	private static final int DIALOG_EXIT = 0;
	/**
	 * Built once in the constructor, so each tab switch shows the same fragment instance again.
	 */
	BaseFragment[] fragments;
	/**
	 * True while remote control should run; onPause and onResume start or stop it according to
	 * this flag.
	 */
	private boolean remoteControlEnabled;
	/**
	 * Latest playback state, handed to the playing screen on a bar click; null until the first
	 * onPlaybackState.
	 */
	private PlaybackStateMessage videoPacket;
	/**
	 * When true, onDestroy broadcasts an exit action after its cleanup.
	 */
	boolean exitRequested;
	private BroadcastReceiver copyrightReceiver;

	public MainActivity() {
		// Only objects that do not need the layout are built here; views are bound later in
		// onCreate, while the handler and listeners wrap this activity for later callbacks.
		this.fragments = new BaseFragment[] {
				new RemoteControlFragment(),
				new TopVideosFragment(),
				new HistoriesAndFavoritesFragment(),
				new PanelFragment(),
				new MoreSettingsFragment() };
		this.remoteControlEnabled = false;
		this.exitRequested = false;
		this.copyrightReceiver = new CopyrightTabsReceiver(this);
		this.mainHandler = new MainHandler(this);
		this.modeClickListener = new RemoteModeClickListener(this);
		this.connecting = false;
	}

	/**
	 * Starts the login screen through LoginHelper with the TV's port and address and a
	 * LoginCallback bound to this activity.
	 */
	void openRemoteLogin(int port, InetAddress address, boolean fromLogin) {
		LoginHelper.startLoginActivity(this, port, address, fromLogin,
				new LoginCallback(this));
	}

	private void connectToDevice(TvDevice device) {
		// Only one device is kept. With no held connection, a new manager is created and stored;
		// with one for a different address, the call returns without connecting; with the same
		// address, it connects again. Example: the first found device creates the manager, and a
		// second device at another address is then ignored.
		RemoteConnectionManager manager = ConnectionHolder.getInstance(this)
				.getConnection();
		if (manager == null) {
			manager = new RemoteConnectionManager(this);
			ConnectionHolder.getInstance(this).setConnection(manager);
		} else if (!manager.getDevice().getAddress()
				.equals(device.getAddress())) {
			return;
		}

		Log.i("tv scanner", "about to connect device: " + device);
		manager.connect(device, mainHandler);
		manager.addConnectionListener(this);
		// The connecting title appears only while no link is up, so reconnecting an already
		// connected device keeps the connected title.
		if (!manager.isAnyConnected()) {
			showConnecting();
		}
	}

	final void startPayment(String amount, AddressHolder address,
			String orderKey, String subject, String payType) {
		Log.e("tag_devuser", "pay Listener");
		// amount must be a decimal integer string, because Integer.parseInt throws
		// NumberFormatException otherwise. The address and order key go to SendStatsCallback.
		LoginHelper.startPayActivity(this, payType, Integer.parseInt(amount),
				subject, new SendStatsCallback(this, address, orderKey));
	}

	private void showScanning() {
		// The scanning drawable must be an AnimationDrawable, or the cast on the next line fails;
		// showConnecting relies on the same resource.
		titleIcon.setImageResource(R.drawable.ic_titlebar_scanning);
		((AnimationDrawable) titleIcon.getDrawable()).start();
		titleText.setText(R.string.scanning);
	}

	private void hideScanning() {
		// Stops the animation only if one is showing, then restores the static icon. The title
		// text is left to the caller, and onConnected sets it right after.
		if (titleIcon.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) titleIcon.getDrawable()).stop();
		}
		titleIcon.setImageResource(R.drawable.ic_titlebar);
	}

	private void highlightTab(int index) {
		// Clears the selection and shadow on each selected tab, then selects the given index with
		// a 1 dp yellow shadow. An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		int length = this.tabViews.length;
		int i = 0;
		while (i < length) {
			if (this.tabViews[i].isSelected()) {
				this.tabViews[i].setSelected(false);
				this.tabViews[i].setShadowLayer(0f, 0, 0, 0);
			}
			i++;
		}

		this.tabViews[index].setSelected(true);
		this.tabViews[index].setShadowLayer(UiUtils.dpToPx(this, 1.0F),
				0, 0, getResources().getColor(R.color.default_yellow_text));
	}

	private void showScanNotFound() {
		titleIcon.setImageResource(R.drawable.ic_titlebar_1);
		titleText.setText(R.string.scanning_not_found);
	}

	/**
	 * Swaps the fragment first, then highlights the tab and applies that tab's remote-control
	 * rule.
	 */
	final void selectTab(int index) {
		showFragment(index);
		setTab(index);
	}

	private void showConnecting() {
		titleIcon.setImageResource(R.drawable.ic_titlebar_scanning);
		((AnimationDrawable) titleIcon.getDrawable()).start();
		titleText.setText(R.string.connecting);
	}

	private void openCamera() {
		Intent intent = new Intent();
		intent.setClass(this, CameraActivity.class);
		startActivity(intent);
	}

	private void openChangePassword() {
		LoginHelper.startChangePasswordActivity(this, new PasswordChangeCallback(this));
	}

	final void showLoginConflict() {
		// Holo light dialog whose title, message and button text are Unicode-escaped literals; the
		// button's listener wraps this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("\u767b\u5f55");
		builder.setMessage("\u5f53\u524dtv\u5df2\u7ecf\u767b\u5f55,\n\u8bf7\u9000\u51fa\u5f53\u524d\u8d26\u53f7\u540e\u5c1d\u8bd5?");
		builder.setPositiveButton("\u786e\u8ba4",
				new DismissClickListener(this));
		builder.create().show();
	}

	/**
	 * Opens the URL of a notice the TV sent.
	 */
	final void openNoticeUrl(String url) {
		// loadVideoInfo comes from the BaseVideoActivity superclass chain.
		loadVideoInfo(url);
	}

	@Override
	public void onPlaybackStopped() {
		// Hides the bar but keeps videoPacket, so the last state stays stored.
		videoPlayingBar.setVisibility(View.GONE);
	}

	@Override
	public void onPlaybackState(final PlaybackStateMessage packet) {
		// Stores the packet so that a later bar click can pass it to the playing screen.
		videoPlayingBar.setVisibility(View.VISIBLE);
		videoTitleText.setText(packet.title);
		videoPacket = packet;
	}

	@Override
	public void onTimeout(DeviceScanner dev) {
		// No devices shows the not-found title, and exactly one device is connected. With two or
		// more devices nothing is done here, and the scanning title stays.
		if (dev.getDevices().isEmpty()) {
			showScanNotFound();
		} else if ((dev.getDevices().size()) == 1) {
			connectToDevice((TvDevice) dev.getDevices().get(0));
		}

	}

	@Override
	public void onDeviceFound(DeviceScanner dev, TvDevice device) {
		// Each found device is announced and passed to connectToDevice, which keeps only the first
		// address it connects to.
		Toast.makeText(this,
				getResources()
						.getString(R.string.scanning_toast_device_found)
						+ device.getDisplayName(),
				Toast.LENGTH_SHORT).show();
		connectToDevice(device);

	}

	@Override
	public void onConnected(RemoteConnectionManager r) {
		// Playback callbacks are registered only once a connection is up.
		hideScanning();
		r.addRemoteListener((PlaybackListener) this);
		titleText.setText(getResources()
				.getString(R.string.connected) + r.getDeviceName());
	}

	@Override
	public void onDisconnected(RemoteConnectionManager manager) {
		// A lost connection reuses the not-found title and icon.
		showScanNotFound();

	}

	public void startScan() {
		// Each call builds a new scanner with this activity as its listener; titleIcon and
		// titleText must already be bound.
		showScanning();
		DeviceScanner deviceScanner = new DeviceScanner(this);
		deviceScanner.setListener(this);
		deviceScanner.start();
	}

	public void showFragment(int index) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Replaces whatever the frame holds and records the step on the back stack.
		// commitAllowingStateLoss avoids the exception a plain commit throws after the state is
		// saved, and executePendingTransactions applies the change at once.
		fragmentTransaction.replace(R.id.frameLayout, fragments[index], null);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// A back key-down never reaches the default handling: it marks dialogShowing, shows the
		// managed exit dialog and consumes the event. Other keys, including the back key-up, pass
		// to the superclass.
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.dialogShowing = true;
			showDialog(DIALOG_EXIT);
			return true;
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	/**
	 * Tab 0 stops remote control and every other tab starts it. remoteControlEnabled records the choice
	 * for onPause and onResume.
	 */
	public void setTab(int tab) {
		currentTab = tab;
		highlightTab(tab);

		if (tab == 0) {
			remoteControlEnabled = false;
			RemoteControlHelper.stopRemoteControl(this);
		} else {
			remoteControlEnabled = true;
			RemoteControlHelper.startRemoteControl(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The remote tab stops remote control. Every view except the listed title, overlay and
		// mode controls starts it, with remoteControlEnabled following currentTab: false on tab 0
		// and true elsewhere. The switch below then acts by id, and ids with no case get only this
		// remote-control step.
		int id = v.getId();
		if (id == R.id.tabRemoteController) {
			remoteControlEnabled = false;
			RemoteControlHelper.stopRemoteControl(this);
		} else {
			if (id != R.id.tabRemoteController
					&& id != R.id.titlebarMoreButton
					&& id != R.id.hideMoreMenuOverlayView
					&& id != R.id.changeMode
					&& id != R.id.mode_container_bg) {
				if (currentTab == 0) {
					remoteControlEnabled = false;
				} else {
					remoteControlEnabled = true;
				}
				RemoteControlHelper.startRemoteControl(this);
			}
		}

		switch (v.getId()) {

		// Opens the scan screen with a slide-in-left, slide-out-right transition.
		case R.id.titlebarStatusLayout: {
			Intent intent = new Intent();
			intent.setClass(this, ScanActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		}
		case R.id.qr_code: {
			openCamera();
			break;
		}
		case R.id.changeMode: {
			// The mode picker and its background are shown and hidden together, and a tap on the
			// background closes both.
			modeContainer.setVisibility(View.VISIBLE);
			modeContainerBackground.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.mode_container_bg: {
			modeContainer.setVisibility(View.GONE);
			modeContainerBackground.setVisibility(View.GONE);
			break;
		}
		case R.id.rest: {
			openChangePassword();
			break;
		}
		case R.id.videoPlayingBar: {
			Intent intent = new Intent();
			// The extra key is packet; videoPacket can still be null if no playback state has
			// arrived.
			intent.setClass(this, QXVideoPlayingActivity.class);
			intent.putExtra("packet", videoPacket);
			startActivity(intent);
			break;
		}
		}
	}

	private Handler mainHandler;
	private View.OnClickListener modeClickListener;
	private boolean connecting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below.
		setContentView(R.layout.activity_main);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(Constants.INTENT_HIDE_COPYRIGHT_TABS);
		intentFilter
				.addAction(Constants.INTENT_SHOW_COPYRIGHT_TABS);
		registerReceiver(copyrightReceiver, intentFilter);

		videoPlayingBar = findViewById(R.id.videoPlayingBar);
		videoPlayingBar.setOnClickListener(this);
		videoTitleText = (TextView) videoPlayingBar
				.findViewById(R.id.videoTitleTextView);
		tabViews = new TextView[] {
				(TextView) findViewById(R.id.tabRemoteController),
				(TextView) findViewById(R.id.tabTopVideos),
				(TextView) findViewById(R.id.tabHistoriesAndFavorites),
				(TextView) findViewById(R.id.tabApplications),
				(TextView) findViewById(R.id.tabMore) };
		// Each tab gets its own TabClickListener holding its index.
		int lengthOfTabViews = this.tabViews.length;
		int i = 0;
		while (i < lengthOfTabViews) {
			this.tabViews[i].setOnClickListener(new TabClickListener(this, i));
			i++;
		}

		modeContainerBackground = findViewById(R.id.mode_container_bg);
		modeContainerBackground.setOnClickListener(this);

		modeContainer = (LinearLayout) findViewById(R.id.mode_container);

		// Each mode row gets the shared modeClickListener and its index as an Integer tag.
		int lengthOfModeContainerIds = modeContainerIds.length;
		modeContainers = new LinearLayout[lengthOfModeContainerIds];

		i = 0;
		while (i < lengthOfModeContainerIds) {
			modeContainers[i] = (LinearLayout) findViewById(modeContainerIds[i]);
			modeContainers[i].setOnClickListener(this.modeClickListener);
			modeContainers[i].setTag(Integer.valueOf(i));
			++i;
		}

		findViewById(R.id.titlebarStatusLayout).setOnClickListener(this);
		findViewById(R.id.titlebarMoreButton).setOnClickListener(this);

		changeModeButton = (ImageView) findViewById(R.id.changeMode);
		changeModeButton.setOnClickListener(this);
		qrCodeButton = ((ImageView) findViewById(R.id.qr_code));
		qrCodeButton.setOnClickListener(this);

		i = 0;
		int lengthOfModContainers = this.modeContainers.length;

		while (i < lengthOfModContainers) {
			// Only the row whose index equals the stored remote mode is selected; a stored value
			// outside 0 to 2 leaves all three unselected.
			if (i == SettingsStore.getRemoteMode(this)) {
				this.modeContainers[i].setSelected(true);
			} else {
				this.modeContainers[i].setSelected(false);
			}
			++i;
		}

		// The title views must be bound before startScan, because showScanning writes to them.
		titleText = (TextView) findViewById(R.id.titlebarTitleTextView);
		titleIcon = (ImageView) findViewById(R.id.titlebarIcon);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The first fragment is added without a back-stack entry, unlike later switches through
		// showFragment. setTab(0) then highlights the first tab and stops remote control.
		fragmentTransaction.add(R.id.frameLayout, this.fragments[0], null);
		fragmentTransaction.commitAllowingStateLoss();
		setTab(0);

		moreMenuContainer = findViewById(R.id.moreMenuContainerLayout);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreMenuContainer
				.getLayoutParams();
		// The more menu is 80% of the landscape size wide, and its left margin equals the full
		// size, which is also the main container's width; for example, 1920 gives a width of 1536
		// and a margin of 1920.
		layoutParams.width = UiUtils.getLandscapeScreenSize(this)
				* 8 / 10;
		layoutParams.leftMargin = UiUtils.getLandscapeScreenSize(this);
		mainContainer = findViewById(R.id.mainContainerLayout);
		mainContainer.getLayoutParams().width = UiUtils
				.getLandscapeScreenSize(this);
		moreMenuOverlay = findViewById(R.id.hideMoreMenuOverlayView);
		moreMenuOverlay.setOnClickListener(this);
		layoutParams = (RelativeLayout.LayoutParams) moreMenuOverlay
				.getLayoutParams();
		// The overlay is 20% of the portrait size wide, for example 216 for 1080.
		layoutParams.width = UiUtils.getPortraitScreenSize(this)
				* 2 / 10;
		moreMenuOverlay.setLayoutParams(layoutParams);
		findViewById(R.id.titlebarBackButton).setOnClickListener(this);
		// Scanning and both updaters start on every creation of this activity.
		startScan();
		TvBoxUpdater.getInstance(this).start();
		ApkUpdater.getInstance(this).start();

		// Four listeners, each wrapping this activity, are set through static setters on
		// RemoteControlClient.
		RemoteControlClient.setPlayerListener(new LoginConflictListener(this));
		RemoteControlClient.setAppListener(new PayClickListener(this));
		RemoteControlClient
				.setRemoteListener(new LoginRequestListener(this));
		RemoteControlClient.setStateListener(new NoticeUrlListener(this));

		((Button) findViewById(R.id.rest)).setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// A managed dialog: onCreateDialog runs once per id, and later showDialog calls reuse the
		// same non-cancelable MessageDialog.
		case DIALOG_EXIT: {
			MessageDialog messageDialog = new MessageDialog(this);
			dialog = messageDialog;
			messageDialog.setTitle(R.string.confirm_exit);
			messageDialog.setCancelable(false);
			messageDialog.setButtonListener(new ExitListener(this));
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}
		}

		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared connection, stops both updaters' downloads, clears caches and drops
		// the receiver, and only then broadcasts the exit action when exitRequested is set.
		ConnectionHolder.getInstance(this).releaseConnection();
		TvBoxUpdater.getInstance(this).stopDownload();
		ApkUpdater.getInstance(this).stopDownload();
		CacheManager.clearAll();
		this.unregisterReceiverSafely(this.copyrightReceiver);
		if (exitRequested) {
			sendBroadcast(new Intent("com.qianxun.tvremotecontrol.intent.action.exit_app"));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops remote control only if it was meant to be running.
		if (this.remoteControlEnabled) {
			RemoteControlHelper.stopRemoteControl(this);
		}
	}

	/**
	 * remoteControlEnabled picks start or stop. The held connection outlives the pause, so this activity
	 * re-registers as connection and remote listener and reconnects to the same device.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (remoteControlEnabled) {
			RemoteControlHelper.startRemoteControl(this);

		} else {
			RemoteControlHelper.stopRemoteControl(this);
		}

		RemoteConnectionManager manager;
		if ((manager = ConnectionHolder.getInstance(this)
				.getConnection()) != null) {
			manager.addConnectionListener((DeviceConnectionListener) this);
			manager.addRemoteListener((PlaybackListener) this);
			manager.connect(manager.getDevice(), mainHandler);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed are not consumed here either.
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Restarts the title animation when focus returns, if the icon currently holds one.
			ImageView titleIcon = (ImageView) findViewById(R.id.titlebarIcon);
			if (titleIcon.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) titleIcon.getDrawable()).start();
			}
		}
	}

	static {
		// The order sets each mode's index: slip 0, mouse 1, keyboard 2, matching the row tags and
		// the stored remote mode.
		modeContainerIds = new int[]{R.id.slip_mode_container, R.id.mouse_mode_container,
				R.id.keyboard_mode_container};
	}


}
