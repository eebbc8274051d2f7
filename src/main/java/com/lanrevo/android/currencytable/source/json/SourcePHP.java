/*
 * Queries the exchange-rate list API twice with a JSON Accept header, filtering Group '1' and then
 * Group '2'. Each item in "value" becomes a rate against PHP, keyed by its Symbol after renaming
 * through mapChange. datetime is rewritten from every item's PublishedDate, so the last item read
 * sets it. The constructor sets metadata and the rename map, and subscribes a database listener
 * when one exists.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourcePHP extends SourceJson {
    /**
     * Static header map, sent unchanged with both group requests.
     */
    private static final Map<String, String> mapHeader = new HashMap<>();
    static {
        mapHeader.put("Accept", "application/json");
    }
    public SourcePHP() {
        super();
        sourceKey = "php";
        fullNameId = R.string.source_php_full;
        flagId = R.drawable.flag_php;
        continentId = R.string.continent_asia;
        homeCurrency = "PHP";
        origName = "Bangko Sentral ng Pilipinas";
        defaultFromto = "USD" + "/" + homeCurrency;

        // [PPP] is replaced by the group number
        url = "https://www.bsp.gov.ph/_api/web/lists/getByTitle('Exchange Rate')/items?" +
                "$select=*&$filter=Group eq '[PPP]'&$orderby=Ordering asc";
        link = "https://www.bsp.gov.ph/";
        sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // Map
        mapChange = new HashMap<>();
        // Symbols found in this map are replaced before keying, so "VES" items are stored as
        // "VED/PHP", matching the currencies list.
        mapChange.put("VES", "VED"); // Venezuelan bolivar
        currencies = "USD/JPY/GBP/HKD/CHF/CAD/SGD/AUD/BHD/SAR/BND/IDR/THB/AED/EUR/KRW/CNY/MXN/ARS/PKR/BRL/INR/NZD/MYR/SEK/NOK/ZAR/SYP/VED/DKK/TWD";
        // Init Firebase/database stuff
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-" + "content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }


    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapElements = new HashMap<>();
        // Groups 1 and 2
        for(int fetchPage = 1; fetchPage < 3; fetchPage++) {
            // The loop counter fills the group filter, e.g. fetchPage 1 gives Group eq '1'.
            String page = UrlContent.getInstance().readAuthContent(url.replace("[PPP]", "" + fetchPage), mapHeader);
            // A failed or empty read of either group returns null, which drops the group 1 entries
            // too.
            if (page == null || page.isEmpty()) return null;
            try {
                JSONArray jArray = new JSONObject(page).optJSONArray("value");
                // A missing "value" array skips that group without error.
                if (jArray != null) for (int i = 0; i < jArray.length(); i++) {
                    JSONObject bankObj = jArray.getJSONObject(i);
                    String symbol = bankObj.optString("Symbol");
                    // Check if symbol should be changed like from VES to VED
                    String symbolNew = mapChange.get(symbol);
                    if (symbolNew != null) symbol = symbolNew;
                    String key = symbol + "/" + homeCurrency;
                    String rate = bankObj.optString("PHPequivalent");
                    // Replacing "T" turns e.g. "2023-08-16T00:00:00" into "2023-08-16 00:00:00".
                    datetime = bankObj.optString("PublishedDate").replace("T", " ");
                    // The unit is fixed at "1"; the rate is the PHPequivalent text, or "" if
                    // absent.
                    mapElements.put(key, new RateElement(symbol, "1", rate));
                }
            } catch  (JSONException e) {
                // JSON errors return the entries collected so far rather than null.
                return mapElements;
            }
        }
        return  mapElements;
    }
}
