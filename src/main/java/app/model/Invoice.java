package app.model;

/** A row of a list screen; the survey list keeps a survey in it (school, start, end, id, title, status). */
public class Invoice {
    /**
     * All six fields are strings and start null. The survey list decides which survey value goes
     * in which field, not these names.
     */
    private String invoiceNumber, dueDate, issueDate, total, tax, currency;

    public String getInvoiceNumber() { return invoiceNumber; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    public String getDueDate() { return dueDate; }
    public void setDueDate(String dueDate) { this.dueDate = dueDate; }
    public String getIssueDate() { return issueDate; }
    public void setIssueDate(String issueDate) { this.issueDate = issueDate; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    public String getTax() { return tax; }
    public void setTax(String tax) { this.tax = tax; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
}
