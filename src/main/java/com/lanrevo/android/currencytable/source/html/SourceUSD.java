/*
 * Scrapes the Federal Reserve H.10 release page into rate elements against USD, in both quote
 * directions. The constructor sets the MISC pair type and a map from country names to codes, where
 * a leading "*" marks some names. It also sets a "FROM;TO" visible list and subscribes to
 * "usd-content". getElementsMap reformats the release date from sdfIn to SDF_OUT. It then walks
 * the table rows, takes the rightmost cell that holds data, and sets the key direction from the
 * "*" marker.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceUSD extends SourceHtml {

    /**
     * This is the output pattern for the release date. formatDatetime rewrites the page's "MMM dd,
     * yyyy" text into month/day/year with it. It is static, so every instance shares one
     * formatter.
     */
    private static final SimpleDateFormat SDF_OUT = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

    public SourceUSD() {
        sourceKey = "usd";
        fullNameId = R.string.source_usd_full;
        flagId = R.drawable.flag_usd;
        continentId = R.string.continent_america;
        this.homeCurrency = "USD";
        this.pairsTyp = Source.PairsTyp.MISC;
        this.origName = "U.S. Federal Reserve System";
        this.defaultFromto = "EUR" + "/"+homeCurrency;

        this.url = "https://www.federalreserve.gov/releases/H10/current/";
        this.link = "https://www.federalreserve.gov/";

        this.mapChange = new HashMap<String, String>();
        // The starred names match the starred rows of the page. getElementsMap keys those rows as
        // currency/USD instead of USD/currency.
        mapChange.put("*AUSTRALIA", "AUD");
        mapChange.put("BRAZIL", "BRL");
        mapChange.put("CANADA", "CAD");
        mapChange.put("CHINA, P.R.", "CNY");
        mapChange.put("DENMARK", "DKK");
        mapChange.put("*EMU MEMBERS", "EUR");
        mapChange.put("HONG KONG", "HKD");
        mapChange.put("INDIA", "INR");
        mapChange.put("JAPAN", "JPY");
        mapChange.put("MALAYSIA", "MYR");
        mapChange.put("MEXICO", "MXN");
        mapChange.put("*NEW ZEALAND", "NZD");
        mapChange.put("NORWAY", "NOK");
        mapChange.put("SINGAPORE", "SGD");
        mapChange.put("SOUTH AFRICA", "ZAR");
        mapChange.put("SOUTH KOREA", "KRW");
        mapChange.put("SRI LANKA", "LKR");
        mapChange.put("SWEDEN", "SEK");
        mapChange.put("SWITZERLAND", "CHF");
        mapChange.put("TAIWAN", "TWD");
        mapChange.put("THAILAND", "THB");
        mapChange.put("*UNITED KINGDOM", "GBP");
        mapChange.put("VENEZUELA", "VED");

        this.sdfIn = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

        // List of interesting currencies (visible in the standard list of this source)
        this.currencies =   "AUD;USD/"+
                "EUR;USD/"+
                "NZD;USD/"+
                "GBP;USD/"+
                "USD;USD/"+
                "USD;BRL/"+
                "USD;CAD/"+
                "USD;CNY/"+
                "USD;DKK/"+
                "USD;HKD/"+
                "USD;INR/"+
                "USD;JPY/"+
                "USD;MYR/"+
                "USD;MXN/"+
                "USD;NOK/"+
                "USD;ZAR/"+
                "USD;SGD/"+
                "USD;KRW/"+
                "USD;LKR/"+
                "USD;SEK/"+
                "USD;CHF/"+
                "USD;TWD/"+
                "USD;THB/"+
                "USD;VED";

        if ( Helps.DATABASE != null ) {
            this.myRef = Helps.DATABASE.getReference(this.sourceKey+"-content");
            this.myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> retMap = new HashMap<String, RateElement>();
        UrlContent uc = UrlContent.getInstance();
        String url = this.getUrl();

        String content = uc.readContent(url);
        if ( content == null ) {
            return null;
        }

        // The date follows "Release Date:" in the dates div. When that marker is absent, datetime
        // stays null and is not reformatted.
        this.datetime = getSubstring(content, "<div class=\"dates\">Release Date:", "<");
        if ( this.datetime != null) { 
            this.datetime = formatDatetime(this.datetime.trim(), this.sdfIn, SDF_OUT);
        }

        // The rate rows lie between the end of the table head and the next header cell. Without
        // that block the method returns null.
        String s=getSubstring(content, "</thead>", "<th class=");
        if ( s == null ) {
            return null;
        }
        String[] lines = s.split("</tr>");

        for(String line : lines) {

            RateElement e = null;

            // get the value to USD from the right cell
            for( int i=6; i>1 && e==null; i--) {
                e=getRateElement(line, 0, -1,i);

                // check if there is "no data"
                if ( e!= null && "ND".equals(e.rate) ) {
                    e = null;
                }
            }

            // prepare content
            if ( e != null ) {

                // rows marked with "*" are quoted as USD per unit of the currency
                String k;
                // A starred row gives "<currency>/USD" and any other row gives "USD/<currency>".
                // This matches the list above, where AUD, EUR, NZD and GBP are the ones written as
                // "X;USD".
                if ( line.contains("*")) {
                    k = e.currency +"/"+ this.homeCurrency;
                }
                else {
                    k = this.homeCurrency +"/"+ e.currency;
                }

                // put the new Element
                retMap.put(k, e);
            }

        }
        return retMap;
    }

}
