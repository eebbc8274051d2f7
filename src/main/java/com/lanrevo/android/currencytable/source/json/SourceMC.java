/*
 * Fetches MasterCard conversion rates one pair at a time, only for the pairs a caller asks for,
 * caching results in mapRateElements across calls. getElementsMap skips pairs already cached and
 * hands the rest to addElement. addElement fills the URL template's date, source and target
 * currency and tries today, then up to two earlier days, until the response holds a conversion
 * rate. The calendar field is shared by these attempts and is reset to now for each pair.
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceMC extends SourceJson
{
    /**
     * Formats the [date] placeholder as year-month-day.
     */
    private final static SimpleDateFormat sdfUrl = new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH );
    private final Calendar calendar;

    public SourceMC()
    {
        sourceKey = "mc";
        fullNameId = R.string.source_mc_full;
        flagId = R.drawable.flag_mc;
        continentId = R.string.worldwide;
        origName = "MasterCard Worldwide";
        homeCurrency = null;
        pairsTyp = Source.PairsTyp.ALL_FROM_HOME;
        defaultFromto = "EUR/USD";
        url = "https://www.mastercard.us/settlement/currencyrate/fxDate=[date];transCurr=[from];crdhldBillCurr=[to];bankFee=0.00;transAmt=1.00/conversion-rate";
        link = "https://www.mastercard.com/";
        sdfIn = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        currencies = "AFN/ALL/DZD/AOA/ARS/AMD/AWG/AUD/AZN/BSD/BHD/BDT/BBD/BYN/BZD/BMD/BTN/BOB/BWP/BRL/GBP/BND/BIF/XOF/XAF/XPF/KHR/CAD/CVE/KYD/CLP/CNY/COP/KMF/CDF/BAM/CRC/CUP/CZK/DJF/DOP/XCD/EGP/SVC/ETB/EUR/FKP/FJD/GMD/GEL/GHS/GIP/GTQ/GNF/GYD/HTG/HNL/HKD/HUF/ISK/INR/IDR/IQD/ILS/JMD/JPY/JOD/KZT/KES/KWD/KGS/LAK/LBP/LSL/LRD/LYD/MOP/MKD/MGA/MWK/MYR/MVR/MRU/MUR/MXN/MDL/MNT/MAD/MZN/MMK/NAD/NPR/ANG/BGN/NZD/NIO/NGN/NOK/OMR/PKR/PAB/PGK/PYG/PEN/UYU/PHP/PLN/QAR/RON/RUB/RWF/WST/STN/SAR/RSD/SCR/SLL/SGD/SBD/SOS/ZAR/KRW/SSP/LKR/SHP/SRD/SZL/SEK/CHF/TWD/TJS/TZS/THB/TOP/TTD/TND/TRY/TMT/AED/UGX/UAH/USD/UZS/VUV/VED/VND/YER/ZMW";
        // Each pair's lookup starts from today; a failed lookup moves it back.
        calendar = GregorianCalendar.getInstance();
        if( Helps.DATABASE != null ) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap( String[] pairsArr )
    {
        // The cache is created on first use and never cleared here, so a pair fetched once is not
        // requested again by later calls on this instance.
        if( mapRateElements == null ) {
            mapRateElements = new HashMap<>();
        }
        // One try wraps the whole loop: an exception on one pair skips all remaining pairs, while
        // pairs already added stay in the returned map.
        try {
            for( String pair : pairsArr )
            {
                RateElement rateElem = mapRateElements.get( pair );
                if( rateElem == null ) {
                    addElement( mapRateElements, pair );
                }
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return mapRateElements;
    }

    private void addElement( Map<String, RateElement> mapRateElements, String pair ) throws JSONException
    {
        // Pairs are expected as "XXX/YYY": "EUR/USD" gives transCurr=EUR and crdhldBillCurr=USD.
        String urlStr = url.replace( "[from]", pair.substring(0, 3) )
                .replace( "[to]", pair.substring(4) );

        String conversionRate = null;
        JSONObject jObj;
        int loopIndex = 0;
        calendar.setTime( new Date() );
        // up to three attempts, stepping back one day each time no rate is found
        while( (conversionRate == null || conversionRate.isEmpty()) && loopIndex < 3 ) {
            String date = sdfUrl.format( calendar.getTime() );
            String plainJson = UrlContent.getInstance().readContent( urlStr.replace( "[date]", date ) );

            // Each attempt's response is parsed on its own; a body that is not JSON throws and
            // ends this pair and the whole batch.
            jObj = new JSONObject(plainJson);
            jObj = jObj.optJSONObject("data");
            if( jObj != null ) {
                // optString gives "" when the field is absent, which keeps the loop going.
                conversionRate = jObj.optString( "conversionRate" );
                if( conversionRate != null && !conversionRate.isEmpty() ) {
                    // datetime comes from the response's own fxDate, so after a batch it reflects
                    // the last pair that succeeded.
                    datetime = jObj.optString( "fxDate" );
                    mapRateElements.put( pair, new RateElement( pair, "1", conversionRate ) );
                }
            }
            // Example: if today and yesterday give no rate, the third attempt asks for two days
            // back. If that also fails, the pair stays absent and is requested again on the next
            // call.
            if( conversionRate == null || conversionRate.isEmpty() ) {
                calendar.add( Calendar.DATE, -1 );
            }
            loopIndex++;
        }

        return;
    }

}
