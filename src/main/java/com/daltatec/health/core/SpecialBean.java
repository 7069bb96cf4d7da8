/*
 * Realm model for a home-feed special: an id, a name, and a RealmList of SpecialNewRealmObject
 * items, so the nested news are stored in Realm together with it.
 */
package com.daltatec.health.core;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A special of the home feed with its first news items.
 */
public class SpecialBean extends RealmObject {
    private String id;
    private String special_name;
    /**
     * No list is created here, so this stays null until setSpecial_news is called or Realm
     * supplies one.
     */
    private RealmList<SpecialNewRealmObject> special_news;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpecial_name() {
        return special_name;
    }

    public void setSpecial_name(String special_name) {
        this.special_name = special_name;
    }

    public RealmList<SpecialNewRealmObject> getSpecial_news() {
        return special_news;
    }

    public void setSpecial_news(RealmList<SpecialNewRealmObject> special_news) {
        this.special_news = special_news;
    }
}
