/*
 * Shows timetable sections as an expandable list. Each group row shows a section's title, and its
 * single child row holds a nested list built through TimetableChildAdapter from all of that
 * section's items. Group and child views are inflated anew on every call, and convertView is never
 * reused. Ids are the positions themselves, reported as stable.
 */
package adapter2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pridevio.rainbow.ExpandableHeightListView;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

import adapter.TimetableChildAdapter;
import app.model.Section;

public class TimetableExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<Section> groups;

    public boolean areAllItemsEnabled() {
        return true;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public TimetableExpandableAdapter(Context context, ArrayList<Section> groups) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole item list whatever the child position, matching the single
        // child per group.
        return groups.get(groupPosition).getItems();
    }

    // Each group has a single child row that holds the whole list of the group's entries.
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ArrayList list = groups.get(groupPosition).getItems();
        Log.e("childchild", list.size() + "    "+ groupPosition);
        // A new nested list and adapter are created on each call, so the child always reflects the
        // section's current items.
        View view = inflater.inflate(R.layout.timetable_child_main_list, parent, false);
        ExpandableHeightListView listview = view.findViewById(R.id.listt);
        listview.setAdapter(new TimetableChildAdapter(context, list));
        return  view;
    }

    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public Object getGroup(int groupPosition) {
        Log.i("Parent", groupPosition + "=  getGroup ");
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Section section = groups.get(groupPosition);
        View groupView = this.inflater.inflate(R.layout.timtable_listitem, parent, false);
        // Any failure while setting the title is printed, and the row is still returned without
        // the title.
        try {
            ((TextView) groupView.findViewById(R.id.textViewName1)).setText(section.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupView;
    }

    public boolean isEmpty() {
        // True when the groups list is null, as well as when it has no sections.
        return groups == null || groups.isEmpty();
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
