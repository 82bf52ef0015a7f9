/*
 * Contract for an adapter that moves an item between two positions.
 */
package com.veldavia.pickle.draganddrop;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
}
