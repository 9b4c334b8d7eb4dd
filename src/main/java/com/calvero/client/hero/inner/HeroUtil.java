/*
 * Converts the game platform's share and role entities into the `com.ralsatec` beans that HeroSdk
 * takes, and maps share type and channel names to HeroSdk integer codes. It also forwards purchase
 * start and finish events to the data monitors of the "talkingdata" and "bdc" channels. It fetches
 * switch settings from the server and saves them to shared preferences. `getSwitchInfo` starts the
 * request, and its callback hands the response to `parseSwitchInfo`, which stores the result.
 */
package com.calvero.client.hero.inner;

import config.ChannelConfig;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.ShareInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.core.service.CommonService;
import com.calvero.client.inner.DataMonitor;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.SharedPrefsObjectStore;
import app.common.SwitchParser;
import app.platform.AppConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every method is static, so callers use the class directly without creating an instance.
 */
public class HeroUtil {
    private static final String TAG = "[ChannelImpl][HeroUtil]";
    public static String KEY_PROTOCOL_AGREE = "heroProtocol";

    /**
     * Convert {@link com.calvero.client.api.entity.ShareInfo} into {@link com.ralsatec.bean.ShareInfo}
     *
     * @param oldEntity old share info entity
     * @return Herosdk share info entity
     */
    public static ShareInfo getHeroShareInfo(Activity activity, com.calvero.client.api.entity.ShareInfo oldEntity) {
        // A null source gives a null result, so callers must check before handing the bean to
        // HeroSdk.
        if (oldEntity == null) {
            return null;
        }
        ShareInfo newEntity = new ShareInfo();
        // The type goes through `getShareType`, so a missing or unrecognised type becomes 1.
        newEntity.setType(getShareType(oldEntity.getShareType()));
        newEntity.setImagePath(oldEntity.getSharePicturePath());
        newEntity.setTitle(oldEntity.getShareTitle());
        newEntity.setText(oldEntity.getShareContent());
        newEntity.setUrl(oldEntity.getShareLinkUrl());
        // The app name is taken from the activity, not from `oldEntity`.
        newEntity.setAppName(ApkUtils.getAppName(activity));
        return newEntity;
    }

    /**
     * Map the share type name to the HeroSdk share type.
     *
     * @param shareType share type name
     * @return HeroSdk share type, 1 by default
     */
    public static int getShareType(String shareType) {
        // Null and "" both land here, so they behave like an unknown name.
        if (TextUtils.isEmpty(shareType)) {
            return 1;
        } else if (shareType.equalsIgnoreCase("shareImage")) {
            return 2;
        } else if (shareType.equalsIgnoreCase("shareText")) {
            return 3;
        }

        return 1;
    }

    /**
     * Map the share channel name to the HeroSdk share platform.
     *
     * @param mediaType share channel name
     * @return HeroSdk share platform, 0 for an empty name, 20000 for an unknown one
     */
    public static int getSharePlatform(String mediaType) {
        // Null or "" gives 0, which differs from the 20000 returned for an unrecognised name, so
        // callers can tell a missing name from an unsupported one.
        if (TextUtils.isEmpty(mediaType)) {
            return 0;
        }
        // `equalsIgnoreCase` matches the whole string, so "QQ" never catches "QQZone". For
        // example, "wechatmoments" skips the first three checks and returns 20004.
        if (mediaType.equalsIgnoreCase("QQ")) {
            return 20001;
        }
        if (mediaType.equalsIgnoreCase("QQZone")) {
            return 20002;
        }
        if (mediaType.equalsIgnoreCase("WeChat")) {
            return 20003;
        }
        if (mediaType.equalsIgnoreCase("WeChatMoments")) {
            return 20004;
        }
        if (mediaType.equalsIgnoreCase("Sina")) {
            return 20005;
        }
        return 20000;
    }


    /**
     * Called after a platform order is created and its trade number set. It notifies only the
     * "talkingdata" and "bdc" monitors among the used channels, and it does nothing for a null
     * `payInfo`.
     */
    public static void logStartPurchase(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }

