/*
 * Queries the Macau monetary authority's API for exchange rates over a window that runs from three
 * days ago to today. getUrl builds that window into the URL. getElementsMap parses the "data"
 * array and keeps the first entry seen for each currency, using its "unit" as the amount and
 * "usdMean" as the value. Any exception during parsing is caught, and the map built so far is
 * returned.
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceMOP extends SourceJson
{
    /**
     * Compact year-month-day format used for the Begin and End query values.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat( "yyyyMMdd", Locale.ENGLISH );


    public SourceMOP()
    {
        sourceKey = "mop";
        fullNameId = R.string.source_mop_full;
        flagId = R.drawable.flag_mop;
        continentId = R.string.continent_asia;
        homeCurrency = "MOP";
        // Each entry supplies a single mean value, not a buy and sell pair.
        hasBuySell = false;
        origName = "澳門金融管理局";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.amcm.gov.mo/api/v1.0/cms/financial_info?QueryType=ExchangeRate&Begin=[BBB]&End=[EEE]";
        link = "https://www.amcm.gov.mo/";
        pairsNotCheck = "LIQ/MOP";
        currencies = "AUD/CAD/CHF/CNY/DKK/EUR/GBP/HKD/JPY/KRW/MYR/NOK/NZD/SEK/SGD/TWD/USD";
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
            // An empty or missing response gives null; a parse failure later gives the map as
            // built so far, possibly empty.
            return null;
        }

        try {
            JSONObject jObj  = new JSONObject( jsonResult );
            JSONArray jArray = jObj.optJSONArray( "data" );
            if( jArray != null ) {
                for(int i=0; i<jArray.length(); i++) {
                    jObj = jArray.getJSONObject(i);
                    RateElement rateElem = new RateElement(jObj.optString("currency"),
                            jObj.optString("unit"), jObj.optString("usdMean") );
                    String key = rateElem.currency + "/" + homeCurrency;
                    // The window can hold several days for one currency; only the first occurrence
                    // is kept, so the API's ordering decides which day is used.
                    if( map.containsKey(key) ) {
                        continue;
                    }
                    String date = jObj.optString( "date" );
                    // A date carrying a time part is cut to its first ten characters before
                    // formatting.
                    if( date.length() > 10 ) {
                        date = date.substring( 0, 10 );
                    }
                    // datetime is overwritten for every kept entry, so it ends as the date of the
                    // last currency added.
                    datetime = formatDatetime( date );
                    map.put( key, rateElem );
                }
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }

        return map;
    }

    @Override
    public String getUrl()
    {
        // Example: if today is the 10th, End is the 10th and Begin the 7th, a span of four
        // calendar days.
        Calendar calendar = new GregorianCalendar();
        String endDate = SDF.format( calendar.getTime() );
        calendar.add( Calendar.DATE, -3 );
        String beginDate = SDF.format( calendar.getTime() );

        return url.replace("[BBB]", beginDate).replace("[EEE]", endDate);
    }

}
