package app.homework;

import android.content.Context;

import java.util.ArrayList;

import app.model.ContactInfo;

/** The rows of one homework date: subject and notes, as the classwork rows show them. */
public class ChildListAdapter extends ClassworkAdapter {

    /**
     * Rows bind exactly as in ClassworkAdapter, and this subclass adds nothing of its own.
     */
    public ChildListAdapter(Context context, ArrayList<ContactInfo> items) {
        super(context, items);
    }
}
