/*
 * Stores one ActiveAndroid row, in table ModelURL, made only of String columns, each keyed to one
 * app feature such as login, groups, notes, articles, map, star comments, user profile or notices.
 * Every column is a public field, so callers may use it directly or through the getter and setter
 * pairs, which only copy the reference. Saving and loading come from the inherited Model, for
 * example save(), with each field mapped to the column named in its annotation.
 */
package com.lanlavo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ModelURL")
public class ModelURL extends Model {
    @Column(name = "login")
    public String login;
    /**
     * Like every column here it starts null and is stored exactly as given, with no validation,
     * encoding or default in this class.
     */
    @Column(name = "password")
    public String password;
    @Column(name = "grouplist")
    public String grouplist;
    @Column(name = "groupinfo")
    public String groupinfo;
    @Column(name = "groupinvite")
    public String groupinvite;
    @Column(name = "groupcreate")
    public String groupcreate;
    /**
     * Field and column are both spelled groupedelete, so queries by column name must use that
     * exact spelling.
     */
    @Column(name = "groupedelete")
    public String groupedelete;
    @Column(name = "groupinviteok")
    public String groupinviteok;
    @Column(name = "groupinvitecancel")
    public String groupinvitecancel;
    @Column(name = "notelist")
    public String notelist;
    @Column(name = "notelistdelete")
    public String notelistdelete;
    @Column(name = "mobile")
    public String mobile;
    @Column(name = "articlecomment")
    public String articlecomment;
    @Column(name = "articledetail")
    public String articledetail;
    @Column(name = "articleadd")
    public String articleadd;
    /**
     * mapnearby, mapmark, mapmarkdelete and mapsearch begin the map columns; mapsign,
     * mapupdateconfig and mapupdateposition are declared further down, so the map group is split
     * across the class.
     */
    @Column(name = "mapnearby")
    public String mapnearby;
    @Column(name = "mapmark")
    public String mapmark;
    @Column(name = "mapmarkdelete")
    public String mapmarkdelete;
    @Column(name = "mapsearch")
    public String mapsearch;
    @Column(name = "bulletinlist")
    public String bulletinlist;
    /**
     * starcommentlist, starcommentwords and starcomment are three separate columns, just as praise
     * and articlepraise are distinct, each with its own accessors.
     */
    @Column(name = "starcommentlist")
    public String starcommentlist;
    @Column(name = "guide")
    public String guide;
    @Column(name = "mapsign")
    public String mapsign;
    @Column(name = "starcommentwords")
    public String starcommentwords;
    @Column(name = "starcomment")
    public String starcomment;
    /**
     * The column name UpdateModel differs from the field name update, so raw SQL or migrations
     * must say UpdateModel while Java code keeps using update or getUpdate.
     */
    @Column(name = "UpdateModel")
    public String update;
    /**
     * Six usermodify columns start here, one per profile attribute; usermodifyhead is declared
     * separately further down and has its own accessor pair.
     */
    @Column(name = "usermodifyname")
    public String usermodifyname;
    @Column(name = "usermodifyabstract")
    public String usermodifyabstract;
    @Column(name = "usermodifysex")
    public String usermodifysex;
    @Column(name = "usermodifyage")
    public String usermodifyage;
    @Column(name = "usermodifydepartment")
    public String usermodifydepartment;
    @Column(name = "usermodifyjob")
    public String usermodifyjob;
    /**
     * userinfo has no getter or setter, so it is only reached through the public field.
     */
    @Column(name = "userinfo")
    public String userinfo;
    @Column(name = "bind")
    public String bind;
    @Column(name = "feedback")
    public String feedback;
    @Column(name = "articlestatuschange")
    public String articlestatuschange;
    @Column(name = "articlesearch")
    public String articlesearch;
    @Column(name = "articlemark")
    public String articlemark;
    @Column(name = "officelist")
    public String officelist;
    @Column(name = "articlepraise")
    public String articlepraise;
    @Column(name = "globallist")
    public String globallist;
    @Column(name = "noticesearch")
    public String noticesearch;
    @Column(name = "usermodifyhead")
    public String usermodifyhead;
    /**
     * Unlike the other fields, both the field and its column name start with a capital letter, so
     * column lookups must use Share.
     */
    @Column(name = "Share")
    public String Share;
    @Column(name = "usergetverifycode")
    public String usergetverifycode;
    @Column(name = "articlecontact")
    public String articlecontact;
    @Column(name = "groupexit")
    public String groupexit;
    @Column(name = "noticeadd")
    public String noticeadd;
    /**
     * noticedetail, like userinfo, has no accessor pair and is read and written only as a public
     * field.
     */
    @Column(name = "noticedetail")
    public String noticedetail;
    @Column(name = "mapupdateconfig")
    public String mapupdateconfig;
    @Column(name = "mapupdateposition")
    public String mapupdateposition;
    @Column(name = "articleresend")
    public String articleresend;


