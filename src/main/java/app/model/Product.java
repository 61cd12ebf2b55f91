package app.model;

/** One row of a result list: exam (name), subject (category), max (weight), min (barcode), marks (description), date (price). */
public class Product {

    /**
     * name has a setter only. Max, min and marks are strings (weight, barcode, description), so
     * parse them before comparing or summing.
     */
    private String name, category, weight, barcode, description, price;

    public void setName(String name) { this.name = name; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
