/*
 * Reads the drop-checkout payment held by the Cashfree persistence singleton. currentPayment reads
 * that store directly on the calling thread. The executor and network check are kept from
 * construction, but this method does not use them.
 */
package data;

import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

// the payment in progress, as the checkout stored it
public class PaymentDataSource {
    private final ExecutorService executor;
    private final Supplier<Boolean> networkCheck;

    public PaymentDataSource(ExecutorService executor, Supplier<Boolean> networkCheck) {
        this.executor = executor;
        this.networkCheck = networkCheck;
    }

    public CFDropCheckoutPayment currentPayment() {
        return CFPersistence.getInstance().getDropCheckoutPayment();
    }
}