    /**
     * The accessors below follow no field order; each one only returns or replaces its field, so
     * changing a column means editing the field, its annotation and its accessors together.
     */
    public String getNoticesearch() {
        return noticesearch;
    }

    public void setNoticesearch(String noticesearch) {
        this.noticesearch = noticesearch;
    }

    public String getGloballist() {
        return globallist;
    }

    public void setGloballist(String globallist) {
        this.globallist = globallist;
    }

    public String getArticlepraise() {
        return articlepraise;
    }

    public void setArticlepraise(String articlepraise) {
        this.articlepraise = articlepraise;
    }

    public String getOfficelist() {
        return officelist;
    }

    public void setOfficelist(String officelist) {
        this.officelist = officelist;
    }

    public String getUsermodifyjob() {
        return usermodifyjob;
    }

    public void setUsermodifyjob(String usermodifyjob) {
        this.usermodifyjob = usermodifyjob;
    }

    public String getUsermodifydepartment() {
        return usermodifydepartment;
    }

    public void setUsermodifydepartment(String usermodifydepartment) {
        this.usermodifydepartment = usermodifydepartment;
    }

    public String getUsermodifyage() {
        return usermodifyage;
    }

    public void setUsermodifyage(String usermodifyage) {
        this.usermodifyage = usermodifyage;
    }

    public String getUsermodifysex() {
        return usermodifysex;
    }

    public void setUsermodifysex(String usermodifysex) {
        this.usermodifysex = usermodifysex;
    }

    public String getUsermodifyabstract() {
        return usermodifyabstract;
    }

    public void setUsermodifyabstract(String usermodifyabstract) {
        this.usermodifyabstract = usermodifyabstract;
    }

    public String getUsermodifyname() {
        return usermodifyname;
    }

    public void setUsermodifyname(String usermodifyname) {
        this.usermodifyname = usermodifyname;
    }

    public String getArticleadd() {
        return articleadd;
    }

    public void setArticleadd(String articleadd) {
        this.articleadd = articleadd;
    }

    public String getArticlecomment() {
        return articlecomment;
    }

    public void setArticlecomment(String articlecomment) {
        this.articlecomment = articlecomment;
    }

    public String getArticledetail() {
        return articledetail;
    }

    public void setArticledetail(String articledetail) {
        this.articledetail = articledetail;
    }

    public String getArticlesearch() {
        return articlesearch;
    }

    public void setArticlesearch(String articlesearch) {
        this.articlesearch = articlesearch;
    }

    public String getArticlestatuschange() {
        return articlestatuschange;
    }

