package app.model;

/** A file row: name (version), time (title, author), description (date), file name (subject), size (pageCount). */
public class ReportHeader {

    /**
     * There are getters only. title and author both hold the time.
     */
    private String author, date, pageCount, subject, title, version;

    public String getAuthor() { return author; }
    public String getDate() { return date; }
    public String getPageCount() { return pageCount; }
    public String getSubject() { return subject; }
    public String getTitle() { return title; }
    public String getVersion() { return version; }
}
