/*
 * Serializable record of one content item as the adapter reads it. The type and videoType string
 * codes choose how a row is drawn and what a tap opens. path is joined to baseUrl or to the cache
 * folder to locate the content.
 */
package elvetia;

import java.io.Serializable;

/**
 * Being Serializable, an item can go into an Intent extra or a Bundle as is; every field is a
 * String or an int, which Java serializes by default.
 */
public class ElveTiaItem implements Serializable {
    private String type;
    private String title;
    private String chapter;
    private String  downloadUrl;
    private String path;
    private int index;
    private String subject;
    private String thumbnailUrl;
    private String summary;
    private String baseUrl;
    private String videoId;
    private String videoType;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Must be non-null for every bound item, because the adapter calls equals on it; the adapter
     * acts on "1" through "5".
     */
    public String getType() {
        return type;
    }

    public String getChapter() {
        return chapter;

    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPath() {
        return path;
    }

    public String getSubject() {
        return subject;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Read only for type "3" items, where "1" and "2" choose the activity that is started.
     */
    public String getVideoType() {
        return videoType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setChapter(String data) {
        this.chapter = data;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;

    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
