/*
 * Receives session updates; BaseSession.postUpdate passes its isAppLife flag straight through.
 */
package app.callback;

public interface SessionCallback {

    void onSessionUpdate(boolean isAppLife);
}
