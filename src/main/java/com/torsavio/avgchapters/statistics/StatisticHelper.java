/*
 * Forwards game analytics events to Firebase Analytics and the Facebook app-events logger, then
 * echoes each event that was sent to Unity. Every stat method follows one pattern: it logs a
 * Bundle to the SDKs the compile-time flags enable, records whether anything was sent, builds a
 * small JSON of its arguments with addStringValue, and passes that to trackSendData. trackSendData
 * posts a JSON envelope to the Unity object CommonManager on the UI thread. All state is static:
 * init must run first to set the context, the Firebase instance and the Facebook logger, and three
 * int flags set by the setters gate purchase reporting in payFinish.
 */
package com.torsavio.avgchapters.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsavio.avgchapters.MarsLog;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly once init has run.
 */
public class StatisticHelper {
	final static String LOG_TAG = "StatisticHelper";

	/**
	 * Compile-time switches: USE_FIREBASE is true and USE_FACEBOOK copies it, so both SDK branches
	 * run, while every USE_ADJUST branch is skipped.
	 */
	final static Boolean USE_FIREBASE=true;//是否使用firseBase
	final static Boolean USE_FACEBOOK=USE_FIREBASE;//是否使用Facebook
	final static Boolean USE_ADJUST=false;//是否使用adjust

	/**
	 * Set by init and read by every Firebase branch; before init it is null and those logEvent
	 * calls throw NullPointerException.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Stays null when the Facebook SDK was not initialized at init time; each Facebook branch
	 * checks for null and skips its event instead of failing.
	 */
	private static AppEventsLogger logger;
	/**
	 * Used as an Activity by trackSendData and the exception handlers to reach the UI thread, and
	 * by getChannelRefInfo for SharedPreferences, so init should receive an Activity.
	 */
	private static Context _context=null;

	/**
	 * Purchase-reporting flags read only by payFinish: only the value 1 turns reporting on, and
	 * any other number turns it off. They change through the setRevenueReportOn setters at the end
	 * of the class.
	 */
	static int revenue_report_on_facebook=1;//是否上传facebook支付数据  0 ，1
	static int revenue_report_on_firebase=1;//是否上传firebase支付数据  0，1
	static int revenue_report_on_adjust=1;//是否上传adjust支付数据       0 ，1

