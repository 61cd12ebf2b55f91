package shop;

/** A product of the shop as ProductAdapter is handed it (no member is read yet). */
public class ProductItem {
}
