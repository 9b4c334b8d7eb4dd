/*
 * Wraps a caller's pay listener and moves every payment result onto the main thread. There, each
 * result records an analytics event and dismisses the current click throttle. If SdkContext marks
 * a pay as already handling, the result only clears that flag and stops. Otherwise a normal pay's
 * result goes to the wrapped listener. For a single pay, cancel and failure go to the global
 * single-pay listener with code -99999, while success starts a server poll that re-queries the
 * order every 3000 ms while the answer is still pending. Each path that passes the flag ends by
 * invoking the after-pay plugin with the matching recorded order.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.PluginBase;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.ClickThrottle;
import com.ralsatec.utils.OrderCache;
import com.ralsatec.utils.OrderRecorder;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

import java.util.Iterator;
import java.util.List;

public class PayListener implements IPayListener {
    private static String TAG = "frameLib.PL";
    /**
     * Status the server poll returns while the payment is still pending. It is the only failure
     * status that schedules another query; any other status ends the poll at once.
     */
    private static final int CHECK_PAY_ONGOING = 2;

    private final int CHECK_SINGLE_PAY_NUM = 10; // 轮询次数
    private final int CHECK_SINGLE_PAY_INTERVAL = 3000; // 轮询时间,ms
    private IPayListener mPayListener = null;
    /**
     * Shared by every poll this instance runs and reset to 0 whenever a poll starts or ends, so
     * polls that overlap in time share one count.
     */
    private int mCheckSinglePayCount = 0; // 用于统计轮询次数

    public PayListener(IPayListener listener) {
        this.mPayListener = listener;
    }

    /**
     * 根据sdkOrderId和cpOrderId查询支付结果，用于单笔接口的支付结果查询
     */
    private void checkSinglePayResult(final String roleId, final String sdkOrderId, final String cpOrderId) {
        Log.d(TAG, "cspr");
        // Results arrive through the callback below. Success and non-pending failures are final,
        // while a pending status posts a delayed call back into this method on the main looper, so
        // the poll is a chain of delayed self-calls rather than a loop.
        HttpApi.getInstance().checkPayResult(SdkContext.getInstance().getTopActivity(),
                sdkOrderId, cpOrderId, new ISinglePayListener() {

                    @Override
                    public void onFailed(String sdkOrderId, String cpOrderId, int status) {
                        if (status == CHECK_PAY_ONGOING) { // 轮询
                            Log.d(TAG, "cspr...ongoing");
                            Looper looper = Looper.getMainLooper();
                            new Handler(looper).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Worked count: onSuccess sets the count to 0 before the first
                                    // query. The first pending answer makes it 1 and retries, and
                                    // retries go on through count 10. The eleventh pending answer
                                    // makes it 11 and reports failure with status 2, so there is
                                    // one first query plus at most 10 retries.
                                    mCheckSinglePayCount++;
                                    boolean needCheckAgain = false;
                                    if (mCheckSinglePayCount <= CHECK_SINGLE_PAY_NUM) {
                                        Log.d(TAG, "cspr...do check again");
                                        // 重新轮询前判断用户是否仍然处于登录状态且角色ID与其之前对应
                                        RoleInfo roleInfo = SdkContext.getInstance().getRoleInfo();
                                        // The role ID captured when polling began must still be
                                        // the current one. When it was null because no role info
                                        // existed then, equals never matches, so the poll is
                                        // dropped at its first retry.
                                        if (SdkContext.getInstance().getCurrentUser() != null
                                                && roleInfo != null
                                                && !TextUtils.isEmpty(roleInfo.getRoleId())
                                                && roleInfo.getRoleId().equals(roleId)) { // 保持失败时的角色ID和现在相同则轮询
                                            needCheckAgain = true;
                                        }
                                        if (needCheckAgain) {
                                            checkSinglePayResult(roleId, sdkOrderId, cpOrderId);
                                        } else {
                                            // An abandoned poll removes the order from OrderCache
                                            // but sends no callback to anyone.
                                            mCheckSinglePayCount = 0;
                                            OrderCache.getInstance().remove(sdkOrderId, cpOrderId);
                                        }
                                    } else {
                                        Log.d(TAG, "cspr...check finish");
                                        mCheckSinglePayCount = 0;
                                        // Without a registered single-pay listener, here and in
                                        // the non-pending branch below, the order is neither
                                        // removed from OrderCache nor reported; only the counter
                                        // is reset.
                                        if (RalsaTec.getInstance().getSinglePayListener() != null) {
                                            Log.d(TAG, "cspr...check finish,onFailed,return");
                                            OrderCache.getInstance().remove(sdkOrderId, cpOrderId);
                                            RalsaTec.getInstance().getSinglePayListener().onFailed(sdkOrderId, cpOrderId, status);
                                        }
                                    }
                                }
                            }, CHECK_SINGLE_PAY_INTERVAL);
                        } else {
                            Log.d(TAG, "=>cspr...onFailed,return");
                            // 其他情况不轮询
                            mCheckSinglePayCount = 0;
                            if (RalsaTec.getInstance().getSinglePayListener() != null) {
                                OrderCache.getInstance().remove(sdkOrderId, cpOrderId);
                                RalsaTec.getInstance().getSinglePayListener().onFailed(sdkOrderId, cpOrderId, status);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String sdkOrderId, String cpOrderId, String key) {
                        Log.d(TAG, "cspr...onSuccess");
                        mCheckSinglePayCount = 0;
                        if (TextUtils.isEmpty(key)) { // 无status时不单笔回调
                            // 不轮询
                            Log.d(TAG, "cspr...onSuccess status key is empty");
                            // Only removeBySdkOrderId is used here, so the cpOrderId plays no part
                            // in dropping this entry.
                            OrderCache.getInstance().removeBySdkOrderId(sdkOrderId);
                        } else {
                            if (RalsaTec.getInstance().getSinglePayListener() != null) {
                                Log.d(TAG, "cspr...onSuccess,return");
                                OrderCache.getInstance().remove(sdkOrderId, cpOrderId);
                                RalsaTec.getInstance().getSinglePayListener().onSuccess(sdkOrderId, cpOrderId, key);
                            }
                        }
                    }

                });
    }

    /**
     * Linear search of OrderRecorder.orders. It returns the first order whose sdkOrderId matches
     * when one is given, otherwise the first whose cpOrderId matches, and null for a null or empty
     * list or no match. The cancel and failure paths pass "" and so always match by cpOrderId.
     */
    private OrderInfo getPayOrderInfo(String sdkOrderId, String cpOrderId) {
        List<OrderInfo> orders = OrderRecorder.orders;
        OrderInfo order;
        if (orders != null && orders.size() > 0) {
            for (Iterator<OrderInfo> it = OrderRecorder.orders.iterator(); it.hasNext(); ) {
                order = it.next();
                if (!TextUtils.isEmpty(sdkOrderId)) {
                    if (order != null && order.getSdkOrderId().equals(sdkOrderId)) {
                        return order;
                    }
                } else {
                    if (order != null && order.getCpOrderId().equals(cpOrderId)) {
                        return order;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void onCancel(final String cpOrderId) {
        Log.d(TAG, "onCancel");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = SdkContext.getInstance().getTopActivity();
                Analytics.trackPayEvent(topActivity, null, "0", "cancel");
                ClickThrottle.dismissCurrent();
                // A set pay-handling flag swallows this result: the flag is cleared and neither
                // listener nor the after-pay plugin is called, though the analytics event above is
                // still recorded. onFailed and onSuccess do the same.
                if (SdkContext.getInstance().isPayHandling()) {
                    SdkContext.getInstance().setPayHandling(false);
                    return;
                }

                if (!SdkContext.getInstance().isSinglePay()) {
                    if (mPayListener != null) {
                        mPayListener.onCancel(cpOrderId);
                    }
                } else {
                    if (RalsaTec.getInstance().getSinglePayListener() != null) {
                        // A cancelled single pay is reported as a failure with an empty sdkOrderId
                        // and code -99999, the same code the failure path uses.
                        RalsaTec.getInstance().getSinglePayListener().onFailed("", cpOrderId, -99999);
                    }
                }

                try {
                    // Plugin errors are caught and printed so they cannot break the callback. The
                    // order passed is null when none was recorded.
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, topActivity,
                            PluginStatus.PAY_CANCEL, cpOrderId, getPayOrderInfo("", cpOrderId));
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void onFailed(String cpOrderId, String msg) {
        Log.d(TAG, "onFailed...old, msg:" + msg);
        // Legacy entry point: the message is wrapped in a Bundle under "msg" with code -1000 and
        // handed to the three-argument form, so both forms share one path.
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putInt("code", -1000);
        onFailed(cpOrderId, msg, bundle);
    }

    @Override
    public boolean onFailed(final String cpOrderId, final String msg, final Bundle bundle) {
        Log.d(TAG, "onFailed...new, msg:" + msg);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = SdkContext.getInstance().getTopActivity();
                Analytics.trackPayEvent(topActivity, null, "0", msg);
                ClickThrottle.dismissCurrent();
                if (SdkContext.getInstance().isPayHandling()) {
                    SdkContext.getInstance().setPayHandling(false);
                    return;
                }

                if (!SdkContext.getInstance().isSinglePay()) {
                    try {
                        // The three-argument callback goes first. If it returns false or throws
                        // anything, including an Error, the two-argument form is called as well,
                        // so a listener that returns false gets both calls.
                        if (mPayListener != null && !(mPayListener.onFailed(cpOrderId, msg, bundle))) {
                            mPayListener.onFailed(cpOrderId, msg);
                        }
                    } catch (Throwable e) {
                        Log.d(TAG, "onFailed...Throwable, msg:" + msg);
                        mPayListener.onFailed(cpOrderId, msg);
                    }
                } else {
                    if (RalsaTec.getInstance().getSinglePayListener() != null) {
                        RalsaTec.getInstance().getSinglePayListener().onFailed("", cpOrderId, -99999);
                    }
                }

                try {
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, topActivity,
                            PluginStatus.PAY_FAILED, cpOrderId, msg, getPayOrderInfo("", cpOrderId));
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }

            }
        });
        // Returns true at once, before the posted work runs, so the caller always sees the failure
        // as handled whatever the wrapped listener answers.
        return true;
    }

    @Override
    public void onSuccess(final String sdkOrderId, final String cpOrderId, final String subSuccess) {
        Log.d(TAG, "onSuccess");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Activity topActivity = SdkContext.getInstance().getTopActivity();
                Analytics.trackPayEvent(topActivity, null, "1", "success"); // 支付SDK回调成功
                ClickThrottle.dismissCurrent();
                if (SdkContext.getInstance().isPayHandling()) {
                    SdkContext.getInstance().setPayHandling(false);
                    return;
                }

                // Both branches need a wrapped listener; with none, a single pay starts no poll
                // even though it is the single-pay listener that the poll would notify.
                if (mPayListener != null) {
                    if (!SdkContext.getInstance().isSinglePay()) {
                        // 重置
                        SdkContext.getInstance().setPayState(0);
                        mPayListener.onSuccess(sdkOrderId, cpOrderId, subSuccess);

                    } else {
                        // 支付状态轮询
                        Looper looper = Looper.getMainLooper();
                        // The first check is delayed by one interval. It starts only if a user is
                        // logged in. With no role info set yet, the role ID passed on is null.
                        new Handler(looper).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (SdkContext.getInstance().getCurrentUser() != null) {
                                    mCheckSinglePayCount = 0; // 用户在登录状态则开始轮询，并且从第1次开始
                                    RoleInfo roleInfo = SdkContext.getInstance().getRoleInfo();
                                    checkSinglePayResult(roleInfo != null ? roleInfo.getRoleId() : null, sdkOrderId, cpOrderId);
                                }
                            }
                        }, CHECK_SINGLE_PAY_INTERVAL);
                    }
                }

                try {
                    // Success is the only path that passes its sdkOrderId to the order lookup, so
                    // the recorded order is matched by it when it is non-empty.
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, topActivity,
                            PluginStatus.PAY_SUCCESS, cpOrderId, getPayOrderInfo(sdkOrderId, cpOrderId));

                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }
}
