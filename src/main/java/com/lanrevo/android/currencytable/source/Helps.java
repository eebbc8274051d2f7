/*
 * Static helpers used across the app. They read and write the active source list and each source's
 * currency pairs in SharedPreferences as comma-joined strings, and do small array edits. They also
 * look up resource ids by name through reflection, sum digits, and size and load an adaptive
 * banner ad. Data stays in plain strings that callers split and join with these methods.
 */
package com.lanrevo.android.currencytable.source;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.lanrevo.android.currencytable.Config;
import com.lanrevo.android.currencytable.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.util.Locale;

public class Helps {
    public static FirebaseDatabase DATABASE;

    /**
     * Always returns null.
     */
    public static FrameLayout buildAdContainerView(final Activity activity) {
        return null;
    }

    public static String readActiveSourcesFromPrefs(SharedPreferences sp, Resources res) {
        String currentSource = sp.getString("source", "yf");
        String stSourceList = sp.getString("active_sources", Config.getDefaultSources(res));
        // A substring test on the comma list; when the current source is absent it is appended and
        // saved back.
        if (!stSourceList.contains(currentSource)) {
            stSourceList = stSourceList + "," + currentSource;
            writeActiveSourcesToPrefs(sp, stSourceList);
        }
        return stSourceList;
    }

    public static void writeActiveSourcesToPrefs(SharedPreferences sp, String strSources) {
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("active_sources", strSources);
        spe.apply();
    }

    public static String[] readFromtosFromPrefs(SharedPreferences sp, String sourceName) {
        String[] fromtos = new String[0];
        Source source = Config.getSourceObj(sourceName);
        if (source != null) {
            String defaultFromto = source.getDefaultFromto();
            // Without a stored value the source's default pair list is used; an unknown source
            // name yields an empty array.
            String fromtosStr = sp.getString("fromtos_" + sourceName, defaultFromto);
            fromtosStr = fromtosStr.trim();
            // Strings of six characters or fewer after trimming give an empty array; the parts are
            // split on commas but not trimmed.
            if (fromtosStr.length() > 6) { // min: 123/123
                fromtos = fromtosStr.split(",");
            }
        }
        return fromtos;
    }

    /**
     * Joins with commas and no spaces, the format readFromtosFromPrefs splits; an empty array
     * stores an empty string.
     */
    public static void writeFromtosToPrefs(SharedPreferences sp, String sourceName, String[] fromtos) {
        SharedPreferences.Editor spe = sp.edit();
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String fromto : fromtos) {
            if(!first) sb.append(",");
            sb.append(fromto);
            first = false;
        }
        spe.putString("fromtos_" + sourceName, sb.toString());
        spe.apply();
    }

    /**
     * Copies every item except the one at removeItem, e.g. {a,b,c} with 1 gives {a,c}; it expects
     * a non-empty array, since an empty one gives a negative size.
     */
    public static String[] removeFromArray(String[] in, int removeItem) {
        int le = in.length - 1;
        String[] out = new String[le];
        for (int i = 0; i < le; i++) {
            int j = i < removeItem ? i : i + 1;
            out[i] = in[j];
        }
        return out;
    }

    public static String[] addToArray(String[] in, String newItem) {
        String[] out = new String[in.length + 1];
        System.arraycopy(in, 0, out, 0, in.length);
        out[in.length] = newItem;
        return out;
    }

    /**
     * Returns 0 both for a match at the first position and for no match; a null entry throws.
     */
    public static int getPositionInArray(String[] in, String item) {
        for(int i=0; i<in.length; i++) {
            if(in[i].equals(item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Looks up a public field of R.drawable by the lowercased name; any failure, such as no such
     * field, falls back to R.drawable.empty.
     */
    public static int getImageId(String name) {
        name = name.toLowerCase(Locale.ENGLISH);

        int result = R.drawable.empty;
        try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(name);
            result = field.getInt(null);
        }
        catch (Exception e) {
        }
        return result;
    }

    public static int getStringId(String name) {
        name = name.toLowerCase(Locale.ENGLISH);

        // 0 signals that no string resource of that name exists.
        int result = 0;
        try {
            Class<R.string> res = R.string.class;
            Field field = res.getField(name);
            result = field.getInt(null);
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Adds the values of ASCII digits only, e.g. "a1b23" gives 6.
     */
    public static long computeControlSum(String str) {
        int controlSum = 0;
        for(int i=0; i<str.length(); i++) {
            int ch = str.charAt(i);
            if(ch >= 48 && ch <= 57) {
                ch = ch - 48;
                controlSum = controlSum + ch;
            }
        }
        return controlSum;
    }

    /**
     * Replaces whatever the container holds with a new AdView, sizes it to the container, then
     * requests an ad.
     */
    static void loadBanner(Activity activity, FrameLayout adContainerView) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.admob));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize(activity, adContainerView);
        adView.setAdSize(adSize);
        AdRequest adRequest = (new AdRequest.Builder()).build();
        adView.loadAd(adRequest);
    }

    private static AdSize getAdSize(Activity activity, FrameLayout adContainerView) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
