/*
 * Fetches Central Bank of Sri Lanka indicative rates for AUD, EUR, JPY and USD by POSTing a form
 * instead of reading a page. getElementsMap sends getPostParams, with the headers in mapHeader, to
 * url. It cuts the reply from the first "LOOKUPS" heading to "</div></div>" and splits it per "<h2
 * " heading. Each heading block gives a code, a date cell and a rate cell, and datetime keeps the
 * date from the last block.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SourceLKR - Central Bank of Sri Lanka
 */
public class SourceLKR extends SourceHtml {
    /**
     * Shared by all instances; it writes the start and end dates of the requested period into the
     * form.
     */
    private static final SimpleDateFormat sdfUrl = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Headers sent with every POST: a form-encoded body type, and a Referer that points at the
     * same results page the form is posted to.
     */
    private static final Map<String, String> mapHeader = new HashMap<>();

    static {
        mapHeader.put("Content-Type", "application/x-www-form-urlencoded");
        mapHeader.put("Referer", "https://www.cbsl.gov.lk/cbsl_custom/exrates/exrates_results.php");
        mapHeader.put("Upgrade-Insecure-Requests", "1");
    }

    public SourceLKR() {
        sourceKey = "lkr";
        fullNameId = R.string.source_lkr_full;
        flagId = R.drawable.flag_lkr;
        continentId = R.string.continent_asia;
        homeCurrency = "LKR";
        origName = "Central Bank of Sri Lanka";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.cbsl.gov.lk/cbsl_custom/exrates/exrates_results.php";
        link = "https://www.cbsl.gov.lk/";

        currencies = "AUD/EUR/JPY/USD";

        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override   // override for POST method
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> elementsMap = new HashMap<>();

        String resultPage = UrlContent.getInstance().readContentFromPostUrl(url, getPostParams(), mapHeader);
        if (resultPage == null || resultPage.isEmpty())
            return null;

        String allData = getSubstring(resultPage, "<h2 id=\"LOOKUPS", "</div></div>");
        if (allData == null)
            return null;

        String[] blocks = allData.split("<h2 ");
        // datetime is reassigned for every piece, including pieces that yield no rate, so the
        // value left after the loop comes from the last piece.
        for (String block : blocks) {
            // The code sits between "header\">1  " (two spaces) and the escaped arrow "-&gt;" and
            // is trimmed before use.
            String currencyCode = getSubstring(block, "header\">1  ", "-&gt;");
            datetime = formatDatetime(stripAllHtml(getSubstring(block, "<td> ", "</td>")));
            // The date is the first cell opened with "<td> " and the rate is the cell right after
            // a "</td>". Both need the single space after "<td>".
            String rate = stripAllHtml(getSubstring(block, "</td><td> ", "</td>"));

            // Pieces without both a code and a rate add nothing, such as the text before the first
            // heading.
            if (currencyCode != null && rate != null) {
                currencyCode = currencyCode.trim();
                RateElement rateElement = new RateElement(currencyCode, "1", rate);
                elementsMap.put(currencyCode + "/" + homeCurrency, rateElement);
            }
        }

        return elementsMap;
    }

    protected String getDatetime(String elementsString) {
        // Reads the text after the "Daily Indicative Rates of World Currencies" heading cell up to
        // the next "</td>", stripped of tags and trimmed. If that heading is absent, it returns
        // the empty string.
        String datetimeStr = getSubstring(elementsString, "Daily Indicative Rates of World Currencies</strong></td>", "</td>");
        if (datetimeStr == null)
            return "";

        return formatDatetime(stripAllHtml(datetimeStr).trim());
    }

    @Override
    public String getPostParams() {
        // requests the rates of the last 7 days
        Calendar calendar = GregorianCalendar.getInstance();
        String endDate = sdfUrl.format(calendar.getTime());
        // endDate is today and startDate is six days earlier, both included, e.g. from the 4th to
        // the 10th. Calendar.add moves the start date into the previous month when needed.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        String startDate = sdfUrl.format(calendar.getTime());

        // Each chk_cur[] entry selects one currency as "CODE~Name", with '+' for spaces. The four
        // selected here are the same four listed in currencies.
        return "startDate=" + startDate +
                "&endDate=" + endDate +
                "&submit_button=Submit" +
                "&chk_cur[]=AUD~Australian+Dollar" +
                "&chk_cur[]=EUR~Euro" +
                "&chk_cur[]=JPY~Japanese+Yen" +
                "&chk_cur[]=USD~US+Dollar";
    }
}
