/*
 * Queries Play Billing for in-app product details and reports them to Unity.
 * doQuerySkuDetailsAsync stores the client and a JSON array of SKUs, parses the array into a list,
 * and starts an asynchronous query with this object as the listener. onSkuDetailsResponse then
 * appends each SKU's price and currency code to mSkuArray, skipping SKUs already present, and
 * sends the whole array to the Unity object "CommonManager". The array accumulates across queries,
 * and getSkuDetailsJson returns it as a string.
 */
package com.torsavio.avgchapters.iap;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuerySkuDetails implements SkuDetailsResponseListener
{
    /**
     * Each entry is an object with "sku", "price" and "currencyCode". The array is never cleared,
     * so results from earlier queries remain.
     */
    public JSONArray mSkuArray = new JSONArray();

    private String mInAppSkuJson = null;

    private int mQueryTimes = 0;

    private BillingClient mBillingClient = null;

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
    {
        int responseCode = billingResult.getResponseCode();
        // A non-OK response or a null list leaves mSkuArray unchanged and sends nothing to Unity.
        if ((responseCode == BillingClient.BillingResponseCode.OK) && (skuDetailsList != null))
        {
            try
            {
                for (SkuDetails skuDetails : skuDetailsList)
                {
                    String sku = skuDetails.getSku();
                    Boolean bIsHave = false;
                    // Linear scan for an existing entry. For example, if "a" was stored by an
                    // earlier response, a later response listing "a" and "b" appends only "b".
                    for (int i=0; i < mSkuArray.length(); i++)
                    {
                        JSONObject obj = mSkuArray.getJSONObject(i);
                        if(obj != null)
                        {

                            String objSku = obj.getString("sku");
                            // A null or empty SKU never counts as a match, so such an item is
                            // always appended.
                            if( (sku != null) &&  (!sku.isEmpty()))
                            {
                                if(sku.equals(objSku))
                                {
                                    bIsHave = true;
                                    Log.d("IAP", "had add to list 2 ," + sku);
                                    break;
                                }
                            }
                        }
                    }
                    if(bIsHave)
                    {
                        continue;
                    }

                    JSONObject pObj = new JSONObject();
                    pObj.put("sku", skuDetails.getSku());
                    pObj.put("price", skuDetails.getPrice());
                    pObj.put("currencyCode", skuDetails.getPriceCurrencyCode());
                    mSkuArray.put(pObj);

                }

                // Reached only if every item was handled without an exception. Otherwise the catch
                // below silently skips this notification, while entries appended before the
                // failure stay in the array.
                notifySkuDetails();
            }
            catch (Exception e) {}
        }

    }

    public void doQuerySkuDetailsAsync(BillingClient billingClient, String skuJson)
    {
        mInAppSkuJson = skuJson;
        mQueryTimes = 0;

        mBillingClient = billingClient;

        // Always passes false, so this path queries the in-app product type only.
        querySkuDetailsBySkuJson(billingClient, mInAppSkuJson, false);
    }

    private void querySkuDetailsBySkuJson(BillingClient billingClient, String skuJson, boolean isSubs)
    {
        // With a null client or an empty JSON string, no query starts and no callback follows.
        if (billingClient == null || skuJson == null || skuJson.isEmpty())
        {
            return;
        }
        List<String> skuList = new ArrayList<>();
        try
        {
            // skuJson must be a JSON array of strings, e.g. ["a","b"]. A failure partway keeps the
            // SKUs read so far, and an unparsable string leaves the list empty, so no query is
            // made.
            JSONArray array = new JSONArray(skuJson);
            for (int i = 0; i < array.length(); i++) {
                skuList.add(array.getString(i));
            }
        }
        catch (Exception e) {}
        if (skuList.size() > 0)
        {
            String itemType = BillingClient.SkuType.INAPP;
            if (isSubs) {
                itemType = BillingClient.SkuType.SUBS;
            }
            // The result arrives later through onSkuDetailsResponse on this same instance.
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build(), this);
        }
    }

    public String getSkuDetailsJson()
    {
        // Returns "[]" while nothing has been collected yet.
        String arrayStr = "[]";
        try
        {
            if((mSkuArray != null) && (mSkuArray.length() > 0))
            {
                arrayStr = mSkuArray.toString();
            }
        }
        catch (Exception e) {}

        return arrayStr;
    }

    private void notifySkuDetails()
    {
        if ((mSkuArray != null) && (mSkuArray.length() > 0))
        {
            // Sends the full accumulated array, not only the newly added items, to method
            // OnSkuDetails of the Unity GameObject "CommonManager".
            UnityPlayer.UnitySendMessage("CommonManager", "OnSkuDetails", mSkuArray.toString());
        }
    }

}
