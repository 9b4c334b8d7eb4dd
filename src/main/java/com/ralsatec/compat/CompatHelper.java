/*
 * Holds one process-wide flag that chooses between two configuration sets, and copies the chosen
 * set into static fields of Constants. init reads the flag from the app's manifest meta-data, and
 * setIsBusiness overrides it. Both calls rewrite Constants at once, so those fields reflect
 * whichever call ran last. getDataServerUrl and forName decode stored strings with CryptoUtils2
 * and its key. getDataServerUrl picks its string by the flag, while forName tries one class name
 * and falls back to the other.
 */
package com.ralsatec.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.Constants;
import com.ralsatec.utils.CryptoUtils2;
import com.ralsatec.utils.SdkConfig;

public class CompatHelper {

    private static final String LOG_TAG = "frameLib.cmp";

    /**
     * Double-checked locking: the volatile field below makes a fully built instance visible to
     * other threads, and the inner null check stops two threads that both passed the outer check
     * from creating two instances.
     */
    public static CompatHelper getInstance() {
        if (instance == null) {
            synchronized (CompatHelper.class) {
                if (instance == null) {
                    instance = new CompatHelper();
                }
            }
        }
        return instance;
    }

    private static volatile CompatHelper instance;

    /**
     * Stays false until init or setIsBusiness runs, so Constants is untouched and getDataServerUrl
     * takes the non-business path before then.
     */
    private boolean business;

    private CompatHelper() {

    }

    /**
     * Must run before any code that reads the Constants fields written by applyConfig; until then
     * those fields keep whatever values they had before.
     */
    public void init(Context context) {
        business = readBusinessFlag(context);
        applyConfig(business);
    }

    public void setIsBusiness(boolean isBusiness) {
        this.business = isBusiness;
        applyConfig(business);
    }

    public boolean isBusiness() {
        return business;
    }

    /**
     * With the flag true, a custom URL from SdkConfig is ignored. With it false, a non-empty
     * custom URL is returned as-is, without decoding, and only an empty or null one falls back to
     * the decoded default.
     */
    public String getDataServerUrl() {
        String dataServerUrl;
        if (isBusiness()) {
            dataServerUrl = UltraConstants.DATA_SERVER_URL;
            dataServerUrl = CryptoUtils2.decode(dataServerUrl, CryptoUtils2.getKey());
        } else {
            String customDataServer = SdkConfig.getInstance().getCustomDataServerUrl();
            if (!TextUtils.isEmpty(customDataServer)) {
                return customDataServer;
            }
            dataServerUrl = HeroConstants.DATA_SERVER_URL;
            dataServerUrl = CryptoUtils2.decode(dataServerUrl, CryptoUtils2.getKey());
        }
        return dataServerUrl;
    }

    /**
     * Only the exact, case-sensitive string "true" counts as set.
     */
    public boolean isPureVersion() {
        String pureVerLabel = RalsaTec.getInstance().getCustomParams("_hu_pure_version_");
        return pureVerLabel.equals("true");
    }

    /**
     * Both branches assign the same fields, so switching the flag fully overwrites the previous
     * set. Only valueN, valueO, valueT, valueU and the string fields differ between branches. The
     * business branch clears every string field to empty rather than leaving the earlier values.
     */
    private void applyConfig(boolean isBusiness) {

        if (isBusiness) {
            Constants.valueN = 6;
            Constants.valueO = 7;
            Constants.valueP = 75;
            Constants.valueQ = 100;
            Constants.valueR = 95;
            Constants.valueS = 96;
            Constants.valueT = 4;
            Constants.valueU = 9999;
            Constants.valueV = 11;
            Constants.valueW = 35;
            Constants.valueX = 46;
            Constants.valueY = 67;
            Constants.valueZ = 85;
            Constants.valueA = 116;
            Constants.valueB = 193;
            Constants.valueC = "";
            Constants.valueD = "";
            Constants.valueE = "";
            Constants.valueF = "";
            Constants.valueH = "";
            Constants.valueJ = "";
            Constants.valueK = "";
            Constants.valueM = "";
            Constants.valueL = "";
        } else {
            Constants.valueN = 0;
            Constants.valueO = 18;

            Constants.valueP = 75;
            Constants.valueQ = 100;
            Constants.valueR = 95;
            Constants.valueS = 96;
            Constants.valueT = 160;
            Constants.valueU = 181;
            Constants.valueV = 11;
            Constants.valueW = 35;
            Constants.valueX = 46;
            Constants.valueY = 67;
            Constants.valueZ = 85;
            Constants.valueA = 116;
            Constants.valueB = 193;

            Constants.valueC = HeroConstants.SERVER_ADDRESS_ALL_ROUTE;
            Constants.valueD = HeroConstants.SERVER_ADDRESS_EUROPE_ROUTE;
            Constants.valueE = HeroConstants.SERVER_ADDRESS_NORTH_AMERICA_ROUTE;
            Constants.valueF = HeroConstants.SERVER_ADDRESS;
            Constants.valueH = HeroConstants.SERVER_ADDRESS_GLOBAL;
            Constants.valueJ = HeroConstants.NOT_FOUND_SERVER_REPORT_ADDRESS;
            Constants.valueK = HeroConstants.FRAMEWORK_BACKUP_HOST;
            Constants.valueM = HeroConstants.FRAMEWORK_BACKUP_HOST_VALUE;
            Constants.valueL = HeroConstants.FRAMEWORK_BACKUP_HOST_TWO;
        }
    }

    /**
     * Returns true only when the key is present and holds the integer 1. A value of another type
     * makes the cast throw, and a missing meta-data bundle makes containsKey throw; both are
     * caught, logged and give false.
     */
    private boolean readBusinessFlag(Context context) {

        try {
            Bundle metadata = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metadata.containsKey("com.ralsatec.business")) {
                return ((int) metadata.get("com.ralsatec.business")) == 1;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    /**
     * Follows the same pattern as readBusinessFlag, but the value must be a boolean. A missing
     * key, a missing bundle or a wrong type all end in false.
     */
    public boolean isSampleDemo(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData.containsKey("com.hero.sample.demo")) {
                return (boolean) metaData.get("com.hero.sample.demo");
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    /**
     * Decodes and loads the first name; only if that class is absent does it try the second. If
     * both are absent, it logs and rethrows the second ClassNotFoundException. Decoding is
     * repeated on every call.
     */
    public static Class<?> forName(String className, String businessClassName) throws ClassNotFoundException {
        Class<?> clzz;
        try {
            clzz = Class.forName(CryptoUtils2.decode(className, CryptoUtils2.getKey()));
        } catch (ClassNotFoundException e) {
            try {
                clzz = Class.forName(CryptoUtils2.decode(businessClassName, CryptoUtils2.getKey()));
            } catch (ClassNotFoundException e1) {
                Log.d(LOG_TAG, "nt fd cls");
                throw e1;
            }
        }
        return clzz;
    }
}
