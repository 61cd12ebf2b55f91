/*
 * Stores each field as the string it was set with, so quantity and price must be parsed before any
 * arithmetic.
 */
package app.model;

/** A book of a class book set: product id, category, title, quantity and price per piece. */
public class BookDetailItem {

    private String id, productId, category, quantity, sellingPrice, title;

    public void setId(String id) { this.id = id; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setCategory(String category) { this.category = category; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getSellingPrice() { return sellingPrice; }
    public void setSellingPrice(String sellingPrice) { this.sellingPrice = sellingPrice; }
    /**
     * getPrice is a second getter for sellingPrice, so setSellingPrice changes what both getters
     * return.
     */
    public String getPrice() { return sellingPrice; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
