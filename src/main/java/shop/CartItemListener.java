package shop;

/** The cart screen, told when a row's remove button is pressed (with the row's product id). */
public interface CartItemListener {
    /**
     * cat_id carries the row's product id, since CartAdapter passes getProductId().
     */
    void onRemoveItem(String cat_id);
}
