package com.torsavio.avgchapters.iap;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {
    /**
     * "" for no purchase, else a JSON text holding the purchase's original JSON and signature.
     */
    public static String parsePayInfo2JsonStr(Purchase purchase) throws JSONException {
        // No purchase gives "" rather than "{}", so callers can test for emptiness.
        if (purchase == null) {
            return "";
        }
        JSONObject obj = new JSONObject();
        // org.json drops a null value, so a missing original JSON or signature leaves its key out.
        obj.put("originalJson", purchase.getOriginalJson());
        obj.put("signature", purchase.getSignature());
        return obj.toString();
    }
}