	/**
	 * Stores the context and creates the SDK handles; calling it again replaces all three static
	 * references.
	 */
	public static void init(Context context) {
		MarsLog.i(LOG_TAG, "init start!!");
		_context=context;

		if (USE_FIREBASE) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);
		}

		if (USE_FACEBOOK) {
			// The logger is created only once the Facebook SDK reports that it is initialized;
			// otherwise logger is set to null so that later Facebook branches are skipped.
			if(FacebookSdk.isInitialized())
			{
				try {
					logger = AppEventsLogger.newLogger(_context);
				} catch (Exception ex) {
					MarsLog.i(LOG_TAG, "facebook initial error:"+ex.toString());
				}
			}
			else
			{
				MarsLog.i(LOG_TAG, "facebook initial is not complete!!!");
				logger=null;
			}
		}
	}

	/**
	 * Logs chat progress; chat_progress joins the three ids with underscores, e.g. storyId "s1",
	 * chapterId "c2" and chatId "7" give "s1_c2_7".
	 */
	@Deprecated
	public static void chatStat(String storyId, String chapterId, String chatId) {
	    MarsLog.i(LOG_TAG, "chatStat==>" + storyId + "_" + chapterId + "_" + chatId);

        // Set when any SDK logged the event; Unity is told only about events that reached at least
        // one SDK.
        boolean eventSent=false;
		String argJson = "";

		if (USE_FIREBASE) {
			Bundle bundle = new Bundle();
			bundle.putString("storyid", storyId);
			bundle.putString("chapid", chapterId);
			bundle.putString("chatid", chatId);
			bundle.putString("chat_progress", storyId + "_" + chapterId + "_" + chatId);
			mFirebaseAnalytics.logEvent("chat_stat", bundle);
            eventSent=true;
		}

		if (USE_FACEBOOK) {
			if (null != logger) {
				Bundle bundle = new Bundle();
				bundle.putString("storyid", storyId);
				bundle.putString("chapid", chapterId);
				bundle.putString("chatid", chatId);
				bundle.putString("chat_progress", storyId + "_" + chapterId + "_" + chatId);
				logger.logEvent("chat_stat", 1,bundle);
                eventSent=true;
			}
		}

        if(!eventSent)
            return;

        // addStringValue leaves out null or empty ids, so the JSON can have fewer keys than the
        // Bundle; if building it throws, argJson stays empty and Unity still gets the envelope.
        try {
            JSONObject json = new JSONObject();
            addStringValue(json, "storyid", storyId);
            addStringValue(json, "chapid", chapterId);
            addStringValue(json, "chatid", chatId);

            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        // The price "0" and the empty payCode and orderId mark a non-payment event in the
        // envelope.
        trackSendData("chatStat",argJson,"0","","");
	}

	public static void choiceStat(String storyId, String chapterId, String chatId, String choiceId) {
	    MarsLog.i(LOG_TAG, "choiceStat==>" + storyId + "_" + chapterId + "_" + chatId+"-"+choiceId);

	    boolean eventSent=false;
	    String argJson="";

		if (USE_FIREBASE) {
			Bundle bundle = new Bundle();
			bundle.putString("storyid", storyId);
			bundle.putString("chapid", chapterId);
			bundle.putString("chatid", chatId);
			// Concatenating with "" turns a null choiceId into the text "null" in the Firebase
			// Bundle, while the JSON below simply omits it.
			bundle.putString("choiceid", ""+choiceId);
			mFirebaseAnalytics.logEvent("choice_stat", bundle);
            eventSent=true;
		}

		if (USE_ADJUST) {
		}

		if(USE_FACEBOOK) {

		}

        if(!eventSent)
            return;

        try {
            JSONObject json = new JSONObject();
            addStringValue(json, "storyid", storyId);
            addStringValue(json, "chapid", chapterId);
            addStringValue(json, "chatid", chatId);
            addStringValue(json, "choiceId", choiceId);

            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        trackSendData("choiceStat",argJson,"0","","");
	}

	public static void remindStat(String storyId, String chapterId, String chatId, String clickstoryId) {
        boolean eventSent=false;
        String argJson="";

		if (USE_FIREBASE) {
			Bundle bundle = new Bundle();
			bundle.putString("storyid", storyId);
			bundle.putString("chapid", chapterId);
			bundle.putString("chatid", chatId);
			bundle.putString("click_storyid", ""+clickstoryId);
			mFirebaseAnalytics.logEvent("remindme_stat", bundle);
            eventSent=true;
		}

		if (USE_ADJUST) {

		}

		if (USE_FACEBOOK) {

		}

        if(!eventSent)
            return;

        try {
            JSONObject json = new JSONObject();
            addStringValue(json, "storyid", storyId);
            addStringValue(json, "chapid", chapterId);
            addStringValue(json, "chatid", chatId);
            // The clicked story reaches Unity under storyId2, while bookcoverStat uses
            // clickstoryId and bannerStat uses click_storyid; a Unity handler must read the key
            // that matches the methodName it receives.
            addStringValue(json, "storyId2", clickstoryId);

            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        trackSendData("remindStat",argJson,"0","","");
	}

	public static void bookcoverStat(String storyId, String chapterId, String chatId, String clickstoryId) {
        MarsLog.i(LOG_TAG, "bookcoverStat==>" + clickstoryId);

        boolean eventSent=false;
        String argJson="";

		if (USE_FIREBASE) {
			Bundle bundle = new Bundle();
			bundle.putString("storyid", storyId);
			bundle.putString("chapid", chapterId);
			bundle.putString("chatid", chatId);
			bundle.putString("click_storyid", ""+clickstoryId);
			// Same Bundle layout as remindStat; only the Firebase event name differs.
			mFirebaseAnalytics.logEvent("bookcover_click_stat", bundle);
            eventSent=true;
		}

		if (USE_ADJUST) {
		}

		if (USE_FACEBOOK) {

		}

        if(!eventSent)
            return;

        try {
            JSONObject json = new JSONObject();
            addStringValue(json, "storyid", storyId);
            addStringValue(json, "chapid", chapterId);
            addStringValue(json, "chatid", chatId);
            addStringValue(json, "clickstoryId", clickstoryId);

            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        trackSendData("bookcoverStat",argJson,"0","","");
	}

	public static void bannerStat(String storyId, String chapterId, String chatId, String clickstoryId) {
        MarsLog.i(LOG_TAG, "bannerStat==>" + clickstoryId);

        boolean eventSent=false;
        String argJson="";

		if (USE_FIREBASE) {
			Bundle bundle = new Bundle();
			bundle.putString("storyid", storyId);
			bundle.putString("chapid", chapterId);
			bundle.putString("chatid", chatId);
			bundle.putString("click_storyid", ""+clickstoryId);
			// Same Bundle layout as remindStat and bookcoverStat, under its own event name.
			mFirebaseAnalytics.logEvent("banner_click_stat", bundle);
            eventSent=true;
		}

		if (USE_ADJUST) {
		}

		if (USE_FACEBOOK) {

		}

        if(!eventSent)
            return;

        try {
            JSONObject json = new JSONObject();
            addStringValue(json, "storyid", storyId);
            addStringValue(json, "chapid", chapterId);
            addStringValue(json, "chatid", chatId);
            addStringValue(json, "click_storyid", clickstoryId);

            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        trackSendData("bannerStat",argJson,"0","","");
	}

	//开始支付统计
    public static void payStart(String payCode,int priceV,String transactionId,String timStamp)
    {
        // Locale.US fixes the decimal separator to a dot so that parseDouble can read the
        // formatted text back; a comma separator would make parseDouble throw.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("#.00",symbols);
        // priceV is in cents: 499 gives 4.99f, which "#.00" formats as "4.99" and parses back to
        // 4.99, dropping float noise. Since the pattern has no required integer digit, 50 formats
        // as ".50", which still parses to 0.5.
        Double price = new Double(priceV / 100.0f);
        price =Double.parseDouble(df.format(price));

        boolean isEventSent=false;

        // Only Facebook receives the checkout start; with a null logger nothing is logged and the
        // method returns before telling Unity.
        if (USE_FACEBOOK) {
            if (null != logger) {
                Bundle bundle = new Bundle();
                bundle.putString("fb_content_id", payCode);
                bundle.putString("fb_content_type", "product");
                bundle.putInt("fb_num_items", 1);
                bundle.putString("fb_currency", "USD");
                // The rounded dollar price is passed as the value to sum for the event.
                logger.logEvent("fb_mobile_initiated_checkout", price,bundle);

                MarsLog.i(LOG_TAG, "facebook initiated check out===》" +payCode + "===" + priceV + "===" + transactionId + "===" + timStamp+"=="+price);
                isEventSent=true;
            }
        }

        MarsLog.i(LOG_TAG, "payStart===》" +payCode + "===" + priceV + "===" + transactionId + "===" + timStamp+"=="+price);
        if(!isEventSent)
            return;

        String argJson="";
        String valueDisplay="0";
        try {
            JSONObject json = new JSONObject();

            // valueDisplay is the same two-decimal text, so Unity sees the rounding that the SDK
            // got.
            valueDisplay = df.format(price);
            addStringValue(json, "priceDollar", valueDisplay);
            addStringValue(json, "payCode", payCode);
            addStringValue(json, "transactionId", transactionId);
            addStringValue(json, "timeStamp", timStamp);

            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        trackSendData("payStart",argJson,valueDisplay,"","");
    }

	//支付完成统计
	public static void payFinish(String payCode,int priceV,String transactionId,String orderId,String timStamp,String countryCode,String currencyCode)
	{
	    // The outer try turns any failure into an OnReceiveException message to Unity instead of
	    // letting it reach the caller.
	    try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("#.00",symbols);
            Double price = new Double(priceV / 100.0f);
            price =Double.parseDouble(df.format(price));

            boolean isEventSent=false;

            // Skipped while USE_ADJUST is false, so revenue_report_on_adjust has no effect here.
            if (USE_ADJUST) {
                if (revenue_report_on_adjust==1) {
                    MarsLog.i("adjust purchase===》" +payCode + "===" + priceV + "===" + transactionId + "======" + orderId + "====" + timStamp);
                    isEventSent=true;
                }
            }

            if (USE_FIREBASE) {
                // Sends payment_finish with the rounded dollar price as a double and the currency
                // fixed to USD.
                if (revenue_report_on_firebase==1) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("price", price);
                    bundle.putString("orderid", orderId);
                    bundle.putString("paycode", payCode);
                    bundle.putString("transactionid", transactionId);
                    bundle.putString("currency", "USD");
                    mFirebaseAnalytics.logEvent("payment_finish", bundle);

                    MarsLog.i("firebase purchase===》" +payCode + "===" + priceV + "===" + transactionId + "======" + orderId + "====" + timStamp);
                    isEventSent=true;
                }
            }

            if (USE_FACEBOOK) {
                // Needs both a logger and the flag; logPurchase receives the price as a BigDecimal
                // built from the double, e.g. 4.99 stays 4.99, with currency USD.
                if ((null != logger)&&(revenue_report_on_facebook==1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("fb_num_items", 1);
                    bundle.putString("fb_content_type", "product");
                    bundle.putString("fb_content_id", payCode);
                    bundle.putString("fb_currency", "USD");
                    logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"), bundle);

                    MarsLog.i("facebook purchase===》" +payCode + "===" + priceV + "===" + transactionId + "======" + orderId + "====" + timStamp);
                    isEventSent=true;
                }
            }

            // Logged whether or not any SDK accepted the purchase, before the early return.
            MarsLog.i(LOG_TAG, "payFinish===>" +payCode + "===" + priceV + "===" + transactionId + "======" + orderId + "====" + timStamp);
            if(!isEventSent)
                return;

            String argJson="";
            String valueDisplay="0";
            try {
                JSONObject json = new JSONObject();

                valueDisplay = df.format(price);
                addStringValue(json, "priceDollar", valueDisplay);
                addStringValue(json, "payCode", payCode);
                addStringValue(json, "transactionId", transactionId);
                addStringValue(json, "orderId", orderId);
                addStringValue(json, "timeStamp", timStamp);

                argJson=json.toString();
            }
            catch (Exception ex)
            {
            }

            // Unlike the other events, the envelope also carries the payCode and orderId.
            trackSendData("payFinish",argJson,valueDisplay,payCode,orderId);
        }
        catch (Exception ex)
        {
            // The cast requires the context given to init to be an Activity.
            if(null!=_context) {
                ((Activity) _context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ex.getMessage() may be null for exceptions without a message, and that
                        // null is what Unity receives.
                        UnityPlayer.UnitySendMessage("CommonManager", "OnReceiveException", ex.getMessage());
                    }
                });
            }
        }
	}

    /**
     * Sends chap_start to Firebase only, then the chapter id to Unity under chapBegin.
     */
    public static void chapBegin(String chapterId) {
        boolean isEventSent=false;

        if (USE_FIREBASE) {
            Bundle bundle = new Bundle();
            bundle.putString("chapid", chapterId);
            mFirebaseAnalytics.logEvent("chap_start",bundle);
            isEventSent=true;
        }

        if (USE_ADJUST) {
        }

        MarsLog.i(LOG_TAG, "chapBegin===》" +chapterId);
        if(!isEventSent)
            return;

        String argJson="";

        try {
            JSONObject json = new JSONObject();

            addStringValue(json, "chapid", chapterId);

            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        trackSendData("chapBegin",argJson,"0","","");
    }

	/**
	 * Mirrors chapBegin with the chap_complete event and the chapComplete method name.
	 */
	public static void chapComplete(String chapterId) {
        boolean isEventSent=false;

        if (USE_FIREBASE) {
            Bundle bundle = new Bundle();
            bundle.putString("chapid", chapterId);
            mFirebaseAnalytics.logEvent("chap_complete", bundle);
            isEventSent=true;
        }

        if (USE_ADJUST) {
        }

        MarsLog.i(LOG_TAG, "章节完成统计===》" +chapterId);
        if(!isEventSent)
            return;

        String argJson="";

        try {
            JSONObject json = new JSONObject();

            addStringValue(json, "chapid", chapterId);

            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        trackSendData("chapComplete",argJson,"0","","");
	}

	public static void gameCurrenyConsume(final int count,String type,String reason,String storyId,String chapterId,String chatId) {
	    // The outer try sends any failure to Unity as an OnReceiveException message, as payFinish
	    // does.
	    try {
            boolean isEventSent=false;

            if (USE_FIREBASE) {
                Bundle bundle = new Bundle();
                bundle.putString("consume_reason", reason);
                bundle.putString("consume_type", type);
                // The count is stored as an int in the Bundle but as text in the JSON below.
                bundle.putInt("consume_num", count);
                bundle.putString("storyid", storyId);
                bundle.putString("chapid", chapterId);
                bundle.putString("chatid", chatId);
                mFirebaseAnalytics.logEvent("game_curreny_consume", bundle);
                isEventSent=true;
            }

            if (USE_ADJUST) {
            }

            MarsLog.i(LOG_TAG, "gameCurrenyConsume===>" + type + "==" + count + "==" + reason + "===" + storyId);

            if(!isEventSent)
                return;

            String argJson="";

            try {
                JSONObject json = new JSONObject();

                // Locale.US keeps the digits ASCII; a count of 0 becomes "0", which is non-empty,
                // so addStringValue keeps it.
                addStringValue(json, "count", String.format(Locale.US, "%d",count));
                addStringValue(json, "type", type);
                addStringValue(json, "reason", reason);
                addStringValue(json, "storyid", storyId);
                addStringValue(json, "chapid", chapterId);
                addStringValue(json, "chatid", chatId);
                argJson=json.toString();
            }
            catch (Exception ex)
            {
            }

            trackSendData("gameCurrenyConsume",argJson,"0","","");
        }
        catch (Exception ex)
        {
            if(null!=_context) {
                ((Activity) _context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("CommonManager", "OnReceiveException", ex.getMessage());
                    }
                });
            }
        }
	}

	/**
	 * Writes only a log line; no SDK or Unity message is involved.
	 */
	@Deprecated
	public static void statEvent(String eventName) {
		MarsLog.i(LOG_TAG, "statEvent===》"+eventName);
	}

	/**
	 * Reads the google_ref string from the preferences file of the same name, returning "unkwon"
	 * when it is absent; it needs init to have set _context.
	 */
	public static String getChannelRefInfo()
	{
		SharedPreferences info=_context.getSharedPreferences("google_ref", Context.MODE_PRIVATE);
		String res=info.getString("google_ref","unkwon");
		MarsLog.i(LOG_TAG,"getChannelRefInfo===》"+res);
		return res;
	}

	public static void statSpecialEvent(String eventName,String type)
	{
		MarsLog.i(LOG_TAG,"statSpecialEvent===》"+eventName+"=="+type);

		if(USE_FIREBASE==false)
			return;

		// Only empty strings stop the event here; a null eventName or type is not filtered by
		// these checks.
		if("".equals(eventName)||"".equals(type))
			return;

		Bundle bundle = new Bundle();
		// The type text goes under the fixed key type_info, unlike statSpecialEventWithValue,
		// which uses the type itself as the key.
		bundle.putString("type_info", type);

		mFirebaseAnalytics.logEvent(eventName, bundle);

        String argJson="";

        try {
            JSONObject json = new JSONObject();

            addStringValue(json, "eventName", eventName);
            addStringValue(json, "typeValue", type);
            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        trackSendData("statSpecialEvent",argJson,"0","","");
	}

    public static void statSpecialEventWithValue(String eventName,String type,String value)
    {
        try {
            MarsLog.i(LOG_TAG, "statSpecialEventWithValue===》" + eventName + "==" + type+"==="+value);

            if (USE_FIREBASE == false)
                return;

            if ("".equals(eventName) || "".equals(type) || "".equals(value))
                return;

            Bundle bundle = new Bundle();

            // For type "value" the text is a cent amount: "1299" becomes 12.99 under the key
            // "value", plus currency USD. Any other type stores the raw string under the type
            // name.
            if ("value".equals(type)) {
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                DecimalFormat df = new DecimalFormat("#.00", symbols);
                // new Integer throws NumberFormatException for non-numeric text; the outer catch
                // logs it, and neither Firebase nor Unity receives the event.
                Double price = new Double(new Integer(value) / 100.0f);
                bundle.putDouble(type, Double.parseDouble(df.format(price)));

                bundle.putString("currency", "USD");
            } else {
                bundle.putString(type, value);
            }
            mFirebaseAnalytics.logEvent(eventName, bundle);

            String argJson = "";

            try {
                JSONObject json = new JSONObject();

                addStringValue(json, "eventName", eventName);
                addStringValue(json, "typeName", type);
                // Unity gets the raw text, e.g. "1299", not the converted dollar amount.
                addStringValue(json, "typeValue", value);
                argJson = json.toString();
            } catch (Exception ex) {
            }

            trackSendData("statSpecialEventWithValue", argJson, "0", "", "");
        }
        catch (Exception ex)
        {
            MarsLog.i(LOG_TAG,"statSpecialEventWithValue:"+ex.toString());
        }
    }

    public static void fbPurchaseEvent(String productID,String priceStr,String currency)
    {
    }

	/**
	 * Sends a Facebook event with an empty Bundle; with a null logger it does nothing, and no
	 * Unity message is sent either.
	 */
	public static void fbEventStat(String eventName)
    {
       try {
           if (USE_FACEBOOK) {
               if (null != logger) {
                   Bundle bundle = new Bundle();
                   logger.logEvent(eventName, bundle);
                   MarsLog.i(LOG_TAG, "FB通用事件统计1===》" + eventName);

                   String argJson="";

                   try {
                       JSONObject json = new JSONObject();

                       addStringValue(json, "eventName", eventName);
                       argJson=json.toString();
                   }
                   catch (Exception ex)
                   {
                   }

                   trackSendData("fbEventStat",argJson,"0","","");
               }
           }
       }
       catch (Exception ex)
       {
           MarsLog.i(LOG_TAG,"fbEventStat error===》"+ex.toString());
       }
    }

    /**
     * Both overloads reach Unity under the method name fbEventStat; this one adds the count as
     * consume_num in the Bundle and as text num in the JSON.
     */
    public static void fbEventStat(String eventName,int count)
    {
        try {
            if (USE_FACEBOOK) {
                if (null != logger) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("consume_num",count);
                    logger.logEvent(eventName, bundle);
                    MarsLog.i(LOG_TAG, "FB通用事件统计2===》" + eventName+"=="+count);

                    String argJson="";

                    try {
                        JSONObject json = new JSONObject();

                        addStringValue(json, "eventName", eventName);
                        addStringValue(json, "num", String.format(Locale.US, "%d",count));
                        argJson=json.toString();
                    }
                    catch (Exception ex)
                    {
                    }

                    trackSendData("fbEventStat",argJson,"0","","");
                }
            }
        }
        catch (Exception ex)
        {
            MarsLog.i(LOG_TAG,"fbEventStat error===》"+ex.toString());
        }
    }

	/**
	 * Runs only when USE_ADJUST is true, so with the current flags it sends nothing.
	 */
	public static void adjsutEventStat(String eventName)
    {
        if (USE_ADJUST) {
            String argJson="";

            try {
                MarsLog.i(LOG_TAG, "adjust 通用事件统计===》" + eventName);
                JSONObject json = new JSONObject();

                addStringValue(json, "eventName", eventName);
                argJson=json.toString();
            }
            catch (Exception ex)
            {
            }
            trackSendData("adjsutEventStat",argJson,"0","","");
        }
    }

	@Deprecated
	public static void onAppOpen()
    {
    }

	@Deprecated
	public static void  onCompletedRegistration(String method)
    {
    }

    @Deprecated
    public static void customEventStat(String eventName)
    {
    }

    /**
     * Wraps an event into one JSON envelope and delivers it to the OnSendDataInvoke method of the
     * Unity object CommonManager on the UI thread. argjson is stored as a string, so Unity
     * receives it escaped inside the envelope and must parse it a second time. Nothing is sent
     * when _context is null, and any exception, such as a context that is not an Activity, is
     * swallowed.
     */
    public static void trackSendData(String methodName,String argjson,String priceDollar,String payCode,String orderId)
    {
        try {
            JSONObject j = new JSONObject();
            j.put("methodName",methodName);
            j.put("argjson",argjson);
            j.put("priceDollar",priceDollar);
            j.put("payCode",payCode);
            j.put("orderId",orderId);
            // The message is built before posting, so the Runnable only carries the finished
            // string.
            String msg=j.toString();

            if(null!=_context) {
                ((Activity) _context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("CommonManager", "OnSendDataInvoke", msg);
                    }
                });
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Skips a null json and ignores put failures; unlike addStringValue, it writes every value,
     * including 0.
     */
    public static void addIntValue(JSONObject json,String key,int value)
    {
        if(null!=json)
        {
            try {
                json.put(key, value);
            }
            catch (Exception ex)
            {}
        }
    }

    /**
     * Writes only non-null, non-empty values, so optional fields are absent from the JSON rather
     * than present as "" or null; errors are ignored.
     */
    public static void addStringValue(JSONObject json,String key,String value)
    {
        try {
            if (null != json && null != value && !value.isEmpty()) {
                json.put(key, value);
            }
        }
        catch (Exception ex)
        {}
    }

    /**
     * Needs a logger and a non-empty eventName; the Bundle holds whichever of contentType and
     * contentId are non-empty.
     */
    public static void fbMobileAdEvent(String eventName,String contentType,String contentId)
    {
        if(null==logger)
        {
            MarsLog.i(LOG_TAG,"fbMobileAdEvent logger obj or evevnt is null or empty ,please check it.");
            return;
        }

        if(eventName==null||eventName.isEmpty())
        {
            MarsLog.i(LOG_TAG,"fbMobileAdEvent logger obj or evevnt is null or empty ,please check it.");
            return;
        }

        boolean hasContentType=false;
        boolean hasContentId=false;

        if(contentType!=null&&!contentType.isEmpty())
            hasContentType=true;

        if(contentId!=null&&!contentId.isEmpty())
            hasContentId=true;

        Bundle param=null;

        // With both fields set, e.g. contentType "video" and contentId "42", the Bundle has
        // fb_content_type and fb_content_id; with one set, only its key is added.
        if(hasContentType==true&&hasContentId==true) {
            param = new Bundle();
            param.putString("fb_content_type",contentType);
            param.putString("fb_content_id",contentId);

            logger.logEvent(eventName, param);
        }
        else {
            if (hasContentId == true) {
                param = new Bundle();
                param.putString("fb_content_id", contentId);
                logger.logEvent(eventName,param);
            } else if (hasContentType == true) {
                param = new Bundle();
                param.putString("fb_content_type", contentType);
                logger.logEvent(eventName, param);
            } else {
                // With neither content field the event is not logged, and Unity is not told.
                return;
            }

        }

        String argJson="";

        try {
            JSONObject json = new JSONObject();

            addStringValue(json, "eventName", eventName);
            addStringValue(json, "contentType", contentType);
            addStringValue(json, "contentId", contentId);

            argJson=json.toString();
        }
        catch (Exception ex)
        {
        }

        // The eventName goes in the envelope's orderId slot, as well as in argJson.
        trackSendData("fbMobileAdEvent",argJson,"0","",eventName);
    }

    /**
     * Any value other than 1 turns off the matching payFinish report; this flag is read only
     * inside the USE_ADJUST branch.
     */
    public static void setAdjustRevenueReportOn(int reportOn)
    {
        revenue_report_on_adjust=reportOn;
    }

    /**
     * Gates only the logPurchase call in payFinish; payStart's checkout event ignores it.
     */
    public static void setFacebookRevenueReportOn(int reportOn)
    {
        revenue_report_on_facebook=reportOn;
    }

    /**
     * Gates only the payment_finish event in payFinish.
     */
    public static void setFirebaseRevenueReportOn(int reportOn)
    {
        revenue_report_on_firebase=reportOn;
    }

	/**
	 * String constants named after the event names that the methods above log, such as chap_start
	 * and choice_stat.
	 */
	private final class ADJUST_EVENT_TOKEN {
		final static String chap_start = "mlrav7";
		final static String chap_complete = "bz4cr2";
		final static String remindme_stat = "ofctbr";
		final static String bookcover_click_stat = "1ri6e7";
		final static String banner_click_stat = "uy82g3";
		final static String purchase_complete_stat = "a2fuuj";
		final static String choice_stat = "xnljl4";
		final static String game_curreny_consume="p11noq";
	}
}
