/*
 * Fetches Central Bank of Kenya rates by POSTing a table query and turning each returned row into
 * a RateElement keyed by currency pair. The constructor sets the source metadata and a table that
 * maps the bank's currency labels to ISO codes. It also registers a database listener when
 * Helps.DATABASE is present. getElementsMap sends the getPostParams body to url and reads the JSON
 * "data" array of [date, label, value] rows. It normalizes each label into a pair key and keeps
 * only the first row seen for each pair.
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;
import com.lanrevo.android.currencytable.source.html.SourceHtml;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceKES extends SourceHtml
{
    public SourceKES()
    {
        sourceKey = "kes";
        fullNameId = R.string.source_kes_full;
        flagId = R.drawable.flag_kes;
        continentId = R.string.continent_africa;
        homeCurrency = "KES";
        pairsTyp = Source.PairsTyp.MISC;
        origName = "Central Bank of Kenya";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.centralbank.go.ke/wp-admin/admin-ajax.php?action=get_wdtable&table_id=91";
        link = "https://www.centralbank.go.ke/";
        sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // Translates the bank's row labels into currency codes; a label with no entry here is used
        // as it stands once any KES prefix and unit suffix are stripped.
        mapChange = new HashMap<>();
        mapChange.put("US DOLLAR", "USD");
        mapChange.put("STG POUND", "GBP");
        mapChange.put("EURO", "EUR");
        mapChange.put("SA RAND", "ZAR");
        mapChange.put("AE DIRHAM", "AED");
        mapChange.put("CAN $", "CAD");
        mapChange.put("S FRANC", "CHF");
        mapChange.put("SW KRONER", "SEK");
        mapChange.put("NOR KRONER", "NOK");
        mapChange.put("DAN KRONER", "DKK");
        mapChange.put("IND RUPEE", "INR");
        mapChange.put("HONGKONG DOLLAR", "HKD");
        mapChange.put("SINGAPORE DOLLAR", "SGD");
        mapChange.put("SAUDI RIYAL", "SAR");
        mapChange.put("CHINESE YUAN", "CNY");
        mapChange.put("AUSTRALIAN $", "AUD");
        mapChange.put("TSHS", "TZS");
        mapChange.put("USHS", "UGX");
        currencies = "USD;KES/GBP;KES/EUR;KES/ZAR;KES/AED;KES/CAD;KES/CHF;KES/JPY;KES/SEK;KES/NOK;KES/DKK;KES/INR;KES/HKD;KES/SGD;KES/SAR;KES/CNY;KES/AUD;KES/KES;BIF/KES;RWF/KES;TZS/KES;UGX";
        // The listener is attached only when a database exists; its reference name is built from
        // the source key, giving "kes-content".
        if( Helps.DATABASE != null ) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap()
    {
        // An empty or missing response yields null rather than an empty map, and so does malformed
        // JSON or a response without "data".
        String result = UrlContent.getInstance().readContentFromPostUrl(url, getPostParams(), null);
        if( result == null || result.isEmpty() ) {
            return null;
        }

        JSONObject jObj;
        try {
            jObj = new JSONObject(result);
        } catch ( JSONException ex ) {
            return null;
        }

        JSONArray jArray = jObj.optJSONArray( "data" );
        if( jArray == null ) {
            return null;
        }

        Map<String, RateElement> map = new HashMap<>();
        for( int i=0; i<jArray.length(); i++ )
        {
            // Each row is itself an array: index 0 is the date, index 1 the currency label and
            // index 2 the value, which is the new_mean column requested in getPostParams.
            JSONArray jArr = jArray.optJSONArray( i );
            String date = jArr.optString( 0 );
            String key = jArr.optString( 1 );
            String value = jArr.optString( 2 );

            boolean inverse = false;
            // A label carrying a KES prefix is quoted the other way round: "KES / USHS" sets
            // inverse, is trimmed to "USHS", maps to "UGX" and is finally keyed "KES/UGX".
            if( key.contains( "KES/" ) || key.contains( "KES /" ) ) {
                inverse = true;
                key = key.replace("KES/", "").replace("KES /", "").trim();
            }

            String amount = "1";
            // A label such as "JPY (100)" carries its unit: amount becomes the text getSubstring
            // returns between the parentheses, and the key is cut at the first space to "JPY". The
            // check is > 0, so a label that starts with "(" is left untouched.
            if( key.indexOf("(") > 0 ) {
                amount = getSubstring( key, "(", ")" );
                key = key.substring( 0, key.indexOf(" ") );
            }

            String key0 = mapChange.get( key );
            if( key0 != null ) {
                key = key0;
            }

            // Non-inverse rows are keyed foreign/home, e.g. "USD/KES"; inverse rows are keyed
            // home/foreign, e.g. "KES/TZS".
            key0 = inverse ? homeCurrency + "/" + key : key + "/" + homeCurrency;
            RateElement rateElem = map.get( key0 );
            // The request orders rows by date descending, so keeping only the first row per key
            // keeps the newest rate in the 25 returned rows.
            if( rateElem == null ) {
                // datetime is a field, so it is set only when still null; a value left from an
                // earlier call is kept.
                if( datetime == null ) {
                    datetime = formatDatetime( date );
                }
                map.put( key0, new RateElement(key, amount, value) );
            }
        }

        return map;
    }

    /**
     * Reads the text of the first cell of a row with a white background up to the next tag, and
     * formats it. It returns "" when that marker is absent. It works on HTML text, not on the JSON
     * used above.
     */
    protected String getDatetime( String result )
    {
        String date = getSubstring( result, "<tr bgcolor=\"#ffffff\"><td>", "<" );
        if( date == null ) {
            return "";
        }

        return formatDatetime( date );
    }

    @Override
    public String getPostParams()
    {
        // A URL-encoded form body (%5B and %5D are brackets) describing five columns: date_r,
        // currency, new_mean, new_buy and new_sell. Rows are ordered by column 0 descending,
        // starting at row 0 and limited to 25 rows, with no search filter.
        return "draw=1" +
                "&columns%5B0%5D%5Bdata%5D=0&columns%5B0%5D%5Bname%5D=date_r&columns%5B0%5D%5Bsearchable%5D=true&columns%5B0%5D%5Borderable%5D=true&columns%5B0%5D%5Bsearch%5D%5Bvalue%5D=&columns%5B0%5D%5Bsearch%5D%5Bregex%5D=false" +
                "&columns%5B1%5D%5Bdata%5D=1&columns%5B1%5D%5Bname%5D=currency&columns%5B1%5D%5Bsearchable%5D=true&columns%5B1%5D%5Borderable%5D=true&columns%5B1%5D%5Bsearch%5D%5Bvalue%5D=&columns%5B1%5D%5Bsearch%5D%5Bregex%5D=false" +
                "&columns%5B2%5D%5Bdata%5D=2&columns%5B2%5D%5Bname%5D=new_mean&columns%5B2%5D%5Bsearchable%5D=true&columns%5B2%5D%5Borderable%5D=true&columns%5B2%5D%5Bsearch%5D%5Bvalue%5D=&columns%5B2%5D%5Bsearch%5D%5Bregex%5D=false" +
                "&columns%5B3%5D%5Bdata%5D=3&columns%5B3%5D%5Bname%5D=new_buy&columns%5B3%5D%5Bsearchable%5D=true&columns%5B3%5D%5Borderable%5D=true&columns%5B3%5D%5Bsearch%5D%5Bvalue%5D=&columns%5B3%5D%5Bsearch%5D%5Bregex%5D=false" +
                "&columns%5B4%5D%5Bdata%5D=4&columns%5B4%5D%5Bname%5D=new_sell&columns%5B4%5D%5Bsearchable%5D=true&columns%5B4%5D%5Borderable%5D=true&columns%5B4%5D%5Bsearch%5D%5Bvalue%5D=&columns%5B4%5D%5Bsearch%5D%5Bregex%5D=false" +
                "&order%5B0%5D%5Bcolumn%5D=0" +
                "&order%5B0%5D%5Bdir%5D=desc" +
                "&start=0" +
                "&length=25" +
                "&search%5Bvalue%5D=" +
                "&search%5Bregex%5D=false";
    }
}
