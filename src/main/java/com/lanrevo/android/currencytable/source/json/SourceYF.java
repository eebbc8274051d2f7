/*
 * Fetches live quotes for any requested currency pairs from the Yahoo Finance quote endpoint and
 * turns them into RateElement entries keyed "FROM/TO". getElementsMap(String[]) builds one URL for
 * all pairs with getUrl, reads it through UrlContent and parses the "quoteResponse.result" array.
 * It stores the result in the inherited mapRateElements field and sets datetime from the newest
 * quote time. The no-argument getElementsMap returns null, so rates come only through the
 * array-taking variant. The constructor sets the source's metadata and, when a database is
 * available, registers a listener on "yf-content".
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceYF extends Source {

    private static final String YAHOO_URL_START = "https://query1.finance.yahoo.com/v7/finance/quote?symbols=";
    private static final String YAHOO_URL_ELEM  = "[from][to]=X";
    private static final String YAHOO_URL_DELIM = ",";
    /**
     * Maps range codes such as "1d" or "1y" to SimpleDateFormat pattern strings; nothing in this
     * class reads it.
     */
    public static final Map<String, String> MAP_RANGE_X = new HashMap<>();

    /**
     * Formats the datetime string shown for this source from the newest regularMarketTime.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);

    static {
        MAP_RANGE_X.put("1d",  "HH");
        MAP_RANGE_X.put("5d",  "dd");
        MAP_RANGE_X.put("3mo", "MM");
        MAP_RANGE_X.put("6mo", "MM");
        MAP_RANGE_X.put("1y",  "yy.MM");
        MAP_RANGE_X.put("2y",  "yy.MM");
    }

    public SourceYF() {
        sourceKey    = "yf";
        fullNameId       = R.string.source_yf_full;
        flagId       = R.drawable.flag_yf;
        continentId  = R.string.worldwide;
        homeCurrency = null;
        url          = null;
        hasDiffPercent = true;
        link         = "https://finance.yahoo.com/";
        defaultFromto = "EUR/USD";
        currencies =
                    "AFN/ALL/DZD/ARS/AWG/AUD/BSD/BHD/BDT/BBD/BZD/BMD/BTN/BOB/BWP/BRL/GBP/BND/BIF/XOF/XAF/KHR/CAD/CVE/CLP/CNY/COP/KMF/CRC/CUP/CZK/DKK/DJF/DOP/XCD/EGP/SVC/ETB/EUR/FKP/GMD/GHS/GIP/GTQ/GNF/GYD/HTG/HNL/HKD/HUF/ISK/INR/IDR/IQD/ILS/JMD/JPY/JOD/KZT/KES/KRW/KWD/LAK/LBP/LSL/LRD/LYD/MOP/MKD/MGA/MWK/MYR/MVR/MRU/MUR/MXN/MDL/MNT/MAD/MZN/MMK/NAD/NPR/NZD/NIO/NGN/KPW/NOK/OMR/XPF/PKR/PAB/PGK/PYG/PEN/PHP/PLN/QAR/RON/RUB/WST/STN/SAR/SCR/SLL/SGD/SBD/SOS/ZAR/LKR/SHP/SDG/SRD/SZL/SEK/TRY/CHF/SYP/TWD/TZS/THB/TOP/TTD/TND/USD/AED/UGX/UAH/UYU/VUV/VED/VND/YER/RSD/ZMW/ZWL/AMD/AOA/AZN/BAM/BGN/BYN/CDF/FJD/GEL/IRR/KGS/RWF/TJS/TMT/UZS/ERN/KYD/XDR/BTC";
        // Parses month/day/year timestamps in 12-hour form with an AM/PM marker, using US locale
        // names.
        sdfIn = new SimpleDateFormat("M/d/yyyy h:m a", Locale.US);

        // The listener is registered only when the shared database exists; the reference name
        // comes from sourceKey, here "yf-content".
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    /**
     * Example: {"EUR/USD", "GBP"} gives "...symbols=EURUSD=X&fields=...&now=<millis>". The entry
     * without "/" is skipped and, because "first" stays true, adds no stray comma. The "now" value
     * differs on each call, so each request URL is different.
     */
    private String getUrl(String[] fromTos, Date epochTime) {
        StringBuilder url = new StringBuilder(YAHOO_URL_START);
        boolean first = true;
        for (String fromto : fromTos) {
            String[] pp = fromto.split("/");
            if(pp.length>1) {
                String from = pp[0], to = pp[1];
                if(!first) url.append(YAHOO_URL_DELIM);
                url.append(YAHOO_URL_ELEM.replace("[from]", from).replace("[to]", to));
                first = false;
            }
        }
        url.append("&fields=regularMarketPrice,regularMarketChange,regularMarketChangePercent");
        url.append("&now=").append(epochTime.getTime());
        return url.toString();
    }

    @Override
    public Map<String, RateElement> getElementsMap(String[] fromTos) {
        // A null pair list yields null, not an empty map.
        if(fromTos==null) return null;
        Date nowDate = new Date();
        UrlContent urlContent = UrlContent.getInstance();
        String url = getUrl(fromTos, nowDate);
        String jsonContent = urlContent.readContent(url);
        // On a null or empty response, null is returned and the previous mapRateElements is kept.
        if(jsonContent==null || jsonContent.isEmpty()) return null;
        long maxTime = 0;
        // The shared field is replaced on every successful read, so pairs from an earlier call do
        // not carry over.
        mapRateElements = new HashMap<>();
        try {
            JSONObject jsonRoot = new JSONObject(jsonContent);
            JSONArray jsonResult = jsonRoot.getJSONObject("quoteResponse").getJSONArray("result");
            for(int i=0; i<jsonResult.length(); i++){
                JSONObject jsonQuote = jsonResult.optJSONObject(i);
                if(jsonQuote!=null){
                    String symbol = jsonQuote.optString("symbol");
                    // A symbol like "EURUSD=X" (8 chars) gives "EUR/USD". Shorter symbols fall
                    // back to the requested entry at the same index, which relies on results
                    // arriving in request order.
                    String fromTo = symbol.length() < 7 ? fromTos[i] : symbol.substring(0,3) + "/" + symbol.substring(3, 6);
                    // optDouble gives NaN when the price is missing, so the stored rate string is
                    // then "NaN".
                    double rate   = jsonQuote.optDouble("regularMarketPrice");
                    // regularMarketTime is in seconds; maxTime keeps the latest across all quotes.
                    long rateTime = jsonQuote.optLong("regularMarketTime");
                    if(rateTime > maxTime) maxTime = rateTime;
                    double diffPercent = jsonQuote.optDouble("regularMarketChangePercent");
                    // A missing change percent gives NaN and therefore a null diff instead of "NaN
                    // %".
                    String diff = Double.isNaN(diffPercent) ? null : getStringValue(diffPercent) + " %";
                    RateElement element = new RateElement(fromTo, "1", rate+"",diff);
                    mapRateElements.put(fromTo, element );
                }
            }
        } catch (JSONException e) {
            // A parse error stops the loop; quotes already parsed are still returned.
            e.printStackTrace();
        }
        // Seconds are converted to milliseconds. If no quote had a time, maxTime stays 0 and the
        // epoch start is formatted in the device time zone.
        datetime = SDF.format(new Date(maxTime*1000));
        return mapRateElements;
    }

    // Rounds to two decimals and prefixes non-negative values with "+"
    private static String getStringValue(Double value) {
        if (value == null) return null;
        // new BigDecimal(double) takes the exact binary value, so rounding acts on it: 1.2345
        // becomes "1.23" and then "+1.23", -0.5 becomes "-0.50", and zero becomes "+0.00".
        String result = new BigDecimal(value.doubleValue()).setScale(2, RoundingMode.HALF_UP).toString();
        return result.startsWith("-") ? result : "+" + result;
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        // Without a pair list this source has nothing to request, so callers must use the array
        // variant.
        return null;
    }
}
