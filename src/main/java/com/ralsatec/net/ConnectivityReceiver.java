/*
 * Turns each connectivity-change broadcast into one integer state and passes it to
 * NetworkStateReporter.report. onReceive reads the active NetworkInfo: no network gives -1 and
 * Wi-Fi gives 1, while a mobile network is reported only when SdkContext allows it. For mobile,
 * getCarrierType sorts the SIM operator code into group 1, 2 or 3, and the radio subtype picks a
 * band of codes with one code per group: NR gives 11 to 13, LTE 2/5/8, the next subtype list 3/6/9
 * and the last one 4/7/10. Exceptions during this handling are caught and passed to ErrorUtils.
 */
package com.ralsatec.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.SdkContext;

public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Compares the SIM operator code exactly against three fixed sets and returns 1, 2 or 3 for
     * the set it belongs to, else -1; a null or empty code also gives -1 because every test calls
     * equals on the literal.
     */
    private int getCarrierType(String simOperator) {
        int carrierType = -1;
        if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46004".equals(simOperator) || "46007".equals(simOperator) || "46008".equals(simOperator) || "45412".equals(simOperator)) {
            carrierType = 1;
        } else if ("46003".equals(simOperator) || "46005".equals(simOperator) || "46011".equals(simOperator) || "45502".equals(simOperator) || "45507".equals(simOperator)) {
            carrierType = 2;
        } else if ("46001".equals(simOperator) || "46006".equals(simOperator) || "46009".equals(simOperator)) {
            carrierType = 3;
        }
        return carrierType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Other actions are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // getActiveNetworkInfo returns null when no network is active, and that case
                // reaches the -1 report at the end.
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info != null) {
                    int type = info.getType();
                    // Wi-Fi is reported before the isNetworkAllowed check, so it is reported even
                    // when mobile reporting is not allowed.
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        NetworkStateReporter.report(1);
                        return;
                    }
                    if (SdkContext.getInstance().isNetworkAllowed(context)) {
                        // The carrier group is worked out before the subtype so that each radio
                        // branch only has to pick its column; for example a code from the second
                        // set on LTE reports 5.
                        int carrierType = getCarrierType(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
                        int subType = info.getSubtype();
                        // The list after LTE holds 3G types and the one after it holds 2G types. A
                        // known subtype with carrier type -1 reports nothing.
                        if (subType == TelephonyManager.NETWORK_TYPE_NR) {
                            if (carrierType == 1) {
                                NetworkStateReporter.report(11);
                            } else if (carrierType == 2) {
                                NetworkStateReporter.report(12);
                            } else if (carrierType == 3) {
                                NetworkStateReporter.report(13);
                            }
                        } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                            if (carrierType == 1) {
                                NetworkStateReporter.report(2);
                            } else if (carrierType == 2) {
                                NetworkStateReporter.report(5);
                            } else if (carrierType == 3) {
                                NetworkStateReporter.report(8);
                            }
                        } else if (subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                                || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                                || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                                || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                                || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                                || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                                || subType == TelephonyManager.NETWORK_TYPE_HSPA
                                || subType == TelephonyManager.NETWORK_TYPE_UMTS
                                || subType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                            if (carrierType == 1) {
                                NetworkStateReporter.report(3);
                            } else if (carrierType == 2) {
                                NetworkStateReporter.report(6);
                            } else if (carrierType == 3) {
                                NetworkStateReporter.report(9);
                            }
                        } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                                || subType == TelephonyManager.NETWORK_TYPE_EDGE
                                || subType == TelephonyManager.NETWORK_TYPE_CDMA
                                || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                                || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                            if (carrierType == 1) {
                                NetworkStateReporter.report(4);
                            } else if (carrierType == 2) {
                                NetworkStateReporter.report(7);
                            } else if (carrierType == 3) {
                                NetworkStateReporter.report(10);
                            }
                        } else {
                            // Any other subtype reports 0 whatever the carrier group is, so 0 also
                            // covers a SIM code that is outside all three sets.
                            NetworkStateReporter.report(0);
                        }
                    } else {
                        // Mobile reporting is not allowed here, so only a debug line is logged and
                        // no state is reported for this broadcast.
                        Log.d("frameLib", "gIAP...or return");
                    }
                } else {
                    NetworkStateReporter.report(-1);
                }
            }
        } catch (Exception e) {
            // Exceptions are not rethrown, so a failing service lookup or cast only ends the
            // handling of this one broadcast.
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
