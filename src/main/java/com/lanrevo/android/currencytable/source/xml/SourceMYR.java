/*
 * Reads Bank Negara Malaysia rates through the inherited XML parsing, which finds its nodes
 * through the tags array indexed by Source.TAG ordinals. Two overrides adjust that parsing:
 * getNodeValue trims the nominal text to one word, and getDatetime reformats the date value into
 * the sdfOut pattern. The constructor also subscribes a database listener when a database exists.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.Source;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Element;

public class SourceMYR extends SourceXml {
    private static final SimpleDateFormat sdfOut = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH); // "18.02.2019 12:00"

    public SourceMYR() {
        sourceKey = "myr";
        fullNameId = R.string.source_myr_full;
        flagId = R.drawable.flag_myr;
        continentId = R.string.continent_asia;
        homeCurrency = "MYR";
        origName = "Bank Negara Malaysia";
        defaultFromto = "USD" + "/" + homeCurrency;
        url = "https://www.bnm.gov.my/index.php?tpl=fxrates.tsl";
        link = "https://www.bnm.gov.my/";
        sdfIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH); // 2019-02-19T17:00:00+08:00
        mapChange = new HashMap<>();
        mapChange.put("SDR","XDR");
        tags = new String[]{"dc:date", "item", "cb:baseCurrency", "title", "cb:value", null, "dc:date"};

        currencies = "AUD/BND/CAD/KHR/CNY/EUR/HKD/IDR/JPY/KRW/PHP/SAR/SGD/CHF/TWD/THB/GBP/USD/VND/XDR/NZD/MMK/INR/AED/PKR/NPR/EGP";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    protected String getNodeValue(Element element, String key) {
        String val = super.getNodeValue(element, key);
        if (val == null) return null;

        // For the Nominal tag, keeps the text from just after "= " up to the next space; with the
        // example that is "Euro". A value with no space after that word makes indexOf return -1,
        // and substring then throws.
        if (key.equals(tags[Source.TAG.Nominal.ordinal()])) { // example:  RM1 = Euro 0.2098
            int s =  val.indexOf("= ") + 2;
            int e =  val.indexOf(" ", s);
            val = val.substring(s, e);
        }

        return val;
    }

    @Override
    protected String getDatetime(Element root, String[] tags, Boolean[] isAttribute) {
        // Takes the value at the Date tag position and has formatDatetime read it with sdfIn and
        // write it with the shared static sdfOut.
        String dt = getValue(root, Source.TAG.Date, tags, isAttribute);
        return formatDatetime(dt, sdfIn, sdfOut);
    }
}
