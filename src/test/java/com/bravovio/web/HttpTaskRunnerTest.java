/*
 * Exercises the HTTP layer against routes on the local WebServer. It covers asynchronous
 * submitTask delivery on the main thread, sharing of identical in-flight requests, and the
 * synchronous fetchObject with its response cache. It also covers failure reporting, the download
 * fallback when a range is ignored, empty query values sent next to bodies, paged cache
 * completeness, URL rule priorities and HttpUtils posting. Routes come from serve or the test
 * itself, and asynchronous results are awaited by idling the main looper.
 */
package com.bravovio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.annotation.JSONType;
import com.bravovio.App;
import com.bravovio.web.CacheAnnotations.CacheExpirySpec;
import com.mirazo.tvremotecontrol.utils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class HttpTaskRunnerTest {

    /**
     * Parse target for the item route, where count receives the length of the request method's
     * name.
     */
    @JSONType
    public static class Item {
        public String name;
        public int count;
    }

    /**
     * The expiry annotation puts responses for this type into ResponseCache, which the cache test
     * then reads back by class alone.
     */
    @JSONType
    @CacheExpirySpec(expiry = 600)
    public static class CachedItem {
        public String name;
    }

    /**
     * Pages of two names stored under the cache key "pages"; the ListFieldSpec field is the array
     * the cache merges from page to page.
     */
    @CacheCountSpec(pageSize = 2, type = String.class, name = "pages")
    public static class Page {
        @ListFieldSpec
        public String[] names;
    }

    /** Records each result and whether it came on the main thread. */
    static class Recorder implements HttpCallback {
        final List<HttpResult> results = new ArrayList<>();
        boolean onMainThread = true;

        @Override
        public void onResult(HttpResult result) {
            // The &= keeps a single off-main-thread delivery visible even if later results arrive
            // on the main thread.
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            results.add(result);
        }

        /**
         * Polls for up to 15 s while idling the main looper so posted callbacks run. The closing
         * assertion also fails if more results than expected have arrived by then.
         */
        void await(int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (results.size() < count && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(count, results.size());
        }
    }

    @Before
    public void serve() {
        WebServer.start();
        // Answers with the "name" query value and the request's method.
        WebServer.route("api.media.example", "/core/item", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // Everything after "name=" is taken, so name must be the last query pair, and the raw
            // query is not URL-decoded. Example: a GET with name=tv yields
            // {"name":"tv","count":3}, since "GET".length() is 3.
            byte[] body = ("{\"name\":\"" + query.substring(query.indexOf("name=") + 5) + "\",\"count\":"
                    + exchange.getRequestMethod().length() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        });
        // Answers with the request's body.
        WebServer.route("api.media.example", "/core/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        });
    }

    @Test
    public void submitTaskDeliversParsedObjectOnMainThread() throws Exception {
        Recorder recorder = new Recorder();
        // The flag 7 must come back unchanged in HttpResult.flag.
        HttpTaskRunner.submitTask(HttpRequest.createGet("https://api.media.example/core/item").addQuery("name", "tv"),
                Item.class, recorder, 7, null);
        recorder.await(1);
        assertTrue(recorder.onMainThread);
        HttpResult result = recorder.results.get(0);
        assertEquals(7, result.flag);
        Item item = (Item) result.data;
        assertEquals("tv", item.name);
        assertEquals(3, item.count);
    }

    @Test
    public void sameRequestWhileRunningIsSentOnceAndAnswersBothCallbacks() throws Exception {
        CountDownLatch bothSubmitted = new CountDownLatch(1);
        AtomicInteger hits = new AtomicInteger();
        WebServer.route("api.media.example", "/core/slow", exchange -> {
            hits.incrementAndGet();
            try {
                // The handler blocks until both submissions are made, so the second submitTask
                // finds the first still running. The 10 s bound ends the wait if the latch is
                // never released.
                bothSubmitted.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = "{\"name\":\"slow\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        });
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        HttpTaskRunner.submitTask(HttpRequest.createGet("http://api.media.example/core/slow"), Item.class, first, 1, null);
        HttpTaskRunner.submitTask(HttpRequest.createGet("http://api.media.example/core/slow"), Item.class, second, 2, null);
        bothSubmitted.countDown();
        first.await(1);
        second.await(1);
        // One hit with two answers shows that the second identical request joined the running one
        // instead of being sent again.
        assertEquals(1, hits.get());
        assertEquals("slow", ((Item) first.results.get(0).data).name);
        assertEquals("slow", ((Item) second.results.get(0).data).name);
    }

    @Test
    public void fetchObjectStoresBodyThatLoadCachedObjectReads() {
        WebServer.route("api.media.example", "/core/cached", exchange -> {
            byte[] body = "{\"name\":\"channels\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        });
        // Checked before any fetch, so the entry read back at the end can only have been stored by
        // fetchObject.
        assertNull(HttpTaskRunner.loadCachedObject(CachedItem.class));
        CachedItem fetched = (CachedItem) HttpTaskRunner.fetchObject(
                HttpRequest.createGet("http://api.media.example/core/cached"), CachedItem.class);
        assertEquals("channels", fetched.name);
        // Not stale right after the fetch shows that the entry was stored and is still within the
        // type's expiry.
        assertTrue(!ResponseCache.isStale(CachedItem.class));
        assertEquals("channels", ((CachedItem) HttpTaskRunner.loadCachedObject(CachedItem.class)).name);
    }

    @Test
    public void failedRequestsReachCallbackWithoutData() throws Exception {
        Recorder recorder = new Recorder();
        // The first request goes to a path with no route and the second to a local port expected
        // to refuse the connection. Both must still reach the callback, with null data.
        HttpTaskRunner.submitTask(HttpRequest.createGet("http://api.media.example/core/missing"),
                Item.class, recorder, 0, null);
        HttpTaskRunner.submitTask(HttpRequest.createGet("http://127.0.0.1:9/core/item"),
                Item.class, recorder, 0, null);
        recorder.await(2);
        assertNull(recorder.results.get(0).data);
        assertNull(recorder.results.get(1).data);
    }

    @Test
    public void downloadsStartOverWhenTheServerSendsTheWholeFile() throws Exception {
        // Answers every request, with a Range or without, with the whole file.
        WebServer.route("api.media.example", "/core/file", exchange -> {
            byte[] body = "whole".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        });
        File dir = Files.createTempDirectory("download").toFile();
        File storage = new File(dir, "file");
        File part = new File(dir, "file.part");
        // The part file holds a three-byte prefix, so the download has something to resume from.
        // The server ignores any range and sends all five bytes, so the result must be "whole",
        // not "who" followed by "whole".
        Files.write(part.toPath(), "who".getBytes(StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.createGet("http://api.media.example/core/file");
        assertTrue(OkHttpConnector.getInstance().download(request, storage, part));
        assertEquals("whole", new String(Files.readAllBytes(storage.toPath()), StandardCharsets.UTF_8));
        // A second run with no part file covers the plain download path and must leave the same
        // content.
        assertTrue(OkHttpConnector.getInstance().download(request, storage, null));
        assertEquals("whole", new String(Files.readAllBytes(storage.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void bodiesAreSentWithAQueryPairWhoseValueIsEmpty() throws Exception {
        File file = Files.createTempFile("part", ".txt").toFile();
        HttpRequest text = HttpRequest.createPost("http://api.media.example/core/echo").addQuery("note", "");
        text.bodyText = "hello";
        // The echo route returns the request body, so finding name="note" in it shows that the
        // empty-valued query pair was sent as a named form part. Each body kind is checked: a file
        // part, raw bytes and text.
        HttpRequest[] requests = {
            HttpRequest.createPost("http://api.media.example/core/echo").addMultiPart("file", file, "text/plain").addQuery("note", ""),
            HttpRequest.createPost("http://api.media.example/core/echo").setBody(new byte[] {1}).addQuery("note", ""),
            text,
        };
        for (HttpRequest request : requests) {
            assertTrue(OkHttpConnector.getInstance().execute(request).body.contains("name=\"note\""));
        }
    }

    @Test
    public void aPagedEntryIsCompleteOnceAShortPageArrives() {
        Page full = new Page();
        full.names = new String[] {"a", "b"};
        // The first page is full (two names for a page size of two), so more may follow and the
        // entry is not yet complete.
        ResponseCache.mergeCache(Page.class, "pages", full);
        assertFalse(ResponseCache.isCachedComplete(Page.class, "pages"));
        Page last = new Page();
        last.names = new String[] {"c"};
        // A one-name page is shorter than pageSize, which marks the end of the list.
        ResponseCache.mergeCache(Page.class, "pages", last);
        assertTrue(ResponseCache.isCachedComplete(Page.class, "pages"));
    }

    @Test
    public void theFirstPromotedRuleStartsThePriorities() {
        // With no earlier priorities, promoting one rule makes it the first entry and stores it
        // under the pref_rule_prior preference.
        UrlRewriter.promotePriority("mirror");
        assertNotNull(UrlRewriter.getPriorities());
        assertEquals("mirror", UrlRewriter.getPriorities()[0]);
        assertEquals("mirror", com.bravovio.util.PreferenceStore.getString("pref_rule_prior", null));
    }

    @Test
    public void aPostThroughHttpUtilsSendsItsBody() {
        // A 200 status with "hello" echoed back shows that the POST body went out intact through
        // HttpUtils.
        com.mirazo.tvremotecontrol.utils.HttpResponse response = HttpUtils.request("http://api.media.example/core/echo",
                "POST", "hello".getBytes(StandardCharsets.UTF_8), null, 5);
        assertEquals(200, response.statusCode);
        assertEquals("hello", response.getText());
    }
}
