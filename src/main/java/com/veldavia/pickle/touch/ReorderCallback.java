/*
 * Lets the user reorder memo rows in a RecyclerView by dragging up or down, with no swiping. Each
 * move swaps the two memos' priority values inside a Realm transaction. Selection changes switch
 * the held row's drag background on and off and tell an optional listener when a drag starts and
 * ends.
 */
package com.veldavia.pickle.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.belvalor.ui.MainActivity;
import com.belvalor.ui.MemoAdapter;
import com.veldavia.pickle.data.model.Memo;

import io.realm.Realm;
import io.realm.Sort;

public class ReorderCallback extends ItemTouchHelper.Callback {
    public interface DragStateListener {
        void onDragStateChanged(boolean isDragStarted);
    }

    private MainActivity              activity;
    private DragStateListener         listener;
    private MemoAdapter               adapter;
    /**
     * Row being dragged; set when a drag starts and cleared when the drag goes idle.
     */
    private MemoAdapter.MemoViewHolder selectedHolder;

    public ReorderCallback(MainActivity activity, MemoAdapter adapter, DragStateListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // The adapter read from the RecyclerView replaces the one given to the constructor, so the
        // notify call below reaches the adapter that is shown.
        MemoAdapter adapter = (MemoAdapter)recyclerView.getAdapter();
        this.adapter = adapter;

        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        Memo memoFrom = adapter.getMemo(fromPosition);
        Memo memoTo = adapter.getMemo(toPosition);

        int priFrom = memoFrom.getPriority();
        int priTo = memoTo.getPriority();

        // Swap the priorities of the two memos
        Realm realm = Realm.getDefaultInstance();
        // Realm objects may only be changed inside a transaction, so both priority writes are
        // committed together. Example: dragging a memo with priority 5 onto one with priority 3
        // leaves them at 3 and 5.
        realm.beginTransaction();
        memoFrom.setPriority(priTo);
        memoTo.setPriority(priFrom);
        adapter.getMemos().sort("priority", Sort.ASCENDING);
        realm.commitTransaction();
        Log.d("pickle.dev", "onMove realmClose ");
        realm.close();

        // Moves the row in the view from the dragged position to the target's.
        this.adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so the drag continues from the
        // new position.
        return true;
    }

    /**
     * Swipe flags are zero in getMovementFlags, so there is nothing to handle here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The holder is remembered because the idle event arrives without one, and its background
        // must be restored then.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            selectedHolder = (MemoAdapter.MemoViewHolder)viewHolder;
            selectedHolder.setDragBackground();
            if (listener != null) {
                listener.onDragStateChanged(true);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && selectedHolder != null) {
            selectedHolder.resetBackground();
            selectedHolder = null;
            if (listener != null) {
                listener.onDragStateChanged(false);
            }
        }
    }
}
