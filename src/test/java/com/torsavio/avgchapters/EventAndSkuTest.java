/*
 * Covers two paths from Java to the game. CMSEventManager.postEvent sends an event to the game as
 * "CommonManager.<name>(text)". It also sends it to each registered CMSEventListener whose
 * getEventName is the posted name or "allEvent". QuerySkuDetails takes a BillingClient and a JSON
 * array of product ids and queries them asynchronously. On a main-looper pass it sends one
 * CommonManager.OnSkuDetails message listing sku, price and currencyCode, and it keeps the same
 * list for getSkuDetailsJson.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torsavio.avgchapters.event.CMSEventListener;
import com.torsavio.avgchapters.event.CMSEventManager;
import com.torsavio.avgchapters.event.eventmodel.PayEvent;
import com.torsavio.avgchapters.iap.QuerySkuDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventAndSkuTest {
    /**
     * Records each delivery as "name:message", relying on the message's toString, so the recorded
     * lists can be compared as strings.
     */
    private static class Recorder implements CMSEventListener {
        final String name;
        final List<String> heard = new ArrayList<>();

        Recorder(String name) { this.name = name; }

        @Override
        public String getEventName() { return name; }

        @Override
        public void onEventBack(String eventName, Object message) {
            heard.add(eventName + ":" + message);
        }
    }

    @Test
    public void eventReachesGameAndItsListenersUntilRemoved() throws Exception {
        GameHost.start();
        CMSEventManager hub = CMSEventManager.getInstance();
        // Three listeners: one for the posted name, one for "allEvent", and one for an unrelated
        // name that must hear nothing.
        Recorder pay = new Recorder("OnPayT5"), all = new Recorder("allEvent"), other = new Recorder("OnOtherT5");
        for (Recorder r : List.of(pay, all, other)) hub.addListener(r);
        // The hub is a singleton obtained through getInstance, so the finally block removes every
        // listener even when an assertion fails.
        try {
            Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"g1\"}", "sig1");
            PayEvent event = new PayEvent(3, "pending", purchase);
            hub.postEvent("OnPayT5", event);
            String text = event.toString();
            assertTrue(GameHost.unityMessages().contains("CommonManager.OnPayT5(" + text + ")"));
            assertEquals(List.of("OnPayT5:" + text), pay.heard);
            assertEquals(List.of("OnPayT5:" + text), all.heard);
            assertTrue(other.heard.isEmpty());
            // PayEvent.toString is JSON with error_code, error_info and data. The data field holds
            // the purchase's original JSON and signature as a nested JSON string.
            JSONObject json = new JSONObject(text);
            assertEquals(3, json.getInt("error_code"));
            assertEquals("pending", json.getString("error_info"));
            JSONObject data = new JSONObject(json.getString("data"));
            assertEquals(purchase.getOriginalJson(), data.getString("originalJson"));
            assertEquals("sig1", data.getString("signature"));

            // After removal only the allEvent listener hears the second post: pay stays at 1 entry
            // while all goes to 2.
            hub.removeListener(pay);
            PayEvent failed = new PayEvent(7, "owned", null);
            hub.postEvent("OnPayT5", failed);
            assertEquals(1, pay.heard.size());
            assertEquals(2, all.heard.size());
            // With a null purchase the data field is an empty string rather than absent.
            assertEquals("", new JSONObject(failed.toString()).getString("data"));
        } finally {
            for (Recorder r : List.of(pay, all, other)) hub.removeListener(r);
        }
    }

    private static SkuDetails sku(String id, String price, String currency) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"price\":\"" + price
                + "\",\"price_currency_code\":\"" + currency + "\"}");
    }

    /**
     * unityMessages builds a fresh list on each call, so filtering it in place leaves the log
     * untouched.
     */
    private static List<String> skuMessages() {
        List<String> sent = GameHost.unityMessages();
        sent.removeIf(m -> !m.startsWith("CommonManager.OnSkuDetails("));
        return sent;
    }

    @Test
    public void skuDetailsReachGameOnceEach() throws Exception {
        BillingClient client = BillingClient.newBuilder(GameHost.start()).build();
        // The client answers queries with the details registered on it. The prices are kept as
        // given strings, including a currency written after the number.
        client.registerSkuDetails(sku("a", "$0.99", "USD"));
        client.registerSkuDetails(sku("b", "4.99 EUR", "EUR"));
        QuerySkuDetails query = new QuerySkuDetails();
        // Before any query the kept JSON is an empty array.
        assertEquals("[]", query.getSkuDetailsJson());
        // An empty id list and a null client both send nothing, even after the looper runs.
        query.doQuerySkuDetailsAsync(client, "[]");
        query.doQuerySkuDetailsAsync(null, "[\"a\"]");
        GameHost.idle(0);
        assertTrue(skuMessages().isEmpty());

        query.doQuerySkuDetailsAsync(client, "[\"a\",\"b\"]");
        // The result is sent only when the main looper runs, not during the query call.
        assertTrue(skuMessages().isEmpty());
        GameHost.idle(0);
        String expected = "[{\"sku\":\"a\",\"price\":\"$0.99\",\"currencyCode\":\"USD\"},"
                + "{\"sku\":\"b\",\"price\":\"4.99 EUR\",\"currencyCode\":\"EUR\"}]";
        String message = "CommonManager.OnSkuDetails(" + expected + ")";
        assertEquals(List.of(message), skuMessages());

        query.doQuerySkuDetailsAsync(client, "[\"b\",\"a\"]");
        GameHost.idle(0);
        // Asking in reverse order sends the identical message again, a before b. So the order does
        // not follow the request, and a repeated query is sent again rather than skipped.
        assertEquals(List.of(message, message), skuMessages());
        assertEquals(expected, query.getSkuDetailsJson());
    }
}
