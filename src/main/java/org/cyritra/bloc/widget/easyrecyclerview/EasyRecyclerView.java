package org.cyritra.bloc.widget.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import org.cyritra.support.v7.widget.RecyclerView;

/**
 * The bloc module's list view as layouts name it; a RecyclerView in all but name.
 */
public class EasyRecyclerView extends RecyclerView {
    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
