/*
 * Holds a month's attendance totals as display strings, plus the day-wise report as a JSON string.
 * AttendanceAdapter reads the four totals for a row and passes monthReport on to the month screen.
 * The monthAttendance back-reference is set only through its setter. Adding a detail to a
 * MonthAttendance's list does not fill it in.
 */
package attendance;

/** A month's totals: working days, present days, percentage, days not marked, and the day-wise report (JSON). */
public class AttendanceDetail {

    private String workingDays, percentage, present, notMarked, monthReport;
    private MonthAttendance monthAttendance;

    public String getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(String workingDays) {
        this.workingDays = workingDays;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getNotMarked() {
        return notMarked;
    }

    public void setNotMarked(String notMarked) {
        this.notMarked = notMarked;
    }

    public String getMonthReport() {
        return monthReport;
    }

    public void setMonthReport(String monthReport) {
        this.monthReport = monthReport;
    }

    public MonthAttendance getMonthAttendance() {
        return monthAttendance;
    }

    public void setMonthAttendance(MonthAttendance monthAttendance) {
        this.monthAttendance = monthAttendance;
    }
}
