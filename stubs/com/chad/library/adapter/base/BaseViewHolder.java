// small stand-in for BaseRecyclerViewAdapterHelper (com.github.CymChad), which the registry does not
// serve; written for this app, called members only.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * view holder with a text setter by view id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /** sets the text of the TextView with this id. */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        // Looks the view up on every call, whereas BRVAH caches views by id.
        TextView view = itemView.findViewById(viewId);
        view.setText(text);
        return this;
    }
}
