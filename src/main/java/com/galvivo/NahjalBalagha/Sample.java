/*
 * Serializable holder for one list item's text fields: id, title, link, thumbnail, description and
 * a download flag, all kept as Strings.
 */
package com.galvivo.NahjalBalagha;

import java.io.Serializable;

public class Sample implements Serializable {
    /**
     * isdownloaded is stored as text rather than a boolean, so callers compare string values to
     * test it.
     */
    private String id, title, link, isdownloaded, thumbnail, desc;

    /**
     * Leaves every field null; used when the fields are filled later through the setters.
     */
    public Sample() {

    }

    /**
     * Parameter order differs from field order: thumb comes before desc and isdownloaded is last,
     * so positional callers must follow this order.
     */
    public Sample(String id, String title, String link, String thumb, String desc, String isdownloaded) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.thumbnail = thumb;
        this.isdownloaded = isdownloaded;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String value) {
        this.link = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public String getIsdownloaded() {
        return isdownloaded;
    }

    public void setIsdownloaded(String isdownloaded) {
        this.isdownloaded = isdownloaded;
    }

    @Override
    public String toString() {
        return null;
    }

}
