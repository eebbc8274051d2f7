/*
 * Reads the exchange-rate API's JSON for today's date, takes the first day in "payload" and builds
 * a buy/sell element per rate, keyed "ISO/NPR" with the unit the API gives. getUrl puts today's
 * date into the URL before each read. The constructor sets metadata and, when a database exists,
 * subscribes a content listener. A missing page or missing structure returns null, while a JSON
 * exception returns whatever was collected.
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceNPR extends SourceJson {
    /**
     * Static formatter shared by all instances; today becomes e.g. "2023-08-16" for both the from
     * and to query values.
     */
    private static final SimpleDateFormat sdfUrl =  new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public SourceNPR () {
        super();
        sourceKey = "npr";
        fullNameId = R.string.source_npr_full;
        flagId = R.drawable.flag_npr;
        continentId = R.string.continent_asia;
        homeCurrency = "NPR";
        origName = "\u0928\u0947\u092a\u093e\u0932 \u0930\u093e\u0937\u094d\u091f\u094d\u0930 \u092c\u0948\u0902\u0915";
        defaultFromto =  "USD" + "/" + homeCurrency;
        // Set because each element here carries separate buy and sell strings.
        hasBuySell = true;
        url = "https://www.nrb.org.np/api/forex/v1/rates?page=1&per_page=100&from=[DDD]&to=[DDD]";
        link = "https://nrb.org.np/";
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        currencies = "INR/USD/EUR/GBP/CHF/AUD/CAD/SGD/JPY/CNY/SAR/QAR/THB/AED/MYR/KRW/SEK/DKK/HKD/KWD/BHD";
        // Init Firebase/database stuff
        if (Helps.DATABASE != null) {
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
        // JSON Example:
        /*
        {
          "status": { "code": 200 },
          "data": {
            "page": 1,
            "per_page": 1,
            "pagination": {
              "totalPages": 2180,
              "per_page": 1
            },
            "payload": [
              {
                "date": "2023-08-16",
                "rates": [
                  { "currency": { "iso3": "EUR", "name": "EURO", "unit": 1 }, "buy": "132.4100", "sell": "132.9900" }
                 ,{ "currency": { "iso3": "USD", "name": "U.S. DOLLAR", "unit": 1 }, "buy": "122.9500", "sell": "123.5800" }
        */
        for (int fetchPage = 1; fetchPage <  3; fetchPage++) {
            // Each of the two passes reads getUrl() and puts entries by key, so a currency seen in
            // both passes keeps the later pass's values.
            String page = UrlContent.getInstance().readContent(getUrl());  // getUrl() replaces [DDD] by now
            // An empty or failed read returns null, discarding entries from an earlier pass.
            if (page == null || page.isEmpty()) return null;
            try {
                JSONObject jo = new JSONObject(page).optJSONObject("data");
                if (jo == null) return null;
                JSONArray jarr = jo.optJSONArray("payload");
                // A missing or empty payload array also returns null.
                if (! (jarr != null && jarr.length() >= 1)) return null;
                // only the newest date is taken
                jo = jarr.optJSONObject(0);
                if (jo == null) return null;
                // Date/time
                datetime = formatDatetime(jo.optString("date"));
                jarr = jo.optJSONArray("rates");
                if (! (jarr != null && jarr.length() >= 1)) return null;
                for (int i = 0; i < jarr.length(); i++) {
                    // getJSONObject throws JSONException for a non-object element, which the catch
                    // turns into a return of the map so far.
                    jo = jarr.getJSONObject(i);
                    String buy = jo.optString("buy");
                    String sell = jo.optString("sell");
                    jo = jo.optJSONObject("currency");
                    if (jo != null) {
                        String currency = jo.optString("iso3");
                        String key = currency + "/" + homeCurrency;
                        String units = jo.optString("unit");
                        // E.g. EUR with buy "132.4100", sell "132.9900" and unit 1 gives key
                        // "EUR/NPR", units "1".
                        mapElements.put(key, new RateElement(currency, units, buy, sell));
                    }
                }
            } catch (JSONException e) {
                // JSON errors return the entries collected so far instead of null.
                return mapElements;
            }
        }
        return mapElements;
    }

    @Override
    public String getUrl() {
        String to_date = sdfUrl.format(new Date());
        // String.replace swaps every occurrence, so both from and to get today's date, e.g.
        // from=2023-08-16&to=2023-08-16.
        return url.replace("[DDD]", to_date);
    }
}
