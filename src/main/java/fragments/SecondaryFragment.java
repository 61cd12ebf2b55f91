package fragments;

import com.pridevio.rainbow.Full_desc_holidays;
import com.pridevio.rainbow.R;

import api.ApiEndpoints;

/** The HOLIDAYS tab: the school's holidays; a tap opens the holiday's full description. */
public class SecondaryFragment extends PrimaryFragment {

    /**
     * Repoints the inherited settings before onCreateView. Holidays share the events' response
     * shape, under "holidays" with "holiday_id".
     */
    public SecondaryFragment() {
        layout = R.layout.holidays_list;
        listId = R.id.holidays_list;
        endPoint = ApiEndpoints.HOLIDAYS;
        listKey = "holidays";
        idKey = "holiday_id";
        detailScreen = Full_desc_holidays.class;
    }
}
