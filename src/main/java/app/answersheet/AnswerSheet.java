/*
 * Holds the text fields of one answer sheet entry. Setters fill the fields and getters read them
 * back. The adapter in this package binds these values to list rows, using the sheet type to
 * choose how each row is shown and what a tap does.
 */
package app.answersheet;

public class AnswerSheet {
    /**
     * Every field stays null until its setter runs. The adapter calls equals on remarks and
     * sheetType, so both must be set before a row is bound.
     */
    private String subjectName, date, imageUrl, examType, filePath, subject, downloadUrl, remarks;

    /**
     * The adapter reads "1" as an image, "2" as a PDF, "3" as a video and "4" as a link; any other
     * value gets no thumbnail handling.
     */
    public String getSheetType() {
        return sheetType;
    }

    /**
     * sheetId can be set here but has no getter in this class.
     */
    private String sheetType, sheetId;

    public String getRemarks() {
        return remarks;
    }

    public String getExamType() {
        return examType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;

    }

    public void setSheetType(String sheetType) {
        this.sheetType = sheetType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
