/*
 * Mutable holder for one news item. All four fields start null and are filled through setters, but
 * only title and content can be read back, and those two are what News_Adapter puts on screen.
 */
package com.altelor.voice.notification.alert;

/**
 * One news item as the feed gives it.
 */
public class DataUtils {
    private String title, guid, content, image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
