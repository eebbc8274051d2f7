/*
 * Scrapes the Bank of Uganda home page into rate elements quoted against UGX. The constructor sets
 * the source metadata, the date pattern, a map from the page's currency names and short labels to
 * ISO codes, and the default visible list. It then subscribes to the "ugx-content" database node
 * when a database handle exists. getElementsMap fetches the page and sets datetime before it cuts
 * out the rate table, and it returns null when either the page or the table is missing.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceUGX extends SourceHtml {

    public SourceUGX() {
        sourceKey = "ugx";
        fullNameId = R.string.source_ugx_full;
        flagId = R.drawable.flag_ugx;
        continentId = R.string.continent_africa;
        this.homeCurrency = "UGX";
        this.origName = "Bank of Uganda";
        this.defaultFromto = "USD" + "/"+homeCurrency;
        
        this.url = "https://www.bou.or.ug/bou/bouwebsite/BOU-HOME";
        this.link = "https://www.bou.or.ug/";
        // Page dates are read month first, and the English locale is fixed so month names and
        // digits don't depend on the device locale.
        this.sdfIn = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        this.mapChange = new HashMap<String, String>();
        mapChange.put("US Dollar","USD");
        mapChange.put("Pound Sterling","GBP");
        mapChange.put("Euro","EUR");
        mapChange.put("SDR","XDR");
        mapChange.put("Canadian Dollar","CAD");
        mapChange.put("Swiss Franc","CHF");
        mapChange.put("Swedish Krone","SEK");
        mapChange.put("Norwegian Krone","NOK");
        mapChange.put("Danish Krone","DKK");
        mapChange.put("New Zealand Dollar","NZD");
        mapChange.put("Australian Dollar","AUD");
        mapChange.put("Kenya Shilling","KES");
        // Both the long name and the short label map to the same code, so a row labelled either
        // way lands under KES; TSH does the same for TZS.
        mapChange.put("KSH","KES");
        mapChange.put("Tanzania Shilling","TZS");
        mapChange.put("TSH","TZS");
        mapChange.put("Japanese Yen","JPY");

        this.currencies = "USD/GBP/EUR/KES/TZS/ZAR";
       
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

        String s = uc.readContent(url);
        if ( s == null ) {
            return null;
        }

        this.datetime = this.getDatetime(s);

        // Only the text between the "Selling" header and the end of that table body is scanned, so
        // header cells and the rest of the page can't produce rows.
        String content = SourceHtml.getSubstring(s, ">Selling<", "</tbody>");
        if ( content == null ) {
            return null;
        }

        String[] lines = content.split("<tr");

        for(String line : lines) {
            // A row is kept only if it contains "(", and any row marked "(Average)" is dropped.
            if(line.contains("(") && ! line.contains("(Average)") ) {
                // Thousands separators are removed first, so "3,712.50" becomes "3712.50".
                line = line.replace(",","");

                RateElement e = getRateElement(line,1,-1,2,-1,3);
                // A row whose rate is missing or empty adds nothing.
                if ( e !=null && e.rate!=null && e.rate.length()>0) { 
                    // get currency code            
                    String s2 = mapChange.get(e.currency);
                    // A name with no mapping keeps the text read from the page as its currency.
                    if ( s2 != null ) {
                        e.currency = s2;
                    }

                    // put the new Element
                    String k = getFromTo(e.currency);
                    // retMap is a hash map, so a later row that gives the same key replaces an
                    // earlier one.
                    retMap.put(k, e);
                }
            }
        }
        return retMap;
    }


    // the date is preceded by a format descriptor in brackets
    protected String getDatetime(String content) {
        // If no ">Currency" marker with a following "<" exists, the date is left empty and the
        // rates are still parsed.
        String s = SourceHtml.getSubstring(content, ">Currency", "<");
        if ( s == null ) {
            return "" ;
        }

        // The brackets are removed so that only the date text reaches formatDatetime.
        s = s.replace("(","").replace(")","");
        s = SourceHtml.stripAllHtml(s);
        return formatDatetime(s);
    }

}
