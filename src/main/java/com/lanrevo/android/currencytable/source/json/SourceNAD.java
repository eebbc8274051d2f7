/*
 * Fetches the Namibian rates as one JSON object, sending the header map with the request, and
 * turns four named fields into USD, EUR, AOA and GBP rates against NAD. It also stores the page
 * date through formatDatetime. The constructor fills the inherited metadata fields. When a
 * database exists, it also subscribes a listener for this source's content node.
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * https://www.bon.com.na
 */
public class SourceNAD extends SourceJson {

    /**
     * Static, so all instances share one header map, filled once at class load and passed to
     * readAuthContent on each fetch.
     */
    private static final Map<String, String> mapHeader = new HashMap<>();
    static {
        mapHeader.put("API-KEY", "YOUR_API_KEY");
    }

    public SourceNAD () {
        super();
        sourceKey = "nad";
        fullNameId = R.string.source_nad_full;
        flagId = R.drawable.flag_nad;
        continentId = R.string.continent_africa;
        homeCurrency = "NAD";
        origName = "Bank of Namibia";
        defaultFromto =  "USD" + "/" + homeCurrency;
        url = "https://services.bon.com.na/webratescache/webrates";
        link = "https://www.bon.com.na/";
        // Input pattern for the page date, e.g. "16 Aug 2023" fits "dd MMM yyyy".
        sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        currencies = "USD/GBP/EUR/AOA";
        // Init Firebase/database stuff
        if (Helps.DATABASE != null) {
            // The node name is the source key plus "-content", here "nad-content", and the
            // listener receives this instance.
            myRef = Helps.DATABASE.getReference(sourceKey + "-" + "content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    /**
     * Gets all currencies.
     */
    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapElements = new HashMap<>();
        String page = UrlContent.getInstance().readAuthContent(url, mapHeader);
        // A failed read yields an empty map rather than null.
        if (page == null) return mapElements;
        try {
            String datetimeOfPage;
            JSONObject jo = new JSONObject(page);
            // Date/time
            datetimeOfPage = jo.optString("rateDollarDate");
            datetime = formatDatetime(datetimeOfPage);
            // Rates
            mapElements.put("USD/NAD", new RateElement("USD", "1", jo.optString("rateDollar")));
            mapElements.put("EUR/NAD", new RateElement("EUR", "1", jo.optString("rateEuro")));
            mapElements.put("AOA/NAD", new RateElement("AOA", "1", jo.optString("rateAng")));
            mapElements.put("GBP/NAD", new RateElement("GBP", "1", jo.optString("ratePound")));
        } catch  (Exception e) {
            // Parse errors are only printed; entries put before the error stay in the returned
            // map.
            e.printStackTrace();
        }
        return mapElements;
    }
}
