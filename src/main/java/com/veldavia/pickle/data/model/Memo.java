/*
 * Realm-persisted memo record keyed by a required string id. Lombok generates a getter and setter
 * for each field, and the memo's tags are kept as a Realm list of Tag objects.
 */
package com.veldavia.pickle.data.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Memo extends RealmObject {
    public static final int TYPE_A = 0;
    public static final int TYPE_B = 1;
    public static final int TYPE_C = 2;
    public static final int TYPE_D = 3;

    @PrimaryKey @Required
    private String     id;
    private String     message;
    private int        type;
    private String     image;
    private Date       timeStamp;
    private RealmList<Tag> listTag;
    private String     youtubeUrl;
    private String     youtubeVid;
    private String     ogOriginalUrl;
    private String     ogImageUrl;
    private String     ogTitle;
    private String     ogDescription;
    private String     ogUrl;
    /**
     * Sort key for list order; ReorderCallback swaps it between two memos when one is dragged over
     * the other.
     */
    private int        priority;
}
