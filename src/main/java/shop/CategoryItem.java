package shop;

/** A tile of the school shop: a product category or a product (id, name, picture). */
public class CategoryItem {

    /**
     * Every value is kept as the server's text, with no parsing.
     */
    private String id, categoryName, description, imageUrl, price, amount;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    /**
     * The title is the category name, for product tiles too.
     */
    public String getTitle() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public void setDescription(String description) { this.description = description; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setPrice(String price) { this.price = price; }
    public void setAmount(String amount) { this.amount = amount; }
}
