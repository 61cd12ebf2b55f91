package app.model;

/** A downloadable list entry: title (key), file URL (value), local file name (type), date (unit), rank (group),
 *  score (hint), kind (label) and out-of marks (tooltip). */
public class Attributes {

    /**
     * Go by the mapping above, not the names. For example, getValue() is the file URL and
     * getTooltip() the out-of marks. All fields are strings and start null.
     */
    private String key, value, type, unit, group, hint, label, tooltip;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getHint() { return hint; }
    public void setHint(String hint) { this.hint = hint; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getTooltip() { return tooltip; }
    public void setTooltip(String tooltip) { this.tooltip = tooltip; }
}
