/*
 * A plain bean for a support ticket that is also reused for a single comment. CommentsAdapter
 * reads firstName, comments and customDate. TicketListAdapter reads id, categoryName, description,
 * referenceId and customDate. Every field is a string, including ids and dates, so any parsing is
 * up to the caller.
 */
package support;

/** One parent-support ticket, or one comment on it (first name, comments, date). */
public class SupportTicket {
    /**
     * Some fields, such as studentId, feedback and uploadFile, have only setters, so this class
     * gives no way to read them back.
     */
    private String id, description, referenceId, status, studentId, supportCategoryId, feedback, firstName,
            uploadFile, className, customDate, categoryName, imagesPath, image, comments;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getReferenceId() { return referenceId; }
    public void setReferenceId(String referenceId) { this.referenceId = referenceId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public void setStudentId(String studentId) { this.studentId = studentId; }
    public void setSupportCategoryId(String supportCategoryId) { this.supportCategoryId = supportCategoryId; }
    public void setFeedback(String feedback) { this.feedback = feedback; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setUploadFile(String uploadFile) { this.uploadFile = uploadFile; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    /**
     * The date is kept as the text it was set to; nothing here formats or parses it.
     */
    public String getCustomDate() { return customDate; }
    public void setCustomDate(String customDate) { this.customDate = customDate; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public void setImagesPath(String imagesPath) { this.imagesPath = imagesPath; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments; }
}
