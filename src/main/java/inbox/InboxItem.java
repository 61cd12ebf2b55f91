package inbox;

/** One row of the inbox or the sent items list. */
public class InboxItem {

    /**
     * Every field starts as "", so getters return null only if a setter was given null. The
     * adapter calls equals and isEmpty on these values.
     */
    private String id = "", firstName = "", toAddress = "", time = "", subject = "", messageBody = "";
    private String status = "", senderId = "", receiverId = "", uploadFile = "", imagesPath = "", baseUrl = "";
    private String attachmentUrl = "", profilePicUrl = "", type = "", folder = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getToAddress() { return toAddress; }
    public void setToAddress(String toAddress) { this.toAddress = toAddress; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getMessageBody() { return messageBody; }
    public void setMessageBody(String messageBody) { this.messageBody = messageBody; }
    /**
     * This is another name for setMessageBody and writes the same field.
     */
    public void setMessage(String message) { this.messageBody = message; }
    public String getStatus() { return status; }
    /**
     * The int form stores decimal text: 0 becomes "0", the value the adapter compares status with.
     */
    public void setStatus(int status) { this.status = String.valueOf(status); }
    public void setStatus(String status) { this.status = status; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getReceiverId() { return receiverId; }
    public void setReceiverId(String receiverId) { this.receiverId = receiverId; }
    public String getUploadFile() { return uploadFile; }
    public void setUploadFile(String uploadFile) { this.uploadFile = uploadFile; }
    public String getImagesPath() { return imagesPath; }
    public void setImagesPath(String imagesPath) { this.imagesPath = imagesPath; }
    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public String getAttachmentUrl() { return attachmentUrl; }
    public void setAttachmentUrl(String attachmentUrl) { this.attachmentUrl = attachmentUrl; }
    /**
     * This writes attachmentUrl, the same field as setAttachmentUrl.
     */
    public void setImageUrl(String imageUrl) { this.attachmentUrl = imageUrl; }
    public String getProfilePicUrl() { return profilePicUrl; }
    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * The int form stores decimal text, as setStatus(int) does.
     */
    public void setType(int type) { this.type = String.valueOf(type); }
    public String getFolder() { return folder; }
    public void setFolder(String folder) { this.folder = folder; }
}
