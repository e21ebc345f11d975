package com.lanlavo.model;

/**
 * A company (group). Not a database model, so its server id is a plain String field; the group
 * manager uses the id "-100" for placeholder rows.
 */
public class Group {

    private String id;
    private String name;
    private String type;
    // Spelled as the server field and the create request key.
    private String addreass;
    private String mobile;
    private String leader;
    private String service;
    private String headurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddreass() {
        return addreass;
    }

    public void setAddreass(String addreass) {
        this.addreass = addreass;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getHeadurl() {
        return headurl;
    }
}
