package com.veldavia.pickle;

import com.veldavia.pickle.Util.PrefUtil;
import com.veldavia.pickle.model.realm.Memo;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class MemoManager {
    /**
     * The instance is created eagerly, so getInstance always returns this same object.
     */
    private static MemoManager instance = new MemoManager();

    public static MemoManager getInstance() {
        if (instance == null) {
            instance = new MemoManager();
        }
        return instance;
    }

    /**
     * Returns null when no Memo has that id.
     */
    public Memo searchMemoById(String id) {
        Memo memo;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Memo> query = realm.where(Memo.class);

        query.equalTo("id", id);
        memo = query.findFirst();
        return memo;
    }

    /**
     * Appends memos to listMemo in priority order. On the first load, while "sortedByPos" is
     * unset, priorities become 0, 1, 2… from oldest timeStamp. Three memos get priorities 0, 1 and
     * 2.
     */
    public void loadMemoList(ArrayList listMemo) {
        Memo memo;
        boolean sortedByPos = PrefUtil.getBoolean(MainApplication.getCtx(), "sortedByPos", false);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Memo> query = realm.where(Memo.class);

        if (sortedByPos == true) {
            RealmResults<Memo> result = query.findAllSorted("priority", Sort.ASCENDING);
            for (int i = 0; i < result.size(); i++) {
                memo = result.get(i);
                listMemo.add(memo);
            }
        } else {
            RealmResults<Memo> result = query.findAllSorted("timeStamp", Sort.ASCENDING);
            // Priority writes need a write transaction. The flag is stored only after the commit
            // returns, so later loads sort by priority.
            realm.beginTransaction();
            for (int i = 0; i < result.size(); i++) {
                memo = result.get(i);
                memo.setPriority(i);
                listMemo.add(memo);
            }
            realm.commitTransaction();
            PrefUtil.putBoolean(MainApplication.getCtx(), "sortedByPos", true);
        }
    }
}
