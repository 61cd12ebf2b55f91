/*
 * Builds a two-level list of timetable categories in which every group has exactly one child row.
 * That child holds a nested list that shows all of the group's entries through TimetableAdapter.
 * Group rows show the category name and a header that toggles a collapsible section. The open or
 * closed flag for each group position is kept in expandedGroups, so a freshly inflated row gets
 * its arrow and section visibility back. Neither getGroupView nor getChildView reuses the view
 * passed in, so each call inflates a new layout.
 */
package adapter2;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridevio.rainbow.ExpandableHeightListView;
import com.pridevio.rainbow.R;

import app.homework.TimetableAdapter;
import app.model.CategoryList;

import java.util.ArrayList;

public class ClassTimetableExpandableAdapter extends BaseExpandableListAdapter
{
    private LayoutInflater inflater;
    ArrayList<CategoryList> groups;
    Context context;
    ArrayList<CategoryList> tempList=new ArrayList<>();

    public ClassTimetableExpandableAdapter(Context context,ArrayList<CategoryList> groups)
    {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.groups=groups;

    }

    /**
     * Keyed by group position. SparseBooleanArray.get returns false for a missing key, so every
     * group starts collapsed. The flags stay with positions, not categories, if groups is
     * reordered.
     */
    private final SparseBooleanArray expandedGroups = new SparseBooleanArray();

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole entries list whatever childPosition is, matching the single
        // child that getChildrenCount reports.
        return groups.get(groupPosition).getEntries();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup)
    {
        final ArrayList childList = groups.get(groupPosition).getEntries();

        Log.e("childchild",childList.size()+"    "+groupPosition);
        View v = inflater.inflate(R.layout.child_main_layout_hw_assgn, viewGroup, false);
        ExpandableHeightListView itemsLv = v.findViewById(R.id.list);

        // A new nested adapter is made on each call, and every entry goes into the nested list
        // inside this one child row.
        TimetableAdapter classAdapter = new TimetableAdapter(context, childList);
        itemsLv.setAdapter(classAdapter);
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, which holds the whole entries list, so a group with zero entries still
        // gets one empty child row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Log.i("Parent", groupPosition + "=  getGroup ");
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // hasStableIds returns true, but these position-based ids stay the same only while groups
        // keeps its order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup)
    {
        CategoryList group=groups.get(groupPosition);

            View v = inflater.inflate(R.layout.p_classtimetable_listitem, viewGroup, false);
            try {
                ((TextView) v.findViewById(R.id.textViewName)).setText(group.getName());
            }catch (Exception e){
                e.printStackTrace();
            }
        RelativeLayout headerLL = v.findViewById(R.id.linearFirst);
        final LinearLayout linearLayout=v.findViewById(R.id.linear_scroll);
        final ImageView arrowImageView = v.findViewById(R.id.imageFirstArrow);
        final int position = groupPosition;
        // Applies the stored flag to the row just inflated. For example, once group 2 has been
        // opened, a later redraw of group 2 shows the section and the down arrow again.
        if (!expandedGroups.get(position))
        {
            linearLayout.setVisibility(View.GONE);
            arrowImageView.setImageResource(R.drawable.ic_right_arrow);
        }
        else
        {
            linearLayout.setVisibility(View.VISIBLE);
            arrowImageView.setImageResource(R.drawable.ic_down_arrow);
        }

        headerLL.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {

                // Each call flips the flag and updates the arrow and section in place. Returning
                // false leaves the touch event unconsumed, so the header's own touch handling
                // still runs.
                if (!expandedGroups.get(position))
                {

                    expandedGroups.put(position, true);

                    arrowImageView.setImageResource(R.drawable.ic_down_arrow);
                    linearLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    expandedGroups.put(position, false);

                    arrowImageView.setImageResource(R.drawable.ic_right_arrow);
                    linearLayout.setVisibility(View.GONE);
                }


                return false;
            }
        });

        return v;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return groups == null || groups.isEmpty();
    }
}
