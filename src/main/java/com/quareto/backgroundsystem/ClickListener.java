/*
 * Tap and long-press callbacks with the view and its adapter position; both grid activities pass
 * them to RecyclerTouchListener.
 */
package com.quareto.backgroundsystem;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
