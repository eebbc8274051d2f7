/*
 * Reads Banco de Moçambique's exchange rates in one request. Each element of the "rates" array
 * becomes a RateElement carrying buy and sell values, keyed "CODE/MZN". The currency "SDR" is
 * renamed "XDR", and JPY is quoted per 1000 units. datetime is set to the device's current time
 * rather than taken from the response.
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceMZN extends SourceJson
{
    public SourceMZN()
    {
        sourceKey = "mzn";
        fullNameId = R.string.source_mzn_full;
        flagId = R.drawable.flag_mzn;
        continentId = R.string.continent_africa;
        homeCurrency = "MZN";
        hasBuySell = true;
        origName = "Banco de Moçambique";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bancomoc.mz/bmapi/exchangerates";
        link = "https://www.bancomoc.mz/";
        // Day, full Portuguese month name and year, e.g. "05 março 2021".
        sdfIn = new SimpleDateFormat("dd MMMM yyyy", new Locale("pt") );
        mapChange = new HashMap<>();
        mapChange.put("SDR", "XDR");
        currencies = "ZAR/EUR/USD/GBP/AED/AUD/BRL/BWP/CAD/CHF/CNY/CNH/DKK/IDB/INR/IQD/JPY/KWD/MUR/MWK/NOK/NZD/RUB/SEK/TZS/XDR/ZMK/ZWD";
        if( Helps.DATABASE != null ) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap()
    {
        Map<String, RateElement> map = new HashMap<>();

        String jsonResult = UrlContent.getInstance().readContent( url );
        // Only null is checked here; an empty string fails in the JSONObject constructor, is
        // caught below, and gives an empty map.
        if( jsonResult == null ) {
            return map;
        }
        try {
            JSONObject jObj = new JSONObject( jsonResult );
            JSONArray jArray = jObj.optJSONArray("rates");
            if (jArray == null) {
                return map;
            }

            // datetime is stamped before the loop, so it is set even when the rates array is
            // empty.
            datetime = Source.sdfOut.format( new Date() );
            for (int i = 0; i < jArray.length(); i++) {
                jObj = jArray.getJSONObject(i);

                String currency = jObj.optString( "currency" );
                String key0 = mapChange.get(currency);
                if( key0 != null ) {
                    currency = key0;
                }

                // Every currency is quoted per 1 unit except JPY, which is per 1000.
                String amount = "JPY".equals(currency) ? "1000" : "1";

                RateElement rateElem = new RateElement(currency, amount,
                        jObj.optString("buy"), jObj.optString("sell"));
                // Unlike the other sources, a repeated currency overwrites the earlier entry, so
                // the last occurrence wins.
                map.put( currency + "/" + homeCurrency, rateElem);
            }
        } catch (Exception ex) {
            // An exception partway through the array leaves the entries already added in the
            // returned map.
            ex.printStackTrace();
        }

        return map;
    }
}
