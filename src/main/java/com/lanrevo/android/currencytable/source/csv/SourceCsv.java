/*
 * Turns delimited text rate tables into RateElement objects keyed by currency pair. getElementsMap
 * downloads the content through UrlContent, takes the table date from the line chosen by
 * datePlace, then splits each line with delimiter and reads fields at the pos column indexes
 * through overridable getters. Subclasses set the columns, delimiter, datePlace and flags in their
 * constructors, or override a getter where the layout differs; a negative position marks an absent
 * column.
 */
package com.lanrevo.android.currencytable.source.csv;

import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.util.HashMap;
import java.util.Map;

public abstract class SourceCsv extends Source {

    protected int posDate, posCharCode, posNominal, posValue, posValueSell;
    protected DatePlace datePlace;
    protected String delimiter = ",";

    protected SourceCsv() {
        // class for parsing csv source
        datePlace = DatePlace.FIRST_LINE;
    }

    @Override
    public Map<String, RateElement> getElementsMap() {

        Map<String, RateElement> map = new HashMap<>();

        String content = UrlContent.getInstance().readContent(getUrl());
        if (content == null || content.isEmpty()) {
            return map;
        }
        String[] lineSplit = content.split("\n");

        datetime = getContentDatetime(lineSplit);

        for (String line : lineSplit) {
            if (line.contains("Date") || line.contains(";Group;")) {
                continue;
            }
            String[] split = line.split(delimiter);

            // With a date column, a row is dropped only when its date and the table date are both
            // non-null and differ, so a row whose date is null is kept.
            boolean rightDatetime = true;
            if (posDate >= 0) {
                String temp = getDatetime(split);
                if (temp != null && datetime != null) {
                    rightDatetime = temp.equals(datetime);
                }
            }
            if (rightDatetime) {
                String charCode = getCharCode(split);
                if (charCode == null) {
                    continue;
                }
                String nominal = getNominal(split);
                String value = getValue(split);
                // The nominal must start with "1", so "1", "10" and "100" pass but "5" does not; a
                // value starting with "n", such as "n/a", is skipped.
                if (nominal == null || !nominal.startsWith("1")) {
                    continue;
                }
                if (value == null || value.startsWith("n")) {
                    continue;
                }
                String valueSell = getValueSell(split);
                RateElement rateElement = new RateElement(charCode, nominal, value, valueSell);
                String fromTo = getFromTo(charCode);
                // The first row for a pair wins and later duplicates are ignored.
                if (!map.containsKey(fromTo)) {
                    map.put(fromTo, rateElement);
                }
            }
        }
        return map;
    }

    public String getUrl(String[] lineSplit) {
        return url;
    }

    protected String getElementValue(String[] lineSplit, int pos) {
        // Returns null for a negative or out-of-range index; otherwise strips all double quotes
        // and trims, so "\"1.25\" " gives "1.25".
        if (pos < 0 || lineSplit == null || lineSplit.length - 1 < pos) {
            return null;
        }
        return lineSplit[pos].replaceAll("\"", "").trim();
    }

    protected String getContentDatetime(String[] lineSplit) {

        int pos = 0;
        switch (datePlace) {
            case FIRST_LINE:
                pos = 0;
                break;
            case SECOND_LINE:
                pos = 1;
                break;
            case LAST_LINE:
                // Walks back from the last line past lines holding "n/a", stopping at the first
                // line at the latest.
                pos = lineSplit.length - 1;
                while (pos > 0 && lineSplit[pos].contains("n/a"))
                    pos--;
                break;
        }
        return getDatetime(lineSplit[pos].split(delimiter));
    }

    protected String getDatetime(String[] lineSplit) {
        return formatDatetime(getElementValue(lineSplit, posDate));
    }

    protected String getCharCode(String[] lineSplit) {

        String charCode = getElementValue(lineSplit, posCharCode);
        // With mapChange set, the raw field is translated and any name missing from the map
        // becomes null, which makes getElementsMap skip the row.
        if (mapChange == null) {
            return charCode;
        } else {
            return mapChange.get(charCode);
        }
    }

    protected String getNominal(String[] lineSplit) {
        return (posNominal < 0) ? "1" : getElementValue(lineSplit, posNominal);
    }

    protected String getValue(String[] lineSplit) {
        return getElementValue(lineSplit, posValue);
    }

    protected String getValueSell(String[] lineSplit) {
        return (hasBuySell) ? getElementValue(lineSplit, posValueSell) : null;
    }

    protected enum DatePlace {
        FIRST_LINE, SECOND_LINE, LAST_LINE
    }
}
