/*
 * Configures the Danish national bank's XML rate source, with the Danish krone as home currency.
 * The constructor fills the fields the SourceXml base works with: request address, tag names,
 * attribute flags, date pattern and currency list. When a database is available, it also registers
 * a listener on a reference named after the source key plus "-content". getDatetime then replaces
 * the base date lookup with a direct read of one attribute.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.Source;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SourceDKK extends SourceXml {

    public SourceDKK() {
        super();
        sourceKey = "dkk";
        fullNameId = R.string.source_dkk_full;
        flagId = R.drawable.flag_dkk;
        continentId = R.string.continent_europe;
        homeCurrency = "DKK";
        origName = "Danmarks Nationalbank";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.nationalbanken.dk/_vti_bin/DN/DataService.svc/CurrencyRatesXML?lang=en";
        link = "https://www.nationalbanken.dk/";
        // getDatetime below does not use the first entry; it reads the id attribute of the first
        // dailyrates element directly. The fourth entry, "100", stands where other sources here
        // put a nominal tag name.
        tags = new String[]{"dailyrates.id", "currency", "code", "100", "rate", null, null};
        isAttribute[Source.TAG.CharCode.ordinal()] = isAttribute[Source.TAG.Value.ordinal()] = isAttribute[Source.TAG.Date.ordinal()] = true;
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        currencies = "AUD/BGN/BRL/CAD/CHF/CNY/CZK/EUR/GBP/HKD/HUF/IDR/ILS/INR/ISK/JPY/KRW/MXN/MYR/NOK/NZD/PHP/PLN/RON/RUB/SEK/SGD/THB/TRY/USD/XDR/ZAR";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    protected String getDatetime(Element root, String[] tags, Boolean[] isAttribute) {
        // Only the first dailyrates element is read, and its id attribute is handed to
        // formatDatetime; the constructor sets sdfIn to the yyyy-MM-dd pattern for it.
        NodeList listRates = root.getElementsByTagName("dailyrates");
        Element rates = (Element) listRates.item(0);
        String timeString =  rates.getAttributes().getNamedItem("id").getNodeValue();
        return formatDatetime(timeString);
    }

}
