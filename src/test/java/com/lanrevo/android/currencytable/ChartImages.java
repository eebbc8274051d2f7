package com.lanrevo.android.currencytable;

import android.graphics.Bitmap;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The chart server's part in tests: Picasso asks this handler for every image on the chart host and
 * gets a 1x1 bitmap; the handler keeps the URIs in the order Picasso's dispatcher asked for them.
 * Picasso joins a request to a running one of the same key, and Robolectric empties every looper's
 * queue when a test ends, so a hunt whose completion was still queued then stays running for good:
 * each request gets a key of its own, so that every load the app starts reaches this handler.
 */
final class ChartImages extends RequestHandler implements Picasso.RequestTransformer {
    static final String HOST = "www.currency.me.uk";
    /** Picasso takes one singleton per sandbox, so the handler is installed once and reused. */
    private static ChartImages installed;
    private final BlockingQueue<String> asked = new LinkedBlockingQueue<>();
    private int requests;

    static ChartImages install() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (installed == null) {
            installed = new ChartImages();
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .addRequestHandler(installed).requestTransformer(installed).memoryCache(Cache.NONE).build());
        }
        installed.asked.clear();
        return installed;
    }

    @Override
    public Request transformRequest(Request request) {
        return request.buildUpon().stableKey(request.uri + "#" + ++requests).build();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        if (!HOST.equals(data.uri.getHost())) {
            return false;
        }
        asked.add(data.uri.toString());
        return true;
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        return new Result(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
    }

    /**
     * Waits for the chart the app asks for next, e.g. "USD-RUB-90"; the URIs before it are dropped.
     * The wait ends when it is asked; it is long for a machine's first run, when Robolectric unpacks
     * its native runtime.
     */
    void expect(String pairAndDays) throws InterruptedException {
        String wanted = "https://" + HOST + "/graphs/" + pairAndDays + "-day-exchange-rate-history-graph-large.png";
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            String uri = asked.poll(100, TimeUnit.MILLISECONDS);
            if (wanted.equals(uri)) {
                return;
            }
            if (uri != null) {
                seen.add(uri);
            }
        }
        throw new AssertionError("not asked for " + wanted + ", only for " + seen);
    }
}
