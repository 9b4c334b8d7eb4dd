/*
 * Keeps the list of ShareHandler providers and routes channel IDs to them. The single instance
 * loads known provider classes by reflection when it is first created, so a build without one of
 * those classes simply has fewer entries; more can be added with registerProvider. Lookups match a
 * channel ID case-insensitively against each provider's channel names, in list order, and both
 * getAvailableChannels and shareToChannel go through findProvider.
 */
package com.calvero.client.ui.share;

import android.app.Activity;
import android.text.TextUtils;

import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.common.utils.NtsLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareProviderManager {
    private static final String LOG_TAG = "[ShareProviderManager]";
    private static volatile ShareProviderManager instance;
    /**
     * Copy-on-write, so findProvider can iterate while registerProvider adds an entry. List order
     * decides which provider wins when two claim the same channel name.
     */
    private final List<ShareHandler> providers = new CopyOnWriteArrayList<>();

    private ShareProviderManager() {
        initProviders();
    }

    /**
     * Double-checked locking: the volatile field makes the fully constructed instance, with its
     * providers loaded, visible to threads that skip the lock.
     */
    public static ShareProviderManager getInstance() {
        if (instance == null) {
            synchronized (ShareProviderManager.class) {
                if (instance == null) {
                    instance = new ShareProviderManager();
                }
            }
        }
        return instance;
    }

    private void initProviders() {
        NtsLog.infoAll(LOG_TAG, "initProviders start...");

        // Loading by name needs no compile-time reference to these classes, so a build can leave
        // either one out without breaking this class.
        loadProvider("com.calvero.client.website.share.WebsiteShareProvider");
        loadProvider("com.calvero.client.hero.share.HeroShareProvider");

        NtsLog.infoAll(LOG_TAG, "initProviders end, loaded " + providers.size() + " providers");
    }

    /**
     * Load a provider by class name
     */
    private void loadProvider(String className) {
        try {
            Class<?> providerClass = Class.forName(className);
            // Each provider needs a no-argument constructor. getDeclaredConstructor also finds a
            // non-public one, but newInstance may still refuse it, and that error lands in the
            // generic catch.
            Constructor<?> constructor = providerClass.getDeclaredConstructor();
            ShareHandler provider = (ShareHandler) constructor.newInstance();
            providers.add(provider);
            NtsLog.infoAll(LOG_TAG, "Successfully loaded provider: " + className);
        } catch (ClassNotFoundException e) {
            NtsLog.debugAll(LOG_TAG, "Provider not found: " + className + " (this is normal if the channel is not included)");
        } catch (Exception e) {
            NtsLog.errorAll(LOG_TAG, "Failed to load provider: " + className, e.toString());
        }
    }

    /**
     * Find the appropriate provider for a channel ID
     */
    public ShareHandler findProvider(String channelId) {
        // Empty or null IDs return null without the warning log. Otherwise the first provider
        // listing a matching name wins, so "ABC" matches a channel named "abc".
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        for (ShareHandler provider : providers) {
            for (String channel : provider.getChannelNames()) {
                if (channel.equalsIgnoreCase(channelId)) {
                    return provider;
                }
            }
        }

        NtsLog.warnAll(LOG_TAG, "No provider found for channel: " + channelId);
        return null;
    }

    /**
     * Get available channels from comma-separated channel IDs
     *
     * @param activity   Activity context
     * @param channelIds Comma-separated channel IDs
     * @return List of available channels
     */
    public List<ShareChannel> getAvailableChannels(Activity activity, String channelIds) {
        List<ShareChannel> channels = new ArrayList<>();

        if (TextUtils.isEmpty(channelIds)) {
            return channels;
        }

        // Example: " a, ,B" splits into " a", " " and "B". Trimming gives "a", "" and "B", and the
        // empty one is skipped. The result keeps input order, with one entry per ID that has a
        // provider and a non-null channel, so repeated IDs give repeated entries.
        String[] ids = channelIds.split(",");
        for (String id : ids) {
            id = id.trim();
            if (TextUtils.isEmpty(id)) {
                continue;
            }

            ShareHandler provider = findProvider(id);
            if (provider != null) {
                ShareChannel channel = provider.getChannel(id);
                if(channel!= null) {
                    channels.add(channel);
                }
            }
        }

        return channels;
    }

    /**
     * Manually register a provider
     *
     * @param provider Provider to register
     */
    public void registerProvider(ShareHandler provider) {
        // contains uses equals, so registering an equal provider twice is ignored. Manually added
        // providers come after the reflectively loaded ones and so lose ties on channel names.
        if (provider != null && !providers.contains(provider)) {
            providers.add(provider);
            NtsLog.debugAll(LOG_TAG, "Manually registered provider: " + provider.getClass().getSimpleName());
        }
    }

    /**
     * Share to a specific channel
     *
     * @param activity  Activity context
     * @param channelId Channel ID
     * @param shareInfo Share content
     * @param callback  Callback
     */
    public void shareToChannel(Activity activity, String channelId, ShareInfo shareInfo, ShareCallBack callback) {
        // The provider receives the caller's channelId, not the name it matched, so it may see a
        // different letter case.
        ShareHandler provider = findProvider(channelId);
        if (provider != null) {
            NtsLog.infoAll(LOG_TAG, "Sharing to channel: " + channelId +
                    " via provider: " + provider.getClass().getSimpleName());
            provider.share(activity, channelId, shareInfo, callback);
        } else {
            NtsLog.errorAll(LOG_TAG, "No provider available for channel: " + channelId);
            if (callback != null) {
                callback.onShareFail(ErrorCode.SHARE_FAILED, "No provider available for channel: " + channelId);
            }
        }
    }
}
