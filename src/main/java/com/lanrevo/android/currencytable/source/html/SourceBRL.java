/*
 * Fetches rates against BRL by posting a dated query form to the central bank bulletin page and
 * scraping the HTML tables it returns. getElementsMap resets the calendar field to today.
 * getPostParams reads that same field to build the DATAINI parameter, so each POST body carries
 * the day being tried. When a response yields no rows, getElementsMap steps the calendar back one
 * day and asks again, up to six requests. The constructor fills the inherited descriptive fields
 * and, when a shared database exists, registers a listener on this source's content node.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceBRL extends SourceHtml {
    /**
     * Static, so every instance shares it; it renders the queried day in the day/month/year form
     * the DATAINI parameter uses.
     */
    private static final SimpleDateFormat sdfUrl = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Query date for DATAINI. Each call starts from today and moves it backwards.
     */
    private final Calendar calendar;

    public SourceBRL() {
        sourceKey = "brl";
        fullNameId = R.string.source_brl_full;
        flagId = R.drawable.flag_brl;
        continentId = R.string.continent_america;

        homeCurrency = "BRL";
        origName = "Banco Central do Brasil";
        defaultFromto = "USD/" + homeCurrency;
        hasBuySell = true;
        url = "https://ptax.bcb.gov.br/ptax_internet/consultaBoletim.do?method=consultarBoletim";
        link = "https://www.bcb.gov.br/";

        sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        // Renames codes as they appear on the page to the codes used in currencies; for example,
        // SDR rows are stored as XDR.
        mapChange = new HashMap<>();
        mapChange.put("SDR", "XDR");
        mapChange.put("VES", "VED");
        mapChange.put("XAU", "XAu");

        pairsNotCheck = "CLF/BRL;COU/BRL";
        currencies = "AFN/ETB/THB/PAB/VED/BOB/GHS/CRC/SVC/NIO/DKK/ISK/NOK/SEK/CZK/GMD/DZD/KWD/BHD/IQD/JOD/LYD/MKD/RSD/SDG/TND/SSP/XDR/MAD/AED/STN/AUD/BSD/BMD/CAD/GYD/NAD/BBD/BZD/BND/KYD/SGD/FJD/HKD/TTD/XCD/USD/JMD/LRD/NZD/SBD/SRD/VND/AMD/CVE/AWG/HUF/CDF/BIF/KMF/XAF/XOF/XPF/DJF/GNF/MGA/RWF/CHF/HTG/PYG/UAH/JPY/GEL/ALL/HNL/SLL/MDL/RON/BGN/GIP/EGP/GBP/FKP/LBP/SHP/SYP/SZL/LSL/TMT/MZN/ERN/NGN/AOA/TWD/TRY/PEN/BTN/MRU/TOP/MOP/ARS/CLP/COP/CUP/DOP/PHP/MXN/UYU/BWP/MWK/ZMW/GTQ/MMK/PGK/LAK/ZAR/CNY/CNH/QAR/OMR/YER/IRR/SAR/KHR/MYR/BYN/RUB/TJS/MUR/NPR/SCR/LKR/INR/IDR/MVR/PKR/ILS/KGS/UZS/BDT/WST/KZT/MNT/VUV/KRW/TZS/KES/UGX/SOS/PLN/EUR/ANG/XAu/MRO";

        // fill date with current date
        calendar = GregorianCalendar.getInstance();

        // Without a database the source can still fetch rates, but no listener is attached.
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> result = new HashMap<>();

        String htmlPage = null;
        String[] htmlTable;
        // Reset on every call, so backward steps from an earlier call do not carry over.
        calendar.setTime(new Date());
        // Stops as soon as one attempt produced a rate; with retry running 0 to 5, the days tried
        // are today and up to five days before it.
        for (int retry = 0; retry < 6 && result.isEmpty(); retry++) {
            htmlPage = (UrlContent.getInstance()).readContentFromPostUrl(getUrl(), getPostParams(), null);

            if (htmlPage != null) {
                // Overwritten for each non-null page, so the stored datetime comes from the last
                // page fetched.
                datetime = getDatetime(htmlPage);

                htmlTable = htmlPage.split("<table");

                // Index 0 is the text before the first table, so only the first two tables are
                // scanned; the length bound stops pages with fewer tables from indexing past the
                // array.
                for (int table = 1; table <= 2 && table < htmlTable.length; table++) {
                    String textTable = htmlTable[table];
                    for (String row : textTable.split("<tr")) {
                        RateElement element = getRateElement(row, 3, -1, 4, -1, 5);
                        if (element != null) {
                            // Keys are CODE/BRL; a code found in both tables keeps the row from
                            // the second.
                            result.put(element.currency + "/" + homeCurrency, element);
                        }
                    }
                }
            }
            // substract one day and try again
            if (result.isEmpty()) {
                // Also taken when the request returned no page, so a failed request uses up one
                // day of lookback as well.
                calendar.add(Calendar.DATE, -1);
            }
        }
        return result;
    }

    /**
     * The date text sits between "as moedas no dia " and ".<"; if the marker is absent, the method
     * returns an empty string rather than null.
     */
    protected String getDatetime(String htmlPage) {
        String datetimestr = stripAllHtml(getSubstring(htmlPage, "as moedas no dia ", ".<"));
        if (datetimestr == null) return "";
        return formatDatetime(datetimestr);
    }

    @Override
    public String getPostParams() {
        // Depends on the calendar state that getElementsMap leaves, so a call outside it reflects
        // the last day tried or the time of construction.
        return "ChkMoeda=1&RadOpcao=2&DATAINI=" + sdfUrl.format(calendar.getTime());
    }

}
