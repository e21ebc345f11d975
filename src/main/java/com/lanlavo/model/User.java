/*
 * An ActiveAndroid table of user rows in which every server field is a String column of the same
 * name, read back through plain getters. Only name and age have setters, so the other fields are
 * filled by parsing or by a database load. The honors list has no Column annotation, so it exists
 * only on parsed objects and stays null after a load from the table.
 */
package com.lanlavo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;

/**
 * The logged-in user (saved after bind) and the colleagues shown on the map. Model takes the name
 * id, so the server's "id" is renamed to bindID and "abstract" to _abstract before parsing.
 */
@Table(name = "User")
public class User extends Model {
    /**
     * Server id; Model's own getId is the local row id, a separate number.
     */
    @Column(name = "bindID")
    private String bindID;
    @Column(name = "userid")
    private String userid;
    @Column(name = "uid")
    private String uid;
    @Column(name = "token")
    private String token;
    @Column(name = "name")
    private String name;
    /** "1" male, "2" female, "0" or empty unknown. */
    @Column(name = "sex")
    private String sex;
    @Column(name = "age")
    private String age;
    @Column(name = "department")
    private String department;
    @Column(name = "job")
    private String job;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "password")
    private String password;
    /**
     * The leading underscore is needed because abstract is a Java keyword, so the field cannot
     * take the bare server key.
     */
    @Column(name = "_abstract")
    private String _abstract;
    @Column(name = "headurl")
    private String headurl;
    /** "1" turns position sharing off. */
    @Column(name = "switchState")
    private String switchState;
    @Column(name = "smstips")
    private String smstips;
    @Column(name = "telephonetips")
    private String telephonetips;
    /** Map fields: current task, marker color, busy degree "0".."5", position. */
    @Column(name = "content")
    private String content;
    @Column(name = "color")
    private String color;
    @Column(name = "busydegree")
    private String busydegree;
    /**
     * Position kept as text; callers turn it into numbers before using it as coordinates.
     */
    @Column(name = "lat")
    private String lat;
    @Column(name = "lng")
    private String lng;
    /** Medal image URLs; not stored. */
    private ArrayList<String> honors;

    public String getBindID() {
        return bindID;
    }

    public String getUserid() {
        return userid;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes only this object; calling Model's save writes it to the table.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDepartment() {
        return department;
    }

    public String getJob() {
        return job;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String get_abstract() {
        return _abstract;
    }

    public String getHeadurl() {
        return headurl;
    }

    /**
     * Raw text that may be null, so compare it as "1".equals(value) rather than calling equals on
     * it.
     */
    public String getSwitchState() {
        return switchState;
    }

    public String getSmstips() {
        return smstips;
    }

    public String getTelephonetips() {
        return telephonetips;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    public String getBusydegree() {
        return busydegree;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    /**
     * Returns the field itself, not a copy, so a caller's edits to the list show on this user.
     */
    public ArrayList<String> getHonors() {
        return honors;
    }
}
