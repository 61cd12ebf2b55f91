package attendance;

/** A day of a month report: its date and what was marked. */
public class MonthReportItem {

    /**
     * month holds the day's date text, not a month name.
     */
    private String month, report;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
