/*
 * Reads the Bank of Botswana exchange-rate RSS feed, where the first item's description holds all
 * rates as bold-marked text. addToElementsMap splits that text on "<b>" and "</b>" to get code and
 * rate pairs and stores them keyed "BWP/CODE". getDatetime takes the item's title and repairs an
 * encoded hyphen before parsing. The constructor sets metadata and registers the database listener
 * when a database exists.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

public class SourceBWP extends SourceXml {

    public SourceBWP() {
        sourceKey = "bwp";
        fullNameId = R.string.source_bwp_full;
        flagId = R.drawable.flag_bwp;
        continentId = R.string.continent_africa;
        homeCurrency = "BWP";
        pairsTyp = PairsTyp.ALL_FROM_HOME;
        origName = "Bank of Botswana";
        defaultFromto = homeCurrency + "/USD";
        url = "https://www.bankofbotswana.bw/rss/exchanges";
        link = "https://www.bankofbotswana.bw/";
        tags = new String[]{"title", "item", "description", "description", "description", null, "title"};
        sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        mapChange = new HashMap<>();
        mapChange.put("CHN", "CNH"); // CNH = Offshore CNY
        currencies = "EUR/USD/GBP/CNH";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String,RateElement> addToElementsMap(Map<String, RateElement> mapRateElements, String url, String[] tags, Boolean[] isAttribute) {
        UrlContent urlContent = UrlContent.getInstance();
        // The feed address comes from getUrl(), not from the url parameter; a null root leaves the
        // given map unchanged.
        Element root = urlContent.getRootElementFromUrl(getUrl());
        if (root == null ) return mapRateElements;
        // Only the first item is read; later items are ignored.
        Element elem = (Element) root.getElementsByTagName(tags[TAG.Item.ordinal()]).item(0);
        // datetime is parsed only while still null, so the first result stays for later calls.
        if(datetime == null)
            datetime = getDatetime(elem, tags, isAttribute);
        // Example: "<b>USD</b> 1.23<b>EUR</b> 4.56" splits into "", "USD</b> 1.23" and "EUR</b>
        // 4.56"; the empty first piece has one part after splitting on "</b>" and is skipped.
        String[] texts = elem.getElementsByTagName("description").item(0).getTextContent().trim().split("<b>");
        for (String txt : texts){
            String[] twoPart = txt.split("</b>");
            if (twoPart.length > 1){
                String key = twoPart[0].trim();
                String keyName = mapChange.get(key);
                // Codes missing from mapChange are kept as written; "CHN" becomes "CNH".
                if (keyName != null) key = keyName;
                RateElement rateElement = new RateElement(key, "1", twoPart[1].trim() );
                // The home currency comes first in the key, matching ALL_FROM_HOME quoting.
                mapRateElements.put(homeCurrency+"/" + rateElement.currency, rateElement);
            }
        }
        return mapRateElements;
    }

    @Override
    protected String getDatetime(Element elem, String[] tags, Boolean[] isAttribute) {
        String tmpDate = getValue(elem, TAG.Date, tags, isAttribute);
        // The title can carry the hyphen as the entity "&#45;", which must become "-" before
        // parsing. A missing date gives "", not null, so datetime is not fetched again.
        return tmpDate == null ? "" : formatDatetime(tmpDate.replace("&#45;","-"));
    }

}
