/*
 * Serializable record of one resource entry as seven strings with plain getters and setters;
 * nothing is validated, so any field stays null until it is set.
 */
package app.resources3;

import java.io.Serializable;

public class ResourceItem implements Serializable {
    /**
     * Fields are package-private, so code in app.resources3 can set them without going through the
     * setters.
     */
    String title;
    String fileName;
    String imageUrl;
    String url;
    /**
     * Read only for type "3": "1" selects the thumbnail player and any other value the web view.
     */
    String subType;
    String date;
    /**
     * Type code the adapter switches on: "1" image, "2" document, "3" video, "4" link.
     */
    String type;


    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubType() {
        return subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