        for (String code : ChannelConfig.getUsedChannels()) {
            // Putting the literal first means a null channel code compares as false instead of
            // throwing.
            if ("talkingdata".equals(code) || "bdc".equals(code)) {
                DataMonitor dataMonitor = ChannelConfig.getDataMonitor(code);
                // A configured code may have no monitor registered, so that code is skipped.
                if (dataMonitor != null) {
                    dataMonitor.onChargeRequest(payInfo);
                }
            }
        }
    }

    /**
     * Unlike `logStartPurchase`, it does not check `payInfo` for null, and passes it straight to
     * `onPayFinish`. `IapManager` calls it on pay success, after both trade numbers are set.
     */
    public static void logHeroPurchase(PayInfo payInfo) {
        for (String code : ChannelConfig.getUsedChannels()) {
            if ("talkingdata".equals(code) || "bdc".equals(code)) {
                DataMonitor dataMonitor = ChannelConfig.getDataMonitor(code);
                if (dataMonitor != null) {
                    dataMonitor.onPayFinish(payInfo);
                }
            }
        }
    }

    /**
     * Get {@link RoleInfo} with plat SDK
     *
     * @param roleInfo platform role info
     * @return HeroSdk role info, or null if roleInfo is null
     */
    public static RoleInfo getHeroRoleInfo(com.calvero.client.api.entity.RoleInfo roleInfo, final String ext) {
        // Logs an error and returns null; no bean is built.
        if (roleInfo == null) {
            NtsLog.error(TAG, "The role info can't be null!");
            return null;
        }

        // The bean is created outside the try so that a failure part-way still returns it with the
        // fields set up to that point.
        final RoleInfo heroRoleInfo = new RoleInfo();
        try {
            heroRoleInfo.setRoleId(roleInfo.getRoleId());
            heroRoleInfo.setRoleName(roleInfo.getRoleName());
            heroRoleInfo.setServerId(roleInfo.getServerId());
            heroRoleInfo.setServerName(roleInfo.getServerName());
            heroRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
            final String vipLevel = roleInfo.getRoleVipLevel();
            // Optional fields are set only when non-empty, so empty values leave the bean's
            // defaults.
            if (!TextUtils.isEmpty(vipLevel)) {
                heroRoleInfo.setVipLevel(vipLevel);
            }
            final String partyName = roleInfo.getPartyName();
            if (!TextUtils.isEmpty(partyName)) {
                heroRoleInfo.setPartyName(partyName);
            }
            final String createTime = roleInfo.getRoleCreateTime();
            if (!TextUtils.isEmpty(createTime)) {
                heroRoleInfo.setRoleCreateTime(createTime);
            }
            final String balanceOne = roleInfo.getBalance();
            if (!TextUtils.isEmpty(balanceOne)) {
                // A non-numeric balance such as "12.5" makes `Long.parseLong` throw. The catch
                // below then leaves the second balance, `sumPay`, gender and the ext fields unset,
                // but the bean is still returned.
                heroRoleInfo.setBalanceLevelOne(Long.parseLong(balanceOne));
            }
            final String balanceTwo = roleInfo.getBalanceTwo();
            if (!TextUtils.isEmpty(balanceTwo)) {
                heroRoleInfo.setBalanceLevelTwo(Long.parseLong(balanceTwo));
            }
            // `Math.round` rounds to the nearest whole number, with halves rounding up: 99.5
            // becomes 100 and 99.4 becomes 99.
            heroRoleInfo.setSumPay((int) Math.round(roleInfo.getSumPay()));
            final String gender = roleInfo.getGender();
            if (!TextUtils.isEmpty(gender)) {
                heroRoleInfo.setRoleGender(gender);
            }
            // These fields come from the role's own ext JSON string. Text that is not valid JSON
            // throws `JSONException`, so none of them is set.
            final String info = roleInfo.getExt();
            if (!TextUtils.isEmpty(info)) {
                final JSONObject jsonObject = new JSONObject(info);
                heroRoleInfo.setPartyId(JsonUtils.optString(jsonObject, "partyId"));
                heroRoleInfo.setRolePower(JsonUtils.optString(jsonObject, "rolePower"));
                heroRoleInfo.setPartyRoleId(JsonUtils.optString(jsonObject, "partyRoleId"));
                heroRoleInfo.setPartyRoleName(JsonUtils.optString(jsonObject, "partyRoleName"));
                heroRoleInfo.setProfessionId(JsonUtils.optString(jsonObject, "professionId"));
                heroRoleInfo.setProfession(JsonUtils.optString(jsonObject, "profession"));
                heroRoleInfo.setFriendList(JsonUtils.optString(jsonObject, "friendList"));
            }
        } catch (Exception e) {
            // The exception is only printed, so callers cannot tell a partly filled bean from a
            // complete one.
            e.printStackTrace();
        }
        return heroRoleInfo;
    }


    /**
     * Get switch info
     */
    public static void getSwitchInfo(final Context context) {
        // The request is asynchronous and returns nothing; the only result is the object saved by
        // `parseSwitchInfo`.
        CommonService commonService = new CommonService();
        commonService.fetchSwitchInfo(AppConstants.getLoginTypeConfig(), new BaseCallback(context, false) {
            @Override
            protected void onSuccess(JSONObject data) {
                parseSwitchInfo(context, data);
            }

            @Override
            public void onFailure(int errorType, String message) {
                // On failure, `parseSwitchInfo` is not called, so whatever was stored before is
                // left untouched.
                super.onFailure(errorType, message);
            }
        });
    }

    /**
     * Parse the switch info and save it
     */
    private static void parseSwitchInfo(Context context, JSONObject data) {
        // Maps missing from the response stay at the defaults of a fresh `SwitchInfo`.
        SwitchInfo switchInfo = new SwitchInfo();
        try {
            // `getJSONObject` throws when "switchInfoList" is absent, and the catch then skips the
            // save.
            JSONObject switchInfoList = data.getJSONObject("switchInfoList");
            // The net monitor switch is read under `DEFAULT_LOGIN_TYPE`, while the gift switch
            // below is read under `DEFAULT_SECOND_CODE`.
            Map<String, Boolean> result = SwitchParser.parseBooleanSwitch(switchInfoList, AppConstants.DEFAULT_LOGIN_TYPE, "isOpenNetMonitor");
            if (result != null) {
                switchInfo.setOpenNetMonitorMap(result);
            }
            Map<String, Boolean> switchObj = SwitchParser.parseBooleanSwitch(switchInfoList, AppConstants.DEFAULT_SECOND_CODE, "isOpenGift");
            if (switchObj != null) {
                switchInfo.setShowGiftExchangeMap(switchObj);
            }
            // Reached only if parsing threw nothing, so a partly parsed response is never saved.
            SharedPrefsObjectStore.saveObject(context, switchInfo, AppConstants.SWITCH_INFO_KEY, AppConstants.SDK_CONFIG_PARAMS_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
