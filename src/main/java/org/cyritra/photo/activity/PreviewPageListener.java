/*
 * Keeps the check indicator in step with swiping. When a page becomes current, the indicator is
 * enabled only if that page's photo is in selectedPhotos. The scroll callbacks are intentionally
 * empty.
 */
package org.cyritra.photo.activity;

import org.cyritra.photo.bean.PhotoItem;
import org.cyritra.support.v4.view.ViewPager;

class PreviewPageListener implements ViewPager.OnPageChangeListener {
    final PreviewImageActivity activity;

    PreviewPageListener(PreviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is an index into allPhotos because the pager adapter was built from that
        // list.
        PhotoItem photo = activity.allPhotos.get(position);
        activity.checkText.setEnabled(activity.selectedPhotos.contains(photo));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
