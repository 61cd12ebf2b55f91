/*
 * Keeps four string fields and two string lists behind plain getters and setters.
 */
package app.model;

import java.util.ArrayList;

/** A row of a form screen; the survey form keeps a question in it (id, type, text, note, options). */
public class Order {
    private String customerId, status, orderId, note;
    /**
     * Both lists start empty, so their getters return a non-null list unless a setter was given
     * null.
     */
    private ArrayList<String> lines = new ArrayList<>();
    private ArrayList<String> shipments = new ArrayList<>();

    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    /**
     * Returns the stored list itself, so callers that add entries change this row; setLines
     * likewise keeps the caller's list without copying it.
     */
    public ArrayList<String> getLines() { return lines; }
    public void setLines(ArrayList<String> lines) { this.lines = lines; }
    public ArrayList<String> getShipments() { return shipments; }
    public void setShipments(ArrayList<String> shipments) { this.shipments = shipments; }
}
