/*
 * Keeps an application context and display metrics in static fields, so that unit conversion,
 * screen size, device identifier, connectivity and user-agent helpers can be called without
 * passing a context. initial must run first: until then the helpers that read sContext or sMetrics
 * throw NullPointerException and USER_AGENT stays null.
 */
package com.soltefen.samui.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceUtil {
  public static String USER_AGENT;
  private static Context sContext;
  private static DisplayMetrics sMetrics;

  /**
   * Builds the user agent as "<package>/1.0 (android <release>, <model>) (SOURCE/<channel>)". The
   * channel comes from the manifest meta-data key read below; missing package info or a missing
   * key puts the text "null" there.
   */
  public static void initial(Context context) {
    sContext = context;
    sMetrics = context.getResources().getDisplayMetrics();

    ApplicationInfo ai = null;
    try {
      ai = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
          PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      // ignore
    }

    String source = null;
    if (ai != null && ai.metaData != null) {
      source = ai.metaData.getString("UMENG_CHANNEL");
    }

    USER_AGENT = context.getPackageName() + "/" + "1.0 (android " + Build.VERSION.RELEASE + ", "
        + Build.MODEL + ") (SOURCE/" + source + ")";
  }

  /**
   * Rounds up, so 10.3 dp at density 1.5 (15.45 px) gives 16 px.
   */
  public static int dpToPx(float dp) {
    return (int) Math.ceil((dp * sMetrics.density));
  }

  public static int spToPx(float sp) {
    return (int) Math.ceil((sp * sMetrics.scaledDensity));
  }

  public static int deviceWidth() {
    return sMetrics.widthPixels;
  }

  public static int deviceHeight() {
    return sMetrics.heightPixels;
  }

  /**
   * Hashes the Android ID string and the telephony device ID string into the two halves of a UUID,
   * so the same pair always gives the same upper-case string. A null from either source becomes
   * the text "null" before hashing.
   */
  public static String getDeviceUniqueID() {
    final TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);

    final String tmDevice, androidId;
    tmDevice = "" + tm.getDeviceId();
    androidId = "" + Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);

    // The int hashes are widened to long with sign extension.
    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode()));
    return deviceUuid.toString().toUpperCase();
  }

  public static boolean isWifiConnected() {
    ConnectivityManager connManager =
        (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    return mWifi.isConnected();
  }

  public static Context getContext() {
    return sContext;
  }
}
