package com.daltatec.health.core;

import io.realm.RealmObject;

/**
 * A news item of a home special, as it is kept in Realm.
 */
public class SpecialNewRealmObject extends RealmObject {
    private String id;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
