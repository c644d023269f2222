/*
 * Wraps the AppLovin MAX mediation SDK behind static calls from a Unity game, keeping rewarded and
 * interstitial ad objects per ad unit id in maps on one static instance. init creates that
 * instance, and when the SDK reports it is initialized, it creates the default rewarded and
 * interstitial units and sets the flag that the ready checks and show calls require. The instance
 * is the listener for every ad it creates. Load, display, click, hide, reward and revenue
 * callbacks become JSON strings sent to the Unity object "AdGameObject", and failed loads are
 * retried after a doubling delay counted per ad unit. When callbacks are routed, an id registered
 * as rewarded takes precedence over the same id registered as interstitial.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MopubAdMgr implements MaxRewardedAdListener,MaxAdRevenueListener {
    public final static String InterstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public final static String RewardId1 = "YOUR_REWARDED_AD_UNIT_ID";
    public final static String InterstitialId2 = "YOUR_INTERSTITIAL_AD_UNIT_ID_2";
    /**
     * Set by onUserRewarded and cleared in onAdHidden. OnMopubVideoClosed is sent only while it is
     * true, so a rewarded ad closed before its reward sends no close message. The flag is shared
     * by all rewarded units.
     */
    private boolean isComplete = false;

    public Activity context;

    private boolean mIsInterstitialCache = false;
    private String mInterCacheAdunit = "";

    private boolean mInitialized = false;
    /**
     * When true, the rewarded calls ignore the caller's placement id and use RewardId1 instead.
     */
    public boolean mIsTest = false;
    private U3DCallbackEvent callbackEvent;

    public static final String ADMAXTag = "AdMAXLog";
    public static final String CreateInterstital_Failed = "CreateInterstitalFailed";
    public static final String CreateReward_Failed = "CreateRewardFailed";
    public static  final  String ExceptionNull= "Exception is null,please check your code.";

    /**
     * Replaced on each init call, so a repeated init starts again with empty ad maps.
     */
    public static MopubAdMgr instance;
    /**
     * Must run before the other static calls. Until the SDK initialization callback runs, the
     * ready checks return false and the show calls do nothing.
     */
    public static void init(Activity activity)
    {
        MopubAdMgr.instance = new MopubAdMgr();
        MopubAdMgr.instance.context = activity;

        final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(activity);
        if(null != appLovinSdk)
        {
            // The mediation provider is set on the SDK instance before initializeSdk is called.
            appLovinSdk.setMediationProvider("max");
            AppLovinSdkSettings sdkSettings = appLovinSdk.getSettings();
            if(null != sdkSettings)
            {
                sdkSettings.setMuted(true);
                sdkSettings.setVerboseLogging(false);
            }

            // An empty array passes no data processing options to the Facebook ad settings.
            AdSettings.setDataProcessingOptions(new String[]{});
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    // The callback reads the static instance when it fires, so if init ran again
                    // in the meantime, it sets up the newest instance.
                    if(null == MopubAdMgr.instance || null == instance.context) {
                        return;
                    }
                    MopubAdMgr.instance.createRewardedAd(MopubAdMgr.RewardId1);
                    MopubAdMgr.instance.loadInterstitalByAdUnit(MopubAdMgr.InterstitialId);
                    // The flag is set only after the default units are registered, so the first
                    // calls that pass the gate already find them in the maps.
                    MopubAdMgr.instance.mInitialized = true;

                    log(ADMAXTag,"config status:"+appLovinSdkConfiguration.getConsentDialogState());

                }
            });
        }
    }

    private static boolean isAdSdkInitialized()
    {
        return MopubAdMgr.instance != null && MopubAdMgr.instance.context != null && MopubAdMgr.instance.mInitialized;
    }
    public static void loadRewardVideo(String placeid)
    {

    }

    /**
     * This has a side effect: if no rewarded ad exists for the unit, it creates one, starts
     * loading it and returns false. For example, the first call for a new id returns false, and a
     * later call returns true once onAdLoaded has fired for it.
     */
    public static boolean isRewardVideoAvaliable(String placeid)
    {
        if(!isAdSdkInitialized()) {
            return false;
        }

        boolean isReady = false;

        String adunit = MopubAdMgr.instance.mIsTest ? RewardId1 : placeid;

        MaxRewardedAd maxRewardedAd = MopubAdMgr.instance.getRewardedAd(adunit);
        if(null != maxRewardedAd)
        {
            isReady = maxRewardedAd.isReady();
        }
        else
        {
           MopubAdMgr.instance.createRewardedAd(adunit);
        }

        return isReady;
    }

    public static void showRewardVideo(String systemPlaceid)
    {
        if(!isAdSdkInitialized()) {
            return;
        }
        String adunit = MopubAdMgr.instance.mIsTest ? RewardId1 : systemPlaceid;
        MaxRewardedAd maxRewardedAd = MopubAdMgr.instance.getRewardedAd(adunit);

        // An ad that is not ready is silently skipped; no load is triggered here.
        if(null != maxRewardedAd && maxRewardedAd.isReady()) {
            maxRewardedAd.showAd();
        }
    }

    public static void loadInterstitial()
    {
    }

    /**
     * Returns true if any registered interstitial is ready, not a particular unit.
     */
    public static boolean isInterstitialReady()
    {
        if(!isAdSdkInitialized()) {
            return false;
        }

        String key = "";
        boolean result = false;

        for (Iterator<String> it = MopubAdMgr.instance._interstitalAds.keySet().iterator(); it.hasNext(); ) {
            key = it.next();
            MaxInterstitialAd interstitial = MopubAdMgr.instance.getInterstitialAd(key);
            if(null != interstitial && interstitial.isReady()){
                result = true;
                break;
            }
        }

        if(!result)
        {
            log(ADMAXTag,"interstitial is not ready.");
        }
        return result;
    }



    /**
     * systemPlaceid is not used. The first ready interstitial in HashMap iteration order is shown,
     * and that order is unspecified, so with several units which one shows is not fixed.
     */
    public static void showInterstitial(String systemPlaceid)
    {
        if(!isAdSdkInitialized()) {
            return;
        }

        String key = "";

        for (Iterator<String> it = MopubAdMgr.instance._interstitalAds.keySet().iterator(); it.hasNext(); ) {
            key = it.next();
            MaxInterstitialAd interstitial = MopubAdMgr.instance.getInterstitialAd(key);
            if(null != interstitial && interstitial.isReady()) {
                interstitial.showAd();
                MopubAdMgr.log(ADMAXTag,"show interstitial with adunit:"+key);
                return;
            }
        }
        log(ADMAXTag,"could not show interstitial.");
    }

    /**
     * User consent and do-not-sell are always set together; before init this does nothing.
     */
    public static void grantConsent(){
        if(null != instance && null != instance.context) {
            AppLovinPrivacySettings.setHasUserConsent(true, MopubAdMgr.instance.context);
            AppLovinPrivacySettings.setDoNotSell(false, instance.context);
        }
    }

    public static void revokeConsent(){
        if(null != instance && null != instance.context) {
            AppLovinPrivacySettings.setHasUserConsent(false, MopubAdMgr.instance.context);
            AppLovinPrivacySettings.setDoNotSell(true, MopubAdMgr.instance.context);
        }
    }

    /**
     * Only stores the values. The unit is created and loaded when loadInterstitialCache runs after
     * SDK initialization.
     */
    public static void openInterstitialCache(boolean isInterstitialCache, String adUnit)
    {
        if(null != instance) {
            instance.mIsInterstitialCache = isInterstitialCache;
            instance.mInterCacheAdunit = adUnit;
        }
    }

    /**
     * Loads the cache unit set by openInterstitialCache; until one is set, mInterCacheAdunit is ""
     * and loadInterstitalByAdUnit returns early.
     */
    public static void loadInterstitialCache()
    {
        if(!isAdSdkInitialized()) {
            return;
        }

        MopubAdMgr.instance.loadInterstitalByAdUnit(MopubAdMgr.instance.mInterCacheAdunit);
    }

    public static void checkToLoadInterstitialCache(String adUnit)
    {

    }
    public static boolean shouldShowConsentDialog()
    {
        return true;
    }

    /**
     * True only when the map is non-empty and every interstitial in it is ready. For example, with
     * two units where one is still loading, the result is false.
     */
    public static boolean isAllInterReady()
    {
        boolean isReady = false;
        if(!isAdSdkInitialized()) {
            return isReady;
        }

        boolean result = true;

        for (Iterator<String> it = MopubAdMgr.instance._interstitalAds.keySet().iterator(); it.hasNext(); ) {
            String adKey = it.next();
            MaxInterstitialAd interstitial = MopubAdMgr.instance.getInterstitialAd(adKey);
            if(null != interstitial && !interstitial.isReady()) {
               result = false;
                break;
            }
        }

        // An empty map would leave result true after the loop, so it is forced to false here.
        if(MopubAdMgr.instance._interstitalAds.size()>0)
        {
        }
        else
        {
            result = false;
        }

        isReady = result;


        return isReady;
    }

    /**
     * Opens the SDK's mediation debugger for the current context.
     */
    public static void showTeseMode() {
        if(null != instance && null != instance.context) {
            AppLovinSdk.getInstance(instance.context).showMediationDebugger();
        }
    }

    /**
     * Tells the callbacks which Unity message set to use for an ad unit; None sends nothing.
     */
    private enum U3DCallbackEvent{
        None,
        Reward,
        Interstital;
    }


    private HashMap<String, MaxRewardedAd> _rewardAds = new HashMap<>();
    private HashMap<String, MaxInterstitialAd> _interstitalAds = new HashMap<>();
    /**
     * Counts consecutive load failures per unit. It is reset to 0 on creation and on each
     * successful load, and it drives the retry delay in onAdLoadFailed.
     */
    private HashMap<String,Integer> _adsRetryTimes = new HashMap<>();


    /**
     * The ad is registered in _rewardAds before its listener is set and loading starts, so the
     * callbacks already route it as Reward. Exceptions are only logged, which leaves the unit
     * unregistered if getInstance throws.
     */
    private void createRewardedAd(String adUnit){
        if(!isNotNullAndEmpty(adUnit)) {
            return;
        }
        try {
            MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnit, context);
            addRewardedAd(adUnit,rewardedAd);
            changeAdRetryTimes(adUnit,0);
            rewardedAd.setListener(this);
            rewardedAd.setRevenueListener(this);
            rewardedAd.loadAd();
            log(ADMAXTag,"create rewardad with adunit:"+adUnit);
        }
        catch (Exception ex){
            printException(ADMAXTag,CreateReward_Failed, ex);
        }
    }

    private MaxRewardedAd getRewardedAd(String adUnit)
    {
        MaxRewardedAd result = null;
        if (!isNotNullAndEmpty(adUnit)) {
            return result;
        }

        if(_rewardAds.containsKey(adUnit))
        {
            result = this._rewardAds.get(adUnit);
        }
        else {
            log(ADMAXTag, "hashmap not contains adunit:" + adUnit);
        }

        return result;
    }

    private void addRewardedAd(String adUnit,MaxRewardedAd ad)
    {
        if(_rewardAds.containsKey(adUnit))
        {
           log(ADMAXTag,"hashmap could not add adunit:"+adUnit);
        }
        else
        {
            _rewardAds.put(adUnit, ad);
        }
    }

    /**
     * Returns -1 for a null, empty or unknown unit; onAdLoadFailed uses -1 to skip the retry.
     */
    private int getAdRetryTimes(String adUnit)
    {
        int result = -1;
        if (!isNotNullAndEmpty(adUnit)) {
            return result;
        }

        if(_adsRetryTimes.containsKey(adUnit))
        {
            result = _adsRetryTimes.get(adUnit);
        }
        else {
            log(ADMAXTag, "retry times hashmap not contains adunit:" + adUnit);
        }

        return result;
    }

    /**
     * The first call for a unit always stores 0 whatever level is passed, and only later calls
     * store level.
     */
    private void changeAdRetryTimes(String adUnit,int level)
    {
        if (!isNotNullAndEmpty(adUnit)) {
            return ;
        }

        if(!_adsRetryTimes.containsKey(adUnit))
        {
           _adsRetryTimes.put(adUnit, 0);
        }
        else {
            _adsRetryTimes.put(adUnit, level);
        }
    }

    private void loadAd(MaxAd ad){
        if(null == ad) {
            return;
        }
        String adUnit = ad.getAdUnitId();
        loadAdByAdID(adUnit);
    }

    /**
     * The rewarded map is checked first; ids found in neither map are ignored.
     */
    private void loadAdByAdID(String adUnit){
        if (!isNotNullAndEmpty(adUnit)) {
            return ;
        }
        if(_rewardAds.containsKey(adUnit))
        {
            MaxRewardedAd rewardedAd = this._rewardAds.get(adUnit);
            if(null != rewardedAd)
            {
                rewardedAd.loadAd();
            }
        }
        else if(_interstitalAds.containsKey(adUnit))
        {
            MaxInterstitialAd interstitialAd = this._interstitalAds.get(adUnit);
            if(null != interstitialAd)
            {
                interstitialAd.loadAd();
            }
        }


    }

    private U3DCallbackEvent getCallbackEvent(String adUnit)
    {
        U3DCallbackEvent result = U3DCallbackEvent.None;
        if (!isNotNullAndEmpty(adUnit)) {
            return result;
        }
        if(_rewardAds.containsKey(adUnit))
        {
            result = U3DCallbackEvent.Reward;
        }
        else if(_interstitalAds.containsKey(adUnit))
        {
            result = U3DCallbackEvent.Interstital;
        }

        return result;
    }

    /**
     * Only creates the interstitial when none exists. An existing one is not reloaded here;
     * reloading happens in onAdHidden, onAdDisplayFailed and the retry in onAdLoadFailed.
     */
    private void loadInterstitalByAdUnit(String adunit)
    {
        if (!isNotNullAndEmpty(adunit)) {
            return ;
        }

        MaxInterstitialAd interstitialAd = this.getInterstitialAd(adunit);
        if(interstitialAd == null)
        {
            createInterstitialAd(adunit);
        }
    }

    private String getAdUnit(MaxAd ad){
        String adUnit = null;

        if(null != ad)
        {
            adUnit = ad.getAdUnitId();
        }

        return adUnit;
    }

    public static boolean isNotNullAndEmpty(String input)
    {
        return input != null && !input.isEmpty();
    }

    /**
     * Logs the exception's message if it has one, otherwise the given fallback message.
     */
    public static void printException(String tag,String message ,Exception ex ) {
        String exstr = null;
        if (ex != null) {
            exstr = ex.getMessage();
            if(isNotNullAndEmpty(exstr))
                log(tag, exstr);
            else
                log(tag, message);
        }
        else {
            log(tag, ExceptionNull);
        }
    }

    private static void log(String tag, String content) {
    }

    /**
     * Same order as createRewardedAd: register, reset the retry count, set listeners, then load.
     */
    private void createInterstitialAd(String adUnit){
        if(!isNotNullAndEmpty(adUnit)) {
            return;
        }
        try {
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUnit,context);
            addInterstitialAd(adUnit,interstitialAd);
            changeAdRetryTimes(adUnit,0);
            interstitialAd.setListener(this);
            interstitialAd.setRevenueListener(this);
            interstitialAd.loadAd();
            log(ADMAXTag,"create interstital with adunit:"+adUnit);
        }
        catch (Exception ex){
            printException(ADMAXTag,CreateInterstital_Failed, ex);
        }
    }

    private MaxInterstitialAd getInterstitialAd(String adUnit)
    {
        MaxInterstitialAd result = null;
        if (!isNotNullAndEmpty(adUnit)) {
            return result;
        }

        if(this._interstitalAds.containsKey(adUnit))
        {
            result = this._interstitalAds.get(adUnit);
        }
        else {
            log(ADMAXTag, "interstitals hashmap not contains adunit:" + adUnit);
        }

        return result;
    }

    private void addInterstitialAd(String adUnit,MaxInterstitialAd ad)
    {
        if(this._interstitalAds.containsKey(adUnit))
        {
            log(ADMAXTag,"interstital hashmap could not add adunit:"+adUnit);
        }
        else
        {
            this._interstitalAds.put(adUnit, ad);
        }
    }

    /**
     * The retry count is reset before the id check, so the next failure starts the backoff again
     * at 2 seconds.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {

        String adUnitId = ad.getAdUnitId();
        changeAdRetryTimes(adUnitId,0);

        if(!isNotNullAndEmpty(adUnitId))
        {
            return;
        }

        log(ADMAXTag, "onAdLoaded:" + adUnitId);

        try {
            JSONObject resultObject = new JSONObject();
            resultObject.put("placementName", adUnitId);
            String param = resultObject.toString();

            U3DCallbackEvent eventType = getCallbackEvent(adUnitId);
            if(eventType == U3DCallbackEvent.Reward){
                // Rewarded video ad is ready to be shown
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoLoadSuccess", param);
            }  else if(eventType == U3DCallbackEvent.Interstital){
                // interstitial is ready to be shown
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialLoaded", param);
            }
        } catch (Exception loadedException) {

        }

    }


    /**
     * Backoff example: after creation the count is 0, so the first failure gives 1 and 2^1 = 2 s,
     * the second 4 s, and the sixth and later failures 2^6 = 64 s. For an unknown unit the count
     * is -1, so no retry is scheduled and 0 is logged.
     */
    @Override
    public void onAdLoadFailed(final String adUnitId, MaxError error) {

        long nextTimeMillis = 0;
        int index = getAdRetryTimes(adUnitId);
        if(index>=0) {
            index += 1;
            changeAdRetryTimes(adUnitId,index);

            // Exponential backoff, capped at 2^6 seconds
            int exp = Math.min(6,index);
            int seconds = (int)Math.pow(2,exp);
            long selectedTimeMillis = TimeUnit.SECONDS.toMillis(seconds);


            // new Handler() binds to the looper of the thread delivering the callback, and the
            // retry runs on that thread.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    log(ADMAXTag, "begin retry to loadad :" + adUnitId);
                    loadAdByAdID(adUnitId);
                }
            };
            handler.postDelayed(runnable, selectedTimeMillis);

           nextTimeMillis = selectedTimeMillis;
        }

        log(ADMAXTag,"ad Load failure "+adUnitId +", need to reload after :"+nextTimeMillis);

        if(!isNotNullAndEmpty(adUnitId))
        {
            return;
        }


        try {
            JSONObject resultObject = new JSONObject();
            resultObject.put("placementName", adUnitId);
            resultObject.put("errorinfo", error.getMessage());
            String param = resultObject.toString();


            U3DCallbackEvent eventType = getCallbackEvent(adUnitId);
            if(eventType == U3DCallbackEvent.Reward){
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoLoadFailure", param);
            }  else if(eventType == U3DCallbackEvent.Interstital){
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialFailed", param);
            }
        } catch (Exception failedException) {

        }
    }

    /**
     * The unit is reloaded first. Then OnMopubVideoShowFailed is sent for rewarded and
     * interstitial units alike.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        loadAd(ad);

        String adUnitId = getAdUnit(ad);
        if(!isNotNullAndEmpty(adUnitId))
        {
            return;
        }

        log(ADMAXTag,"playback error  "+adUnitId);
        try {
            JSONObject resultObject = new JSONObject();
            resultObject.put("placementName", adUnitId);
            resultObject.put("errorinfo", error.getMessage());
            UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoShowFailed", resultObject.toString());
        } catch (Exception displayFailedException) {
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        String adUnitId = getAdUnit(ad);

        if (!isNotNullAndEmpty(adUnitId)) {
            return;
        }

        try {
            JSONObject resultObject = new JSONObject();
            resultObject.put("placementName", adUnitId);
            String param = resultObject.toString();

            U3DCallbackEvent eventType = getCallbackEvent(adUnitId);
            if (eventType == U3DCallbackEvent.Reward) {
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoOpened", param);
            } else if (eventType == U3DCallbackEvent.Interstital) {
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialShown", param);
            }
        } catch (Exception displayedException) {

        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        String adUnitId = getAdUnit(ad);
        if(!isNotNullAndEmpty(adUnitId))
        {
            return;
        }

        log(ADMAXTag,"video clicked  "+adUnitId);
        try {

            JSONObject resultObject = new JSONObject();
            resultObject.put("placementName", adUnitId);
            String param = resultObject.toString();

            U3DCallbackEvent eventType= getCallbackEvent(adUnitId);
            if(eventType == U3DCallbackEvent.Reward){
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoClicked", param);
            }
            else if(eventType == U3DCallbackEvent.Interstital)
            {
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialClicked", param);
            }
        } catch (Exception clickedException) {
        }
    }

    /**
     * The close message is sent before the reload, and the reload is issued for both ad types. The
     * interstitial dismiss message follows the reload.
     */
    @Override
    public void onAdHidden(MaxAd ad) {

        String adUnitId = getAdUnit(ad);
        if(!isNotNullAndEmpty(adUnitId))
        {
            return;
        }

        log(ADMAXTag,"video closed  "+adUnitId);
        U3DCallbackEvent eventType = getCallbackEvent(adUnitId);

        if (eventType == U3DCallbackEvent.Reward && this.isComplete) {
            try {
                JSONObject resultObject = new JSONObject();
                resultObject.put("rewardType", "");
                resultObject.put("rewardNum", 1);
                resultObject.put("placementName", adUnitId);
                String param = resultObject.toString();
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoClosed", param);
            } catch (Exception closedException) {
            }
            this.isComplete = false;
        }
        // Reload the same ad unit once it has been closed.
        loadAd(ad);

        if(eventType == U3DCallbackEvent.Interstital) {
            try
            {
                JSONObject resultObject = new JSONObject();
                resultObject.put("placementName", adUnitId);
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialDismissed", resultObject.toString());
            }
            catch (Exception dismissedException)
            {
            }
        }
    }

    /**
     * Sets isComplete before notifying Unity, so the matching onAdHidden also sends
     * OnMopubVideoClosed.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        if(ad == null || reward == null) {
            return;
        }

        log(ADMAXTag,"onUserRewarded.");
        String adUnitId = getAdUnit(ad);
        if(!isNotNullAndEmpty(adUnitId))
        {
            return;
        }
        this.isComplete = true;
        try {
            JSONObject resultObject = new JSONObject();
            resultObject.put("rewardType", "");
            resultObject.put("rewardNum", "0");
            resultObject.put("placementName", adUnitId);
            UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoCompleted", resultObject.toString());
        } catch (Exception rewardedException)
        {
        }
    }

    /**
     * Builds the impression-level revenue JSON and nests it as a string under "ilrdJson", so Unity
     * has to parse the payload twice. "impressionId" carries the ad unit id.
     */
    @Override
    public void onAdRevenuePaid(final MaxAd impressionData)
    {

        if(null == impressionData || null == this.context) {
            return;
        }

        try {
            AppLovinSdk sdk = AppLovinSdk.getInstance(this.context);
            if(null == sdk) {
                return;
            }

            AppLovinSdkConfiguration configuration = sdk.getConfiguration();
            // Stays empty if the SDK has no configuration yet.
            String countryCode = "";
            if(null != configuration) {
                countryCode = configuration.getCountryCode();
            }
            // 定义ILRD格式
            JSONObject ilrdInfo = new JSONObject();
            ilrdInfo.put("countryCode", countryCode);
            ilrdInfo.put("revenue", impressionData.getRevenue());
            ilrdInfo.put("adgroup_name", impressionData.getNetworkName());
            ilrdInfo.put("adUnitId",impressionData.getAdUnitId());
            ilrdInfo.put("adFormat",impressionData.getFormat().getDisplayName());
            ilrdInfo.put("placement",impressionData.getPlacement());
            ilrdInfo.put("networkPlacement",impressionData.getNetworkPlacement());
            String buffer = ilrdInfo.toString();

            JSONObject resultObject = new JSONObject();
            resultObject.put("impressionId", impressionData.getAdUnitId());
            resultObject.put("ilrdJson", buffer);
            String data = resultObject.toString();
            log(ADMAXTag,"impression data adUnitId= " + impressionData.getAdUnitId() + "\ndata= " + data);

            UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubOnImpression", data);
        } catch (Exception revenueException) {
            log(ADMAXTag,"ILRD  can't format impression data . exception = " + revenueException.toString());
        }
    }

}
