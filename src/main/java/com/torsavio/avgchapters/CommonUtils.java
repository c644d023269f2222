/*
 * Static helpers that a Unity-hosted game calls to read device, network, memory and CPU details,
 * to store small values in shared preferences, to switch the launcher icon, to keep the navigation
 * bar hidden, to set up Firebase and to compute a device fingerprint. Most methods read the
 * activity that init stores in mContext, so init must run first. Without it, methods with a null
 * check return 0, -1 or a fallback string, methods inside a try block return their fallback, and
 * the rest throw. Permission results and the fingerprint reach Unity later through
 * UnitySendMessage, not through a return value. Changing the icon takes two steps: setAppIcon
 * records the request and implSetAppIcon applies it.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.fingerprintjs.android.fingerprint.Fingerprinter;
import com.fingerprintjs.android.fingerprint.FingerprinterFactory;
import com.fingerprintjs.android.fingerprint.signal_providers.StabilityLevel;
import com.fingerprintjs.android.fingerprint.tools.hashers.MurMur3x64x128Hasher;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtils
{
	/**
	 * Component class name of the launcher alias used when no icon name is given, and assumed to
	 * be the active alias when no icon has been stored yet.
	 */
	private static final String Default_App_Icon_Name = "org.cocos2dx.lua.default";
	/**
	 * Activity stored by init and shared by nearly every method here, for system services,
	 * preferences, the UI thread and starting activities.
	 */
	private static Activity mContext;
	/**
	 * Holds the latest fingerprint written by the asynchronous callback in getDeviceFp, and read
	 * by getDeviceFpCache and by the delayed Unity message.
	 */
	private static String cacheDeviceFp = "";

    /**
     * Wall-clock milliseconds written by SetStartupTime and returned by GetStartupTime; it stays 0
     * until SetStartupTime runs.
     */
    static long startup;
    static int mSoftKeyboardHigh = 0;

    /**
     * Milliseconds since the Unix epoch from the system clock, so the value jumps if the user
     * changes the device time.
     */
    public static long GetTime() {
         Date date =new Date();
         return date.getTime();
    }
    
    public static void SetStartupTime() {
        startup = GetTime();
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW. If none does, startActivity throws, and
     * the exception is caught and logged. The result is always the empty string, so callers cannot
     * tell whether anything opened.
     */
    public static String jumpBrowser(String url) {
    		Intent intent = new Intent();
    		intent.setAction(Intent.ACTION_VIEW);
    		intent.setData(Uri.parse(url));
    		try {
			// The wrapper silently does nothing for a null intent; here the intent is never null.
			CommonUtils.safedk_Activity_startActivity(mContext, intent);
		} catch (Exception ex) {
			MarsLog.i("jump to browser failed");
		} 
    		return "";
    }
    
    public static void copyStr2Sys(String str) {
        // The text is trimmed before copying, so leading and trailing whitespace never reaches the
        // clipboard; a null str throws.
        ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(str.trim());
    }

    public static void platformToast(final String info) {
        // A Toast must be created on the UI thread. runOnUiThread posts the runnable when called
        // from another thread, such as the game thread, and runs it at once when already on the UI
        // thread.
        mContext.runOnUiThread(new Runnable() {
          @Override
          public void run() {
               Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
          }
       });
    }
    
    /**
     * Falls back to the literal "unkown" only when the package lookup fails; a manifest without a
     * versionName yields null instead.
     */
    public static String getVersionName() {
    		String versionName = "unkown";
    		
    		PackageManager pm = mContext.getPackageManager();
    		try {
    			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
    			versionName = packageInfo.versionName;
    		} catch (PackageManager.NameNotFoundException e) {
    			e.printStackTrace();
    		} 
		return versionName;
    }
    
    /**
     * getSubscriberId is called twice. A SecurityException, thrown when the app lacks the
     * phone-state access the platform requires, is swallowed, and the result then stays "unknown".
     */
    public static String getIMSI() {
        String imsi = "unknown";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSubscriberId() != null)
                imsi = telephonyManager.getSubscriberId();
        } catch(Exception e) {
        }
        return imsi;
    }

    /**
     * Same pattern as getIMSI: any exception from getDeviceId, including a SecurityException when
     * access is not granted, leaves the result at "unknown".
     */
    public static String getIMEI() {
		String imei = "unknown";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager.getDeviceId() != null)
			    imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
    }

    public static String getNativePhoneNum() {
        String phoneNum = "unkown";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        } catch(Exception e) {
            phoneNum = "unknown";
        }
        return phoneNum;
    }
    
    /**
     * Returns Build.MANUFACTURER as reported by the system build, or "unknown" when it is null.
     */
    public static String getManu() {
        String manu = "unknown";
        try {
             String manufacturer = Build.MANUFACTURER;
             if (manufacturer != null)
                 manu = manufacturer;
        } catch(Exception e) {
        }
        return manu;
    }

    public static String getphoneMode() {
        String mode = "unknown";
        try {
             String model = Build.MODEL;
             if (model != null)
                 mode = model;
        } catch(Exception e) {
        }
        return mode;
    }

    /**
     * User-visible release string such as "13", not the API level; getOSVersionNum gives the
     * numeric SDK level.
     */
    public static String getOSVersion() {
        String osVersion = "unknown";
        try {
             String release = Build.VERSION.RELEASE;
             if (release != null)
                 osVersion = release;
        } catch(Exception e) {
             osVersion = "unkown";
        }
        return osVersion;
    }

    /**
     * availMem is in bytes and is divided twice by 1024 with integer division, giving whole MiB.
     * For example, 3,221,225,472 bytes becomes 3072 and the method returns "3072MB". Any failure
     * keeps the "unkown" fallback.
     */
    public static String getAvailMemo() {
    	String availMemo = "unkown";

		try {
	        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	        am.getMemoryInfo(mi);
	
			availMemo = mi.availMem / 1024 / 1024 + "MB";
		} catch (Exception e) {
		}

    	return availMemo;
    }
    
    /**
     * Free space of the data partition in whole MiB, for example 5,368,709,120 bytes gives 5120.
     * The starting value of -1024 is returned unchanged when StatFs or the path lookup throws.
     */
    public static long GetFreeDiskSpace() {
		long availibel = -1024;
		try {
    		File path = Environment.getDataDirectory();
			StatFs statfs = new StatFs(path.getPath());
			long availableBytes = statfs.getAvailableBytes();
			availibel = availableBytes / (1024 * 1024);
    	} catch (Exception e) {
    		
    	}
    	return availibel;
    }

    /**
     * Same computation as getAvailMemo but from totalMem, so the result is the device's total RAM
     * in MiB with an "MB" suffix.
     */
    static String getTotMemo() {
    	String totMemo = "unkown";
    	
    	try {
	        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	        am.getMemoryInfo(mi);
	
	        totMemo = mi.totalMem / 1024 / 1024 + "MB";
    	} catch (Exception e) {
    		
    	}
    	
    	return totMemo;
    }

    /**
     * Returns the empty string when the settings lookup throws; otherwise returns whatever value
     * the system reports for ANDROID_ID.
     */
    static String getAndroidId() {
    		String androidId = "";
    		try {
        		androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
      		    MarsLog.i("hx", "get android id===>" + androidId);
		}catch (Exception e) {
			MarsLog.i("hx", "=====>get android id failed");
		}
    		
    		return androidId;
    }

    //gms方式获取的广告
    public static String getADIDStr() {
        AdvertisingIdClient.Info info = null;
        String gaid = "no adid";
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
            if (null != info) gaid = info.getId();
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
        } catch(IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return gaid;
    }

    /**
     * Returns 1 when ad tracking is limited and also when the info could not be read at all. It
     * returns 0 only when the info was read and tracking is not limited.
     */
    public static int getADIDState(){
        boolean isLimitAdTrackingEnabled = true;
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
            // A null info would throw NullPointerException here, which the generic catch swallows;
            // the null check below then maps that case to 1.
            isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
        } catch(IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        if (info == null){
            return 1;
        } else {
            return isLimitAdTrackingEnabled ? 1 : 0;
        }
    }

    /**
     * Reads the token that setFCMToken stored in the private "notify_token" preferences file;
     * returns "unknown" if none was ever stored or the read throws.
     */
    public static String getFireBaseNotifyToken() {
    		String notify_token = "unknown";
    		try {
			SharedPreferences pref = mContext.getSharedPreferences("notify_token", Context.MODE_PRIVATE);
			notify_token = pref.getString("notify_token", "unknown");
    		} catch (Exception e) {
    			MarsLog.e(e.toString());
		}
    		MarsLog.i("getFireBaseNotifyToken====>" + notify_token);
    		return notify_token;
    }
    
    /**
     * Null or empty tokens are ignored, so an empty value never overwrites a stored token. commit
     * writes synchronously and returns only after the disk write finishes.
     */
    public static void setFCMToken(String token) {
		if (token == null || "".equals(token)) {
            MarsLog.i("set token is null======>");
            return;
        }
		try {
	        	SharedPreferences preferences = mContext.getSharedPreferences("notify_token", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = preferences.edit();
	        //用putString的方法保存数据
	        editor.putString("notify_token", token);
			//提交当前数据
			editor.commit();
        	} catch (Exception e) {
				MarsLog.e(e.toString());
		}
    }

    //获取玩家手机运营商国家id -手机卡信息
    public static String getCountryID() {
    		String countryID = "";
    		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	        // The SIM country ISO code is upper-cased, for example "us" becomes "US"; without a
	        // SIM the telephony call can return an empty string.
	        countryID = tm.getSimCountryIso().toUpperCase();
    		} catch (Exception e) {
    			MarsLog.i("phone country id error====>" + e.toString());
	    	}
	    MarsLog.i("phone country id====>" + countryID);
    		return countryID;
    }

    //通过地区信息获取位置国家id
    public static String getLocaleCountry() {
    		String countryID = "";
    		try {
    			// Comes from the user's locale, not the SIM, so it can differ from getCountryID. A
    			// locale that sets only a language gives an empty country.
    			countryID = Locale.getDefault().getCountry().toUpperCase();
	    	} catch (Exception e) {
	    		MarsLog.i("locale country id error====>" + e.toString());
	    }
	    	MarsLog.i("locale country id====>" + countryID);
    		return countryID;
    }

    /**
     * checkSelfPermission is queried twice, once for the log and once for the result; only
     * PERMISSION_GRANTED counts as true.
     */
    public static boolean checkPermission(String permisionID) {
		MarsLog.i("start check Permisson===>" + permisionID + "===" + Build.VERSION.SDK_INT);
        	
		MarsLog.i(permisionID + "==check permission==>" + mContext.checkSelfPermission(permisionID));
		return mContext.checkSelfPermission(permisionID) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request is asynchronous and the method always returns false. The real outcome arrives in
     * the activity's permission callback, which has to forward to onRequestPermissionsResult
     * below.
     */
    public static boolean requestPermission(String permisionID, int requestID) {
		String[] permision = new String[] { permisionID };
		ActivityCompat.requestPermissions(mContext, permision, requestID);
		return false;
    }
    
    /**
     * Only the first grant result is checked. An empty array, as when the dialog is dismissed,
     * counts as a failure. Both Unity dialog objects receive the same message, with the request
     * code as a decimal string, so each must filter by code.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    			MarsLog.i(requestCode + "====>request back request success");
    			UnityPlayer.UnitySendMessage("UIImageSelectDlg","OnPermissionRequestSuccess", "" + requestCode);
    			UnityPlayer.UnitySendMessage("UIHeadSelectDlg","OnPermissionRequestSuccess", "" + requestCode);
    		} else {
    			MarsLog.i(requestCode + "====>request back request failed");
    			UnityPlayer.UnitySendMessage("UIImageSelectDlg","OnPermissionRequestFailed", "" + requestCode);
    			UnityPlayer.UnitySendMessage("UIHeadSelectDlg","OnPermissionRequestFailed", "" + requestCode);
    		}
    }

    /**
     * Returns 0 before init; otherwise the width of the default display in pixels.
     */
    public static int getScreenWidth() {
        if (mContext == null) {
            return    0;
        }
        return mContext.getWindowManager().getDefaultDisplay().getWidth();
    }
    
    public static int getScreenHeight() {
        if (mContext == null) {
            return    0;
        }
        return mContext.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Music-stream volume as a fraction of its maximum, for example 7 of 15 gives about 0.467. The
     * float cast keeps integer division from truncating it to 0.
     */
    public static float getCurVolume() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return (float) current / max;
    }

	/**
	 * Maps the active connection to a label. "-" means there is no connected network, "WIFI" means
	 * Wi-Fi, and mobile subtypes map to "2G" to "5G". Other connection types, unlisted subtypes
	 * and any exception give "Unknown network". For example, subtype HSPAP yields "3G" and LTE
	 * yields "4G".
	 */
	public static String getNetworkType() {
        String netType = "Unknown network";

        if (mContext == null)
        {
            return netType;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                netType ="-";
            }
            else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType ="WIFI";
            }
            else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    netType ="2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    netType ="3G";
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE: // API level 11
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case 19: // LTE carrier aggregation, not a public constant
                    netType ="4G";
                    break;

                case TelephonyManager.NETWORK_TYPE_NR: // NETWORK_TYPE_NR 是 Android 10 之后公开的网络类型
                    netType = "5G";
                    break;

                default:
                    netType ="Unknown network";
                    break;
                }
            }
        }
		catch(Exception e) {
			netType ="Unknown network";
		}

        return netType;
    }
	
  /**
   * Same available-memory figure as getAvailMemo, but as an int in MiB. It returns -1 before init
   * or on failure.
   */
  public static int  getRemainMemory(){
	   
	    int remainMemory = -1;
    		if (mContext == null)
    		{
    		    return -1;
    		}
    		
	    try {
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			remainMemory=  (int)(mi.availMem/1024/1024);
			Log.d("mars", "get remain memory  "+remainMemory);
	    } catch (Exception e) {
	    		Log.d("mars", "get remain memory failed ");
	    }
	  
	    return remainMemory;


	}

    /**
     * Tries three sources in order and stops at the first that is not -1: the "possible" range
     * file, the "present" range file, then a count of cpuN directories. For example, a possible
     * file reading "0-7" gives 8.
     */
    public static int getNumberOfCPUCores() {
        int cores;
        try {
            cores = getCoresFromFileInfo("/sys/devices/system/cpu/possible");
            if (cores == -1) {
                cores = getCoresFromFileInfo("/sys/devices/system/cpu/present");
            }
            if (cores == -1) {
                cores = getCoresFromCPUFileList();
            }
        } catch(SecurityException e) {
            cores = -1;
        } catch(NullPointerException e) {
            cores = -1;
        }
        return cores;
    }

    /**
     * Only the first line is read; any IOException, such as a missing file, gives -1.
     */
    private static int getCoresFromFileInfo(String fileLocation) {
        InputStream is = null;
        try {
            is = new FileInputStream(fileLocation);
            BufferedReader buf = new BufferedReader(new InputStreamReader(is));
            String fileContents = buf.readLine();
            buf.close();
            return getCoresFromFileString(fileContents);
        } catch(IOException e) {
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
    }

    /**
     * Converts a string like "0-3" to an integer like 4
     */
    static int getCoresFromFileString(String str) {
        // Accepts only a single range starting at 0, such as "0-3". A lone "0" or a list like
        // "0-3,6-7" returns -1, so the caller falls through to the next source.
        if (str == null || !str.matches("0-[\\d]+$")) {
            return -1;
        }
        // Skips the "0-" prefix and adds one because the range is inclusive: "0-3" gives 3 + 1 =
        // 4.
        return Integer.valueOf(str.substring(2)) + 1;
    }

    private static int getCoresFromCPUFileList() {
        // Counts entries such as cpu0 and cpu1 that the filter accepts.
        return new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
    }

    /**
     * Every character after the "cpu" prefix must be a digit, so names like cpufreq and cpuidle
     * are rejected while cpu0 and cpu12 pass.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            //regex is slow, so checking char by char.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if(!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    //Get the maximum available cpu Frequency of all available cpu cores
    public static int GetCPUMaxFreqMHz() {
        int maxFreq = -1;
        try {
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        // One read of up to 128 bytes, which is enough for a single frequency
                        // number and its newline.
                        stream.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        // For example, the bytes "1804800\n" stop at the newline with endIndex 7,
                        // giving "1804800" and 1,804,800 kHz.
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        //Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }
            // The fallback runs only when no per-core file produced a number. It reads just the
            // first "cpu MHz" line of /proc/cpuinfo, not the highest one.
            if (maxFreq == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = parseFileForValue("cpu MHz", stream);
                    // For example, "cpu MHz : 1800.000" gives 1800, because extraction stops at
                    // the dot, which becomes 1,800,000. If no line is found, -1 becomes -1000,
                    // which is not greater than -1, so the result stays -1.
                    freqBound *= 1000;  //MHz -> kHz
                    if (freqBound > maxFreq) maxFreq = freqBound;
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            maxFreq = -1; //Set the clockspeed to -1 on error.
        }
        return maxFreq;
    }

    // Assumes that keyValuePair is non-null: the string we search for in the first
    // column of the line, like "Bogomips" for example.
    private static int parseFileForValue(String keyValuePair, FileInputStream cpuInfoFile) {
        byte[] buffer = new byte[1024];
        try {
            int length = cpuInfoFile.read(buffer);
            int valueStartIndex;

            for (int i = 0; i < length; i++) {
                // A match can start only at the beginning of a line: the first byte of the buffer,
                // or the byte right after a newline.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (valueStartIndex = i; valueStartIndex < length; valueStartIndex++) {
                        int start = valueStartIndex - i;
                        // Compares the line prefix with the key one character at a time and breaks
                        // on the first mismatch; a full match of every key character hands the
                        // key's last index to extractValue.
                        if (buffer[valueStartIndex] != keyValuePair.charAt(start)) break;
                        //We're on the right line.
                        if (start == keyValuePair.length() - 1) {
                            return extractValue(buffer, valueStartIndex);
                        }
                    }
                }
            }
        } catch (IOException|NumberFormatException e) {
            //Fall through to return -1.
        }
        return -1;
    }
    // Assumes that a digit is the first thing in the byte[] after the location specified
    // by pos.
    private static int extractValue(byte[] inputArray, int pos) {
        for (int i = pos; i < inputArray.length; i++) {
            if (inputArray[i] == '\n') break;
            if (Character.isDigit(inputArray[i])) {
                int start = i;
                i++;
                while (i < inputArray.length && Character.isDigit(inputArray[i])) {
                    i++;
                }
                return Integer.parseInt(new String(inputArray, 0, start, i - start));
            }
        }
        return -1;
    }


    /**
     * Returns null when no icon has been stored yet or the read throws; implSetAppIcon treats null
     * as "no icon stored".
     */
    private static String getLastAppIcon() {
        String name = null;
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("default",
                    Context.MODE_PRIVATE);
            name = preferences.getString("last_app_icon", name);
        } catch (Exception e) {
            MarsLog.e(e.toString());
        }
        MarsLog.i("getLastAppIcon ====>" + name);
        return name;
    }

    /**
     * Empty names are ignored. commit writes synchronously, so the stored name is on disk before
     * implSetAppIcon returns.
     */
    private static void putAppIcon(String iconName) {
        if (TextUtils.isEmpty(iconName))
            return;
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("default",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("last_app_icon", iconName);
            editor.commit();
        } catch (Exception e) {
            MarsLog.e(e.toString());
        }
    }

    // / <summary>
    /// 设置启动图标
    /// </summary>
    /// <param name="appIcon"> 每个图标独有的名字，比如新年就是new_year，不要带上
    /// org.cocos2dx.lua.前缀</param>
    private static String updateIconName=null;
    /**
     * Paired with updateIconName: setAppIcon sets the flag, and implSetAppIcon clears it before
     * applying, so each request is applied at most once.
     */
    private static boolean needUpdateIconName=false;

    /**
     * Only records the request; the launcher does not change until implSetAppIcon runs. A later
     * call before that replaces the earlier name.
     */
    public static void setAppIcon(String appIcon) {
		needUpdateIconName = true;
		updateIconName = appIcon;
	}

    /**
     * The flag is cleared before the work starts, so a request that throws is not retried. For
     * example, "new_year" gives the target "org.cocos2dx.lua.new_year". If nothing is stored yet,
     * the default alias is disabled, the new_year alias is enabled, and the new name is stored.
     */
    public static void implSetAppIcon() {
        Log.i("CU", "implSetAppIcon: " + needUpdateIconName + ", " + updateIconName + ".");

        if (!needUpdateIconName) {
            return;
        }

        needUpdateIconName = false;

        String appIconName = updateIconName;

        try {
            String targetIcon = Default_App_Icon_Name;
            if (!TextUtils.isEmpty(appIconName)) {
                targetIcon = "org.cocos2dx.lua." + appIconName;
            }

            String currentAppIcon = getLastAppIcon();
            // equalsIgnoreCase returns false for a null stored name, so the first ever call always
            // proceeds.
            if (targetIcon.equalsIgnoreCase(currentAppIcon))
                return;

            ComponentName from = null;
            if (!TextUtils.isEmpty(currentAppIcon)) {
                from = new ComponentName(mContext, currentAppIcon);
            } else {
                // With nothing stored, the default alias is taken as the active one. It is
                // disabled only when switching away from it; when the target is the default
                // itself, there is nothing to disable.
                if (!targetIcon.equalsIgnoreCase(Default_App_Icon_Name)) {
                    from = new ComponentName(mContext, Default_App_Icon_Name);
                }
            }

            ComponentName to = new ComponentName(mContext, targetIcon);

            PackageManager pm = mContext.getPackageManager();
            // The old alias is disabled and the new one enabled, so exactly one of the pair stays
            // shown in the launcher.
            if (from != null) {
                enableComponent(from, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            }
            enableComponent(to, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            // Stored only after both component changes succeed; an exception skips this, so the
            // stored name tracks the last applied icon.
            putAppIcon(targetIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the write when the component is already in the requested state. A component never
     * changed reports the DEFAULT state, which differs from ENABLED, so the first enable still
     * writes. DONT_KILL_APP keeps the running process alive.
     */
    private static void enableComponent(ComponentName cn, int state) {
        PackageManager pm = mContext.getPackageManager();
        int enableState = pm.getComponentEnabledSetting(cn);
        if (enableState == state)
            return;

        pm.setComponentEnabledSetting(cn, state, PackageManager.DONT_KILL_APP);
    }

    /**
     * The value is in milliseconds and is only written when Settings.System.canWrite allows it: a
     * special access that the user grants, which checkSelfPermission never reports.
     */
    public static void setScreenOffTimeout(int milliseconds) {
        try {
            if (Settings.System.canWrite(mContext)) {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, milliseconds);
            } else {
                MarsLog.i("do not have permission: Manifest.permission.WRITE_SETTINGS");
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    // milliseconds: 毫秒
    public static void setScreenOffTimeoutWithDB(int milliseconds) {

        SQLiteDatabase db = null;

        try {
            db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.android.providers.settings/databases/settings.db", null);
            db.execSQL("UPDATE system SET value = '" + milliseconds + "' WHERE name = 'screen_off_timeout';");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when getInstance gives a non-null default app. getInstance throws
     * IllegalStateException when no default app exists, which yields false. The outcome is also
     * saved through SharedPrefrenceUtil, but only once that helper is initialized.
     */
    public static boolean hasFirebaseApp() {
        boolean isFirebaseAppNull = false;
        try {
            FirebaseApp firebaseApp = FirebaseApp.getInstance();
            if (firebaseApp == null) {
                if(SharedPrefrenceUtil.isInitialize()) {
                    SharedPrefrenceUtil.setBoolForKey("isFirebaseAppNull", true);
                    MarsLog.i("isFirebaseAppNull", "FirebaseApp is null");
                }
            } else {
                if(SharedPrefrenceUtil.isInitialize()) {
                    SharedPrefrenceUtil.setBoolForKey("isFirebaseAppNull", false);
                    MarsLog.i("isFirebaseAppNull", "FirebaseApp is not null");
                }
                isFirebaseAppNull = true;
            }
        } catch (IllegalStateException exp) {
            MarsLog.i("isFirebaseAppNull", "hasFirebaseApp method check firebase app invoke exception " + exp.getMessage());
        }

        return isFirebaseAppNull;
    }

    /**
     * Creates the default Firebase app only when none exists for this context, so repeated calls
     * do not initialize twice. The Crashlytics, Analytics and Messaging getInstance calls that
     * follow need a default app, so they must come after initializeApp.
     */
    public static void checkToInitializeFireapp(Context context) {
        if(context == null) {
            return;
        }

        try {
            List<FirebaseApp> apps = FirebaseApp.getApps(context);
            if(apps.isEmpty()) {
                MarsLog.i("isFirebaseAppNull", "FirebaseApp is empty");
                FirebaseOptions option = new FirebaseOptions.Builder().setApplicationId("YOUR_FIREBASE_APP_ID")
                        .setApiKey("YOUR_FIREBASE_API_KEY").setStorageBucket("YOUR_STORAGE_BUCKET")
                        .setProjectId("YOUR_PROJECT_ID").build();
                FirebaseApp.initializeApp(context, option);

                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            } else {
                MarsLog.i("isFirebaseAppNull", "FirebaseApp is not empty");
            }
        } catch (IllegalStateException exp) {
            MarsLog.i("isFirebaseAppNull", "FirebaseApp manual initialize exception " + exp.getMessage());
        }
    }

    /**
     * Uses a 100 ms delay before the bars are hidden again.
     */
    public static void hideNavBar(Window window) {
        hideNavBar(window, 100);
    }

    /**
     * IMMERSIVE_STICKY lets a swipe reveal the bars for a moment. The listener watches for the
     * fullscreen flag being cleared and re-applies the same flags after the delay. The listener
     * runs on the UI thread, so new Handler() there binds to the main looper.
     */
    public static void hideNavBar(Window window, int delay) {
        /*
         * 隐藏 NavigationBar，不能使用 View.INVISIBLE 之类，会导致 App 的布局大小改变 */
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // Keeps the bar transparent during the moments a swipe reveals it, before the listener
        // hides it again.
        window.setNavigationBarColor(Color.TRANSPARENT);

        window.getDecorView().setSystemUiVisibility(uiOptions);

        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            window.getDecorView().setSystemUiVisibility(uiOptions);
                        }
                    }, delay);
                }
            }
        });
    }

    /**
     * Delegates to the GoogleReferrerHelper singleton and returns the empty string if that call
     * throws.
     */
    public static String getReferrerStr() {
        String referrer = "";

        try {
            referrer = GoogleReferrerHelper.getIns().getReferrerStr();
        } catch (Exception e) {
            Log.d("--- ReferrerHelper", e.getMessage());
        }

        return referrer;
    }

    /**
     * Trimmed and upper-cased so the substring checks in isCrashHardware can match, for example "
     * mt6765 " becomes "MT6765". A null name gives "UNKNOWN".
     */
    public static String getHardware() {
        String hardWare = "UNKNOWN";
        try {
            String name = Build.HARDWARE;
            if (name != null)
                hardWare = name.trim().toUpperCase();
        } catch (Exception e) {
        }

        return hardWare;
    }

    // 此类机型会有闪退问题
    public static boolean isCrashHardware() {
        String hardWare = getHardware();
        if (hardWare.contains("MT67"))
            return true;

        if (hardWare.contains("MT68"))
            return true;

        if (hardWare.contains("QM215"))
            return true;

        if (hardWare.contains("SDM439"))
            return true;

        if (hardWare.contains("SDM450"))
            return true;

        if (hardWare.contains("MSM8939"))
            return true;

        return false;
    }

    /**
     * An estimate of live threads in the calling thread's group and its subgroups, not the whole
     * process; -1 only if there is no group.
     */
    public static int  getActiveThreadsCount() {
        Thread currThread = Thread.currentThread();
        int ret = -1;
        if (null != currThread) {
            ThreadGroup grp = currThread.getThreadGroup();
            if (null != grp) {
                ret = grp.activeCount();
            }
        }

        return ret;
    }

    /**
     * Reads the whole kernel file and joins its lines with no separator; it returns "unknown" when
     * the file cannot be opened or read.
     */
    public static String getTheadsMaxCount() {
        InputStream is = null;
        String strTheadsMax = "unknown";
        try {
            is = new FileInputStream("/proc/sys/kernel/threads-max");
            BufferedReader buf = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();
            while(true) {
                String line = buf.readLine();
                if (line == null)
                    break;

                sb.append(line);
            }

            buf.close();

            strTheadsMax = sb.toString();
        } catch(IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return strTheadsMax;
    }

    public static boolean isStrNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isGooglePlayServicesAvailable() {
        boolean bRet = false;

        if (null != mContext) {
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();

            if (null != availability) {
                int resultCode = availability.isGooglePlayServicesAvailable(mContext);

                // A result code of 0 is ConnectionResult.SUCCESS; any other code, such as missing
                // or outdated services, gives false, as does a missing init.
                if (resultCode == 0)
                    bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Both requests are asynchronous. The fingerprint callback stores the value in cacheDeviceFp
     * and posts a Unity message to the main looper 300 ms later. The device-ID callback only logs.
     * Each lambda returns null to satisfy the library's Kotlin function type, which returns Unit.
     */
    public static void getDeviceFp() {
        Log.d("", "getDeviceFp");
        Fingerprinter fingerprinter = FingerprinterFactory.create(mContext);

        fingerprinter.getFingerprint(Fingerprinter.Version.V_5, StabilityLevel.STABLE, new MurMur3x64x128Hasher(), fingerprint -> {
            Log.d("", "getDeviceFp fingerprint:" + fingerprint);
            cacheDeviceFp = fingerprint;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("CommonManager", "GetDeviceFpCallback", cacheDeviceFp);
                }
            }, 300);

            return null;
        });

        fingerprinter.getDeviceId(Fingerprinter.Version.V_5, deviceIdResult -> {
            Log.d("", "getDeviceFp deviceId:" + deviceIdResult.getDeviceId());

            return null;
        });
    }

    /**
     * Returns at once. If no fingerprint has arrived yet, it starts a request and returns the
     * cache unchanged; the real value reaches Unity later through GetDeviceFpCallback. Calling
     * this again before the callback runs starts another request.
     */
    public static String getDeviceFpCache() {
        Log.d("", "getDeviceFpCache cacheDeviceFp:" + cacheDeviceFp);

        if (cacheDeviceFp == "") {
            getDeviceFp();
        }

        return cacheDeviceFp;
    }

	public static long GetStartupTime() {
		return startup;
	}

    /**
     * Numeric API level, for example 33, unlike the release string from getOSVersion.
     */
    public static int getOSVersionNum() {
        return Build.VERSION.SDK_INT;
    }

    public static final int DEVICEINFO_UNKNOWN = -1;


    /**
     * Must run before the other methods; a later call replaces the stored activity for all of
     * them.
     */
    public static void init(Activity mContext) {
        CommonUtils.mContext = mContext;
    }

    /**
     * Logs a fixed marker line, then starts the activity; a null intent is dropped without
     * starting anything.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
