/*
 * Declares the callback a host receives with the list position of the EMI plan that was clicked.
 */
package payment;

public final class EmiPlanContract {

    public interface EmiPlanHost {

        interface EmiPlanClickListener {
            void onPlanClicked(int position);
        }
    }
}
