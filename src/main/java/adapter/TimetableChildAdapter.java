package adapter;

import android.content.Context;

import java.util.ArrayList;

import app.homework.TimetableAdapter;
import app.model.ContactInfo;

/** The rows of one timetable day: the periods, as the class timetable shows them. */
public class TimetableChildAdapter extends TimetableAdapter {

    /**
     * Adds nothing to TimetableAdapter; the context and rows go straight to it.
     */
    public TimetableChildAdapter(Context context, ArrayList<ContactInfo> items) {
        super(context, items);
    }
}
