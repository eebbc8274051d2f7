/*
 * Reads the South African Reserve Bank's current market rates, a JSON array of entries with Name,
 * Value and Date. Each Name is turned into a currency code through mapChange, and only entries
 * whose name is in that map are kept, keyed "CODE/ZAR". Rates are quoted as rand per one unit of
 * the foreign currency. The constructor sets metadata and registers the database listener when a
 * database exists.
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
import org.json.JSONObject;

public class SourceZAR extends SourceJson {

    public SourceZAR() {
        sourceKey = "zar";
        fullNameId = R.string.source_zar_full;
        flagId = R.drawable.flag_zar;
        continentId = R.string.continent_africa;
        homeCurrency = "ZAR";
        pairsTyp = PairsTyp.ALL_TO_HOME;
        origName = "South African Reserve Bank";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://custom.resbank.co.za/SarbWebApi/WebIndicators/CurrentMarketRates/";
        link = "https://www.resbank.co.za/";
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Lookup is by the exact Name text; a renamed entry upstream is silently dropped. The bare
        // name "Rand" is mapped to XAU.
        mapChange = new HashMap<>();
        mapChange.put("Rand per US Dollar", "USD");
        mapChange.put("Rand per British Pound", "GBP");
        mapChange.put("Rand per Euro", "EUR");
        mapChange.put("Rand per Japanese Yen", "JPY");
        mapChange.put("Rand", "XAU");
        currencies = "USD/GBP/EUR/JPY/XAU"; // USD & GBP & EUR & JPY & XAU

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String,RateElement> getElementsMap() {
        UrlContent urlContent = UrlContent.getInstance();
        String response = urlContent.readContent(url);
        // A null response yields null, whereas a parse failure below yields the possibly empty
        // map.
        if(response == null) return null;
        Map<String,RateElement> mapList = new HashMap<>();
        try {
            JSONArray list = new JSONArray(response);
            for(int i=0; i<list.length(); i++) {
                JSONObject parent = list.optJSONObject(i);
                // optString returns "" rather than null for a missing Name, so such entries fail
                // the map lookup and are skipped.
                String key = parent.optString("Name");
                if( key != null) key = mapChange.get(key);
                if( key != null) {
                    RateElement rateElement = new RateElement(key, "1", parent.optString("Value"));
                    // datetime is overwritten by each matched entry, so the last matched entry's
                    // date wins.
                    datetime = formatDatetime(parent.optString("Date"));
                    mapList.put(key + "/" + homeCurrency, rateElement);
                }
            }
        }catch(Exception e) { e.printStackTrace(); }
        return mapList;
    }

}
