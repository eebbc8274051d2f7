/*
 * Tests of Config's static lookups against the app's resources. getSourceObj maps a key to a
 * Source instance kept per key, getSortedMap lists every source for display, getDefaultSources
 * gives a comma list of keys, and getCurName turns a currency code into a name.
 */
package com.lanrevo.android.currencytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.html.SourceUSD;
import com.lanrevo.android.currencytable.source.json.SourceYF;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void getSourceObjKeepsOneInstancePerKeyOfTheCurrentClass() {
        Source usd = Config.getSourceObj("usd");
        assertTrue(usd instanceof SourceUSD);
        // assertSame shows that a second lookup of the same key returns the same instance.
        assertSame(usd, Config.getSourceObj("usd"));
        assertTrue(Config.getSourceObj("yf") instanceof SourceYF);
        // An empty, unknown or null key gives null rather than an exception.
        assertNull(Config.getSourceObj(""));
        assertNull(Config.getSourceObj("xyz"));
        assertNull(Config.getSourceObj(null));
    }

    @Test
    public void getSortedMapListsEverySourceOnceByContinentThenName() {
        Map<String, String> map = Config.getSortedMap(res);
        Set<String> keys = new HashSet<>(map.values());
        // 84 entries with 84 distinct values means no source key appears twice.
        assertEquals(84, map.size());
        assertEquals(84, keys.size());
        String lastContinent = "";
        String lastName = "";
        for (String key : map.values()) {
            Source source = Config.getSourceObj(key);
            String continent = res.getString(source.getContinentId());
            String name = res.getString(source.getFullNameId());
            // Each entry is compared with the one before it, starting from empty strings so that
            // the first entry passes: continent names never decrease, and inside one continent
            // full names never decrease.
            assertTrue(key, continent.compareTo(lastContinent) >= 0);
            assertTrue(key, !continent.equals(lastContinent) || name.compareTo(lastName) >= 0);
            lastContinent = continent;
            lastName = name;
        }
        // The walk ends in the "Worldwide" group.
        assertEquals("Worldwide", lastContinent);
    }

    @Test
    public void defaultSourcesStartWithTheDefaultCurrentSourceAndAllResolve() {
        String[] keys = Config.getDefaultSources(res).split(",");
        assertEquals("yf", keys[0]);
        for (String key : keys) {
            assertNotNull(key, Config.getSourceObj(key));
        }
    }

    @Test
    public void getCurNameGivesThePlatformNameOrTheCode() {
        assertEquals("US Dollar", Config.getCurName(res, "USD"));
        // A code with no platform name, such as "BTC", comes back unchanged.
        assertEquals("BTC", Config.getCurName(res, "BTC"));
    }
}
