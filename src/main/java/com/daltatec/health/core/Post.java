package com.daltatec.health.core;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a news list. time is in seconds. show_type 0 has no overlay, 1 shows the images, 2
 * is audio, 3 video and 4 a special. A favorite carries its category (1 news, 2 special) and the
 * id of its target in data_id.
 */
public class Post extends RealmObject {
    private String id;
    private String title;
    private String image;
    private int show_type;
    private int time;
    private List<String> images = new ArrayList<>();
    private int category;
    private String data_id;
    private boolean lastNews;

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

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<String> getImages() {
        return images;
    }

    public void addImages(String image) {
        images.add(image);
    }

    public int getCategory() {
        return category;
    }

    public String getData_id() {
        return data_id;
    }

    public boolean isLastNews() {
        return lastNews;
    }

    public void setLastNews(boolean lastNews) {
        this.lastNews = lastNews;
    }
}
