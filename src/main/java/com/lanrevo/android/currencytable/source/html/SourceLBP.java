/*
 * Loads the Banque du Liban daily-rates spreadsheet for the current year and turns its first
 * listed day into buy/sell entries keyed "CODE/LBP". getUrl puts the year into the file name, and
 * getElementsMap downloads the .xls file and parses it with jxl. It finds the "Date" header row in
 * the first sheet, then reads the rows below it until the date in column 0 changes. The shared
 * date of those rows becomes datetime.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * SourceLBP - Banque du Liban
 */
public class SourceLBP extends SourceHtml {

    public SourceLBP() {
        sourceKey = "lbp";
        fullNameId = R.string.source_lbp_full;
        flagId = R.drawable.flag_lbp;
        continentId = R.string.continent_asia;
        url = "https://www.bdl.gov.lb/files/tabs/BDL_DailyExchangeRates-[YYYY].xls";
        link = "https://www.bdl.gov.lb/";
        hasBuySell = true;
        homeCurrency = "LBP";
        origName = "Banque du Liban";
        defaultFromto = "USD/" + homeCurrency;

        sdfIn = new SimpleDateFormat("dd.MM.yy", Locale.ENGLISH);

        currencies = "USD/EUR/GBP/JPY/CHF/AUD/CAD";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public String getUrl() {
        // The "[YYYY]" token becomes the four-digit current year from the device clock, so the
        // requested file changes at each new year.
        return url.replace("[YYYY]", "" + GregorianCalendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> elementsMap = new HashMap<>();

        Workbook wb;
        try {
            URL urlXls = new URL(getUrl());

            URLConnection connection = urlXls.openConnection();
            // The request carries a desktop browser User-Agent. Both timeouts are 15 seconds, so a
            // stalled download ends in the IOException branch and returns null.
            connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:32.0) Gecko/20100101 Firefox/32.0");

            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            InputStream inputStream = connection.getInputStream();

            // The whole workbook is parsed from the stream before the stream is closed. A download
            // or spreadsheet-format error returns null.
            wb = Workbook.getWorkbook(inputStream);
            inputStream.close();
        } catch (IOException | BiffException e) {
            e.printStackTrace();
            return null;
        }

        Sheet sheet = wb.getSheet(0);

        boolean startReadData = false;
        String datetimeHelp = null;
        for (int row = 0; row < sheet.getRows(); row++) {
            String dateCurr = sheet.getCell(0, row).getContents();

            if (startReadData) {
                if (datetimeHelp == null) {
                    datetimeHelp = dateCurr;
                }
                // The first data row's date is the reference, the newest. Reading stops at the first
                // row with another date.
                if (!dateCurr.equals(datetimeHelp))
                    break;

                // Column 1 holds the code and columns 2 and 3 hold buy and sell, all at a count of
                // 1. A code repeated within the same day overwrites its earlier row.
                String currency = sheet.getCell(1, row).getContents();
                RateElement rateElement = new RateElement(currency, "1",
                        sheet.getCell(2, row).getContents(),        // Buy
                        sheet.getCell(3, row).getContents());  // Sell
                elementsMap.put(currency + "/" + homeCurrency, rateElement);
            } else {
                // data rows follow the "Date" header row
                if ("Date".equals(dateCurr))
                    startReadData = true;
            }
        }
        // datetimeHelp holds the column-0 text of the rows read. It is still null when no row
        // follows a "Date" header.
        datetime = formatDatetime(datetimeHelp);
        wb.close();

        return elementsMap;
    }
}
