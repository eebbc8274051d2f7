/*
 * Fetches card-network settlement rates once per base currency for a given set of pairs, stepping
 * the settlement date back when a day returns nothing. No fixed home currency exists, so
 * getElementsMap sets homeCurrency to each base in turn. addElements then builds that base's
 * request and merges its rows into the shared mapRateElements. Afterwards homeCurrency is cleared
 * again. Unlike the other sources here, it registers no database listener.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SourceMCold extends SourceXml {

    private static final SimpleDateFormat sdfUrl = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

    /**
     * Set to today at the start of each call. Days stepped back in one call stay stepped back for
     * later bases of that call.
     */
    private final Calendar calendar;

    public SourceMCold() {
        sourceKey = "mc";
        fullNameId = R.string.source_mc_full;
        flagId = R.drawable.flag_mc;
        continentId = R.string.worldwide;
        origName = "MasterCard Worldwide";
        homeCurrency = null;
        pairsTyp = Source.PairsTyp.ALL_FROM_HOME;
        defaultFromto = "EUR/USD";
        // add day [MM/DD/yyyy]
        url = "https://www.mastercard.com/psder/eu/callPsder.do?service=getExchngRateDetails&baseCurrency=[from]&settlementDate=";
        link = "https://www.mastercard.com/";
        sdfIn =  new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        tags = new String[]{"SETTLEMENT_DATE", "TRANSACTION_CURRENCY_DTL", "ALPHA_CURENCY_CODE", "1", "CONVERSION_RATE"};
        currencies = "AED/ARS/AUD/AZN/BAM/BGN/BRL/CAD/CHF/CLP/CNY/CZK/DKK/DOP/EGP/EUR/GBP/HKD/HUF/ILS/INR/ISK/JPY/MAD/MXN/MYR/NOK/NZD/PHP/PLN/RON/RSD/SAR/SEK/SGD/THB/TND/TRY/TWD/UAH/USD/ZAR/RUB";
        calendar = GregorianCalendar.getInstance();
    }

    @Override
    public Map<String, RateElement> getElementsMap(String[] allPair) {
        // Each call starts a fresh map and today's date, so results of earlier calls are dropped.
        mapRateElements = new HashMap<>();
        calendar.setTime(new Date());
        Set<String> fromSet = new HashSet<>();
        for (String fromTo : allPair) {
            // The base is the first three letters of each pair, and each base is fetched once: for
            // {"EUR/USD","EUR/GBP","USD/JPY"}, only EUR and USD are requested.
            String from = fromTo.substring(0, 3);
            if (!fromSet.contains(from)) {
                fromSet.add(from);
                homeCurrency = from;
                addElements(from);
                // step back up to three days while nothing was found
                for (int i = 0; mapRateElements.isEmpty() && i < 3; i++) {
                    // The loop tests the shared map, so once any base has yielded rows, later
                    // bases are fetched only for the current calendar day and never step back.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    addElements(from);
                }
            }
        }
        // Restores the null home currency the constructor set.
        homeCurrency = null;
        return mapRateElements;
    }


    private void addElements(String from) {
        // Example: base "EUR" replaces [from] in the template, and the calendar day, formatted as
        // MM/dd/yyyy, is appended after settlementDate=.
        String url = this.url.replace("[from]", from);
        url = url +  sdfUrl.format(calendar.getTime());
        this.mapRateElements = addToElementsMap(this.mapRateElements, url, SourceMCold.this.tags, SourceMCold.this.isAttribute);
        // An empty map after the fetch clears datetime, so a date is kept only while some rows
        // exist.
        if (this.mapRateElements.isEmpty()) {
            this.datetime = null;
        }
    }

}
