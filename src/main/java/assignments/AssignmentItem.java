/*
 * Holds one assignment as plain strings filled in through setters. Only assignment id, subject
 * name, title, date and upload status have getters. The other six fields can be written but not
 * read back from outside. As AssignmentFragment fills it, date holds display text such as "Mar 05"
 * rather than a parseable date. uploadStatus is the value AssignmentAdapter compares with
 * "uploaded".
 */
package assignments;

/** One assignment of the child's class, as the assignments list shows it. */
public class AssignmentItem {
    private String assignmentId, subjectId, subjectName, title, description, file, date, submissionLastDate,
            uploadButtonStatus, uploadStatus, studentUploadedFile;

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSubmissionLastDate(String submissionLastDate) {
        this.submissionLastDate = submissionLastDate;
    }

    public void setUploadButtonStatus(String uploadButtonStatus) {
        this.uploadButtonStatus = uploadButtonStatus;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setStudentUploadedFile(String studentUploadedFile) {
        this.studentUploadedFile = studentUploadedFile;
    }
}
