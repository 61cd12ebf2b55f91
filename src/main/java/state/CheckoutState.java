/*
 * Single shared holder of whether the checkout options are shown; getInstance returns the one
 * instance, which is created eagerly.
 */
package state;

public final class CheckoutState {
    private static final CheckoutState INSTANCE = new CheckoutState();
    private boolean optionsShown;

    public static CheckoutState getInstance() {
        return INSTANCE;
    }

    public void setOptionsShown(boolean optionsShown) {
        this.optionsShown = optionsShown;
    }
}
