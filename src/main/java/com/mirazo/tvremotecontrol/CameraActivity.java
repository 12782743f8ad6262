/*
 * Runs a QR-code scan screen: it shows the camera preview in a SurfaceView, animates a scan line,
 * and opens the camera only once both onResume has run and the preview surface exists, with
 * hasSurface recording which has happened. After the camera opens, it maps the on-screen crop view
 * to a rectangle in preview coordinates, which the capture handler reads through getCropRect.
 * handleDecode receives each decoded result. A link on the payment host fills the payment
 * parameters and may start payment through LoginHelper; any other text goes to loadVideoInfo.
 * onPause quits the handler and closes the camera, and onResume builds both again.
 */
package com.mirazo.tvremotecontrol;

import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.client.sdk.LoginHelper;
import com.google.zxing.Result;
import com.qianxun.tvremotecontrol.R;
import com.mirazo.camera.CameraManager;
import com.mirazo.config.AppConstants;
import com.mirazo.scan.BeepManager;
import com.mirazo.scan.CaptureActivityHandler;
import com.mirazo.scan.InactivityTimer;
import com.mirazo.tvremotecontrol.utils.RemoteControlHelper;

import java.io.IOException;

public class CameraActivity extends BaseDetailActivity implements SurfaceHolder.Callback{
	private static final String TAG = CameraActivity.class.getName();
	
	/** 截取出的二维码图片相对相机预览图的边框。 */
	private Rect cropRect = null;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private CameraManager cameraManager;
	private CaptureActivityHandler captureHandler;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reads it to decide whether
	 * to open the camera at once or wait for the surface callback.
	 */
	private boolean hasSurface = false;
	private String accessToken = null;
	/**商品的id,商品的充值代码*/
	private String productId = null;
	/**游戏开发商传过来的参数*/
	private String extraData = null;
	/**
	 * tv的ip
	 */
	String ip = null;
	/**
	 * tv的port
	 */
	String port = null;
	/****************************************************************新游戏开发商的参数********************************************************/
	/**
	 * 开发商access_token
	 */
	private String accessTokenParam = null;
	/**tv的包名*/
	private String packageName = null;
	private String appKey = null;
	private String appName = null;
	private String callbackUrl = null;
	
