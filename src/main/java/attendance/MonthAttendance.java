/*
 * Pairs a month's name with its list of AttendanceDetail rows. AttendanceAdapter expects this list
 * to be non-empty.
 */
package attendance;

import java.util.ArrayList;

/** A month of the attendance report and its rows. */
public class MonthAttendance {

    private String month;
    private ArrayList<AttendanceDetail> details;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public ArrayList<AttendanceDetail> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<AttendanceDetail> details) {
        this.details = details;
    }
}
