/*
 * Gives checkoutui code named constants for the app's layout resources: the bank and UPI app rows,
 * the sheets that list them, the EMI plan sheet, the confirm dialog and the pay button layout.
 */
package checkoutui;

import com.pridevio.rainbow.R;

public final class LayoutIds {
    public static final int bankRow = R.layout.bank_row;
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int emiPlanSheet = R.layout.emi_plan_sheet;
    public static final int netBankingSheet = R.layout.net_banking_sheet;
    public static final int payButtonLayout = R.layout.pay_button_layout;
    public static final int upiAppRow = R.layout.upi_app_row;
    public static final int upiAppSheet = R.layout.upi_app_sheet;
}
