/*
 * Reads the Central Bank of Myanmar's latest-rates JSON in a single request. It turns the
 * Unix-seconds "timestamp" into datetime and each entry of the "rates" object into a RateElement
 * keyed "CODE/MMK" with a unit of 1. An empty response, a missing timestamp or a missing rates
 * object yields an empty map, while malformed JSON yields null.
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceMMK extends SourceJson
{
    public SourceMMK()
    {
        sourceKey = "mmk";
        fullNameId = R.string.source_mmk_full;
        flagId = R.drawable.flag_mmk;
        continentId = R.string.continent_asia;
        homeCurrency = "MMK";
        origName = "Central Bank of Myanmar";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://forex.cbm.gov.mm/api/latest";
        link = "https://cbm.gov.mm/";
        currencies = "USD/EUR/SGD/GBP/CHF/JPY/AUD/BDT/BRL/BND/KHR/CAD/CNY/CZK/DKK/EGP/HKD/INR/IDR/ILS/KES/KRW/KWD/LAK/MYR/NPR/NZD/NOK/PKR/PHP/RUB/SAR/RSD/ZAR/LKR/SEK/THB/VND";
        if( Helps.DATABASE != null ) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap()
    {
        Map<String, RateElement> map = new HashMap<>();

        String jsonResult = UrlContent.getInstance().readContent( getUrl() );
        if( jsonResult == null || jsonResult.isEmpty() ) {
            return map;
        }

        JSONObject jObj;
        try {
            jObj = new JSONObject(jsonResult);
            String timestamp = jObj.optString( "timestamp" );
            // Without a timestamp no rates are returned, so rates never appear without a date.
            if( timestamp.isEmpty() ) {
                return map;
            }
            long timestampLong = Long.parseLong( timestamp );
            // The timestamp is in seconds and Date wants milliseconds: 1,700 seconds becomes
            // 1,700,000 ms.
            Date date = new Date( timestampLong * 1000);
            datetime = sdfOut.format( date );

            jObj = jObj.optJSONObject( "rates" );
            if( jObj == null ) {
                return map;
            }
        } catch ( JSONException ex ) {
            // Malformed JSON is reported as null, which is distinct from the empty map returned
            // for missing fields.
            return null;
        }

        Iterator<String> resultIterator = jObj.keys();
        while( resultIterator.hasNext() )
        {
            String key = resultIterator.next();
            String value = jObj.optString( key );
            if( value != null ) {
                // Values may carry thousands separators: "1,234.5" is stored as "1234.5".
                value = value.replace( ",", "" );
                map.put( key + "/" + homeCurrency, new RateElement(key, "1", value) );
            }
        }

        return map;
    }
}
