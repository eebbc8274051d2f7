/*
 * Configures the Bank of Thailand RSS rate feed, where each item holds a code, a description text
 * and a value under namespaced tags. getNodeValue post-processes element text. For the nominal tag
 * it cuts the unit count out of the description, and every other tag passes through unchanged.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;

public class SourceTHB extends SourceXml {


    public SourceTHB() {
        sourceKey = "thb";
        fullNameId = R.string.source_thb_full;
        flagId = R.drawable.flag_thb;
        continentId = R.string.continent_asia;
        homeCurrency = "THB";
        origName = "ธนาคารแห่งประเทศไทย";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bot.or.th/App/RSS/fxrate-all.xml";
        link = "https://www.bot.or.th/";

        // Slots follow TAG ordinals, as getNodeValue looks up the nominal tag through
        // tags[TAG.Nominal.ordinal()]. dc:date fills both the feed date slot and the last slot.
        tags = new String[]{"dc:date", "item", "cb:targetCurrency", "description", "cb:value", null, "dc:date"};
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        currencies = "USD/GBP/EUR/JPY/HKD/MYR/SGD/BND/PHP/IDR" +
                "/INR/CHF/AUD/NZD/PKR/CAD/SEK/DKK/NOK/CNY" +
                "/LKR/IQD/BHD/OMR/JOD/QAR/MVR/NPR/PGK/ILS" +
                "/HUF/MXN/ZAR/MMK/KRW/TWD/KWD/SAR/AED/BDT" +
                "/CZK/KHR/KES/LAK/RUB/VND/EGP/PLN/";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    protected String getNodeValue(Element el, String tag) {
        String ret = super.getNodeValue(el, tag);
        if (ret == null) {
            // A missing element returns null before any string work, so indexOf is never called on
            // null.
            return null;
        }
        // the nominal is the word following "= " in the description text
        if (tag.equals(tags[TAG.Nominal.ordinal()])) {
            // i1 points just past the first "= " and i2 at the next space; for "x = 100 y" the
            // result is "100". If "= " is absent, indexOf gives -1 and i1 becomes 1. If no space
            // follows, i2 is -1 and substring throws StringIndexOutOfBoundsException.
            int i1 = ret.indexOf("= ") + 2;
            int i2 = ret.indexOf(" ", i1);
            ret = ret.substring(i1, i2);
            return ret;
        }
        return ret;
    }
}
