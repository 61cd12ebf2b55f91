package app.model;

import java.util.ArrayList;

/** A group of rows in a flat list: its label, the offset of its first row (count) and its number of rows (total). */
public class GroupRecord {

    private String label;
    /**
     * count is the offset of the group's first row, and total is its row count. For example, count
     * 4 with total 3 covers flat rows 4, 5 and 6.
     */
    private int count, total;
    private ArrayList<Product> items;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    /**
     * items can be set but not read back here.
     */
    public void setItems(ArrayList<Product> items) { this.items = items; }
}
