/*
 * Realm model for one memo: a string primary key, a type code, a priority, message and image
 * strings, a list of tags, page-preview and YouTube fields and a timestamp. Each public getter and
 * setter goes through a realmGet$ or realmSet$ accessor of MemoRealmProxyInterface. Here those
 * accessors only read and write the fields, which is what an unmanaged instance uses, while
 * Realm's generated proxy subclass overrides them to read and write the stored row. Other code
 * should use the getters and setters, since the fields of a managed object are not kept up to
 * date.
 */
package com.veldavia.pickle.model.realm;

import io.realm.MemoRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class Memo extends RealmObject implements MemoRealmProxyInterface {
    /**
     * Codes for the type field, in the order its comment gives: text, image, web bookmark and
     * YouTube memo.
     */
    public static final int TYPE_A = 0;
    public static final int TYPE_B = 1;
    public static final int TYPE_C = 2;
    public static final int TYPE_D = 3;

    //-- FIELDS ---------------------------------------------------------------
    @PrimaryKey
    @Required
    private String id;
    private String message;
    private int    type;           // 0 : 텍스트메모, 1 : 이미지메모, 2 : 웹북마크메모, 3 : 유튜브메모
    /**
     * Defaults to 0, and no range is enforced here.
     */
    private int    priority;
    private String ogDescription;
    private String ogUrl;
    private String ogTitle;
    private String ogImageUrl;
    private String image;
    /**
     * Null on a new unmanaged Memo until it is set; on a managed one Realm returns a live list
     * backed by the stored links.
     */
    private RealmList<Tag> listTag;
    private String youtubeUrl;
    private String youtubeVid;
    private String ogOriginalUrl;
    private Date timeStamp;

    //-- GETTER/SETTER --------------------------------------------------------
    public String getOgImageUrl() {
        // Reading through the accessor rather than the field is what lets the proxy subclass
        // answer from the database.
        return realmGet$ogImageUrl();
    }

    public void setOgImageUrl(String ogImageUrl) {
        realmSet$ogImageUrl(ogImageUrl);
    }

    public String getOgTitle() {
        return realmGet$ogTitle();
    }

    public void setOgTitle(String ogTitle) {
        realmSet$ogTitle(ogTitle);
    }

    public String getOgDescription() {
        return realmGet$ogDescription();
    }

    public void setOgDescription(String ogDescription) {
        realmSet$ogDescription(ogDescription);
    }

    public String getOgUrl() {
        return realmGet$ogUrl();
    }

    public void setOgUrl(String ogUrl) {
        realmSet$ogUrl(ogUrl);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public String getImage() {
        return realmGet$image();
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public Date getTimeStamp() {
        return realmGet$timeStamp();
    }

    public void setTimeStamp(Date timeStamp) {
        realmSet$timeStamp(timeStamp);
    }

    public RealmList<Tag> getListTag() {
        return realmGet$listTag();
    }

    public void setListTag(RealmList<Tag> listTag) {
        // On a managed memo this must run inside a write transaction, like every setter here, and
        // it replaces the stored links with the given list's items.
        realmSet$listTag(listTag);
    }

    public void setYoutubeUrl(String youtubeUrl) {
        realmSet$youtubeUrl(youtubeUrl);
    }

    public String getYoutubeUrl() {
        return realmGet$youtubeUrl();
    }

    public void setYoutubeVid(String youtubeVid) {
        realmSet$youtubeVid(youtubeVid);
    }

    public String getYoutubeVid() {
        return realmGet$youtubeVid();
    }

    public void setOgOriginalUrl(String ogOriginalUrl) {
        realmSet$ogOriginalUrl(ogOriginalUrl);
    }

    public String getOgOriginalUrl() {
        return realmGet$ogOriginalUrl();
    }

    public void setPriority(int priority) {
        realmSet$priority(priority);
    }

    public int getPriority() {
        return realmGet$priority();
    }

    //-- REALM PROXY ACCESSORS ------------------------------------------------
    @Override
    public String realmGet$id() {
        // Returns the plain field, which for an unmanaged memo is still null until setId is
        // called.
        return id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public RealmList<Tag> realmGet$listTag() {
        return listTag;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$ogDescription() {
        return ogDescription;
    }

    @Override
    public String realmGet$ogImageUrl() {
        return ogImageUrl;
    }

    @Override
    public String realmGet$ogOriginalUrl() {
        return ogOriginalUrl;
    }

    @Override
    public String realmGet$ogTitle() {
        return ogTitle;
    }

    @Override
    public String realmGet$ogUrl() {
        return ogUrl;
    }

    @Override
    public int realmGet$priority() {
        return priority;
    }

    @Override
    public Date realmGet$timeStamp() {
        return timeStamp;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$youtubeUrl() {
        return youtubeUrl;
    }

    @Override
    public String realmGet$youtubeVid() {
        return youtubeVid;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public void realmSet$listTag(RealmList<Tag> listTag) {
        // Keeps the caller's list object itself, so later changes to that list show through this
        // unmanaged memo.
        this.listTag = listTag;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$ogDescription(String ogDescription) {
        this.ogDescription = ogDescription;
    }

    @Override
    public void realmSet$ogImageUrl(String ogImageUrl) {
        this.ogImageUrl = ogImageUrl;
    }

    @Override
    public void realmSet$ogOriginalUrl(String ogOriginalUrl) {
        this.ogOriginalUrl = ogOriginalUrl;
    }

    @Override
    public void realmSet$ogTitle(String ogTitle) {
        this.ogTitle = ogTitle;
    }

    @Override
    public void realmSet$ogUrl(String ogUrl) {
        this.ogUrl = ogUrl;
    }

    @Override
    public void realmSet$priority(int priority) {
        this.priority = priority;
    }

    @Override
    public void realmSet$timeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void realmSet$type(int type) {
        // Stores the value unchecked, so a type outside 0 to 3 is kept as it is.
        this.type = type;
    }

    @Override
    public void realmSet$youtubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    @Override
    public void realmSet$youtubeVid(String youtubeVid) {
        // Like the other setters here, this touches only the field; the value reaches the database
        // when the object is copied into Realm or through the proxy override.
        this.youtubeVid = youtubeVid;
    }
}
