/*
 * Robolectric tests that feed one source per parser family (XML, CSV, HTML tables, JSON, XLS) a
 * canned page and check the rate map and datetime it produces. Each test registers its page paths
 * on a fresh BankServer before reading. show renders the map as sorted text, so a single string
 * comparison covers currency, nominal, rate and sell, nulls included. Results a source gives as
 * null are checked with assertNull, because show cannot take a null map.
 */
package com.lanrevo.android.currencytable.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrevo.android.currencytable.BankServer;
import com.lanrevo.android.currencytable.source.csv.SourceHRK;
import com.lanrevo.android.currencytable.source.csv.SourceSEK;
import com.lanrevo.android.currencytable.source.html.SourceARS;
import com.lanrevo.android.currencytable.source.html.SourceBRL;
import com.lanrevo.android.currencytable.source.html.SourceLBP;
import com.lanrevo.android.currencytable.source.html.SourceMYR;
import com.lanrevo.android.currencytable.source.html.SourceRWF;
import com.lanrevo.android.currencytable.source.html.SourceSRD;
import com.lanrevo.android.currencytable.source.html.SourceTZSold;
import com.lanrevo.android.currencytable.source.html.SourceUSD;
import com.lanrevo.android.currencytable.source.json.SourceMC;
import com.lanrevo.android.currencytable.source.json.SourceMXN;
import com.lanrevo.android.currencytable.source.json.SourceNPR;
import com.lanrevo.android.currencytable.source.json.SourceSARold;
import com.lanrevo.android.currencytable.source.json.SourceVS;
import com.lanrevo.android.currencytable.source.json.SourceYF;
import com.lanrevo.android.currencytable.source.xml.SourceEUR;
import com.lanrevo.android.currencytable.source.xml.SourceMCold;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One source through each base class, reading a page served by a local stand-in for the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class SourcePagesTest {

    /**
     * A new server for each test, closed in tearDown, so pages from one test never answer another.
     */
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = new BankServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The map as "key=currency|nominal|rate|sell" lines, sorted by key. */
    private static String show(Map<String, RateElement> map) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts by key, so the text does not depend on the source's map
        // order. A null map would throw a NullPointerException here.
        for (Map.Entry<String, RateElement> e : new TreeMap<>(map).entrySet()) {
            RateElement r = e.getValue();
            // A null field prints as "null", which is how the expected strings mark an absent sell
            // rate.
            sb.append(e.getKey()).append('=').append(r.currency).append('|').append(r.nominal)
                    .append('|').append(r.rate).append('|').append(r.rateSell).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void xmlReadsAttributesOfTheCubesFromHome() {
        // Expects keys with EUR as base (such as EUR/JPY), nominal 1, no sell rate, and the time
        // attribute rewritten from year-month-day into day.month.year form.
        server.serve("/stats/eurofxref/eurofxref-daily.xml", "<gesmes:Envelope xmlns:gesmes=\"g\">"
                + "<Cube><Cube time=\"2024-01-02\">"
                + "<Cube currency=\"USD\" rate=\"1.0956\"/><Cube currency=\"JPY\" rate=\"155.52\"/>"
                + "</Cube></Cube></gesmes:Envelope>");
        Source source = new SourceEUR();

        assertEquals("EUR/JPY=JPY|1|155.52|null\nEUR/USD=USD|1|1.0956|null\n", show(source.getElementsMap()));
        assertEquals("02.01.2024", source.getDatetime());
    }

    @Test
    public void csvKeepsOnlyRowsOfTheLastDatedLine() {
        // Expects only the rows that share the date of the newest line with a number. The "n/a"
        // line is newer, but it is dropped and its date is not used. "100 JPY" splits into nominal
        // 100 and currency JPY, and "7,1234" becomes 7.1234.
        server.serve("/en-gb/statistics/search-interest--exchange-rates/", "Date;Group;Series;Value\n"
                + "29/12/2023;Currency against SEK;1 USD;10.0416\n"
                + "02/01/2024;Currency against SEK;1 USD;10.0813\n"
                + "02/01/2024;Currency against SEK;100 JPY;7,1234\n"
                + "03/01/2024;Currency against SEK;1 EUR;n/a\n");
        Source source = new SourceSEK();

        assertEquals("JPY/SEK=JPY|100|7.1234|null\nUSD/SEK=USD|1|10.0813|null\n", show(source.getElementsMap()));
        assertEquals("02.01.2024", source.getDatetime());
    }

    @Test
    public void htmlRowTakesTheLastDayWithDataAndStarRowsPointToUsd() {
        // Two row kinds are checked. The starred AUSTRALIA row is keyed AUD/USD and the plain
        // JAPAN row USD/JPY. The last day with data is taken per row: AUSTRALIA ends in "ND", so
        // 0.6690 from the cell before it is used, while JAPAN uses its last cell, 145.40. The
        // release date is expected in month/day/year form.
        server.serve("/releases/H10/current/", "<div class=\"dates\">Release Date: Jan 08, 2024</div>"
                + "<table><thead><tr><th>Country</th><th>Currency</th><th>Jan. 2</th></tr></thead>\n<tbody>\n"
                + "<tr><th id=\"r1\">*AUSTRALIA</th><td>DOLLAR</td><td>0.6801</td><td>0.6723</td>"
                + "<td>0.6712</td><td>0.6690</td><td>ND</td></tr>\n"
                + "<tr><th id=\"r2\">JAPAN</th><td>YEN</td><td>141.50</td><td>142.10</td>"
                + "<td>143.20</td><td>144.30</td><td>145.40</td></tr>\n"
                + "</tbody></table><table><tr><th class=\"colhead\">Notes</th></tr></table>");
        Source source = new SourceUSD();

        Map<String, RateElement> map = source.getElementsMap();
        assertEquals("AUD/USD=AUD|1|0.6690|null\nUSD/JPY=JPY|1|145.40|null\n", show(map));
        assertEquals("01/08/2024", source.getDatetime());
        // the pair screen offers each pair in the direction the rows are keyed
        for (String key : map.keySet()) {
            // getCurList writes pairs with ";" instead of "/", hence the replace; the key is the
            // assertion message so a failure names the pair.
            assertTrue(key, Arrays.asList(source.getCurList()).contains(key.replace("/", ";")));
        }
    }

    @Test
    public void htmlRowWithASellColumn() {
        // The row columns are number, currency, date, buying, average and selling. The expected
        // map takes the rate from buying and the sell from selling, with thousands commas dropped
        // (1,258.50 becomes 1258.50) and ZWD reported as ZWL.
        String row = "<tr><td>%d</td><td>%s</td><td class=\"d\">2024-01-02</td><td>%s</td><td>0</td><td>%s</td></tr>\n";
        server.serve("/footer/quick-links/exchange-rate/", "<table><tr><th>No</th><th>Currency</th><th>Date</th>"
                + "<th>Buying Value</th><th>Average Value</th><th>Selling Value</th></tr>\n"
                + String.format(row, 1, "USD", "1,258.50", "1,270.90")
                + String.format(row, 2, "ZWD", "3.4500", "3.5100") + "</table>");
        Source source = new SourceRWF();

        assertEquals("USD/RWF=USD|1|1258.50|1270.90\nZWL/RWF=ZWL|1|3.4500|3.5100\n", show(source.getElementsMap()));
        assertEquals("02.01.2024", source.getDatetime());
    }

    @Test
    public void htmlReadsBothTables() {
        // The rows read date, a code, currency, buy and sell. Each of the two tables holds one row
        // and both must be read; comma decimals such as 4,8914 become 4.8914.
        String row = "<tr><td>01/02/2024</td><td>220</td><td>%s</td><td>%s</td><td>%s</td></tr>";
        server.serve("/ptax_internet/consultaBoletim.do", "<p>Cotações das moedas no dia 02/01/2024.</p>"
                + "<table>" + String.format(row, "USD", "4,8914", "4,8920") + "</table>"
                + "<table>" + String.format(row, "EUR", "5,4010", "5,4039") + "</table>");
        Source source = new SourceBRL();

        assertEquals("EUR/BRL=EUR|1|5.4010|5.4039\nUSD/BRL=USD|1|4.8914|4.8920\n", show(source.getElementsMap()));
        assertEquals("02.01.2024", source.getDatetime());
    }

    @Test
    public void aLastPageWithoutNextHrefEndsTheReading() throws Exception {
        // The page holds a ListData object with no next-page link. Reading runs on another thread
        // with a ten-second limit, so a source that keeps asking for further pages fails with a
        // TimeoutException instead of hanging the run.
        server.serve("/en-US/FinExc/Pages/Currency.aspx", "<script>var ListData = {\"Row\":[{\"Title\":\"US DOLLAR\","
                + "\"SAMAPrice\":\"3.7500\",\"SAMALastUpdatedDate\":\"02/01/2024\"}]}; function x() {}</script>");
        Source source = new SourceSARold();

        Future<Map<String, RateElement>> read = Executors.newSingleThreadExecutor().submit(() -> source.getElementsMap());
        assertEquals("USD/SAR=USD|1|3.7500|null\n", show(read.get(10, TimeUnit.SECONDS)));
        assertEquals("02.01.2024", source.getDatetime());
    }

    @Test
    public void jsonReadsTheNewestPayload() {
        // The payload lists the newest day first. Only its rates are expected: unit becomes the
        // nominal (10 for JPY), buy the rate and sell the sell rate. The older day's USD values 1
        // and 2 must not appear.
        server.serve("/api/forex/v1/rates", "{\"status\":{\"code\":200},\"data\":{\"page\":1,\"payload\":["
                + "{\"date\":\"2024-01-02\",\"rates\":["
                + "{\"currency\":{\"iso3\":\"USD\",\"name\":\"U.S. DOLLAR\",\"unit\":1},\"buy\":\"132.80\",\"sell\":\"133.40\"},"
                + "{\"currency\":{\"iso3\":\"JPY\",\"name\":\"JAPANESE YEN\",\"unit\":10},\"buy\":\"9.30\",\"sell\":\"9.35\"}]},"
                + "{\"date\":\"2024-01-01\",\"rates\":["
                + "{\"currency\":{\"iso3\":\"USD\",\"unit\":1},\"buy\":\"1\",\"sell\":\"2\"}]}]}}");
        Source source = new SourceNPR();

        assertEquals("JPY/NPR=JPY|10|9.30|9.35\nUSD/NPR=USD|1|132.80|133.40\n", show(source.getElementsMap()));
        assertEquals("02.01.2024", source.getDatetime());
    }

    @Test
    public void pairsAreAskedForInOneQueryAndKeyedBySymbol() throws Exception {
        // Only GBP/JPY has a later regularMarketTime than the others. USD/JPY has no change
        // percent, so its sell field is expected to be null.
        server.serve("/v7/finance/quote", "{\"quoteResponse\":{\"result\":["
                + "{\"symbol\":\"EURUSD=X\",\"regularMarketPrice\":1.0945,\"regularMarketTime\":1704196800,"
                + "\"regularMarketChangePercent\":-0.2512},"
                + "{\"symbol\":\"GBPJPY=X\",\"regularMarketPrice\":179.25,\"regularMarketTime\":1704200400,"
                + "\"regularMarketChangePercent\":0.1},"
                + "{\"symbol\":\"USDJPY=X\",\"regularMarketPrice\":141.5,\"regularMarketTime\":1704196800}]}}");
        Source source = new SourceYF();

        // The keys are the requested pairs, and the currency field holds the whole pair.
        Map<String, RateElement> map = source.getElementsMap(new String[]{"EUR/USD", "GBP/JPY", "USD/JPY"});

        // The change percent is expected with a sign and two decimals, so -0.2512 becomes "-0.25
        // %" and 0.1 becomes "+0.10 %".
        assertEquals("EUR/USD=EUR/USD|1|1.0945|-0.25 %\nGBP/JPY=GBP/JPY|1|179.25|+0.10 %\n"
                + "USD/JPY=USD/JPY|1|141.5|null\n", show(map));
        // The expected datetime is the largest regularMarketTime, in seconds times 1000, formatted
        // in the JVM's default zone. The assertion holds only while the source also uses that
        // zone.
        String shown = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH).format(new Date(1704200400000L));
        assertEquals(shown, source.getDatetime());
        // All pairs must go in one request, their symbols written without the slash, suffixed
        // "=X", joined by commas in request order and followed by further parameters.
        assertTrue(server.takeRequest().getPath().startsWith("/v7/finance/quote?symbols=EURUSD=X,GBPJPY=X,USDJPY=X&"));
    }

    @Test
    public void aPageWithoutItsRatesGivesNoRates() {
        // Five sources get pages that lack their rates: an empty page, a page with no table, a
        // cut-off date block, a JSON error object and a JSON error string.
        server.serve("/tecajn/htecajn.htm", "")
                .serve("/exchange-rates", "<p>No rates today</p>")
                .serve("/", "<div class=\"moduletable_rates\"><span>2 januari - </span></div>")
                .serve("/v7/finance/quote", "{\"finance\":{\"error\":{\"code\":\"Unauthorized\"}}}")
                .serve("/tipcamb/datosieajax", "{\"error\":\"no series\"}");

        // Expects an empty map for some sources and null for others; show is used only where a map
        // comes back.
        assertEquals("", show(new SourceHRK().getElementsMap()));
        assertNull(new SourceMYR().getElementsMap());
        assertNull(new SourceSRD().getElementsMap());
        assertEquals("", show(new SourceYF().getElementsMap(new String[]{"EUR/USD"})));
        assertEquals("", show(new SourceMXN().getElementsMap()));
    }

    @Test
    public void aRefreshAfterDaysWithoutRatesAsksForTodayAgain() throws Exception {
        // The source's URL is pointed at the local server, with [date], [from] and [to] left as
        // placeholders for the source to fill in.
        server.serve("/mc", "{}");
        Source mc = new SourceMC();
        mc.url = server.url("/mc") + "?date=[date]&pair=[from][to]";
        String[] pairs = {"EUR/USD"};
        // Every source loads twice with the same pair, and the first recorded request is expected
        // to match after both loads, so an empty first answer does not shift the date asked for
        // next time.
        for (Source source : new Source[]{new SourceARS(), new SourceBRL(), new SourceTZSold(), new SourceMXN(),
                new SourceMCold(), mc, new SourceVS()}) {
            source.getElementsMap(pairs);
            String today = server.asked().get(0);
            source.getElementsMap(pairs);
            assertEquals(today, server.asked().get(0));
        }
    }

    @Test
    public void visaReadsTheRateLineOfThePair() {
        // Expects the rate to be read from the "1 EUR = 0.9891 USD" line inside the strong tag,
        // keyed by the requested pair.
        server.serve("/travel-with-visa/exchange-rate-calculator.html", "<span style=\"font-size:12px;\">\n"
                + "<strong>1 EUR = 0.9891 USD </strong>\n</span>");

        assertEquals("EUR/USD=EUR/USD|1|0.9891|null\n", show(new SourceVS().getElementsMap(new String[]{"EUR/USD"})));
    }

    @Test
    public void xlsKeepsOnlyTheRowsOfTheNewestDate() throws Exception {
        // jxl writes every cell as a text Label under a header row. Two rows carry the newest date
        // in day.month.two-digit-year form; the older USD row must be dropped and the year shown
        // with four digits.
        File file = File.createTempFile("rates", ".xls");
        file.deleteOnExit();
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("rates", 0);
        String[][] rows = {{"Date"}, {"02.01.24", "USD", "89500", "89700"}, {"02.01.24", "EUR", "98000", "98300"},
                {"29.12.23", "USD", "15000", "15100"}};
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < rows[row].length; column++) {
                sheet.addCell(new Label(column, row, rows[row][column]));
            }
        }
        book.write();
        book.close();
        Source source = new SourceLBP();
        // A file URI makes the source read the local workbook instead of the server.
        source.url = file.toURI().toString();

        assertEquals("EUR/LBP=EUR|1|98000|98300\nUSD/LBP=USD|1|89500|89700\n", show(source.getElementsMap()));
        assertEquals("02.01.2024", source.getDatetime());
    }

    @Test
    public void theEarlierUrlContentReadsAndPostsAPage() {
        server.serve("/page", "rates");
        // Expects both the GET read and the POST of body "a=b" with a null third argument to
        // return the served text unchanged.
        UrlContentOld content = UrlContentOld.getInstance();

        assertEquals("rates", content.readContent(server.url("/page")));
        assertEquals("rates", content.readContentFromPostUrl(server.url("/page"), "a=b", null));
    }
}
