/*
 * Scrapes the Eastern Caribbean Central Bank home page into rates quoted against XCD. The
 * constructor maps both country names and currency names, with a few spelling variants, to codes,
 * sets a day-month-year date pattern, and subscribes to "xcd-content". getElementsMap narrows the
 * page twice. First it cuts the daily indicative rates section and reads the date there, then it
 * cuts the rate list wrapper. It builds one element per "rate-list" block whose title maps to a
 * code, always with unit "1" and a key of the form CUR/XCD.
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

public class SourceXCD extends SourceHtml {

    public SourceXCD() {
        sourceKey = "xcd";
        fullNameId = R.string.source_xcd_full;
        flagId = R.drawable.flag_xcd;
        continentId = R.string.continent_america;
        this.homeCurrency = "XCD";      //East Carribean Dollar
        this.origName = "Eastern Caribbean Central Bank";
        this.defaultFromto = "USD" + "/"+homeCurrency;

        this.url = "https://www.eccb-centralbank.org/";
        this.link = "https://www.eccb-centralbank.org/";
        // Dates are read as a day, an abbreviated English month and a four-digit year.
        this.sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        this.mapChange = new HashMap<String,String>();
        // Country names and currency names are both keys, so either labelling on the page gives
        // the same code. Lookups are exact and case-sensitive, which is why "Trinidad" and
        // "TRINIDAD" both appear.
        mapChange.put("UNITED ARAB EMIRATES DIRHAM","AED");
        mapChange.put("AUSTRALIA","AUD");
        mapChange.put("AUSTRALIAN DOLLAR","AUD");
        mapChange.put("BARBADOS","BBD");
        mapChange.put("BARBADOS DOLLAR","BBD");
        mapChange.put("BELIZE","BZD");
        mapChange.put("BELIZE DOLLAR","BZD");
        mapChange.put("CANADA","CAD");
        mapChange.put("CANADIAN DOLLAR","CAD");
        mapChange.put("SWITZERLAND","CHF");
        mapChange.put("SWISS FRANC","CHF");
        mapChange.put("CHINESE YUAN","CNY");
        mapChange.put("DENMARK","DKK");
        mapChange.put("DANISH KRONE","DKK");
        mapChange.put("EUROPE","EUR");
        mapChange.put("EURO","EUR");
        mapChange.put("UNITED KINGDOM","GBP");
        mapChange.put("POUND STERLING","GBP");
        mapChange.put("GUYANA","GYD");
        mapChange.put("GUYANA DOLLAR","GYD");
        mapChange.put("JAMAICA","JMD");
        mapChange.put("JAMAICAN DOLLAR","JMD");
        mapChange.put("JAPAN","JPY");
        mapChange.put("JAPANESE YEN","JPY");
        mapChange.put("S. KOREA","KRW");
        mapChange.put("SOUTH KOREAN WON","KRW");
        mapChange.put("KUWAIT","KWD");
        mapChange.put("KUWAITI DINAR","KWD");
        mapChange.put("NORWAY","NOK");
        mapChange.put("NOWEGIAN KRONE","NOK");
        mapChange.put("NORWEGIAN KRONE","NOK");
        mapChange.put("NEW ZEALAND","NZD");
        mapChange.put("NEW ZEALAND DOLLAR","NZD");
        mapChange.put("SWEDEN","SEK");
        mapChange.put("SWEDISH KRONA","SEK");
        mapChange.put("TRINIDAD AND TOBAGO DOLLAR","TTD");
        mapChange.put("Trinidad","TTD");
        mapChange.put("TRINIDAD","TTD");
        mapChange.put("US DOLLAR","USD");
        mapChange.put("UNITED STATES DOLLAR","USD");
        mapChange.put("UNITED STATES","USD");
        mapChange.put("VENEZUELA","VED");
        mapChange.put("VENEZUELAN BOLIVAR","VED");

        this.currencies = "AUD/BBD/BZD/CAD/CHF/DKK/EUR/GBP/GYD/JMD/JPY/KRW/KWD/NOK/NZD/SEK/TTD/USD";
        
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

        // The page is cut to the text between "Daily Indicative Exchange Rates" and "Interest
        // Rates". The date is read from this slice, so a matching fragment elsewhere on the page
        // can't be picked up first.
        String content = SourceHtml.getSubstring(s, "Daily Indicative Exchange Rates", "Interest Rates");
        if ( content == null ) {
            return null;
        }

        this.datetime = getDatetime(content);

        // each rate is a "rate-list" block with a "rate-title" and a "rate-right-new" cell
        content = SourceHtml.getSubstring(content, "rate-list-wrapper", "rate-header");
        if ( content == null ) {
            return null;
        }

        // Splitting on the rate-list opening div gives one piece per currency block. The text
        // before the first block has no "rate-title" and is dropped by the null check below.
        String[] elements = content.split("<div class=\"rate-list\">");

        for(String line : elements) {
            // get code
            String origCurr = SourceHtml.getSubstring(line, "rate-title\">", "</div>");
            if ( origCurr == null ) {
                continue;
            }

            // Surrounding whitespace is trimmed before the exact-match lookup. A title with no
            // mapping is skipped, so currencies not in mapChange never reach the result.
            origCurr =origCurr.trim(); 
            String currency = mapChange.get(origCurr);
            if ( currency == null ) {
                continue;
            }
            
            // get the value
            String rate = getSubstring(line, "right-new\">", "</div>");

            // fill the new Element
            RateElement e = new RateElement(currency, "1", rate);
            String k = currency +"/"+ this.homeCurrency;
            retMap.put(k, e);

        }
        return retMap;
    }

    // format the date
    protected String getDatetime(String content) {
        // The date is the text after the first "px;\">" in the section, up to the next tag.
        String s = SourceHtml.stripAllHtml(SourceHtml.getSubstring(content, "px;\">", "<"));
        if ( s == null ) {
            return "" ;
        }

        s = SourceHtml.stripAllHtml(s);
        return formatDatetime(s);
    }

}
