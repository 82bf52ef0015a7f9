package com.veldavia.pickle.data.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import lombok.Getter;
import lombok.Setter;

public class Tag extends RealmObject {
    /**
     * Matches "#" followed by 1 to 20 characters, each a word character or "+".
     */
    public static final String REGEX = "#[\\w+]{1,20}";

    @Setter @Getter
    @PrimaryKey
    @Required
    private String tag;

    @Setter @Getter
    private RealmList<Memo> listMemo;

    @Setter @Getter
    private int count;

    /**
     * Null memos and memos already in the list are ignored. After every call, count is reset to
     * the list size, 0 while there is no list.
     */
    public void addMemo(Memo memo) {
        if (memo != null && this.getListMemo() != null && this.getListMemo().contains(memo) == false) {
            this.getListMemo().add(memo);
        }
        this.setCount(this.getListMemo() == null ? 0 : this.getListMemo().size());
    }

    public void removeMemo(Memo memo) {
        if (memo != null && this.getListMemo() != null) {
            this.getListMemo().remove(memo);
        }
        this.setCount(this.getListMemo() == null ? 0 : this.getListMemo().size());
    }
}
