/*
 * Scrapes the IMF page of SDR rates into elements in both directions around XDR. The constructor
 * sets the MISC pair type with no buy/sell values and a map from currency names to codes. It
 * builds the visible list from every mapped code and subscribes to "xdr-content". getElementsMap
 * reads the date from the first centered header cell and splits the page on "<table". It then
 * parses the fourth and fifth tables and keys their rows in opposite directions.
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

public class SourceXDR extends SourceHtml {

    public SourceXDR() {
        sourceKey = "xdr";
        fullNameId = R.string.source_xdr_full;
        flagId = R.drawable.flag_xdr;
        continentId = R.string.worldwide;
        this.homeCurrency = "XDR";
        pairsTyp = Source.PairsTyp.MISC;
        this.origName = "International Monetary Fund";
        this.hasBuySell = false;
        this.defaultFromto = homeCurrency + "/EUR";

        this.url = "https://www.imf.org/external/np/fin/data/rms_five.aspx";
        this.link = "https://www.imf.org/";

        // The pattern has two spaces between the comma and the year.
        this.sdfIn = new SimpleDateFormat("MMM dd,  yyyy", Locale.ENGLISH);

        this.mapChange = new HashMap<String,String>();
        mapChange.put("Euro","EUR");
        mapChange.put("Japanese yen","JPY");
        mapChange.put("U.K. pound","GBP");
        mapChange.put("U.S. dollar","USD");
        mapChange.put("Algerian dinar","DZD");
        mapChange.put("Australian dollar","AUD");
        mapChange.put("Botswana pula","BWP");
        mapChange.put("Brazilian real","BRL");
        mapChange.put("Brunei dollar","BND");
        mapChange.put("Canadian dollar","CAD");
        mapChange.put("Chilean peso","CLP");
        mapChange.put("Chinese yuan","CNY");
        mapChange.put("Czech koruna","CZK");
        mapChange.put("Danish krone","DKK");
        mapChange.put("Indian rupee","INR");
        mapChange.put("Israeli New Shekel","ILS");
        mapChange.put("Korean won","KRW");
        mapChange.put("Kuwaiti dinar","KWD");
        mapChange.put("Malaysian ringgit","MYR");
        mapChange.put("Mauritian rupee","MUR");
        mapChange.put("Mexican peso","MXN");
        mapChange.put("New Zealand dollar","NZD");
        mapChange.put("Norwegian krone","NOK");
        mapChange.put("Omani rial","OMR");
        mapChange.put("Peruvian sol","PEN");
        mapChange.put("Philippine peso","PHP");
        mapChange.put("Polish zloty","PLN");
        mapChange.put("Qatari riyal","QAR");
        mapChange.put("Russian ruble","RUB");
        mapChange.put("Saudi Arabian riyal","SAR");
        mapChange.put("Singapore dollar","SGD");
        mapChange.put("South African rand","ZAR");
        mapChange.put("Swedish krona","SEK");
        mapChange.put("Swiss franc","CHF");
        mapChange.put("Thai baht","THB");
        mapChange.put("Trinidadian dollar","TTD");
        mapChange.put("U.A.E. dirham","AED");
        mapChange.put("Uruguayan peso","UYU");

        // every currency in both directions: "CUR;XDR/XDR;CUR", joined by "/"
        String currencies2 = "";
        // HashMap iteration order decides the order of the list, not the order of the put calls
        // above. Each code adds a pair of entries, for example "EUR;XDR/XDR;EUR".
        for(String s : mapChange.values()) {
            if ( currencies2.length()>0) {
                currencies2 += "/";
            }
            currencies2 += s + ";" + homeCurrency +"/"+ homeCurrency +";"+ s;
        }
        this.currencies = currencies2;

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

        this.datetime = getDatetime(content);

        // table 4 holds currency/XDR rates, table 5 holds XDR/currency rates
        String[] tables = content.split("<table");
        // After the split, piece 0 is the text before the first table and piece i is the i-th
        // table, so indexes 4 and 5 are the fourth and fifth tables.
        for(int i=4; i<=5; i++) {
            // if the table is not exists - take the pseudo-table to parse no lines from it
            content=(tables.length > i)? tables[i] :"";
            String[] rows = content.split("<tr"); 

            // Go through the rows
            for(String s : rows) {

                RateElement e = null;
                // Thousands separators are removed before the cells are read.
                s = s.replaceAll(",","");
                // try different cells
                if ( e==null ) {e=getRateElement(s, 1, -1, 2);}
                if ( e==null ) {e=getRateElement(s, 1, -1, 2);}
                if ( e==null ) {e=getRateElement(s, 1, -1, 3);}
                if ( e==null ) {e=getRateElement(s, 1, -1, 4);}
                if ( e==null ) {e=getRateElement(s, 1, -1, 5);}

                // A row with a blank rate is skipped. Otherwise the rate is trimmed before its
                // zeros are cut.
                if ( e!=null && e.rate.trim().length()>0) {
                    e.rate = e.rate.trim();
                    // Trailing zeros are removed one at a time, so "1.234500" becomes "1.2345".
                    while(e.rate.endsWith("0")) { 
                        e.rate = e.rate.substring(0,e.rate.length()-1);
                    }

                    // Fourth-table rows give keys like "EUR/XDR" and fifth-table rows give
                    // "XDR/EUR". A key seen twice keeps the later row.
                    String k=(i==4)?(e.currency +"/"+ this.homeCurrency):(this.homeCurrency +"/"+ e.currency);
                    retMap.put(k, e);
                }
            }
        }
        return retMap;
    }


    protected String getDatetime(String content) {
        // The date is the first header cell with class "center", with its markup stripped. If no
        // such cell exists, the result is an empty string.
        String s = SourceHtml.getSubstring(content, "<th class=\"center\">", "</th>");
        if ( s == null ) {
            return "";
        }
        return formatDatetime(stripAllHtml(s));
    }

}
