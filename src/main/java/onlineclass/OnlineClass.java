/*
 * Holds one online class as nine strings, each set and read through its own setter and getter
 * without checks, and each null until set.
 */
package onlineclass;

/** An online class of the child's class timetable. */
public class OnlineClass {
    /**
     * The adapter enables Join only when availability is exactly "1". It sends onlineClassId, not
     * id, when joining, and shows the date and times as stored text without parsing.
     */
    private String id, onlineClassId, subjectName, startDate, startTime, endTime, availability, description, teacherName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOnlineClassId() {
        return onlineClassId;
    }

    public void setOnlineClassId(String onlineClassId) {
        this.onlineClassId = onlineClassId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
