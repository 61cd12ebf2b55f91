/*
 * Maps the view ids that the checkout layouts and rows use to constants in the checkoutui package,
 * so that code there can find views such as lists, radio buttons, search fields and buttons by
 * these names.
 */
package checkoutui;

import com.pridevio.rainbow.R;

public final class ViewIds {
    public static final int appList = R.id.appList;
    public static final int appRadio = R.id.appRadio;
    public static final int appRow = R.id.appRow;
    public static final int bankList = R.id.bankList;
    public static final int bankRadio = R.id.bankRadio;
    /**
     * design_bottom_sheet is the id that the Material Components library gives the sheet view of a
     * bottom-sheet dialog, so this constant finds that container.
     */
    public static final int bottomSheet = R.id.design_bottom_sheet;
    public static final int confirmButton = R.id.confirmButton;
    public static final int container = R.id.container;
    public static final int dismissButton = R.id.dismissButton;
    public static final int logo = R.id.logo;
    public static final int messageView = R.id.messageView;
    public static final int nameText = R.id.nameText;
    public static final int payButton = R.id.payButton;
    public static final int recyclerView = R.id.recyclerView;
    public static final int searchInput = R.id.searchInput;
    public static final int searchLayout = R.id.searchLayout;
    public static final int titleView = R.id.titleView;
}
