/*
 * Holds one fee entry with every value as a string, including amount and date. An entry can hold a
 * nested list of child entries through subItems. FeeDetailAdapter reads name, date and amount.
 * status can be set, but this class has no getter for it.
 */
package app.fees;

import java.util.ArrayList;

public class FeeItem {
    private String name;
    private String header;
    private String amount;
    private String status;
    private String type;
    private String term;
    private String group;
    /**
     * Text in yyyy-MM-dd form; FeeDetailAdapter parses it with that pattern and leaves the row's
     * name unset if it does not match.
     */
    private String date;
    private String note;
    private String id;

    /**
     * Package-visible and null until setSubItems is called. getSubItems returns this same list
     * object, so changes through it affect the item.
     */
    ArrayList<FeeItem> subItems;


    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<FeeItem> getSubItems() {
        return subItems;
    }

    public String getHeader() {
        return header;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTerm() {
        return term;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getGroup() {
        return group;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubItems(ArrayList<FeeItem> subItems) {
        this.subItems = subItems;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
