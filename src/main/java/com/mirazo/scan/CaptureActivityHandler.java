/*
 * Runs on the main looper and owns a decode HandlerThread. The constructor builds the reader from
 * decodeMode, starts the preview, then asks for one frame for decodeHandler; DecodeCallback
 * decodes it and posts success or failure back here. A failure asks for the next frame, so only
 * one frame is ever in flight. Success or quit clears running, and messages that arrive after that
 * are dropped.
 */
package com.mirazo.scan;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mirazo.camera.CameraManager;
import com.mirazo.tvremotecontrol.CameraActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan for CameraActivity: starts the preview, decodes preview frames on a worker thread
 * inside the activity's crop rect, and hands the first decoded result to handleDecode. A frame
 * without a code asks for the next one.
 */
public final class CaptureActivityHandler extends Handler {
	/** decodeMode bit for one-dimensional bar codes. */
	public static final int BARCODE_MODE = 0x100;
	/** decodeMode bit for QR codes. */
	public static final int QRCODE_MODE = 0x200;

	/**
	 * MSG_DECODE goes to the decode thread; the other two come back to this handler.
	 */
	private static final int MSG_DECODE = 1;
	private static final int MSG_SUCCEEDED = 2;
	private static final int MSG_FAILED = 3;

	private final CameraActivity activity;
	private final CameraManager cameraManager;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader;
	private boolean running;

	public CaptureActivityHandler(CameraActivity activity, CameraManager cameraManager, int decodeMode) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;

		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		// E.g. BARCODE_MODE | QRCODE_MODE (0x300) gives the six one-dimensional formats plus
		// QR_CODE.
		if ((decodeMode & BARCODE_MODE) != 0) {
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.UPC_E);
			formats.add(BarcodeFormat.CODE_39);
			formats.add(BarcodeFormat.CODE_128);
		}
		if ((decodeMode & QRCODE_MODE) != 0) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		reader = new MultiFormatReader();
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// DecodeCallback runs on the decode thread, so decoding never blocks the main thread.
		decodeHandler = new Handler(decodeThread.getLooper(), new DecodeCallback());

		running = true;
		// The preview must start first, because CameraManager ignores frame requests while it is
		// not previewing.
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		switch (message.what) {
		case MSG_SUCCEEDED:
			// Cleared first, so no further frame is requested and any late message is ignored.
			running = false;
			activity.handleDecode((Result) message.obj, message.getData());
			break;
		case MSG_FAILED:
			cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
			break;
		default:
			break;
		}
	}

	public void quit() {
		running = false;
		cameraManager.stopPreview();
		// quit ends the decode looper after its current message; join waits up to 500 ms, and any
		// results the thread may still post are then removed.
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(MSG_SUCCEEDED);
		removeMessages(MSG_FAILED);
	}

	/**
	 * Decodes one landscape YUV frame: it is turned to portrait first, since the crop rect is
	 * measured on the portrait screen.
	 */
	final class DecodeCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message message) {
			if (message.what != MSG_DECODE) {
				return false;
			}
			byte[] data = (byte[]) message.obj;
			int width = message.arg1;
			int height = message.arg2;
			// Only the first width*height bytes, the Y plane, are read. Pixel (x, y) moves to row
			// x, column height-1-y: in a 4x3 frame, (0,0) lands at index 2 and (3,2) at index 9.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			int portraitWidth = height;
			int portraitHeight = width;
			Rect rect = activity.getCropRect();
			// A crop rect that is missing, empty or outside the portrait frame falls back to the
			// whole frame; e.g. in a 720x1280 frame a right edge of 800 is refused.
			if (rect == null || rect.left < 0 || rect.top < 0 || rect.right > portraitWidth
					|| rect.bottom > portraitHeight || rect.isEmpty()) {
				rect = new Rect(0, 0, portraitWidth, portraitHeight);
			}
			Result result = null;
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth,
						portraitHeight, rect.left, rect.top, rect.width(), rect.height(), false);
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// no code in this frame
			} finally {
				// Clears the reader's state after every attempt, whether a code was found or not.
				reader.reset();
			}
			if (result != null) {
				Message succeeded = Message.obtain(CaptureActivityHandler.this, MSG_SUCCEEDED, result);
				succeeded.setData(new Bundle());
				succeeded.sendToTarget();
			} else {
				Message.obtain(CaptureActivityHandler.this, MSG_FAILED).sendToTarget();
			}
			return true;
		}
	}
}
