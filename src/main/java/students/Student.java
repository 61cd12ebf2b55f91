/*
 * Holds one child's details as string fields with matching getters and setters and no logic.
 * StudentSwitchAdapter copies most of these fields into the local SQLite row. SiblingAdapter reads
 * status and schoolTel to refuse inactive children.
 */
package students;

/** One child of the logged-in parent, as the login, sibling and switch screens list it. */
public class Student {

    /**
     * StudentSwitchAdapter stores dob in the upwd column and regId in the uemail column.
     */
    private String name, className, studentId, imageUrl, schoolId, classId, userType, classType, regId, schoolName, dob,
            status, schoolTel;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getStudentId() { return studentId; }
    public void setStudentId(String studentId) { this.studentId = studentId; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getSchoolId() { return schoolId; }
    public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
    public String getClassId() { return classId; }
    public void setClassId(String classId) { this.classId = classId; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getClassType() { return classType; }
    public void setClassType(String classType) { this.classType = classType; }
    public String getRegId() { return regId; }
    public void setRegId(String regId) { this.regId = regId; }
    public String getSchoolName() { return schoolName; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    /**
     * A status code string; SiblingAdapter treats "1", "3" and "4" as inactive.
     */
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    /**
     * The school phone number shown in the inactive-account toast.
     */
    public String getSchoolTel() { return schoolTel; }
    public void setSchoolTel(String schoolTel) { this.schoolTel = schoolTel; }
}
