/*
 * Mutable holder for a special topic: header fields with getters and setters, plus two lists that
 * start empty and grow through the add methods. son_specials holds sub-topic names, and
 * special_news holds one SonSpecial per sub-topic, each with its own Post list. Nothing here ties
 * the two lists together, so their order and lengths match only if whatever fills them keeps them
 * in step.
 */
package com.daltatec.health.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A special topic: its header, the names of its sub-topics and the news of each sub-topic.
 */
public class Special {
    private String name;
    private String desc;
    private String background;
    private boolean is_favorite;
    private String share_url;
    private String share_image;
    /**
     * Both lists are created here, so add calls work on a fresh object. The getters hand back
     * these same lists, so changes made through them land here.
     */
    private List<String> son_specials = new ArrayList<>();
    private List<SonSpecial> special_news = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public List<String> getSon_specials() {
        return son_specials;
    }

    public void addSon_specials(String son_special) {
        son_specials.add(son_special);
    }

    public List<SonSpecial> getSpecial_news() {
        return special_news;
    }

    public void addSpecial_news(SonSpecial sonSpecial) {
        special_news.add(sonSpecial);
    }

    /**
     * One sub-topic with its news.
     */
    public static class SonSpecial {
        private String son_special;
        /**
         * Typed as ArrayList but exposed as List through getNews. It starts empty, and addNews
         * appends in call order.
         */
        private ArrayList<Post> news = new ArrayList<>();

        public String getSon_special() {
            return son_special;
        }

        public void setSon_special(String son_special) {
            this.son_special = son_special;
        }

        public List<Post> getNews() {
            return news;
        }

        public void addNews(Post post) {
            news.add(post);
        }
    }
}
