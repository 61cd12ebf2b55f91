package app.model;

/** A request row of a status list: title, amount (the date line), status ("1" pending, "2" approved) and picture. */
public class BookItem {

    private String title, amount, status, imageUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    /**
     * The status is a string code, so compare it with equals() against "1" or "2".
     */
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    // a library book request: its name is the title, the requested date is the date line
    private String id, author, assignedDate;
    /**
     * id, author and assignedDate can be set, but this class has no getter for them.
     */
    public void setId(String id) { this.id = id; }
    public void setBookName(String bookName) { this.title = bookName; }
    public void setAuthor(String author) { this.author = author; }
    public void setRequestedDate(String requestedDate) { this.amount = requestedDate; }
    public void setAssignedDate(String assignedDate) { this.assignedDate = assignedDate; }
}
