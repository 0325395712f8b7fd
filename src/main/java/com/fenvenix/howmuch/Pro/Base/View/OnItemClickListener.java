/*
 * Callback for a tap on a RecyclerView item, giving the clicked view and its holder.
 */
package com.fenvenix.howmuch.Pro.Base.View;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    public abstract void onItemClick(View view, RecyclerView.ViewHolder holder);
}
