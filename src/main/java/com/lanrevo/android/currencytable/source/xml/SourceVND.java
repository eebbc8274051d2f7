/*
 * Describes the Vietcombank rate feed, whose Exrate rows carry a code plus transfer and sell rates
 * as attributes. The constructor replaces the attribute flag array outright and sets a date-time
 * pattern. getAttributeValue removes commas from each attribute it reads, so a value such as
 * 23,450 comes back as 23450.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;

public class SourceVND extends SourceXml {

    public SourceVND() {
        sourceKey = "vnd";
        fullNameId = R.string.source_vnd_full;
        flagId = R.drawable.flag_vnd;
        continentId = R.string.continent_asia;
        homeCurrency = "VND";
        hasBuySell = true;
        origName = "Ngân hàng Ngoại thương Việt Nam";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://portal.vietcombank.com.vn/Usercontrols/TVPortal.TyGia/pXML.aspx?b=1";
        link = "https://www.vietcombank.com.vn/";
        // Transfer fills the buying slot and Sell the selling slot, and the last slot is left
        // null.
        tags = new String[]{"DateTime", "Exrate", "CurrencyCode", "1", "Transfer", "Sell", null};
        // A new seven-element array replaces the inherited one to line up with the seven tags.
        // Date and row name are elements; code, nominal, transfer and sell are attributes; the
        // last slot is null.
        isAttribute = new Boolean[]{false, false, true, true, true, true, null};
        // Single-letter fields accept unpadded numbers, so a one-digit month, day, hour, minute or
        // second parses.
        sdfIn = new SimpleDateFormat("M/d/yyyy H:m:s", Locale.ENGLISH);
        currencies = "AUD/CAD/CHF/DKK/EUR/GBP/HKD/INR/JPY/KRW" +
                "/KWD/MYR/NOK/RUB/SAR/SEK/SGD/THB/USD/CNY";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    // strip thousands separators from rate values
    @Override
    protected String getAttributeValue(Element el, String name) {
        String ret = super.getAttributeValue(el, name);
        // Every attribute read through this method passes here, not only rates, and a null from
        // the base is returned unchanged.
        if (ret != null) {
            ret = ret.replace(",", "");
        }
        return ret;

    }
}
