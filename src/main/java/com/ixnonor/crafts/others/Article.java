/*
 * Carries one article's texts, cover image, paragraph images and share link between the code that
 * fills it and the code that shows it. Nothing is validated or defaulted, so each field stays null
 * until its setter runs.
 */
package com.ixnonor.crafts.others;

import java.util.ArrayList;

/**
 * One article of the article feed: its texts, cover and paragraph images, and the share link made
 * for it.
 */
public class Article {
    private String title;
    private String author;
    private String id;
    private String image;
    private String hashtags;
    /**
     * The setter stores the caller's list itself, not a copy, so later edits to that list show
     * through getDescription.
     */
    private ArrayList<String> description;
    /**
     * Paragraph image references, stored by reference in the same way as description.
     */
    private ArrayList<String> images;
    private String shareLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public ArrayList<String> getDescription() {
        return description;
    }

    public void setDescription(ArrayList<String> description) {
        this.description = description;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
