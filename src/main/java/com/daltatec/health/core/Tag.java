/*
 * Plain holder for a tag: its name, an image, and whether the user is subscribed to it, each with
 * a getter and setter.
 */
package com.daltatec.health.core;

public class Tag {
    private String tag;
    private String image;
    private boolean is_subscribe;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean is_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(boolean is_subscribe) {
        this.is_subscribe = is_subscribe;
    }
}
