/*
 * Holds one office list entry: a name and an int image value fixed by the constructor, plus an
 * optional Note article and OfficeLink that stay null until their setters run.
 */
package com.lanlavo.model;

public class OfficeListData {

    private Note article;

    private OfficeLink officeLink;

    public Note getArticle() {
        return article;
    }

    public void setArticle(Note article) {
        this.article = article;
    }

    public OfficeLink getOfficeLink() {
        return officeLink;
    }

    public void setOfficeLink(OfficeLink officeLink) {
        this.officeLink = officeLink;
    }

    private String name;

    private int imageResources;


    /**
     * There is no no-argument constructor, so every instance needs a name and an image value up
     * front.
     */
    public OfficeListData(String name, int imageResources) {
        this.name = name;
        this.imageResources = imageResources;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageResources() {
        return imageResources;
    }

    public void setImageResources(int imageResources) {
        this.imageResources = imageResources;
    }
}
