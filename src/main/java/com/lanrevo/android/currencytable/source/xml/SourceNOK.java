/*
 * Configures the Norwegian central bank's data API, whose request asks for the last observation of
 * each series quoted against NOK, with every tag flagged as an attribute. getAttributeValue adapts
 * the base attribute lookup. It turns UNIT_MULT into a nominal and fetches date and value from the
 * first Obs element under the given element. getDatetime takes the date from the last Series
 * element.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SourceNOK extends SourceXml {

    public SourceNOK() {
        super();
        sourceKey = "nok";
        fullNameId = R.string.source_nok_full;
        flagId = R.drawable.flag_nok;
        continentId = R.string.continent_europe;
        homeCurrency = "NOK";
        origName = "Norges Bank";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://data.norges-bank.no/api/data/EXR/B..NOK.SP?lastNObservations=1";
        link = "https://www.norges-bank.no/";
        tags = new String[]{"TIME_PERIOD", "Series", "BASE_CUR", "UNIT_MULT", "OBS_VALUE", null, "cb:period"};
        isAttribute = new Boolean[]{true, true, true, true, true, true, true};
        sdfIn =  new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        pairsNotCheck = "TWI/NOK;I44/NOK;HRK/NOK";
        currencies = "AUD/BDT/BYN/BRL/GBP/BGN/CAD/CNY/CZK/DKK/EUR/HKD/HUF/XDR/INR/IDR/ILS/ISK/JPY/MMK/MYR/MXN/NZD/PKR/PHP/PLN/RON/RUB/SGD/ZAR/KRW/SEK/CHF/TWD/THB/TRY/USD/VND";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    protected String getAttributeValue(Element element, String tag) {
        // Checked first because the contains test below would throw on a null tag.
        if (tag == null) {
            return null;
        }
        if ("UNIT_MULT".equals(tag)) {
            String value = super.getAttributeValue(element, tag);
            // The nominal is ten to the power UNIT_MULT for the shown cases: "2" becomes "100" and
            // "1" becomes "10". Anything else, including a missing attribute or "0", becomes "1".
            if ("2".equals(value)) {
                return "100";
            } else if ("1".equals(value)) {
                return "10";
            }
            return "1";
        }
        // This is a substring test on the joined names, so TIME_PERIOD and OBS_VALUE both go to
        // the first Obs child. An element without any Obs yields null.
        if ("TIME_PERIOD#OBS_VALUE".contains(tag)) {
            NodeList nodeListObs = element.getElementsByTagName("Obs");
            if (nodeListObs == null || nodeListObs.getLength() == 0) {
                return null;
            }
            Element elementObs = (Element) nodeListObs.item(0);
            return elementObs.getAttributes().getNamedItem(tag).getNodeValue();
        }

        return super.getAttributeValue(element, tag);
    }

    @Override
    protected String getDatetime(Element root, String[] tags, Boolean[] isAttribute) {
        NodeList nodeListSeries = root.getElementsByTagName("Series");
        // The date comes from the last Series element's first Obs. If that element has no Obs, or
        // its date is missing, the empty string is returned.
        String resultDate = getValue((Element) nodeListSeries.item(nodeListSeries.getLength() - 1), TAG.Date, tags, isAttribute);
        if (resultDate == null) {
            return "";
        }
        return formatDatetime(resultDate);
    }

}
