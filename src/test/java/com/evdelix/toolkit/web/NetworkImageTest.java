/*
 * Serves two PNGs from a local HttpServer and loads them through NetworkImage into one ImageView,
 * checking that only the latest request's bitmap reaches the view. That must hold whether the
 * newer image is downloaded or already cached. RecordingImageView logs each bitmap's width, so 1
 * would show the stale image and 2 the wanted one. awaitCached drives the main looper until every
 * URL is cached.
 */
package com.evdelix.toolkit.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NetworkImageTest {

    /** Remembers the width of every bitmap the loader puts in it. */
    static class RecordingImageView extends ImageView {
        final List<Integer> widths = new ArrayList<>();

        RecordingImageView(Context context) {
            super(context);
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            // Records 0 for a null bitmap, so a cleared image would also show up in the list.
            widths.add(bitmap == null ? 0 : bitmap.getWidth());
            super.setImageBitmap(bitmap);
        }
    }

    /**
     * Encodes a fully transparent size x size image with the JDK's ImageIO, so only its width
     * tells the two images apart.
     */
    private static byte[] png(int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void aSecondLoadIntoTheSameImageViewDetachesTheFirst() throws Exception {
        byte[] oldImage = png(1), newImage = png(2);
        // Port 0 lets the system choose a free port. The actual port is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Any path containing "old", "old-again.png" included, gets the 1-pixel image, and
            // every other path gets the 2-pixel one.
            byte[] body = exchange.getRequestURI().getPath().contains("old") ? oldImage : newImage;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            NetworkImage.setContext(RuntimeEnvironment.getApplication());
            RecordingImageView view = new RecordingImageView(RuntimeEnvironment.getApplication());
            NetworkImage.loadBitmapToImageView(base + "old.png", view);
            NetworkImage.loadBitmapToImageView(base + "new.png", view);
            // Waiting until the old image is cached too gives its download time to finish, so a
            // late delivery of width 1 would be caught.
            awaitCached(base + "old.png", base + "new.png");
            assertEquals(List.of(2), view.widths);

            // the same when the new image is already in memory
            NetworkImage.loadBitmapToImageView(base + "old-again.png", view);
            // new.png was cached by the first round, so this load can be answered from memory
            // while old-again.png is still downloading.
            NetworkImage.loadBitmapToImageView(base + "new.png", view);
            awaitCached(base + "old-again.png");
            assertEquals(List.of(2, 2), view.widths);
        } finally {
            // Stops the server even when an assertion fails, so its port and thread do not outlive
            // the test.
            server.stop(0);
        }
    }

    /**
     * One 10-second deadline covers all the URLs together. Each poll idles the main looper so that
     * callbacks posted by the download threads can run.
     */
    private static void awaitCached(String... urls) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (String url : urls) {
            while (NetworkImage.getInstance().getChachedBitmap(url) == null) {
                if (System.currentTimeMillis() > end) fail("Timed out waiting for " + url);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }
}
