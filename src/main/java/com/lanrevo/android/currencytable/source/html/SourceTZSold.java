/*
 * Fetches Tanzanian shilling rates by posting a date to the rate page and stepping back a day on
 * each miss. calendar links the two methods: getElementsMap resets it to today and moves it back,
 * and getPostParams formats it as the date parameter of each post, so getPostParams must only run
 * after calendar is set. Up to six dates, today and five earlier days, are tried until a post
 * gives at least one parsed row. mapChange keys are currency names in words such as "Kenya SHS",
 * and every rate is recorded per 100 units.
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

public class SourceTZSold extends SourceHtml {

    /**
     * Set to today at the start of each call, which then steps back from there.
     */
    private final Calendar calendar;
    /**
     * Static and shared by all instances; it formats the posted date as month/day/year without
     * leading zeros.
     */
    private static final SimpleDateFormat sdfUrl = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);

    public SourceTZSold() {
        sourceKey = "tzs";
        fullNameId = R.string.source_tzs_full;
        flagId = R.drawable.flag_tzs;
        continentId = R.string.continent_africa;
        homeCurrency = "TZS";
        hasBuySell = true;

        origName = "Bank of Tanzania";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bot.go.tz/ExchangeRate/excRates";
        link = "https://www.bot-tz.org/";
        // Reads the page date as a day, a short English month and a four-digit year, separated by
        // slashes.
        sdfIn = new SimpleDateFormat("d/MMM/yyyy", Locale.ENGLISH);
        // Keys are written with single spaces and no commas, matching row text after commas are
        // removed and runs of spaces are collapsed.
        mapChange = new HashMap<>();
        mapChange.put("Kenya SHS", "KES");
        mapChange.put("Uganda SHS", "UGX");
        mapChange.put("Rwandan Franc", "RWF");
        mapChange.put("Burundi Franc", "BIF");
        mapChange.put("Pound STG", "GBP");
        mapChange.put("EURO", "EUR");
        mapChange.put("Canadian $", "CAD");
        mapChange.put("Switz. Franc", "CHF");
        mapChange.put("Japanese YEN", "JPY");
        mapChange.put("Swedish Kronor", "SEK");
        mapChange.put("Norweg. Kronor", "NOK");
        mapChange.put("Danish Kronor", "DKK");
        mapChange.put("Australian $", "AUD");
        mapChange.put("Indian RPS", "INR");
        mapChange.put("Pakistan RPS", "PKR");
        mapChange.put("Zambian Kwacha", "ZMW");
        mapChange.put("Malawian Kwacha", "MWK");
        mapChange.put("Mozambique-MET", "MZN");  // or MZM Mozambican Metical
        mapChange.put("Zimbabwe $", "ZWL");
        mapChange.put("SDR", "XDR");
        mapChange.put("Gold (T/O)", "XAU");

        mapChange.put("S. African Rand", "ZAR");
        mapChange.put("UAE Dirham", "AED");
        mapChange.put("Singapore $", "SGD");
        mapChange.put("Honk Kong $", "HKD");
        mapChange.put("Saud Arabian Rial", "SAR");
        mapChange.put("Kuwait Dinar", "KWD");

        mapChange.put("Botswana Pula", "BWP");
        mapChange.put("Chinese Yuan", "CNY");
        mapChange.put("Malaysia Ringgit", "MYR");
        mapChange.put("South Korea Won", "KRW");
        mapChange.put("Newzealand", "NZD");
        currencies = "USD/KES/RWF/UGX/BIF/GBP/EUR/CAD/CHF/JPY/SEK/NOK/DKK/AUD/INR/PKR/ZMW/MWK/MZN/ZWL/XDR/XAU"
                + "/ZAR/AED/SGD/HKD/SAR/KWD/BWP/CNY/MYR/KRW/NZD";
        calendar = GregorianCalendar.getInstance();

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> theMap = new HashMap<>();
        calendar.setTime(new Date());
        // step back one day at a time until rates are found
        for (int i = 0; i < 6 && theMap.isEmpty(); i++) {
            // getPostParams reads calendar at this moment, so each attempt posts the date of the
            // current step.
            String content = UrlContent.getInstance().readContentFromPostUrl(getUrl(), getPostParams(), null);
            // An empty response moves one day back and tries again; after six misses the map is
            // returned empty.
            if (content == null || content.isEmpty()) {
                if (theMap.isEmpty()) {
                    calendar.add(Calendar.DATE, -1);
                }
                continue;
            }

            // datetime is set from the page even when no table follows, so a later successful day
            // replaces it.
            datetime = getDatetime(content);
            String tableText = getSubstring(content, ">Exchange Rates", "</table>");
            if (tableText == null) {
                if (theMap.isEmpty()) {
                    calendar.add(Calendar.DATE, -1);
                }
                continue;
            }
            String[] split = tableText.split("<tr");
            for (String entry : split) {
                entry = entry.replace(",", "");
                // Runs of spaces are collapsed one pair at a time, so "Pound   STG" becomes "Pound
                // STG", matching the single-spaced mapChange keys.
                while (entry.contains("  ")) {
                    entry = entry.replace("  ", " ");
                }
                RateElement rate = getRateElement(entry, 1, -1, 2, -1, 3);
                if (rate != null) {
                    // Every row of this table is stored as priced per 100 units.
                    rate.nominal = "100";
                    theMap.put(rate.currency + "/" + homeCurrency, rate);
                }
            }
            // A page that has a table but no parsed rows also counts as a miss and steps back one
            // day.
            if (theMap.isEmpty()) {
                calendar.add(Calendar.DATE, -1);
            }
        }
        return theMap;
    }

    protected String getDatetime(String content) {
        // The page date is the heading text after ">Exchange Rates for" up to the next tag.
        String dateText = getSubstring(content, ">Exchange Rates for", "<");
        dateText = stripAllHtml(dateText);
        if (dateText == null) {
            return "";
        }
        return formatDatetime(dateText);
    }

    @Override
    public String getPostParams() {
        // This is the form body sent with each post. Month and day carry no leading zeros, so
        // single-digit values give a shorter string.
        return "SelectedExchandeDate=" + sdfUrl.format(calendar.getTime());
    }
}
