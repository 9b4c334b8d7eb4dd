/*
 * RecyclerView adapter that shows one icon per share channel and reports the clicked channel's
 * name to an optional listener. The item layout and the view ids are looked up by resource name
 * through RUtil at runtime.
 */
package com.calvero.client.ui.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvero.client.api.utils.RUtil;
import com.calvero.common.ui.DebouncedClickListener;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ChannelViewHolder> {

    /**
     * The list is kept as given, not copied, so changes to it appear only after the usual notify
     * calls.
     */
    private List<ShareChannel> channels;
    private Activity activity;
    private OnChannelClickListener channelClickListener;

    public ShareAdapter(Activity activity, List<ShareChannel> channels) {
        this.activity = activity;
        this.channels = channels;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView adds item views
        // itself.
        View itemView = LayoutInflater.from(activity).inflate(RUtil.getLayoutId(activity, "nt_share_channel_item"), parent, false);

        ChannelViewHolder channelViewHolder = new ChannelViewHolder(itemView, activity);
        return channelViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        ShareChannel shareChannel = channels.get(position);

        String iconName = shareChannel.getIconName();
        if (iconName != null && !iconName.isEmpty()) {
            // If there is no icon name, the recycled holder's previous image is cleared.
            holder.icon.setImageResource(RUtil.getDrawableId(activity, iconName));
        } else {
            holder.icon.setImageDrawable(null);
        }

        // Each bind sets a new debounced listener that captures this position's channel. The
        // adapter's listener is read at click time, so one set after binding still receives
        // clicks, and while it is null clicks are ignored.
        holder.container.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (channelClickListener != null) {
                    channelClickListener.onChannelClick(shareChannel.getName());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return channels != null ? channels.size() : 0;
    }

    public void setChannelClickListener(OnChannelClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
    }

    public interface OnChannelClickListener {
        void onChannelClick(String channel);
    }

    /**
     * Holds the clickable container and the icon for one channel row, looked up once per holder.
     */
    static class ChannelViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup container;
        private ImageView icon;

        public ChannelViewHolder(@NonNull View itemView, @NonNull Activity activity) {
            super(itemView);
            container = itemView.findViewById(RUtil.getViewId(activity, "nt_share_channel_ll"));
            icon = itemView.findViewById(RUtil.getViewId(activity, "nt_share_channel_icon"));
        }
    }
}
