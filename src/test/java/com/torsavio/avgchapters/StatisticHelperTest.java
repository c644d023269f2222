/*
 * Tests that StatisticHelper sends each event to Firebase Analytics, Facebook's AppEventsLogger
 * and the game, read back from GameHost's captured log lines and game messages. Game messages are
 * envelopes: a JSON object wrapped in the OnSendDataInvoke call. Prices go in as cents and come
 * out as dollars, so 499 becomes 4.99. The revenue switches are static, so @After turns both back
 * on after each test.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.*;


import com.torsavio.avgchapters.statistics.StatisticHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticHelperTest {
    private static final String INVOKE = "CommonManager.OnSendDataInvoke(";
    /**
     * The Facebook parameters for one item g1 as the logger prints them, shared by checkout and
     * purchase logs.
     */
    private static final String FB_PAY = "{fb_content_id=g1, fb_content_type=product, fb_currency=USD, fb_num_items=1}";

    @After
    public void resetSwitches() {
        // A value of 1 turns a switch on and 0 turns it off, as the pay test shows.
        StatisticHelper.setFirebaseRevenueReportOn(1);
        StatisticHelper.setFacebookRevenueReportOn(1);
    }

    private static List<JSONObject> envelopes() throws Exception {
        // Lets pending work run first, so envelopes sent off the calling path are already captured
        // before they are read.
        GameHost.idle(0);
        List<JSONObject> out = new ArrayList<>();
        for (String m : GameHost.unityMessages()) {
            // Cuts the prefix and the closing parenthesis, so
            // "CommonManager.OnSendDataInvoke({...})" yields "{...}".
            if (m.startsWith(INVOKE)) out.add(new JSONObject(m.substring(INVOKE.length(), m.length() - 1)));
        }
        return out;
    }

    /** The envelope's fields other than argjson, joined by "|". */
    private static String fields(JSONObject env) throws Exception {
        // getString throws when a key is absent, so every envelope must carry all four fields,
        // even when they are empty.
        return env.getString("methodName") + "|" + env.getString("priceDollar") + "|" + env.getString("payCode")
                + "|" + env.getString("orderId");
    }

    /** Firebase's events, without the start-up setting it logs once per JVM. */
    private static List<String> firebase() {
        List<String> out = GameHost.logs("FirebaseAnalytics");
        // Keeps only event lines, which drops the one-off settings line.
        out.removeIf(m -> !m.startsWith("logEvent "));
        return out;
    }

    @Test
    public void statReachesFirebaseFacebookAndTheGame() throws Exception {
        GameHost.start();
        StatisticHelper.chatStat("s1", "c1", "t1");
        // Firebase parameters print with keys sorted, and chat_progress joins the three ids with
        // underscores: s1_c1_t1.
        String params = "{chapid=c1, chat_progress=s1_c1_t1, chatid=t1, storyid=s1}";
        assertEquals(List.of("logEvent chat_stat " + params), firebase());
        assertTrue(GameHost.logs("AppEventsLogger").contains("logEvent chat_stat 1.0 " + params));
        assertEquals("chatStat|0||", fields(envelopes().get(0)));
        // The game's argjson keeps the order storyid, chapid, chatid and leaves out chat_progress.
        assertEquals("{\"storyid\":\"s1\",\"chapid\":\"c1\",\"chatid\":\"t1\"}", envelopes().get(0).getString("argjson"));
    }

    @Test
    public void payStartAndFinishCarryThePriceAndObeyRevenueSwitches() throws Exception {
        GameHost.start();
        // Checkout reaches Facebook and the game at 4.99, but logs nothing to Firebase.
        StatisticHelper.payStart("g1", 499, "tx1", "ts1");
        assertTrue(GameHost.logs("AppEventsLogger").contains("logEvent fb_mobile_initiated_checkout 4.99 " + FB_PAY));
        assertTrue(firebase().isEmpty());
        assertEquals("payStart|4.99||", fields(envelopes().get(0)));

        StatisticHelper.payFinish("g1", 499, "tx1", "ord1", "ts2", "US", "USD");
        // Firebase gets currency, order id, pay code, dollar price and transaction id; the
        // timestamp and the country code are not logged.
        assertEquals(List.of("logEvent payment_finish {currency=USD, orderid=ord1, paycode=g1, price=4.99, transactionid=tx1}"),
                firebase());
        assertTrue(GameHost.logs("AppEventsLogger").contains("logPurchase 4.99 USD " + FB_PAY));
        assertEquals("payFinish|4.99|g1|ord1", fields(envelopes().get(1)));

        // With Firebase revenue off, the Firebase count stays at 1, yet Facebook still logs 1.99
        // and a third envelope reaches the game.
        StatisticHelper.setFirebaseRevenueReportOn(0);
        StatisticHelper.payFinish("g1", 199, "tx2", "ord2", "ts", "US", "USD");
        assertEquals(1, firebase().size());
        assertTrue(GameHost.logs("AppEventsLogger").contains("logPurchase 1.99 USD " + FB_PAY));
        assertEquals(3, envelopes().size());

        // With both switches off, neither Facebook nor the game gets the purchase, so the envelope
        // count stays at 3.
        StatisticHelper.setFacebookRevenueReportOn(0);
        StatisticHelper.payFinish("g1", 299, "tx3", "ord3", "ts", "US", "USD");
        assertEquals(1, firebase().size());
        assertFalse(GameHost.logs("AppEventsLogger").contains("logPurchase 2.99 USD " + FB_PAY));
        assertEquals(3, envelopes().size());
    }

    @Test
    public void specialEventsDropEmptyPartsAndSendValueAsDollars() throws Exception {
        GameHost.start();
        // An empty event name or an empty value stops the event before it reaches Firebase or the
        // game.
        StatisticHelper.statSpecialEvent("", "x");
        StatisticHelper.statSpecialEventWithValue("buy", "value", "");
        StatisticHelper.statSpecialEventWithValue("", "value", "5");
        assertTrue(firebase().isEmpty());
        assertTrue(envelopes().isEmpty());

        // Only the key named value is read as cents and given currency USD (1299 becomes 12.99); a
        // key such as level passes through unchanged.
        StatisticHelper.statSpecialEventWithValue("buy", "value", "1299");
        StatisticHelper.statSpecialEventWithValue("level_up", "level", "3");
        assertEquals(List.of("logEvent buy {currency=USD, value=12.99}", "logEvent level_up {level=3}"), firebase());
        assertEquals("statSpecialEventWithValue", envelopes().get(0).getString("methodName"));
    }
}
