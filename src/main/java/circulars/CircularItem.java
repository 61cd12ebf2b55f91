/*
 * Holds one circular as plain strings, filled by setters and read by CircularsAdapter. Title and
 * date label the row, category decides how the row is drawn and opened, files goes to the gallery
 * and link is what a file circular opens.
 */
package circulars;

/** One circular of the child's class: an image post (category "1") or a file (category "2"). */
public class CircularItem {

    /**
     * For category "2", image holds an integer drawable resource id written as text. Otherwise it
     * is a string that Glide loads.
     */
    private String image, title, date, category, files, link;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
