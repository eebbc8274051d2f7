package com.lanrevo.android.currencytable.source;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Class for reading content from url
 */
public class UrlContent {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built with a null context, so there is no disk cache unless setContext is called before the
     * first request creates the client.
     */
    private static final UrlContent instance = new UrlContent(null);

    private Context context;
    private OkHttpClient okHttpClient = null;
    private final CacheControl cacheControl;

    public static UrlContent getInstance() {
        return instance;
    }

    /**
     * Private constructor
     * @param context - android context for caching
     */
    private UrlContent(Context context) {
        this(context, STANDARD_CACHE_REFRESH);
    }

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, which is 12 hours and fits in an int. It is a
     * compile-time constant, so it is inlined and already set when instance is built above.
     */
    private static final int STANDARD_CACHE_REFRESH = 12 * 60 * 60 * 1000;

    private UrlContent(Context context, int refreshDelay) {
        setContext(context);
        // maxStale lets a cached response be used up to 12 hours after it expires, instead of
        // going to the network.
        cacheControl = new CacheControl.Builder().maxStale(refreshDelay, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Set context for OKHTTP caching
     * @param context
     */
    public void setContext(Context context) {
        // Only takes effect before the client exists, because the client is built once and then
        // reused.
        this.context = context;
    }

    /**
     * Getter for okhttpClient object. The client gets a disk cache only when context is not null.
     * @return OkHttpClient object
     */
    private OkHttpClient getOkHttpClient() {
        // The client is created once, on first use, and every later call returns the same one.
        if (okHttpClient == null) {
            Cache cache = null;
            if (context != null) {
                // 10 * 1024 * 1024 = 10,485,760 bytes, stored under the app's cache directory.
                cache = new Cache(context.getCacheDir(), 10 * 1024 * 1024); // 10 MiB cache
            }
            // A null cache gives a client with no disk cache.
            okHttpClient = new OkHttpClient.Builder().cache(cache).build();
        }
        return okHttpClient;
    }

    /**
     * Reading content from url.
     * @param url
     * @return content of url or null
     */
    public String readContent(String url) {
        return readContent(url, null);
    }

    /**
     * Reading content from url with charsetName.
     * When charsetName == null, it uses standard responce.body().string() method. Ohterwise charset is needed.
     * @param urlStr
     * @param charsetName
     * @return content of url or null
     */
    public String readContent(String urlStr, String charsetName) {

        Request request = new Request.Builder()
                .header("X-Client-Type", "Android")
                .cacheControl(cacheControl)
                .url(urlStr).build();

        ResponseBody responseBody;
        String content = null;
        try {
            // Blocks the calling thread. HTTP error statuses do not throw, so an error page comes
            // back as content.
            responseBody = getOkHttpClient().newCall(request).execute().body();
            if (responseBody !=null) {
                if (charsetName == null) {
                    // Decodes with the charset from the response Content-Type, or UTF-8 if there
                    // is none.
                    content = responseBody.string();
                } else {
                    // Ignores the response charset and decodes the whole stream with charsetName,
                    // which must be a name Charset.forName accepts.
                    content = responseBody.source().readString(Charset.forName(charsetName));
                    responseBody.close();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Null when the request fails with an IOException or there is no body.
        return content;
    }

    /**
     * Get Document element from url with charset
     * @param urlStr url string
     * @param charsetName charset name
     * @return the element or null
     */
    private Element getRootElementFromUrl(String urlStr, String charsetName) {
        String content = readContent(urlStr, charsetName);
        return getRootElementFromXml(content);
    }

    /**
     * Get Document element from xml string
     * @param xmlString xml string
     * @return the element or null
     */
    public Element getRootElementFromXml(String xmlString) {
        if (xmlString == null) {
            return null;
        }
        // Tabs become spaces, and CR and LF are removed without a replacement, so "a\nb" becomes
        // "ab".
        xmlString = xmlString.replace("\t", " ").replace("\r", "").replace("\n", "");

        Element rootElement = null;
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            try {
                // do not resolve external entities
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // If a feature is not supported, parsing still goes ahead without it.
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Reading from a String means an encoding declared in the XML prolog is not used to
            // decode the text.
            Document doc = dBuilder.parse(new InputSource(new StringReader(xmlString)));
            rootElement = doc.getDocumentElement();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return rootElement;
    }

    /**
     * Get Document element from url
     * @param urlStr url string
     * @return the element or null
     */
    public Element getRootElementFromUrl(String urlStr) {
        return getRootElementFromUrl(urlStr, null);
    }

    /**
     * Read auth content from url
     *
     * @param urlStr      url string
     * @param headerKeyValue map of header where key-value is a token
     * @return content of url or null
     */
    public String readAuthContent(String urlStr, Map<String, String> headerKeyValue) {

        Request.Builder requestBuilder = new Request.Builder()
                .header("X-Client-Type", "Android")
                .cacheControl(cacheControl)
                .url(urlStr);

        // headerKeyValue must not be null here. Entries with null values are skipped. addHeader
        // adds a value rather than replacing one, so a key equal to X-Client-Type sends both
        // values.
        for (String key : headerKeyValue.keySet()) {
            String value = headerKeyValue.get(key);
            if (value != null) {
                requestBuilder.addHeader(key, value);
            }
        }

        Request request = requestBuilder.build();

        String content = null;
        try {
            content = getOkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return content;
    }

    /**
     * Read content from post url
     *
     * @param urlStr       url string
     * @param postData     http post method postData with keys and values like this key1=value1&key2=value2&key3=value3
     * @param headerKeyValue map of header where key-value is a token
     * @return content of url or null
     */
    public String readContentFromPostUrl(String urlStr, String postData, Map<String, String> headerKeyValue) {

        Request.Builder requestBuilder = new Request.Builder()
                .header("X-Client-Type", "Android")
                .cacheControl(cacheControl)
                .url(urlStr);

        if (headerKeyValue != null) {
            for (String key : headerKeyValue.keySet()) {
                String value = headerKeyValue.get(key);
                if (value != null) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }

        // With null postData the request stays a GET.
        if (postData != null) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            String[] arr = postData.split("&");
            for (String s : arr) {
                // "k=a=b" adds k with "a=b", and "k=" or "k" is skipped. FormBody encodes names and
                // values itself, so postData should hold text that is not already encoded.
                String[] pair = s.split("=", 2);
                if (pair.length > 1 && !pair[1].isEmpty()) {
                    formBodyBuilder.add(pair[0], pair[1]);
                }
            }
            RequestBody body = formBodyBuilder.build();
            requestBuilder = requestBuilder.post(body);
        }

        Request request = requestBuilder.build();

        String content = null;
        try {
            content = getOkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return content;
    }


    /**
     * Read content from url with options for return format.
     *
     * @param urlStr    	url string
     * @param charsetName  	charsetName for InputStreamReader
     * @param nextLine		string appended after each line
     * @return content of url
     */
    public String readContentOldFromUrl(String urlStr, String charsetName, String nextLine) {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection con = null;
        InputStream is = null;
        BufferedReader br = null;
        try {
            URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
            String agent = System.getProperty("http.agent");
            if (agent == null) {
                agent = "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:57.0) Gecko/20100101 Firefox/57.0";
            }
            con.addRequestProperty("User-Agent", agent);
            // Connecting and reading each time out after 10 seconds.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            is = con.getInputStream();
            // charsetName is required. A null or unknown name throws, which the catch below turns
            // into an empty result.
            InputStreamReader isr = new InputStreamReader(is, charsetName);
            br = new BufferedReader(isr, 8 * 1024);
            String cont;
            while ((cont = br.readLine()) != null) {
                // Each line is trimmed and nextLine is added after it, including the last: " a ",
                // "b" with "\n" gives "a\nb\n".
                sb.append(cont.trim());
                sb.append(nextLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (con != null) {
                    con.disconnect();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Read content from post url.
     *
     * @param urlStr      url string
     * @param postString  http post method string like this key1=value1&key2=value2&key3=value3
     * @return content of url or null
     */
    private String readContentOldFromPostUrl(String urlStr, String postString) {

        // Null only for missing postString. Request failures return an empty string instead.
        if (postString == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        OutputStreamWriter wr = null;
        BufferedReader rd = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // The body is written in the platform default charset.
            wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(postString);
            wr.flush();

            // Get the response
            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                // Lines are joined with no separator.
                sb.append(line);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            try {
                if (wr != null) {
                    wr.close();
                }
                if (rd != null) {
                    rd.close();
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }
}
