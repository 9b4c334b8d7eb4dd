/*
 * Receives the result of an asynchronous video-thumbnail load for one grid cell. The constructor
 * tags the cell's image view with this callback. Because convert either retags the view or clears
 * the tag when the cell is reused, a result is drawn only while the tag still points here. A found
 * path is always saved on the video item, even when the cell has moved on. A null path shows the
 * default video image, but only if the cell is still bound.
 */
package org.cyritra.photo.activity;

import android.widget.ImageView;

import callback.Callback;
import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.ImageUtil;
import org.cyritra.bloc.utils.ResUtil;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseViewHolder;

class ThumbLoadCallback implements Callback {
    final ThumbSelectActivity.ThumbAdapter adapter;
    final BaseViewHolder holder;
    final org.cyritra.photo.bean.VideoItem item;

    ThumbLoadCallback(ThumbSelectActivity.ThumbAdapter adapter, BaseViewHolder helper, org.cyritra.photo.bean.VideoItem item) {
        this.adapter = adapter;
        this.holder = helper;
        this.item = item;
        // Tagging here is what makes any earlier callback for the same reused cell stop drawing.
        this.holder.getView(R.id.img_fm).setTag(R.id.img_fm, this);
    }

    private boolean isStillBound() {
        // The check is true only while no later convert has retagged or cleared this view's tag.
        return this.holder.getView(R.id.img_fm).getTag(R.id.img_fm) == this;
    }

    public void onThumbLoaded(String path) {
        if (path != null) {
            // Saved even when the cell no longer matches, so the item keeps the path for later
            // use.
            this.item.setThumbPath(path);
            if (isStillBound()) {
                ImageUtil.display(path, (ImageView) this.holder.getView(R.id.img_fm));
            }
        } else if (isStillBound()) {
            this.holder.m0(R.id.img_fm, ResUtil.getId(this.adapter.getAdapterContext(), R.drawable.bloc_video_default_img));
        }
    }

    @Override
    public void onCall(Object obj) {
        // The loader is expected to deliver a String path or null; any other type would throw
        // ClassCastException.
        onThumbLoaded((String) obj);
    }
}
