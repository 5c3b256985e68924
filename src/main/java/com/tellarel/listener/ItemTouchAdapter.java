/*
 * Callbacks for a list row swiped away or moved elsewhere.
 */
package com.tellarel.listener;

public interface ItemTouchAdapter {
    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
