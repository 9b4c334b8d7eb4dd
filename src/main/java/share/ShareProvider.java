/*
 * Share handler for two channels. share checks its arguments, resolves the channel name ignoring
 * case, confirms that a target app is installed and then hands the content to ShareUtils with that
 * app's package ids. isAvailable serves as the install check but also shows a toast when the app
 * is missing, and checkInstalled turns its false result into a failure callback. getChannel
 * supplies the name and icon resource name used to display a channel.
 */
package share;

import android.app.Activity;
import android.text.TextUtils;

import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.share.ShareChannel;
import com.calvero.client.ui.share.ShareHandler;
import com.calvero.client.ui.share.ShareUtils;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.NtsLog;

import java.util.Arrays;
import java.util.List;

/**
 * Offers the WeChat and DouYin share channels. Channel names are matched ignoring case against
 * the strings returned by getChannelNames, as ShareProviderManager finds this provider.
 */
public class ShareProvider implements ShareHandler {

    private static final String TAG = "[HeroShareProvider]";

    @Override
    public void share(Activity context, String channel, ShareInfo shareInfo, ShareCallBack callBack) {

        NtsLog.infoAll(TAG, "shareToChannel: " + channel);

        //参数检查
        if (context == null || shareInfo == null) {
            NtsLog.errorAll(TAG, "activity or shareInfo is null");
            if (callBack != null) callBack.onShareFail(ErrorCode.SHARE_FAILED, "Invalid parameters");
            return;
        }

        // Names are normalized first, so a lower-case spelling of a listed name reaches its case;
        // an unlisted channel matches no case, and share returns without calling the callback.
        switch (knownName(channel)) {
            case "WeChat":
                if (checkInstalled(context, channel, callBack)) {
                    ShareUtils.shareToApp(context, shareInfo, "com.tencent.mm", callBack);
                }
                return;
            case "DouYin":
                if (checkInstalled(context, channel, callBack)) {
                    // Passes the same three package ids that isAvailable checks, any one of which
                    // counts as installed.
                    ShareUtils.shareToFirstInstalledApp(context, shareInfo,
                            new String[]{
                                    "com.ss.android.ugc.aweme",
                                    "com.ss.android.ugc.aweme.lite",
                                    "com.ss.android.ugc.live"
                            }, callBack);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isAvailable(Activity activity, String channelName) {
        // A null activity or an empty name is unavailable, and no toast is shown.
        if (activity == null || TextUtils.isEmpty(channelName)) {
            return false;
        }
        switch (knownName(channelName)) {
            case "WeChat":
                // A missing app shows a toast formatted with the caller's spelling of channelName,
                // so even a plain availability probe is visible to the user.
                if (!ApkUtils.isAppInLauncher(activity, "com.tencent.mm")) {
                    ToastUtil.showSystemText(activity, String.format(RUtil.getString(activity, "string_wechat_uninstall_toast"), channelName));
                    return false;
                }
                return true;
            case "DouYin":
                // One of the three packages being in the launcher is enough; the toast follows
                // only when none is.
                if (ApkUtils.isAppInLauncher(activity, "com.ss.android.ugc.aweme") || ApkUtils.isAppInLauncher(activity, "com.ss.android.ugc.aweme.lite") || ApkUtils.isAppInLauncher(activity, "com.ss.android.ugc.live")) {
                    return true;
                }
                ToastUtil.showSystemText(activity, String.format(RUtil.getString(activity, "string_douyin_uninstall_toast"), channelName));
                break;
        }
        // Unlisted names fall through to false without a toast.
        return false;
    }

    @Override
    public List<String> getChannelNames() {
        return Arrays.asList("WeChat", "DouYin");
    }

    @Override
    public ShareChannel getChannel(String channelName) {
        // An unlisted name still yields a channel that carries only its name, with no icon name
        // set.
        ShareChannel shareChannel = new ShareChannel();
        shareChannel.setName(channelName);
        switch (knownName(channelName)) {
            case "WeChat":
                shareChannel.setIconName("bloc_share_logo_wechat");
                break;
            case "DouYin":
                shareChannel.setIconName("share_logo_dy");
                break;
        }
        return shareChannel;
    }



    /**
     * Returns the same result as isAvailable, sending SHARE_APP_NOT_INSTALL to a non-null callback
     * when it is false; any toast from isAvailable appears as well.
     */
    public boolean checkInstalled(Activity activity, String channel, ShareCallBack callBack) {
        if (!isAvailable(activity, channel)) {
            if (callBack != null) {
                callBack.onShareFail(ErrorCode.SHARE_APP_NOT_INSTALL, "App not install!");
            }
            return false;
        }
        return true;
    }

    // The spelling getChannelNames gives for a name that matches it ignoring case.
    private String knownName(String channelName) {
        // Unmatched names, null included, are returned unchanged.
        for (String known : getChannelNames()) {
            if (known.equalsIgnoreCase(channelName)) {
                return known;
            }
        }
        return channelName;
    }
}
