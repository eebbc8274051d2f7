package com.lanrevo.android.currencytable;

import com.lanrevo.android.currencytable.source.UrlContent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A local stand-in for the banks' servers, on loopback: it answers each path with the page a test
 * gives it, and 404 otherwise. UrlContent gets a client that sends every request here, whatever
 * host the source names; AsyncTasks run at once, so a test needs only to idle the main looper.
 */
public class BankServer implements AutoCloseable {
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    public BankServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String page = pages.get(request.getRequestUrl().encodedPath());
                return page == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(page);
            }
        });
        server.start();
        final HttpUrl base = server.url("/");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host(base.host()).port(base.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        Field field = UrlContent.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        field.set(UrlContent.getInstance(), client);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Serves the page at the path, e.g. "/scripts/XML_daily.asp". */
    public BankServer serve(String path, String page) {
        pages.put(path, page);
        return this;
    }

    /** The address of a path on this server, for a source whose url a test sets. */
    public String url(String path) {
        return server.url(path).toString();
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    /** The requests made since the last call, each as its url, a space and its body. */
    public List<String> asked() throws InterruptedException {
        List<String> asked = new ArrayList<>();
        for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            asked.add(r.getRequestUrl() + " " + r.getBody().readUtf8());
        }
        return asked;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
