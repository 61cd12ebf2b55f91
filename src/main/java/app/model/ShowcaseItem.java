/*
 * Holds one showcase post as plain strings that are filled in one by one through setters, with no
 * parsing or checking. Any field left unset reads back as null. videoCategory can be written but
 * has no getter here.
 */
package app.model;

/** One showcase post: a photo album (category "2") or a YouTube video (category "3"). */
public class ShowcaseItem {

    private String imageUrl, title, category, videoLink, videoCategory, date;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setVideoCategory(String videoCategory) {
        this.videoCategory = videoCategory;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
