/*
 * Reads a yen rate table laid out as row and col elements, so the constructor sets no tags and
 * addToElementsMap does the whole parse itself, ignoring its tags and isAttribute arguments. It
 * loads the document root and takes the update time from the caption. It then turns each unmarked
 * row into a RateElement with nominal "1", keyed by getFromTo. The shared datetime field changes
 * only when a caption exists.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SourceJPY extends SourceXml {

    /**
     * Output pattern for the caption time; it is passed to formatDatetime together with the input
     * pattern sdfIn.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);

    public SourceJPY() {
        super();
        sourceKey = "jpy";
        fullNameId = R.string.source_jpy_full;
        flagId = R.drawable.flag_jpy;
        continentId = R.string.continent_asia;
        homeCurrency = "JPY";
        origName = "SMBC信託銀行(日本)";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.smbctb.co.jp/common/xml/FX_INT.xml";
        link = "https://www.smbctb.co.jp/";
        sdfIn =  new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
        currencies = "USD/AUD/NZD/GBP/CAD/CHF/EUR/HKD/CNY/THB/ZAR/SEK/TRY/NOK/MXN/DKK/SGD";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> addToElementsMap(Map<String, RateElement> mapRateElements, String url, String[] tags, Boolean[] isAttribute) {
        Element root = UrlContent.getInstance().getRootElementFromUrl(url);
        // With no document, the map comes back unchanged and datetime keeps its earlier value.
        if (root == null) {
            return mapRateElements;
        }
        String caption = getNodeValue(root, "caption");
        if (caption != null) {
            // The text after the first colon is the time. Without a colon, indexOf gives -1 and
            // substring(0) keeps the whole caption.
            int index = caption.indexOf(":");
            caption = caption.substring(index + 1).trim();
            datetime = formatDatetime(caption, sdfIn, sdf);
        }
        NodeList nodeListRow = root.getElementsByTagName("row");
        for (int i = 0; i < nodeListRow.getLength(); i++) {
            Node nodeRow = nodeListRow.item(i);
            if (nodeRow.getNodeType() == Node.ELEMENT_NODE) {
                // Rows carrying a class attribute are skipped and add nothing.
                if (nodeRow.getAttributes().getNamedItem("class") == null) {
                    Element elementRow = (Element) nodeRow;
                    NodeList listCol = elementRow.getElementsByTagName("col");
                    String cc = null;
                    String kurs = null;
                    for (int j = 0; j < listCol.getLength(); j++) {
                        Node nodeCol = listCol.item(j);
                        String itemTextContent = nodeCol.getTextContent();
                        // Column 0 gives the code from between parentheses, e.g. "US Dollar (USD)"
                        // yields "USD". Column 2 is the rate, and all other columns are ignored.
                        if (j == 0) {
                            cc = getSubstring(itemTextContent, "(", ")");
                        } else if (j == 2) {
                            kurs = itemTextContent;
                        }
                    }
                    // A row missing either column adds nothing, and a later row with the same code
                    // overwrites the earlier entry.
                    if (cc != null && kurs != null && !kurs.contains("-")) { // "-" is no value
                        RateElement rateElement = new RateElement(cc, "1", kurs);
                        mapRateElements.put(this.getFromTo(cc), rateElement);
                    }
                }
            }
        }
        return mapRateElements;
    }
}
