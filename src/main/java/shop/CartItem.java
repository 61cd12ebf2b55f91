/*
 * Holds one cart row as plain fields with getters and setters. Every value except the numeric row
 * id is a string, including quantity and amount, so callers format or parse them.
 */
package shop;

/** A row of the child's cart: product, chosen attribute, quantity and amount (price x quantity). */
public class CartItem {

    /**
     * Numeric row id; CartAdapter identifies a row to remove by productId instead.
     */
    private long id;
    private String attribute, attributeId, productId, productName, amount, imageUrl, quantity;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getAttribute() { return attribute; }
    public void setAttribute(String attribute) { this.attribute = attribute; }
    public void setAttributeId(String attributeId) { this.attributeId = attributeId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
}
