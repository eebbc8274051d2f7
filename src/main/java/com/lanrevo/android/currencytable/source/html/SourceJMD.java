/*
 * Reads an XML feed of rates against JMD through the SourceXml base class. The date comes from the
 * configured tags, and the rates come from the free text in the first item's description element.
 * That text is reduced to space-separated words and read in groups of four, giving a buy and a
 * sell rate per currency keyed as CUR/JMD. The constructor sets the source settings and attaches a
 * database listener when Helps.DATABASE is set.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;
import com.lanrevo.android.currencytable.source.xml.SourceXml;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SourceJMD extends SourceXml {


    public SourceJMD() {
        sourceKey = "jmd";
        fullNameId = R.string.source_jmd_full;
        flagId = R.drawable.flag_jmd;
        continentId = R.string.continent_america;

        homeCurrency = "JMD";
        hasBuySell = true;
        origName = "Bank of Jamaica";
        defaultFromto = "USD/"+homeCurrency;
        url = "https://boj.org.jm/feed/?feed=fxrates";
        link = "https://www.boj.org.jm/";
        tags = new String[] {"pubDate", "item", "description", "1", "description", "description", "pubDate"};
        sdfIn  = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        currencies = "USD/CAD/GBP/EUR";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }



    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> map = new HashMap<>();
        Element rootElement = UrlContent.getInstance().getRootElementFromUrl(getUrl());
        // A missing root element yields an empty map, while an empty description further down
        // yields null.
        if (rootElement == null)
            return map;

        datetime = getDatetime(rootElement, tags, isAttribute);

        NodeList elements = rootElement.getElementsByTagName("item");
        Node item = elements.item(0);

        // Only the first item and its first description are used, so any later items in the feed
        // are ignored.
        NodeList nodeList = ((Element) item).getElementsByTagName("description");

        String source = nodeList.item(0).getTextContent();

        if (source == null || source.trim().isEmpty())
            return null;

        // Removing these phrases leaves the text as a run of codes and numbers separated by
        // spaces.
        source = source.trim()
                .replaceAll(" Buying Rate ", " ")
                .replaceAll(" Selling ", " ");
        // This local array shadows the currencies field, which still holds the "/"-separated list.
        String[] currencies = this.currencies.split("/");

        for (String currency : currencies) {
            // surround each currency code with single spaces
            source = source.replace(currency," " + currency + " ").replace("  "," ");
        }
        String[] words = source.trim().split(" ");

        int i = 0;

        // groups of four words: currency, rate, skipped word, sell rate
        while (i < words.length) {
            // For the words "USD", "150.10;", "x" and "151.20;", this creates a USD element with
            // nominal 1, rate "150.10" and sell "151.20", stored under USD/JMD.
            RateElement el = new RateElement(words[i], "1", words[i + 1].replace(";",""), words[i + 3].replace(";",""));
            map.put(el.currency+"/"+homeCurrency, el);
            i = i + 4;
        }


        return map;
    }
}
