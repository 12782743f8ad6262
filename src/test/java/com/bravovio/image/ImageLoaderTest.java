/*
 * Checks that ImageLoader fetches an image over HTTP and sets it on an ImageView. A 7 by 5 PNG is
 * encoded in memory and served by a local WebServer route. The test then loads it by URL and pumps
 * the main looper until a bitmap drawable appears.
 */
package com.bravovio.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bravovio.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ImageLoaderTest {

    @Test
    public void imageFromServerEndsUpInView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 7-pixel width is what the final assertion checks, so it proves that the decoded
        // bitmap is this image and not some other drawable.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        WebServer.start();
        WebServer.route("videoservice.example", "/core/cover.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            png.writeTo(exchange.getResponseBody());
        });

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.loadImage("http://videoservice.example/core/cover.png", view, 0);
        long end = System.currentTimeMillis() + 15000;
        // The loader's result is applied on the main looper, which Robolectric runs only when it
        // is idled. The loop therefore idles it every 20 ms for up to 15 s. On timeout it falls
        // through, and the assertion below fails.
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(7, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
