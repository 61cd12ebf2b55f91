/*
 * Serializable record of one library entry, held entirely as Strings. Only the title, subtitle,
 * status, note and image path can be read back; the publisher, author, ISBN, category, location,
 * code and detail fields are set but have no getters.
 */
package app.library;

import java.io.Serializable;

public class LibraryItem implements Serializable {
    String title;
    /**
     * The adapter treats exactly "1" as issued and any other value as returned.
     */
    String status;
    String subtitle;
    String detail;
    String note;
    String publisher, author, isbn, category, location, code, imagePath;

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * A path relative to the adapter's base URL; an empty value or the text "null" means the item
     * has no image.
     */
    public String getImagePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getNote() {
        return note;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
