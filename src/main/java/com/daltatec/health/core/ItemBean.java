package com.daltatec.health.core;

/**
 * One row of the drawer menu: icon, title and a selected flag.
 */
public class ItemBean {
    private int img;
    private String title;
    private boolean selected;

    public ItemBean(int img, String title, boolean selected) {
        this.img = img;
        this.title = title;
        this.selected = selected;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
