/*
 * Lets the user scan for TV devices and pick one to connect to. onCreate binds the views and
 * starts a scan. DeviceScanner then reports each device it finds through onDeviceFound and the end
 * of the scan through onTimeout, and each report rebuilds the whole device list. The scanner field
 * is non-null only while a scan runs, and onClick relies on that to allow a restart. Tapping a
 * device row or its connect button puts a new RemoteConnectionManager for that device into the
 * shared ConnectionHolder and closes the screen.
 */
package com.mirazo.tvremotecontrol;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tv.DeviceScanner;
import com.mirazo.tv.ScannerListener;
import com.mirazo.tv.TvDevice;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;

public class ScanActivity extends TitleBarActivity implements View.OnClickListener,
		ScannerListener {

	LinearLayout devicesContainer;
	private ImageView scanningImage;
	private TextView statusText;

	/**
	 * Shows the animated scanning drawable and starts it; the cast requires big_scanning to be an
	 * AnimationDrawable.
	 */
	private void showScanningState() {
		this.scanningImage.setImageResource(R.drawable.big_scanning);
		((AnimationDrawable) this.scanningImage.getDrawable()).start();
		this.statusText.setText(R.string.scanning_page_title_scanning);
	}

	private void showDevices(DeviceScanner scanner) {
		// Rebuilds the list from scratch on each call, so repeated onDeviceFound calls do not add
		// duplicate rows.
		this.devicesContainer.removeAllViews();
		ConnectionHolder ch = ConnectionHolder.getInstance(this);
		for (TvDevice device : scanner.getDevices()) {
			View view = getLayoutInflater().inflate(
					R.layout.activity_scan_device_found, null);
			((TextView) view.findViewById(R.id.deviceNameTextView))
					.setText(device.getDisplayName());
			((TextView) view.findViewById(R.id.deviceIpTextView)).setText(device
					.getAddress());
			// The tag carries the device to onClick, which acts on any clicked view whose tag is a
			// TvDevice.
			view.setTag(device);
			view.setOnClickListener(this);
			// An already connected device shows the connected label instead of the button; the row
			// itself stays clickable either way.
			if (ch.isConnectedTo(device)) {
				view.findViewById(R.id.deviceConnectButton).setVisibility(
						View.GONE);
				view.findViewById(R.id.deviceConnectedTextView).setVisibility(
						View.VISIBLE);
			} else {
				view.findViewById(R.id.deviceConnectButton).setTag(device);
				view.findViewById(R.id.deviceConnectButton)
						.setOnClickListener(this);
			}
			this.devicesContainer.addView(view);
		}
	}

	private DeviceScanner scanner;

	/**
	 * Stops and drops any running scanner before creating a new one, so only one scanner reports
	 * to this screen at a time.
	 */
	public void startScan() {
		showScanningState();
		if (this.scanner != null) {
			this.scanner.stop();
			this.scanner = null;
		}
		this.scanner = new DeviceScanner(this);
		this.scanner.setListener(this);
		this.scanner.start();
	}

	@Override
	public void onTimeout(DeviceScanner scanner) {
		showDevices(scanner);
		// Replaces the animated drawable with a static frame, which also ends the animation.
		this.scanningImage.setImageResource(R.drawable.big_scanning_0);
		if (scanner.getDevices().isEmpty()) {
			this.statusText
					.setText(R.string.scanning_page_title_no_devices_found);
		} else {
			String s = getString(R.string.scanning_page_title_scan_completed);
			// The format string is filled with the device count, so three found devices give the
			// completed message with 3.
			statusText.setText(String.format(s, scanner.getDevices().size()));
		}
		// Clearing the field marks the scan as finished, so a tap on the scanning image can start
		// another.
		this.scanner = null;
	}

	@Override
	public void onDeviceFound(DeviceScanner scanner, TvDevice device) {
		showDevices(scanner);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.scanningImageView:
			// Taps on the image while a scan is still running are ignored.
			if (this.scanner == null) {
				startScan();
			}
			break;
		case R.id.helpButton: {

			Intent intent = new Intent();
			intent.setClass(this, com.mirazo.tvremotecontrol.WebActivity.class);
			intent.putExtra("url", "http://tvremote.example/help_document.html");
			startActivity(intent);
			break;
		}
		}
		// Runs after the switch for every clicked view; both device rows and connect buttons carry
		// the TvDevice tag. The old connection is released before the new one is stored, and then
		// the screen closes.
		if (view.getTag() instanceof TvDevice) {
			TvDevice device = (TvDevice) view.getTag();
			ConnectionHolder.getInstance(this).releaseConnection();
			RemoteConnectionManager connection = new RemoteConnectionManager(
					this);
			connection.setDevice(device);
			ConnectionHolder.getInstance(this).setConnection(connection);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		this.devicesContainer = ((LinearLayout) findViewById(R.id.devicesListContainer));
		this.scanningImage = ((ImageView) findViewById(R.id.scanningImageView));
		this.statusText = ((TextView) findViewById(R.id.scanningStatusTextView));
		this.scanningImage.setOnClickListener(this);
		findViewById(R.id.helpButton).setOnClickListener(this);
		startScan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan still running stops with the screen, so it reports to no closed screen.
		if (this.scanner != null) {
			this.scanner.stop();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Restarts the animation whenever the window regains focus, but only while the image still
		// holds the animated drawable rather than the static end frame.
		if ((hasFocus) && ((this.scanningImage.getDrawable() instanceof AnimationDrawable)))
			((AnimationDrawable) this.scanningImage.getDrawable()).start();
	}
}
