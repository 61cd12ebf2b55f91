package app.resources;

import com.pridevio.rainbow.R;

// ids of Material's bottom-sheet dialog window
public final class ResIds {
    /**
     * Static aliases of the generated R ids; their values follow the resource build.
     */
    public static final int bottomSheet = R.id.design_bottom_sheet;
    public static final int coordinator = R.id.coordinator;
    public static final int container = R.id.container;
}
