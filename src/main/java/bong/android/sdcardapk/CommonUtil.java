/*
 * Reads two hints about where the device is from: the SIM's country code, through
 * TelephonyManager, and the language of the configured locale. Both are read again on every call.
 */
package bong.android.sdcardapk;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CommonUtil {

    /**
     * The SIM's country ISO code, lower case ("kr" in Korea).
     */
    public static String getCountryIso(Context _context) {
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    /**
     * The system locale's language ("ko" in Korean).
     */
    public static String getLanguage(Context _context) {
        return _context.getResources().getConfiguration().locale.getLanguage();
    }
}
