/*
 * Holds a user's profile in eight string fields with getters only. Every field is text, age
 * included, so a caller that needs a number has to parse it.
 */
package com.lanlavo.model;

/**
 * Another user's profile. The server's key "abstract" is renamed to abstractInfo before parsing.
 */
public class PersonalInfo {

    private String name;
    /** "1" male, "2" female. */
    private String sex;
    private String age;
    private String department;
    private String job;
    private String mobile;
    /**
     * Named abstractInfo because abstract is a Java keyword and cannot be used as a field name.
     */
    private String abstractInfo;
    private String headurl;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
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

    public String getAbstractInfo() {
        return abstractInfo;
    }

    public String getHeadurl() {
        return headurl;
    }
}
