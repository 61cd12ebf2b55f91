/*
 * Holds two int fields and nine string fields behind plain getters and setters, with no
 * validation.
 */
package app.model;

/** One row of a list screen (the leave status list keeps a leave in it). */
public class OrderDetail {

    /**
     * Ints default to 0, so a row whose line number or quantity was never set reads as 0, and
     * callers cannot tell that apart from a real 0.
     */
    private int lineNumber, quantity;
    /**
     * Unlike ContactInfo, these strings start as null. A getter for a field never set returns
     * null, so callers must check before calling methods on the result.
     */
    private String sku, productName, currency, reference, status, trackingId, notes, channel, fileName;

    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * Stores any int, including a negative one, since nothing here checks the range.
     */
    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
