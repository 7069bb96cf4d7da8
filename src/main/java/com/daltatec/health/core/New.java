/*
 * Read-only holder for one news item as the detail answer carries it. It has no setters, so its
 * fields are filled from the response JSON by the Gson converter that RoboSpiceService's base
 * class uses, and callers only read them.
 */
package com.daltatec.health.core;

import java.util.List;

/**
 * One news article with its HTML content, source, tags and related articles.
 */
public class New {
    private String title;
    private String outline;
    private String content;
    private String source;
    private String source_logo;
    private String channel_name;
    /**
     * Read through is_favorite(), which is named after the field rather than with a get or is
     * prefix.
     */
    private boolean is_favorite;
    private String share_url;
    private String share_image;
    /**
     * tags and articles have no initial value, unlike the lists in Special and Post, so they stay
     * null until something sets them.
     */
    private List<String> tags;
    private List<Article> articles;

    public String getTitle() {
        return title;
    }

    public String getOutline() {
        return outline;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getSource_logo() {
        return source_logo;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<Article> getArticles() {
        return articles;
    }

    /**
     * A related article.
     */
    public static class Article {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
