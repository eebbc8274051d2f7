package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;

/**
 * Base of the sources that read rates from the rows of an HTML table.
 */
public abstract class SourceHtml extends Source {

    /**
     * Text without tags, without the rest of a tag left at the start by split("<td") and without
     * a dangling "<" at the end, trimmed.
     */
    public static String stripAllHtml(String s) {
        if (s == null) {
            return null;
        }
        s = s.replaceAll("<[^>]*>", "");
        s = s.replaceFirst("^(\\s[^<>]*)?>", "");
        s = s.replaceFirst("<[^>]*$", "");
        return s.trim();
    }

    protected RateElement getRateElement(String tr, int posCurrency, int posNominal, int posRate) {
        return getRateElement(tr, posCurrency, posNominal, posRate, -1, -1);
    }

    /**
     * Reads one table row. Positions index tr.split("<td"), so 0 is the text before the first
     * cell; posOther is a column that no source reads.
     *
     * @param posNominal -1 for a nominal of 1
     * @param posRateSell read only when the source hasBuySell
     * @return the element, or null when the currency or the rate is missing or empty
     */
    protected RateElement getRateElement(String tr, int posCurrency, int posNominal, int posRate, int posOther, int posRateSell) {
        return getRateElementFromTr(tr, "td", "td", posCurrency, posNominal, posRate, posOther, posRateSell);
    }

    /**
     * As getRateElement, for rows whose cells are other tags, such as div.
     */
    protected RateElement getRateElementFromTr(String tr, String openTag, String closeTag, int posCurrency,
                                               int posNominal, int posRate, int posOther, int posRateSell) {
        if (tr == null) {
            return null;
        }
        String[] cells = tr.split("<" + openTag);
        String currency = getCell(cells, posCurrency, closeTag);
        String rate = getCell(cells, posRate, closeTag);
        String nominal = posNominal == -1 ? "1" : getCell(cells, posNominal, closeTag);
        if (currency == null || currency.isEmpty() || rate == null || rate.isEmpty() || nominal == null) {
            return null;
        }
        if (mapChange != null && mapChange.containsKey(currency)) {
            currency = mapChange.get(currency);
        } else if (currency.length() > 3) {
            currency = currency.substring(0, 3);
        }
        String rateSell = hasBuySell ? getCell(cells, posRateSell, closeTag) : null;
        return new RateElement(currency, nominal, rate, rateSell);
    }

    private static String getCell(String[] cells, int pos, String closeTag) {
        if (pos < 0 || pos >= cells.length) {
            return null;
        }
        String cell = cells[pos];
        int end = cell.indexOf("</" + closeTag);
        return stripAllHtml(end < 0 ? cell : cell.substring(0, end));
    }

    /**
     * The form data of a source that is read by POST; null reads it by GET.
     */
    public String getPostParams() {
        return null;
    }
}
