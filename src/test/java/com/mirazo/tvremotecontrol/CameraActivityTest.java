/*
 * Tests the QR scanner from the More tab by handing its camera one made-up NV21 preview frame. The
 * frame is white except for a QR code, placed where the scanner's crop rectangle lies after
 * rotating from portrait screen to landscape camera. A plain text code must show a toast. A pay
 * code must open QianxunActivity's web page with the code's parameters. Backing out of that page
 * sends an ItemMessage with the product and extra data to the TvBox named in the code, with the
 * main screen linked to the box and logged in to Passport and Billing beforehand.
 */
package com.mirazo.tvremotecontrol;

import static com.mirazo.tvremotecontrol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirazo.tv.protocol.ItemMessage;
import com.qianxun.tvremotecontrol.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Billing;
import standin.Passport;
import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Kept in a field so that tearDown can stop the box even when the test fails.
     */
    private TvBox box;

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /** Opens the scanner from the More tab's QR row and shows its camera a QR code of text. */
    private static CameraActivity scan(MainActivity main, String text) throws Exception {
        main.findViewById(R.id.tabMore).performClick();
        main.findViewById(R.id.scanner_qrcode).performClick();
        CameraActivity scanner = AppHarness.follow(main, CameraActivity.class).get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.capture_preview);
        // Robolectric never creates the surface, so each registered callback is told by hand that
        // the preview's surface exists.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }

        // One NV21 preview frame in the camera's landscape size, its Y plane white but for the
        // code held inside the scanner's frame on the portrait screen.
        Point size = scanner.getCameraManager().getPreviewSize();
        Rect crop = scanner.getCropRect();
        int side = Math.min(crop.width(), crop.height());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds width×height luma bytes and then half as many chroma bytes; 640×480,
        // for example, gives 307200 + 153600 = 460800. Only the luma plane is painted white here.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(frame, 0, size.x * size.y, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // The frame is landscape and the screen portrait. Screen point (crop.left + x,
                    // crop.top + y) becomes frame row size.y − 1 − crop.left − x and frame column
                    // crop.top + y, so x = 0 at crop.left = 0 lands on the frame's last row.
                    frame[(size.y - 1 - crop.left - x) * size.x + crop.top + y] = 0;
                }
            }
        }
        // The private camera field is read by reflection to reach its shadow, which hands the
        // frame to the preview callback the scanner registered.
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner finishes once it has acted on the decoded text, which marks the end of one
        // scan.
        waitFor(scanner::isFinishing);
        return scanner;
    }

    @Test
    public void textCodeIsShownAndPayCodeOpensThePaymentWhoseResultGoesToTheTv() throws Exception {
        box = new TvBox("Living room").start();
        Passport.install();
        Billing.install();
        Passport.addAccount("ann@tv.example", "secret");
        Billing.addProduct(7, "Gold", 100);
        MainActivity main = AppHarness.launchLinkedTo(box).get();
        AppHarness.logIn(main, "ann@tv.example", "secret");

        // A text that no app on the phone can open is shown as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        scan(main, "Hello from the TV");
        assertTrue(ShadowToast.showedToast("Hello from the TV"));

        // A pay code opens the payment for its product with the developer's keys; backing out
        // unpaid reports the outcome to the TV named in the code.
        CameraActivity scanner = scan(main, "https://pay.vendor.example/pay?product_id=7&extra_data=level-3"
                + "&access_token=dev-token&packageName=com.example.game&app_key=key-1&app_name=Game"
                + "&callback_url=http://game.example/cb&ip=" + TvBox.HOST + "&port=7077");
        // The pay code leads the scanner to start QianxunActivity, which is opened here as the
        // system would.
        QianxunActivity pay = AppHarness.follow(scanner, QianxunActivity.class).get();
        waitFor(() -> AppHarness.findWebView(pay.getWindow().getDecorView()) != null);
        String url = shadowOf(AppHarness.findWebView(pay.getWindow().getDecorView())).getLastLoadedUrl();
        // The loaded page must start with the payment index path, carrying the code's app_key,
        // access_token and app_name in that order.
        assertTrue(url, url.startsWith("https://pay.vendor.example/Platform/payment/index?app_key=key-1&access_token=dev-token&app_name=Game"));
        assertTrue(url, url.contains("product_name=Gold") && url.contains("extra_data=level-3"));

        // Back is pressed before any payment completes, which triggers the report to the TV.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> box.payResults.size() == 1);
        ItemMessage result = box.payResults.get(0);
        // itemId and extraData echo the code's product_id 7 and extra_data level-3.
        assertEquals("2 7 level-3", result.message + " " + result.itemId + " " + result.extraData);
    }
}