    public void setArticlestatuschange(String articlestatuschange) {
        this.articlestatuschange = articlestatuschange;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getBulletinlist() {
        return bulletinlist;
    }

    public void setBulletinlist(String bulletinlist) {
        this.bulletinlist = bulletinlist;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getGroupcreate() {
        return groupcreate;
    }

    public void setGroupcreate(String groupcreate) {
        this.groupcreate = groupcreate;
    }

    public String getGroupedelete() {
        return groupedelete;
    }

    public void setGroupedelete(String groupedelete) {
        this.groupedelete = groupedelete;
    }

    public String getGroupinfo() {
        return groupinfo;
    }

    public void setGroupinfo(String groupinfo) {
        this.groupinfo = groupinfo;
    }

    public String getGroupinvite() {
        return groupinvite;
    }

    public void setGroupinvite(String groupinvite) {
        this.groupinvite = groupinvite;
    }

    public String getGroupinvitecancel() {
        return groupinvitecancel;
    }

    public void setGroupinvitecancel(String groupinvitecancel) {
        this.groupinvitecancel = groupinvitecancel;
    }

    public String getGroupinviteok() {
        return groupinviteok;
    }

    public void setGroupinviteok(String groupinviteok) {
        this.groupinviteok = groupinviteok;
    }

    public String getGrouplist() {
        return grouplist;
    }

    public void setGrouplist(String grouplist) {
        this.grouplist = grouplist;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    /**
     * Returns the stored reference unchanged, null for a row that never had a value, so callers
     * must check before building on it.
     */
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getMapmark() {
        return mapmark;
    }

    public void setMapmark(String mapmark) {
        this.mapmark = mapmark;
    }

    public String getMapmarkdelete() {
        return mapmarkdelete;
    }

    public void setMapmarkdelete(String mapmarkdelete) {
        this.mapmarkdelete = mapmarkdelete;
    }

    public String getMapnearby() {
        return mapnearby;
    }

    public void setMapnearby(String mapnearby) {
        this.mapnearby = mapnearby;
    }

    public String getMapsearch() {
        return mapsearch;
    }

    public void setMapsearch(String mapsearch) {
        this.mapsearch = mapsearch;
    }

    public String getMapsign() {
        return mapsign;
    }

    public void setMapsign(String mapsign) {
        this.mapsign = mapsign;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNotelist() {
        return notelist;
    }

    public void setNotelist(String notelist) {
        this.notelist = notelist;
    }

    public String getNotelistdelete() {
        return notelistdelete;
    }

    public void setNotelistdelete(String notelistdelete) {
        this.notelistdelete = notelistdelete;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * praise is declared further down, after these accessors; Java allows the forward reference,
     * and ActiveAndroid maps fields by their annotation, not their position.
     */
    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getStarcomment() {
        return starcomment;
    }

    public void setStarcomment(String starcomment) {
        this.starcomment = starcomment;
    }

    public String getStarcommentlist() {
        return starcommentlist;
    }

    public void setStarcommentlist(String starcommentlist) {
        this.starcommentlist = starcommentlist;
    }

    public String getStarcommentwords() {
        return starcommentwords;
    }

    public void setStarcommentwords(String starcommentwords) {
        this.starcommentwords = starcommentwords;
    }

    /**
     * Keeps the Java property name update even though the backing column is UpdateModel.
     */
    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getUsermodifyhead() {
        return usermodifyhead;
    }

    public void setUsermodifyhead(String usermodifyhead) {
        this.usermodifyhead = usermodifyhead;
    }

    /**
     * Its place among the methods does not affect the column mapping; it is persisted like every
     * other annotated field.
     */
    @Column(name = "praise")
    public String praise;


    /**
     * Accessors from here to the end cover the columns declared after usermodifyhead, except
     * noticedetail, which has none.
     */
    public String getUsergetverifycode() {
        return usergetverifycode;
    }

    public void setUsergetverifycode(String usergetverifycode) {
        this.usergetverifycode = usergetverifycode;
    }

    public String getArticlecontact() {
        return articlecontact;
    }

    public void setArticlecontact(String articlecontact) {
        this.articlecontact = articlecontact;
    }

    public String getGroupexit() {
        return groupexit;
    }

    public void setGroupexit(String groupexit) {
        this.groupexit = groupexit;
    }

    public String getNoticeadd() {
        return noticeadd;
    }

    public void setNoticeadd(String noticeadd) {
        this.noticeadd = noticeadd;
    }

    public String getMapupdateconfig() {
        return mapupdateconfig;
    }

    public void setMapupdateconfig(String mapupdateconfig) {
        this.mapupdateconfig = mapupdateconfig;
    }

    public String getMapupdateposition() {
        return mapupdateposition;
    }

    public void setMapupdateposition(String mapupdateposition) {
        this.mapupdateposition = mapupdateposition;
    }

    public String getArticleresend() {
        return articleresend;
    }

    public void setArticleresend(String articleresend) {
        this.articleresend = articleresend;
    }

    /**
     * Bean-style tools see this pair as a property named share, while the field itself is Share.
     */
    public String getShare() {
        return Share;
    }

    /**
     * The parameter is lowercase share, so the bare name Share on the next line still refers to
     * the field and needs no this prefix.
     */
    public void setShare(String share) {
        Share = share;
    }
}
