/*
 * Fetches text and XML over HTTP, either through OkHttp or through HttpURLConnection, and keeps
 * copies in the app's cache directory and in SharedPreferences. The Context given to a constructor
 * or to setContext supplies the cache directory, the preferences and the connectivity check.
 * Without a Context, file caching and preferences are skipped and the device counts as offline.
 * Cache files are named from a prefix plus the hash of the URL and any POST parameters. A file
 * counts as current while it is younger than cacheRefreshTime, or at any age when the device is
 * offline; getRootElement and readAuthContent read such a file instead of the network.
 */
package com.lanrevo.android.currencytable.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class UrlContentOld {
	private static final int STANDARD_CACHE_REFRESH = 1000 * 60 * 30; // 30m (1000ms/sec * 60 sec/min * 30 min)
	/**
	 * Shared instance built with no Context, so setContext must be called on it before file
	 * caching, preferences or the OkHttp disk cache can work.
	 */
	private static final UrlContentOld INSTANCE = new UrlContentOld(null);
	private SharedPreferences prefs;
	private Context context;
	private File cacheDir = null;
	/**
	 * Maximum age in milliseconds, compared against now minus the cache file's lastModified time.
	 */
	private int cacheRefreshTime;

	private OkHttpClient okHttpClient = null;
	/**
	 * Built with no directives, so caching follows OkHttp's defaults and the server's response
	 * headers.
	 */
	private final CacheControl cacheControl = new CacheControl.Builder().build();
	
	public static UrlContentOld getInstance(){
		return INSTANCE;
	}
	
	public UrlContentOld(Context context) {
		this(context, STANDARD_CACHE_REFRESH);
	}

	public UrlContentOld(Context context, int cacheRefreshTime) {
		setContext(context);
		setCacheRefreshTime(cacheRefreshTime);
	}

	/**
	 * A null Context clears the context field but keeps any earlier cacheDir and prefs, while
	 * isOnline and the cache lookups in getRootElement and readAuthContent then act as if there
	 * were no Context.
	 */
	public void setContext(Context context) {
		this.context = context;
		if (context!=null) {
			cacheDir = context.getCacheDir();
			prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}
	}

	public void setCacheRefreshTime(int cacheRefreshTime) {
		this.cacheRefreshTime = cacheRefreshTime;
	}
	
    /**
     * Built once and reused. Whether it gets the 10 MiB disk cache depends on whether a Context
     * was set at the first call, and a later setContext does not add it.
     */
    private OkHttpClient getOkHttpClient() {
        if (okHttpClient==null) {
            final int cacheSize = 10 * 1024 * 1024; // 10 MiB
            Cache cache = context == null ? null : new Cache(context.getCacheDir(), cacheSize);
            OkHttpClient.Builder okHttpClientBuilder = new  OkHttpClient.Builder().cache(cache);
            okHttpClient = okHttpClientBuilder.build();
        }
        return okHttpClient;
    }

	public String readContent (String url) {
		return readContent (url, null);
	}

	/** returns content of url via the OkHttp library **/
	public String readContent (String url, String charsetName) {
        okhttp3.Request request = new okhttp3.Request.Builder()
                .header("X-Client-Type", "Android")
                .cacheControl(cacheControl)
                .url(url)
                .build();
        String content = null;
        try {
            Response response = getOkHttpClient().newCall(request).execute();
            ResponseBody body = response.body();
            if (body != null) {
            	// Without a charsetName, body.string() decodes using the response's Content-Type
            	// charset, falling back to UTF-8.
            	content = charsetName == null ? body.string() : body.source().readString(Charset.forName(charsetName));
            	body.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }


	private boolean isOnline() {
		if (context==null) return false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Returns true only when there is an active network and it reports itself connected.
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * Key is "courses_" plus ref; returns null when there are no preferences or nothing was stored
	 * under that key.
	 */
	public String readCoursesFromPrefs (String ref) {
		return (prefs==null) ? null : prefs.getString("courses_"+ref, null);
	}

	public void writeCoursesToPrefs (String ref, String contentStr) {
		// Null arguments or missing preferences skip the write silently; apply() persists
		// asynchronously.
		if (prefs!=null && ref!=null && contentStr!=null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("courses_" + ref, contentStr);
			edit.apply();			
		}
	}

	private boolean checkActualFile(String filename) {
		// Callers check the filename for null before calling this, but a null filename here is
		// treated as current.
		if (filename==null) return true;
		File file = new File(cacheDir, filename);
		long now = new Date().getTime();
		return checkActualFile(file, now);
	}
	private boolean checkActualFile(File file, long now) {
		long filetime = file.lastModified();
		// lastModified() returns 0 when the file does not exist, so a missing file is never
		// current.
		if (filetime==0) return false;
		// With the 30-minute default, a file 10 minutes old is current, while a 40-minute-old file
		// is used only when isOnline() is false.
		if (now-filetime < cacheRefreshTime) {
			return true;
		} else {
			//not connected to internet: return true to accept old value
			return !isOnline();
		}
	}

	private String readContentFromUrl (String urlStr, String filePrefix, String encoding, String blank, String paramStringPOST) {
		String contentStr;
		if (paramStringPOST==null) {
			contentStr = readContentFromUrl(urlStr, encoding, blank);
		} else {
			contentStr = readContentFromPostUrl (urlStr, paramStringPOST);
		}
		// Both readers return an empty string rather than null on failure, so only non-empty
		// results reach the file, and writeContentToFile further requires at least 10 characters.
		if (contentStr.length()>0) {
			writeContentToFile (urlStr, filePrefix, contentStr, paramStringPOST);
		}
		return contentStr;
	}

	private void writeContentToFile (String urlStr, String filePrefix, String content, String paramStringPOST) {
		// Content shorter than 10 characters, or no cache directory, leaves any existing file
		// untouched; otherwise the file is overwritten.
		if (content!=null && content.length()>=10 && cacheDir!=null) {
			String filename = getFilename(urlStr,filePrefix,paramStringPOST);
			File file = new File(cacheDir, filename);
			FileWriter writer;
			try {
				writer = new FileWriter(file);
				BufferedWriter bw = new BufferedWriter(writer);
				bw.write(content);
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each line is trimmed and followed by blank, so lines " a " and "b" with blank " " give "a b
	 * ". On any exception it returns whatever was read so far, possibly empty, never null.
	 */
	public String readContentFromUrl (String url, String encoding, String blank) {
		StringBuilder lines = new StringBuilder();
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		try {
			URL urlO = new URL(url);
			connection = (HttpURLConnection) urlO.openConnection();
			String agent = System.getProperty("http.agent");
			// Falls back to a fixed desktop browser User-Agent when the platform property is
			// unset.
			if (agent==null) agent="Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:57.0) Gecko/20100101 Firefox/57.0";
			connection.addRequestProperty("User-Agent", agent);
			connection.setConnectTimeout(10000); //10 seconds
			connection.setReadTimeout(10000);
			InputStream inputStream = connection.getInputStream();
			InputStreamReader isr= new InputStreamReader(inputStream,encoding); 
            reader = new BufferedReader(isr, 8192);
			String line;
			while ((line = reader.readLine()) != null) {
				lines.append(line.trim()).append(blank);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return lines.toString();
	}

	/**
	 * Post method with params keys and values as one param string
	 */
	private String readContentFromPostUrl (String url, String paramString) {
		if (paramString==null) return null;
		StringBuilder lines = new StringBuilder();
		BufferedReader reader = null;
		OutputStreamWriter wr = null;
		try {
			URL urlO = new URL(url);
		    HttpURLConnection connection = (HttpURLConnection) urlO.openConnection();
		    connection.setRequestMethod("POST");
		    connection.setDoInput(true);
		    connection.setDoOutput(true);
		    connection.setUseCaches(false);
		    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    wr = new OutputStreamWriter(connection.getOutputStream());
			wr.write(paramString);
			wr.flush();

			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.append(line);
		     }

		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			try {
				if (wr != null) {
					wr.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {  }
		}
		return lines.toString();
	}

	/**
	 * Applies the same trim-and-join as readContentFromUrl and returns an empty string when the
	 * file cannot be read.
	 */
	private String readContentFromFile (File file, String blank) {
		StringBuilder lines = new StringBuilder();
		BufferedReader reader = null;

		try {
			FileReader fr = new FileReader(file);
            reader = new BufferedReader(fr, 8192);
			String line;
			while ((line = reader.readLine()) != null) {
				lines.append(line.trim()).append(blank);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader!=null) {
					reader.close();					
				}
			} catch (IOException e) {  }
		}
		return lines.toString();
	}

    public String readAuthContent (String urlStr, Map<String, String> authMap) {
		// The cache file prefix is the header map's toString(), so different header values map to
		// different files.
		String filename = getFilename(urlStr, authMap.toString(), null);

		String contentStr=null;
		// Uses the cached file only when it is current; content fetched from the network in the
		// else branch is returned without being stored.
		if (context!=null && filename!=null && checkActualFile(filename)) {
			contentStr = readContentFromFile(new File(cacheDir, filename), "");
		} else {
	    	StringBuilder lines = new StringBuilder();
			try {
				URL url = new URL (urlStr);
			    URLConnection urlConnection = url.openConnection();
			    // Each map entry becomes a request header; lines of the response are concatenated
			    // without separators, and errors give partial or empty text.
			    for (String key:authMap.keySet()) {
			    	urlConnection.addRequestProperty(key, authMap.get(key));
			    }
			    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	
				String line;
				while ((line = reader.readLine()) != null) {
					lines.append(line);
			     }
		    	reader.close();
			} catch (MalformedURLException e) {
			    System.out.println("Malformed URL: " + e.getMessage());
			} catch (IOException e) {
			    System.out.println("I/O Error: " + e.getMessage());
			}
		    contentStr = lines.toString();
	
		}
	    return contentStr;
    }

	/**
	 * Post method with a param string and additional request headers as map
	 */
	public String readContentFromPostUrlWithHeader (String urlStr, String params, Map<String, String> authMap) {
		StringBuilder lines = new StringBuilder();
		try {
			URL url = new URL (urlStr);
		    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		    urlConnection.setRequestMethod("POST");
		    urlConnection.setDoInput(true);
		    urlConnection.setDoOutput(true);
		    urlConnection.setUseCaches(false);

		    if (authMap!=null) {
			    for (String key:authMap.keySet()) {
			    	urlConnection.setRequestProperty(key, authMap.get(key));
			    }
		    }

			// The length is counted in the platform default charset, the same one the
			// OutputStreamWriter below uses, so the header matches the bytes sent.
			urlConnection.setRequestProperty("Content-Length", String.valueOf(params.getBytes().length));

			OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
			wr.write(params);
			wr.flush();

			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.append(line);
		     }

		    wr.close();
		    reader.close();

		} catch (Exception e) {
		    System.out.println(e.getMessage());
		}
	    return lines.toString();
	}
    
	/** cache file name: the prefix followed by the hash of url and POST params */
	private String getFilename(String urlStr, String filePrefix, String paramStringPOST) {
		if (urlStr==null) return null;
		String key = paramStringPOST!=null ? urlStr + paramStringPOST : urlStr;
		return filePrefix + key.hashCode() + ".txt";
	}

	/**
	 * Parses the cache file when it is current, otherwise the network response, which is not
	 * saved. Any failure, including a parse error, returns null.
	 */
	public Element getRootElement(String urlStr, String filePrefix) {
		Element rootElement = null;
		InputStream inputStream = null;
		String filename = getFilename(urlStr,filePrefix,null);
		 try {
	         DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
	         DocumentBuilder builder = builderFactory.newDocumentBuilder();
	         Document document = null;
	         if (context!=null && filename!=null && checkActualFile(filename)) {
					File file = new File(cacheDir, filename);
		            document = builder.parse(file);
			} else {
				URL urlO = new URL(urlStr);
				URLConnection conn = urlO.openConnection();
				String agent = System.getProperty("http.agent");
                if (agent==null) agent="Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:57.0) Gecko/20100101 Firefox/57.0";
	            conn.addRequestProperty("User-Agent", agent);
				conn.setConnectTimeout(10000); //10 seconds
				conn.setReadTimeout(10000);
				inputStream = conn.getInputStream();
	            document = builder.parse(inputStream);
			}
            rootElement = document.getDocumentElement();
		} catch (Exception e) {
			System.out.println("e=" + e.getMessage());
       } finally {
           if (inputStream != null) {
               try {
                       inputStream.close();
               } catch (IOException e) {}
           }
       }
		return rootElement;
	}
	
	/**
	 * Parses an XML string held in memory; malformed input or a null string returns null.
	 */
	public Element getRootElement(String xml) {
		Element rootElement = null;
		 try {
	         DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
	         DocumentBuilder builder = builderFactory.newDocumentBuilder();
	         InputSource is = new InputSource(new StringReader(xml));
	         Document document = builder.parse(is);

            rootElement = document.getDocumentElement();
		} catch (Exception e) {
			System.out.println("e=" + e.getMessage());
       }
		return rootElement;
	}


	/**
	 * Sends a GET when paramString is null and a POST form otherwise. Headers with null values are
	 * skipped, and addHeader allows repeated names.
	 */
	public String readContentFromPostUrl (String url, String paramString, Map<String, String> additionalHttpParams) {
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
				.header("X-Client-Type", "Android")
				.cacheControl(cacheControl)
				.url(url);
		if (additionalHttpParams!=null) {
			for (String key : additionalHttpParams.keySet()) {
				String value =  additionalHttpParams.get(key);
				if (value!=null) builder.addHeader(key,value);
			}
		}
		if (paramString!=null) {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			// Each pair splits at its first "=", and pairs with a missing or empty value are
			// dropped. For example, "a=1&b=&c" sends only a=1, and FormBody.add percent-encodes
			// names and values, so they should be passed unencoded.
			for (String keyValue : paramString.split("&")) {
				String[] keyValueArr = keyValue.split("=", 2);
				if (keyValueArr.length>1 && !keyValueArr[1].isEmpty()) formBodyBuilder.add(keyValueArr[0], keyValueArr[1]);
			}
			RequestBody formBody = formBodyBuilder.build();
			builder = builder.post(formBody);
		}

		okhttp3.Request request = builder.build();
		String content = null;
		try {
			// Returns null when the call throws an IOException.
			Response response = getOkHttpClient().newCall(request).execute();
			content = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }

		return content;
	}

}
