/*
 * Holds one homework reply as nine string properties. Each property is read and written through
 * its own getter and setter, with no checks or conversions, so a value comes back exactly as it
 * was set.
 */
package homework;

/** One homework reply the child sent, with the teacher's remarks and corrected file. */
public class HomeWorkItem {

    /**
     * Every field starts as null and stays null until its setter runs, so reading a field that was
     * never set gives null, not an empty string.
     */
    private String thumbnailUrl;
    private String downloadUrl;
    private String date;
    private String type;
    private String title;
    private String remarks;
    private String mediaName;
    private String attachment;
    private String subject;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getType() {
        return type;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
