/*
 * Reads Memo objects from the default Realm. getMemo looks one up by its id field. loadMemoList
 * appends every memo to a caller's list, ordered by priority once the sortedByPos preference is
 * set. Otherwise it orders them by timeStamp, renumbers their priorities, and then sets that
 * preference.
 */
package com.belvalor.ui;

import com.veldavia.pickle.data.model.Memo;
import com.veldavia.pickle.util.ThemePrefs;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class MemoRepository {
    private static MemoRepository instance = new MemoRepository();

    public static MemoRepository getInstance() {
        if (instance == null) {
            instance = new MemoRepository();
        }
        return instance;
    }

    /**
     * Returns null when no Memo has that id. The memo stays valid while the caller holds its own
     * Realm instance.
     */
    public Memo getMemo(String id) {
        Memo memo;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Memo> query = realm.where(Memo.class);

        query.equalTo("id", id);
        memo = query.findFirst();
        realm.close();
        return memo;
    }

    public void loadMemoList(ArrayList listMemo) {
        Memo memo;
        boolean sortedByPos = ThemePrefs.getBooleanPref(MainApplication.getInstance(), "sortedByPos", false);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Memo> query = realm.where(Memo.class);

        // The flag is set after the first timestamp-ordered load, so every later load follows the
        // stored priority order.
        if (sortedByPos == true) {
            RealmResults<Memo> result = query.findAllSorted("priority", Sort.ASCENDING);
            for (int i = 0; i < result.size(); i++) {
                memo = result.get(i);
                listMemo.add(memo);
            }
        } else {
            RealmResults<Memo> result = query.findAllSorted("timeStamp", Sort.ASCENDING);
            // One transaction rewrites each priority to the memo's timestamp rank: memos stamped
            // t1 < t2 < t3 get 0, 1 and 2. Items are appended, and listMemo is not cleared first.
            realm.beginTransaction();
            for (int i = 0; i < result.size(); i++) {
                memo = result.get(i);
                memo.setPriority(i);
                listMemo.add(memo);
            }
            realm.commitTransaction();
            ThemePrefs.saveBooleanPref(MainApplication.getInstance(), "sortedByPos", true);
        }
        realm.close();
    }
}
