/*
 * Checks whether a game integrating the SDK has supplied required objects and setup, and reports
 * what is missing. Each check builds an HTML message with a build method, which ends with a
 * documentation link from appendDocLink. It then hands the message to showErrorTip, which shows a
 * dialog on the sample channel and otherwise only logs. Checks return true only when something is
 * missing and the channel is sample or unset. Callers can therefore stop the flow in that case,
 * while other channels continue after logging.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.view.FuncErrTipDialog;
import com.ralsatec.compat.CompatHelper;

public class SdkErrorTips {
    /**
     * Neither flag is set in this class and both start false, so checkAppSetup reports a missing
     * Application class until they are set.
     */
    public static boolean applicationDeclared = false;
    public static boolean splashDeclared = false;

    private static StringBuilder appendDocLink(StringBuilder sb){
        // Two line breaks separate the message from the link in the HTML the dialog renders.
        sb.append("<br/>");
        sb.append("<br/>");
        sb.append("<font color=\"#03A9F4\">");
        // The link target depends on whether CompatHelper reports a business build.
        if(CompatHelper.getInstance().isBusiness()) {
            sb.append("<a href=\"http://docs.vendor-a.example/android/quick-start/access.html\">");
        }else {
            sb.append("<a href=\"http://docs.vendor-b.example/android/quick-start/access.html\">");
        }
        sb.append("文档参考地址");
        sb.append("</font>");
        return sb;
    }

    public static boolean checkOrderInfo(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo){
        String errMsg = null;
        // A null order is reported before a null role, so one call shows one message even when
        // both are missing.
        if(orderInfo == null){
            errMsg = buildOrderInfoError();
        }else if(roleInfo == null){
            errMsg = buildRoleInfoError(0);
        }else{
            // Both objects are present, so false lets the caller proceed without any tip.
            return false;
        }

        showErrorTip(activity, "游戏接入错误", errMsg);

        // True tells the caller to stop; outside the sample channel the error was only logged, and
        // false lets the flow continue.
        return isSampleChannel();
    }

    public static boolean checkAppSetup(Activity activity){
        String errMsg = null;
        if(!applicationDeclared){
            errMsg = buildApplicationError();
        }else if(!splashDeclared){
            errMsg = buildSplashError();
        }else{
            return false;
        }

        showErrorTip(activity, "游戏接入错误", errMsg);

        return isSampleChannel();
    }

    public static boolean checkRoleInfo(Activity activity, RoleInfo roleInfo, int roleAction){
        if(roleInfo == null){
            showErrorTip(activity, "游戏接入错误", buildRoleInfoError(roleAction));
            return isSampleChannel();
        }
        return false;
    }

    public static void showShareTip(Activity activity){
        // Other channels get neither a dialog nor a log line for sharing.
        if(isSampleChannel()){
            showErrorTip(activity, "温馨提示", buildShareError());
        }
    }

    public static String buildApplicationError(){
        StringBuilder sb = new StringBuilder();
        sb.append("游戏的Application类，需继承SdkApplication");
        appendDocLink(sb);
        return sb.toString();
    }

    public static String buildOrderInfoError(){
        StringBuilder sb = new StringBuilder();
        sb.append("OrderInfo值为空，请检查以下接口：");
        sb.append("pay(").append("Activity activity, OrderInfo roleInfo");
        sb.append(")");
        appendDocLink(sb);
        return sb.toString();
    }

    public static String buildRoleInfoError(int roleAction){
        StringBuilder sb = new StringBuilder();
        sb.append("RoleInfo值为空，请检查以下接口：");

        String method = "pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo)";
        // roleAction picks the API named in the message: 1 enterGame, 2 createNewRole, 3
        // roleLevelUp. 0 or any other value keeps the pay signature, and checkOrderInfo passes 0.
        if(roleAction == 1){
            method = "enterGame(Activity activity, RoleInfo roleInfo)";

        }else if(roleAction == 2){
            method = "createNewRole(Activity activity, RoleInfo roleInfo)";

        }else if(roleAction == 3){
            method = "roleLevelUp(Activity activity, RoleInfo roleInfo)";
        }

        sb.append(method);

        appendDocLink(sb);
        return sb.toString();
    }

    public static String buildShareError(){
        StringBuilder sb = new StringBuilder();
        sb.append("分享功能，需要在渠道包进行测试！");

        appendDocLink(sb);

        return sb.toString();
    }

    public static String buildSplashError(){
        StringBuilder sb = new StringBuilder();
        sb.append("游戏的闪屏Activity类，需继承SdkSplashActivity");
        appendDocLink(sb);
        return sb.toString();
    }

    private static boolean isSampleChannel(){
        String channel = SdkConfig.getInstance().getChannel();
        // A null or empty channel counts as sample, so unconfigured builds also get dialogs.
        if(TextUtils.isEmpty(channel) || "sample".equals(channel)){
            return true;
        }else{
            return false;
        }
    }

    private static void showErrorTip(Activity activity, String title, String errMsg){
        try {
            // Without an activity the dialog has nothing to attach to, so the message is logged
            // even on the sample channel.
            if(isSampleChannel() && activity != null){
                AlertDialog dialog = new FuncErrTipDialog(activity, title, errMsg);
                dialog.show();
            }else{
                Log.e("frameLib", title + ", " + errMsg);
            }
        }catch (Throwable e){

        }
    }
}
