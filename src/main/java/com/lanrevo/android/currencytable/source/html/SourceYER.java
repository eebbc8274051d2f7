/*
 * Scrapes the Central Bank of Yemen exchange report into rates quoted against YER, with buy and
 * sell values. The constructor maps the page's short labels to ISO codes, sets a
 * weekday-month-day-year pattern, and subscribes to "yer-content". getElementsMap reads the date
 * first, then narrows to the block from ">The Exchange" up to the first "</div>". It parses only
 * the rows of the first table in that block and keys each element as CUR/YER.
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

public class SourceYER extends SourceHtml {

    public SourceYER() {
        sourceKey = "yer";
        fullNameId = R.string.source_yer_full;
        flagId = R.drawable.flag_yer;
        continentId = R.string.continent_asia;
        this.homeCurrency = "YER";      // Yemeni Rial
        this.origName = "البنك المركزي اليمني";                // "Yemen Central Bank"
        this.hasBuySell = true;
        this.defaultFromto = "USD" + "/"+homeCurrency;

        this.url = "http://www.centralbank.gov.ye/ReportExchange.aspx?KeyID=50&pid=46&lang=1&cattype=6";
        this.link = "http://www.centralbank.gov.ye/";
        // The pattern expects a leading abbreviated English weekday, then the month, the day and
        // the year.
        this.sdfIn = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.ENGLISH);

        this.mapChange = new HashMap<String,String>();
        mapChange.put("Euro","EUR");
        mapChange.put("SR","SAR");
        mapChange.put("DH","AED");
        mapChange.put("BDN","BHD");
        mapChange.put("QRL","QAR");
        mapChange.put("JD","JOD");
        mapChange.put("TENJ","JPY");
        mapChange.put("MDF","MAD");
        mapChange.put("LBL","LBP");
        mapChange.put("RMY","CNY");

        this.currencies = "USD/GBP/EUR/SAR/KWD/AED/EGP/BHD/QAR/JOD/JPY/CHF/SEK/OMR/CNY/XAU";
        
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

        // If the block marker is missing, no rates are returned at all.
        content = getSubstring(content, ">The Exchange", "</div>");
        if ( content == null) { return null; }

        /**
         * Get the content
         */
        String[] tables = content.split("<table");
        // Piece 1 of the split is the first table. With no table, the empty string leaves no table
        // rows to parse.
        String elements=(tables.length > 1)? tables[1] :"";
        String[] rows = elements.split("<tr"); 

        for(String s : rows) {

            // Positions 1, 3 and 4 are passed, with -1 between them, and any row for which
            // getRateElement returns null adds nothing.
            RateElement e = getRateElement(s,1,-1,3,-1,4);

            if ( e != null) {
                String k = e.currency + "/"+ this.homeCurrency;
                retMap.put(k, e);
            }
        }
        return retMap;
    }


    protected String getDatetime(String content) {
        // The marker ends with two spaces after the colon. The captured text runs to the next tag
        // and must fit sdfIn, weekday included.
        String s = getSubstring(content, ">The Exchange rate In Date :  ", "<");
        if ( s == null ) {
            return "";
        }
        return formatDatetime(s);
    }

}