	/** 预览的SurfaceView。 */
	private SurfaceView previewView;
	 /** 二维码显示框。 */
	private RelativeLayout cropView;
	/** 扫描线。 */
	private ImageView scanLine;
	/** 二维码扫描区域外的容器。 */
	private RelativeLayout container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_capture);
        
		titleBarText.setText(R.string.qr_code);
		
		previewView = (SurfaceView) findViewById(R.id.capture_preview);
		container = (RelativeLayout) findViewById(R.id.capture_container);
		cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		//实现特效
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.9f);
		// The scan line moves from the top of its parent down to 90% of the parent's height in 4.5
		// s, then jumps back and repeats until the view is torn down.
		animation.setDuration(4500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);	
	}
	
	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		inactivityTimer.onPause();
		beepManager.close();
		// onResume creates a new CameraManager every time, so each pause closes that instance and
		// the next resume replaces it.
		cameraManager.close();
		// While no surface exists the callback is removed, so a late surfaceCreated cannot open
		// the camera on a paused activity. While the surface exists, the callback stays so
		// surfaceDestroyed can still clear hasSurface.
		if (!hasSurface) {
			SurfaceHolder surfaceHolder = previewView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		cameraManager = new CameraManager(getApplication());
		
		// Cleared so that initCamera builds a new handler for the camera opened on this resume.
		captureHandler = null;
		
		SurfaceHolder surfaceHolder = previewView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
		}
		inactivityTimer.onResume();
		//停止遥控器开发的线程
		RemoteControlHelper.stopRemoteControl(this);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// A repeated surfaceCreated for the same surface does not open the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// This guard catches a surface callback that arrives after onResume has already opened the
		// camera, so the camera is never opened twice.
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.open(surfaceHolder);
			if (captureHandler == null) {
				//TODO 手动设置的
				captureHandler = new CaptureActivityHandler(this, cameraManager, 768);
			}
			// Runs only after open succeeds, so it reads the preview size of the camera just
			// opened. cropRect stays null until this line completes.
			calculateFramingRect();
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			showErrorDialog();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			showErrorDialog();
		}
	}

	/**计算裁剪矩形。 */
	private void calculateFramingRect() {
		// viewX、viewY、viewW和viewH都是基于容器的，受屏幕大小、布局位置和布局大小的影响。
		// 而cameraManager.getPreviewSize()返回的x和y都是基于相机预览图的。
		// 相机预览图是横向的，因此容器的宽度对应预览图的y，容器的高度对应预览图的x。
		// 因此首先要把上面的数值进行转换，最重要的是将viewW和viewH转换为裁剪矩形的宽度和高度。
		// 1. 裁剪矩形的左上角的横向偏移占相机图像对应边的百分比，等于裁剪视图的左边界占容器宽度的百分比（viewX / container.width）。
		// 2. 裁剪矩形的左上角的纵向偏移占相机图像对应边的百分比，等于裁剪视图的上边界占容器高度的百分比（viewY / container.height）。
		// 3. 裁剪矩形占相机图像的比例 = 裁剪视图占容器的比例。
		Point cameraFrame  = cameraManager.getPreviewSize();
		int containerW = container.getWidth();
		int containerH = container.getHeight();
		int[] cropViewCoor = new int[2];
		cropView.getLocationInWindow(cropViewCoor); // 裁剪矩形的左上角坐标。
		int viewX = cropViewCoor[0];
		// getLocationInWindow counts from the window top, so the status bar height and the
		// measured height of the title bar image are subtracted to make viewY relative to the
		// container.
		int viewY = cropViewCoor[1] - getStatusBarHeight() - layout.backgroundImage.getMeasuredHeight(); // 减去状态栏和工具栏的高度。
		//裁剪图中宽度
		int viewW = cropView.getWidth();
		//截掉图中高度
		int viewH = cropView.getHeight();
		// Integer math multiplies before dividing, and the preview's y edge scales container
		// widths because the preview is landscape. Example: preview 1280x720, container 540 wide
		// and 960 high, viewX 120 and viewW 300 give offsetX = 120*720/540 = 160 and rectWidth =
		// 300*720/540 = 400.
		int offsetX = viewX * cameraFrame.y / containerW;
		int offsetY = viewY * cameraFrame.x / containerH;
		int rectWidth = viewW * cameraFrame.y / containerW;
		int rectHeight = viewH * cameraFrame.x / containerH;
		cropRect = new Rect(offsetX, offsetY, offsetX + rectWidth, offsetY + rectHeight);
	}
	
	private void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("相机打开出错，请稍后重试");
		builder.setPositiveButton("确定", new CameraCloseClickListener(this));
		builder.setOnCancelListener(new CameraCancelListener(this));
		builder.show();
	}
	
	/**
	 * 得到照相机管理器
	 */
	public CameraManager getCameraManager() {
		return cameraManager;
	}
	/**
	 * 二维码扫描后的操作
	 */
	public void handleDecode(Result result, Bundle bundle) {
		inactivityTimer.onActivity();
		beepManager.playBeep();
		// The crop size and decoded text are written into the caller's bundle. finish() only
		// schedules the close, so the routing below still runs in this activity.
		bundle.putInt("width", cropRect.width());
		bundle.putInt("height", cropRect.height());
		bundle.putString("result",  result.getText());
		finish();
		String rawResult = result.getText();
		Uri uri = null;
		// An empty result leaves uri null, so it skips the payment branch and goes to
		// handleTextResult.
		if(!rawResult.isEmpty()){
			uri = Uri.parse(rawResult);
		}
		if (uri != null && "pay.vendor.example".equals(uri.getHost())) {
			// The two payment link formats differ in whether game_center_app_key is present. The
			// first keeps appKey and packageName in locals that shadow the fields, and keeps the
			// scanned access_token for payment. The second clears accessToken and passes the
			// vendor parameters to AppConstants instead.
			if(!TextUtils.isEmpty(uri.getQueryParameter("game_center_app_key"))){
				String appKey = uri.getQueryParameter("game_center_app_key");
				accessToken = uri.getQueryParameter("access_token");
				productId = uri.getQueryParameter("game_center_product_id");
				extraData = uri.getQueryParameter("extra_data");
				String packageName = uri.getQueryParameter("packageName");
				ip = uri.getQueryParameter("ip");
				port = uri.getQueryParameter("port");
				AppConstants.setPackageName(packageName);
				AppConstants.setGameCenterAppKey(appKey);
			}else{
				accessToken = null;
				productId = uri.getQueryParameter("product_id");
				extraData = uri.getQueryParameter("extra_data");
				accessTokenParam = uri.getQueryParameter("access_token");
				packageName = uri.getQueryParameter("packageName");
				appKey = uri.getQueryParameter("app_key");
				appName = uri.getQueryParameter("app_name");
				callbackUrl = uri.getQueryParameter("callback_url");
				ip = uri.getQueryParameter("ip");
				port = uri.getQueryParameter("port");
				
				AppConstants.setAccessToken(accessTokenParam);
				AppConstants.setPackageName(packageName);
				AppConstants.setAppKey(appKey);
				AppConstants.setAppName(appName);
				AppConstants.setCallbackUrl(callbackUrl);
			}
			// Payment starts only when a product id is present and parses as an integer after
			// trimming. For example, " 12 " becomes 12, while "abc" is logged and the method
			// returns without paying.
			if (!TextUtils.isEmpty(productId)) {
				int productCode;
				try {
					productCode = Integer.parseInt(productId.trim());
				} catch (NumberFormatException e) {
					Log.w(TAG, "Invalid product id in scanned code", e);
					return;
				}
				LoginHelper.startPayActivity(this,accessToken, productCode, extraData,new CameraStatsCallback(this));
			}
		} else {
			handleTextResult(rawResult);
		}
	}
	
	/**
	 * A scanned text is routed like any link; one that UriRouter cannot open (result 2) is shown
	 * as it is.
	 */
	private void handleTextResult(String text) {
		if (loadVideoInfo(text) == 2) {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns null before the camera is initialised and after onPause, since onPause quits and
	 * drops the handler.
	 */
	public Handler getHandler() {
		return captureHandler;
	}
	
	public Rect getCropRect() {
		return cropRect;
	}


}
