package stubs.ads;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the rewarded-ads SDK (AdMob), a host we lack: an ad unit loads at once and stays
 * ready until shown; showing it closes it at once. It earns no reward unless a test sets
 * {@link #rewardType} and {@link #rewardAmount}. The consent settings are kept as state.
 */
public final class RewardAds {
    private static final RewardAds INSTANCE = new RewardAds();

    /** The reward a shown ad earns: none unless a test sets one. */
    public static String rewardType;
    public static int rewardAmount;

    public interface ShowListener {
        void onRewarded(String type, int amount);

        void onClosed();
    }

    private boolean initialized;
    private final Set<String> ready = new HashSet<>();
    private boolean debugGeography;
    private String testDevices;

    public static RewardAds getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
        Log.i("RewardAds", "initialize " + context.getPackageName());
    }

    public synchronized void resetConsent() {
        debugGeography = false;
        testDevices = null;
    }

    public synchronized void setConsentDebug(boolean debugGeography, String testDevices) {
        this.debugGeography = debugGeography;
        this.testDevices = testDevices;
    }

    /**
     * @return null when loaded, else why not
     */
    public synchronized String load(String unitId) {
        if (!initialized) {
            return "not initialized";
        }
        if (unitId == null || unitId.isEmpty()) {
            return "no ad unit";
        }
        ready.add(unitId);
        return null;
    }

    public synchronized boolean isReady(String unitId) {
        return ready.contains(unitId);
    }

    /**
     * @return false when the unit is not ready
     */
    public boolean show(String unitId, ShowListener listener) {
        synchronized (this) {
            if (!ready.remove(unitId)) {
                return false;
            }
        }
        if (rewardType != null && rewardAmount > 0) {
            listener.onRewarded(rewardType, rewardAmount);
        }
        listener.onClosed();
        return true;
    }
}
