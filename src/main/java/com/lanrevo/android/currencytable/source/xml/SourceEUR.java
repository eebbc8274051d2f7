/*
 * Configures the euro reference-rate XML source with the euro as home currency. Under
 * ALL_FROM_HOME, pairs run from the euro, so the default pair is EUR/USD. The constructor sets the
 * fields SourceXml works with and, when a database exists, listens on the source key's "-content"
 * reference. getDatetime replaces the base date lookup by scanning the item elements for a time
 * attribute.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.Source;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SourceEUR extends SourceXml {

    public SourceEUR() {
        super();
        sourceKey = "eur";
        fullNameId = R.string.source_eur_full;
        flagId = R.drawable.flag_eur;
        continentId = R.string.continent_europe;
        pairsTyp = Source.PairsTyp.ALL_FROM_HOME;
        homeCurrency = "EUR";
        origName = "European Central Bank";
        defaultFromto = homeCurrency + "/USD";
        url = "https://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml";
        link = "https://www.ecb.europa.eu/";
        // Code, value and date are flagged as attributes below; the fourth entry, "1", stands
        // where other sources name a nominal tag.
        tags = new String[]{"time", "Cube", "currency", "1", "rate"};
        isAttribute[TAG.CharCode.ordinal()] = isAttribute[TAG.Value.ordinal()] = isAttribute[TAG.Date.ordinal()] = true;
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        currencies = "USD/JPY/BGN/CZK/DKK/GBP/HUF/PLN/RON/SEK/CHF/NOK/RUB/TRY/AUD/BRL/CAD/CNY/HKD/IDR/ILS/INR/KRW/MXN/MYR/NZD/PHP/SGD/THB/ZAR/ISK";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    protected String getDatetime(Element root, String[] tags, Boolean[] isAttribute) {
        // Several elements share the item tag ("Cube"), so each is tried in document order. The
        // first one with a time attribute gives the date; if none has one, the result is the empty
        // string.
        NodeList listTime = root.getElementsByTagName(tags[TAG.Item.ordinal()]);
        for (int i = 0; i < listTime.getLength(); i++) {
            Element item = (Element) listTime.item(i);
            String isoString = null;
            Node attr = item.getAttributes().getNamedItem("time");
            if (attr != null) {
                isoString = attr.getNodeValue();
                return formatDatetime(isoString);
            }
        }
        return "";
    }

}
