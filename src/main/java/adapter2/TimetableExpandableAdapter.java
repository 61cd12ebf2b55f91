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

    public long getChildId(int i, int i2) {
        return (long) i2;
    }

    public long getGroupId(int i) {
        return (long) i;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    public TimetableExpandableAdapter(Context context2, ArrayList<Section> arrayList) {
        this.inflater = LayoutInflater.from(context2);
        this.context = context2;
        this.groups = arrayList;
    }

    public Object getChild(int i, int i2) {
        return groups.get(i).getItems();
    }

    // Each group has a single child row that holds the whole list of the group's entries.
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ArrayList list = groups.get(groupPosition).getItems();
        Log.e("childchild", list.size() + "    "+ groupPosition);
        View view = inflater.inflate(R.layout.timetable_child_main_list, parent, false);
        ExpandableHeightListView listview = view.findViewById(R.id.listt);
        listview.setAdapter(new TimetableChildAdapter(context, list));
        return  view;
    }

    public int getChildrenCount(int i) {
        return 1;
    }

    public Object getGroup(int i) {
        Log.i("Parent", i + "=  getGroup ");
        return groups.get(i);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        Section parent = groups.get(i);
        View inflate = this.inflater.inflate(R.layout.timtable_listitem, viewGroup, false);
        try {
            ((TextView) inflate.findViewById(R.id.textViewName1)).setText(parent.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    public boolean isEmpty() {
        ArrayList<Section> arrayList = this.groups;
        return arrayList == null || arrayList.isEmpty();
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
