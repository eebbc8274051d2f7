/*
 * Robolectric unit tests for helpers defined on Source and SourceHtml, the base classes the
 * sources build on. The tests check substring extraction, tag stripping, reading the cells of a
 * table row, date rewriting, pair direction and rebuilding a dated URL. Each test calls a helper
 * directly or on a freshly made source, with no server involved.
 */
package com.lanrevo.android.currencytable.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrevo.android.currencytable.source.html.SourceHtml;
import com.lanrevo.android.currencytable.source.xml.SourceEUR;
import com.lanrevo.android.currencytable.source.xml.SourceRUB;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The base-class rules that many sources rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceRulesTest {

    @Test
    public void getSubstringTakesTheTextBetweenTheFirstStartAndTheNextEnd() {
        // The first "[" is at index 3 and the next "]" after it is at index 5, giving "2"; the "]"
        // before the start is ignored. Null is expected when the start or end is missing, when no
        // end follows the start, or when the input is null.
        assertEquals("2", Source.getSubstring("a]1[2]3]", "[", "]"));
        assertNull(Source.getSubstring("a[1]", "{", "]"));
        assertNull(Source.getSubstring("a[1]", "[", "}"));
        assertNull(Source.getSubstring("a]1[", "[", "]"));
        assertNull(Source.getSubstring(null, "[", "]"));
    }

    @Test
    public void stripAllHtmlDropsTagsTheCutTagStartAndADanglingBracket() {
        // The rest of a cut tag (class="r">), the inner tags and the trailing "<" are all removed
        // and the spaces trimmed. The next case keeps a ">" that is part of the text.
        assertEquals("1.5", SourceHtml.stripAllHtml(" class=\"r\"><b>1.5</b> <"));
        assertEquals("1 > 0.5", SourceHtml.stripAllHtml(">1 > 0.5</td>"));
    }

    /** A bare table source, to read single rows. */
    private static class Rows extends SourceHtml {
        /**
         * Returns null because this subclass exists only to reach the protected row reader.
         */
        @Override
        public Map<String, RateElement> getElementsMap() {
            return null;
        }

        String read(String tr) {
            // String.valueOf turns a null element into "null", which the blank-cell case expects.
            return String.valueOf(getRateElement(tr, 1, 2, 3, -1, 4));
        }
    }

    @Test
    public void getRateElementReadsTheCellsOfARow() {
        Rows rows = new Rows();
        // The currency cell "JPY Japan" yields JPY and the comma decimal 0,6512 becomes 0.6512. A
        // blank rate cell makes the whole element null.
        assertEquals("RateElement [currency=JPY, nominal=100, rate=0.6512, rateSell=null]",
                rows.read("<tr><td>JPY Japan</td><td>100</td><td>0,6512</td><td>0.66</td></tr>"));
        assertEquals("null", rows.read("<tr><td>JPY</td><td>100</td><td> </td><td>0.66</td></tr>"));
    }

    @Test
    public void formatDatetimeRewritesAParsedDateAndKeepsOtherText() {
        Source source = new SourceEUR();
        // A year-month-day date is rewritten as day.month.year, and text the parser does not
        // accept comes back unchanged.
        assertEquals("02.01.2024", source.formatDatetime("2024-01-02"));
        assertEquals("2 Jan 2024", source.formatDatetime("2 Jan 2024"));
    }

    @Test
    public void getFromToFollowsThePairsDirection() {
        // Pairs follow each source's direction: the EUR source puts its home currency first, while
        // the RUB source puts it second.
        assertEquals("EUR/USD", new SourceEUR().getFromTo("USD"));
        assertEquals("USD/RUB", new SourceRUB().getFromTo("USD"));
    }

    @Test
    public void aDatedUrlIsBuiltAfreshOnEveryLoad() {
        // Calling getUrl2 twice must give the same string, with "date_req1=" appearing exactly
        // once, so the parameter is not added again on each call.
        Source source = new SourceRUB();
        String first = source.getUrl2();
        assertEquals(first, source.getUrl2());
        assertEquals(1, first.split("date_req1=").length - 1);
    }
}
