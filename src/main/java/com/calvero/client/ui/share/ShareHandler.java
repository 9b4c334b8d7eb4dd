package com.calvero.client.ui.share;

import android.app.Activity;

import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.entity.ShareInfo;

import java.util.List;

/**
 * One implementation serves several share channels, chosen by name.
 */
public interface ShareHandler {

    /**
     * 获取所有实现类的渠道名称
     * @return
     */
    List<String> getChannelNames();

    /**
     * 根据渠道名称获取对应的对象信息
     * @param channelName
     * @return
     */
    ShareChannel getChannel(String channelName);

    /**
     * 判断对方平台的分享功能是否可用
     * @param activity
     * @param channelName
     * @return
     */
    boolean isAvailable(Activity activity, String channelName);

    /**
     * 发起分享
     * @param channelName 渠道名称
     * @param share 分享内容
     */
    void share(Activity activity, String channelName, ShareInfo share, ShareCallBack callback);

}
