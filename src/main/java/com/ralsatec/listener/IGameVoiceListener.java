/*
 * Tells the game whether voice is now open or closed.
 */
package com.ralsatec.listener;

public interface IGameVoiceListener {
    void onGameVoiceChange(boolean isOpenVoice);
}
