package com.calvero.client.api;

import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.ReflectUtil;

/**
 * Loads the SDK's parts by class name, so the API does not depend on which of them are packed.
 */
public class ProjectManager {
    private static final String TAG = "[ProjectManager]";
    static final String CHANNEL_MANAGER_CLASS_NAME = "com.calvero.client.inner.ChannelManager";
    private static ProjectManager mInstance;

    public static synchronized ProjectManager init() {
        if (mInstance == null) {
            mInstance = new ProjectManager();
        }
        return mInstance;
    }

    /**
     * The channel manager's singleton, or null when it is not packed.
     */
    public AbstractChannel loadChannelManager() {
        try {
            return (AbstractChannel) Class.forName(CHANNEL_MANAGER_CLASS_NAME).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            NtsLog.warnAll(TAG, "loadChannelManager: do not find " + CHANNEL_MANAGER_CLASS_NAME, e.toString());
        }
        return null;
    }

    public INetTool loadNetManager() {
        return ReflectUtil.loadNetToolManager();
    }
}
