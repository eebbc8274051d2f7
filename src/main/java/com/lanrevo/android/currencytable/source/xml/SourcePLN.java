/*
 * Configures the Polish central bank as an XML rate source. The constructor fills the inherited
 * SourceXml fields with two feed URLs, their tag lists and a date pattern, then subscribes to
 * database updates. getValue then patches the currency code read from a row when none is found.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;

public class SourcePLN extends SourceXml {

    public SourcePLN() {
        sourceKey = "pln";
        fullNameId = R.string.source_pln_full;
        flagId = R.drawable.flag_pln;
        continentId = R.string.continent_europe;
        homeCurrency = "PLN";
        origName = "Narodowy Bank Polski";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.nbp.pl/kursy/xml/lasta.xml";
        url2 = "https://api.nbp.pl/api/cenyzlota?format=xml";
        link = "https://www.nbp.pl/";
        // tags describes the main table feed at url, and tags2 describes the gold price feed at
        // url2; both lists use matching slots, so kod_waluty and XAu sit in the same position.
        tags = new String[]{"data_publikacji", "pozycja", "kod_waluty", "przelicznik", "kurs_sredni"};
        tags2 = new String[]{"Data", "CenaZlota", "XAu", "1", "Cena"};
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        currencies = "THB/USD/AUD/HKD/CAD/NZD/SGD/EUR/HUF/CHF" +
                "/GBP/UAH/JPY/CZK/DKK/ISK/NOK/SEK/RON/BGN" +
                "/TRY/ILS/CLP/PHP/MXN/ZAR/BRL/MYR/RUB/IDR" +
                "/INR/KRW/CNY/XDR/XAu";

        if (Helps.DATABASE != null) {
            // Subscribes to the node named "pln-content"; the block is skipped when Helps.DATABASE
            // is null, so the constructor never dereferences a missing database.
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    // the gold price feed has no currency code element, so it defaults to gold
    @Override
    protected String getValue(Element element, TAG tag, String[] tags, Boolean[] isAttribute) {
        String ret = super.getValue(element, tag, tags, isAttribute);
        // Only the CharCode lookup is touched, and only when the base returns null, so a code
        // actually found in the main feed is never overwritten.
        if (TAG.CharCode == tag && ret == null)
            ret = "XAu";
        return ret;
    }
}
