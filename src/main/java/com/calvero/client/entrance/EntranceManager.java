/*
 * Registers listeners with the RalsaTec SDK for entrance changes, incoming messages and game voice
 * changes, but every handler body is empty, so these events have no effect here.
 */
package com.calvero.client.entrance;

import com.ralsatec.RalsaTec;
import com.ralsatec.listener.IEventListener;

public class EntranceManager {
    private static final String logTag = "[EntranceManager]";

    public EntranceManager() {
    }

    /**
     * 注册事件监听回调
     */
    public void registerListeners() {
        RalsaTec.getInstance().setEventListener(new IEventListener() {
            @Override
            public void onEntranceChange() {
            }

            @Override
            public void onReceiveMessage(String msg) {
            }
        });

        // The lambda only forwards the voice flag to the static onGameVoiceChange, so it does not
        // capture this EntranceManager instance.
        RalsaTec.getInstance().setGameVoiceListener(isOpenVoice -> onGameVoiceChange(isOpenVoice));
    }

    private static void onGameVoiceChange(boolean isOpenVoice) {
    }
}
