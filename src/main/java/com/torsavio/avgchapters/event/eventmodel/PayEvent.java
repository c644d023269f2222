/*
 * Carries the outcome of a purchase attempt (an error code, a reason and the Play Billing
 * Purchase) and renders all three as one JSON string through toString.
 */
package com.torsavio.avgchapters.event.eventmodel;

import com.android.billingclient.api.Purchase;
import com.torsavio.avgchapters.iap.PayHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayEvent extends CMSEvent {
    private int error_code;
    private String error_reason;
    private Purchase purchase_info;


    public PayEvent(int error_code, String errorReason, Purchase purchase)
    {
        super();
        this.error_code = error_code;
        this.error_reason = errorReason;
        this.purchase_info = purchase;
    }

    /**
     * Builds a JSON object with keys "data", "error_code" and "error_info", in that order of
     * insertion.
     */
    public String toString()
    {
        String value = "";
        try
        {
            // PayHelper turns the purchase into its own JSON string, which is nested under "data"
            // as a string value rather than as an object.
            String playPayInfoStr = PayHelper.parsePayInfo2JsonStr(this.purchase_info);

            JSONObject obj = new JSONObject();
            obj.put("data", playPayInfoStr);
            obj.put("error_code", this.error_code);
            obj.put("error_info", this.error_reason);
            value = obj.toString();
        }
        catch (JSONException e)
        {
            // Any JSON failure yields an empty string instead of a partial object.
            value = "";
            e.printStackTrace();
        }

        return value;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public Purchase getPurchase_info() {
        return purchase_info;
    }



}
