/*
 * Reads the Bank of Zambia homepage JSON and extracts buying and selling rates against the kwacha.
 * The top-level "data" array holds groups; only groups whose flag is "keyrate" are used. Each such
 * group supplies the datetime and an inner "data" array of currency entries, stored as RateElement
 * keyed "CUR/ZMW". The constructor sets metadata and registers the database listener when a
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

public class SourceZMW extends SourceJson {

    public SourceZMW() {
        sourceKey = "zmw";
        fullNameId = R.string.source_zmw_full;
        flagId = R.drawable.flag_zmw;
        continentId = R.string.continent_africa;
        homeCurrency = "ZMW";
        origName = "Bank of Zambia";
        defaultFromto = "USD/" + homeCurrency;
        // Marks the source as carrying two prices per currency, matching the four-argument
        // RateElement built from buying and selling below.
        hasBuySell = true;
        url = "https://www.boz.zm/homepage_data.json";
        link = "https://www.boz.zm/";
        sdfIn = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        currencies = "USD/GBP/EUR/ZAR"; // USD & GBP & EUR & ZAR

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener( new MyValueEventListener(this) );
        }
    }

    @Override
    public Map<String,RateElement> getElementsMap() {
        Map<String,RateElement> mapElements = new HashMap<>();
        UrlContent urlContent = UrlContent.getInstance();
        String response = urlContent.readContent(url);
        // A null response gives an empty map, not null.
        if(response == null) return mapElements;
        try{
            JSONObject root = new JSONObject(response);
            JSONArray listDates = root.optJSONArray("data");
            // When "data" is absent, listDates is null; the exception that follows is caught below
            // and the empty map is returned.
            for(int i=0; i<listDates.length(); i++){
                JSONObject oneDate = listDates.getJSONObject(i);
                String flag = oneDate.optString("flag");
                // If several groups are flagged "keyrate", the last one sets datetime and
                // overwrites equal currency keys.
                if("keyrate".equals(flag)) {
                    datetime = formatDatetime(oneDate.optString("date"));
                    JSONArray data = oneDate.optJSONArray("data");
                    for(int j=0; j<data.length(); j++) {
                        JSONObject oneElement = data.getJSONObject(j);
                        // Codes are upper-cased with an English locale, so "usd" becomes "USD"
                        // regardless of device locale.
                        String currency = oneElement.getString("currency").toUpperCase(Locale.ENGLISH);
                        RateElement rateElement = new RateElement(currency, "1", oneElement.optString("buying"), oneElement.optString("selling"));
                        mapElements.put(rateElement.currency+"/"+homeCurrency, rateElement);
                    }
                }
            }
        }catch(Exception e) {e.printStackTrace();}
        return mapElements;
    }

}
