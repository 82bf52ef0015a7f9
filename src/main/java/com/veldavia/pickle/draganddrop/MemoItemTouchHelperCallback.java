/*
 * ItemTouchHelper callback for the memo list that allows vertical drags only. Each move swaps the
 * two memos' priorities in a Realm transaction and moves the row in the adapter, while drag start
 * and end toggle the held view's drag look and notify the listener.
 */
package com.veldavia.pickle.draganddrop;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.veldavia.pickle.MainActivity;
import com.veldavia.pickle.MemoAdapter;
import com.veldavia.pickle.model.realm.Memo;

import io.realm.Realm;
import io.realm.Sort;

public class MemoItemTouchHelperCallback extends ItemTouchHelper.Callback{


    public interface DraggingEvent{
        public void onDraggingStatusChanged(boolean isDragging);
    }

    private MemoAdapter.ViewHolderA mDraggingView;
    private MemoAdapter mAdapter;
    private MainActivity mMainActivity;
    private int mOriginalHeight;
    private DraggingEvent mDraggingListener;

    public MemoItemTouchHelperCallback(MainActivity mainActivity, MemoAdapter adapter, DraggingEvent listener){

        this.mMainActivity = mainActivity;
        this.mDraggingListener = listener;
        this.mAdapter = adapter;

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With no swipe flags, the helper never calls onSwiped, which stays empty.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0; // 스와이프로 아이템 삭제는 사용하지 않음
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        MemoAdapter adapter = ((MemoAdapter)recyclerView.getAdapter());
        mAdapter = adapter;

        final int originalPosition = viewHolder.getAdapterPosition();
        final int targetPosition = target.getAdapterPosition();

        // Example: dragging a memo with priority 3 onto one with priority 5 leaves them at 5 and
        // 3, so sorting by priority puts them in their new order.
        final Memo originalMemo = adapter.getMemo(originalPosition);
        final Memo targetMemo = adapter.getMemo(targetPosition);

        final int originalMemoPriority = originalMemo.getPriority();
        final int targetMemoPriority = targetMemo.getPriority();

        final Realm realm = Realm.getDefaultInstance();
        // Writes to the managed memos must happen inside a transaction, so the swap sits between
        // begin and commit; the instance is closed afterwards to balance getDefaultInstance.
        realm.beginTransaction();
        originalMemo.setPriority(targetMemoPriority);
        targetMemo.setPriority(originalMemoPriority);

        adapter.getMemoList().sort("priority", Sort.ASCENDING);
        realm.commitTransaction();

        Log.d("dev.user", "onMove realmClose ");
        realm.close();

        // No change has been announced yet, so these positions still equal originalPosition and
        // targetPosition; returning true tells the helper the item moved.
        mAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if(actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null){
            // Every holder that can be dragged must be a ViewHolderA, or this cast fails.
            mDraggingView = (MemoAdapter.ViewHolderA) viewHolder;
            mDraggingView.startDrag();
            if (mDraggingListener != null)
                mDraggingListener.onDraggingStatusChanged(true);

        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && mDraggingView != null){
            mDraggingView.stopDrag();
            // Clearing the field keeps a later idle state from stopping the drag or reporting to
            // the listener twice.
            mDraggingView = null;
            if (mDraggingListener != null)
                mDraggingListener.onDraggingStatusChanged(false);
        }

    }
}
