/*
 * Callback interface reporting a click on an item view and its position.
 */
package com.melvozo.listener;

import android.view.View;

public interface OnMapItemClickListener {
    public void onItemClick(View view, int position);
}
