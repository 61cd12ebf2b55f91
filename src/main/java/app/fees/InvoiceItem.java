/*
 * Holds one invoice as strings: id, description, amount text, and the file name and URL used to
 * download and reopen its file. InvoiceAdapter shows the id and amount, and the download classes
 * read fileUrl and fileName.
 */
package app.fees;

public class InvoiceItem {
    private String invoiceId;
    private String description;
    private String amount;
    private String fileName;
    private String fileUrl;

    public String getAmount() {
        return amount;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getDescription() {
        return description;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
