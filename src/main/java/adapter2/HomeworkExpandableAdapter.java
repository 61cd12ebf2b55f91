/*
 * Shows homework categories as expandable groups, each with exactly one child holding a nested
 * list of all the group's entries. Group rows keep their own expanded flag in expandedStates,
 * keyed by group position. Each time a group row is built, it redraws its arrow and inner
 * linear_scroll section from that flag. The child view wraps the entries in a ChildListAdapter
 * inside an ExpandableHeightListView.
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

import app.homework.ChildListAdapter;
import app.model.CategoryList;

import com.pridevio.rainbow.ExpandableHeightListView;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

public class HomeworkExpandableAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    ArrayList<CategoryList> groups;
    ArrayList<CategoryList> emptyList = new ArrayList<>();
    /**
     * Keyed by group position; a missing key reads as false, so every group starts collapsed.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();
    Context context;



    public HomeworkExpandableAdapter(Context context, ArrayList<CategoryList> groups) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;

    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole entries list for any childPosition, matching the single child per
        // group.
        return groups.get(groupPosition).getEntries();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int arg0) {
        // every group shows all of its entries in a single child list
        return 1;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Inflates a new view on every call without using convertView, and builds a fresh
     * ChildListAdapter over the entries each time the child is shown.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ArrayList childs = groups.get(groupPosition).getEntries();

        Log.e("childchild", childs.size()+"    "+groupPosition);

        View view = inflater.inflate(R.layout.child_main_layout_hw_assgn, parent, false);


        ExpandableHeightListView list = view.findViewById(R.id.list);
            ChildListAdapter adapter = new ChildListAdapter(context, childs);
            list.setAdapter(adapter);
        return view;

    }

    @Override
    public Object getGroup(int groupPosition) {
        Log.i("Parent",groupPosition+"=  getGroup ");

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final  CategoryList group = groups.get(groupPosition);

        // The group row is also inflated fresh each call, so its open or closed look comes only
        // from expandedStates below.
        convertView = inflater.inflate(R.layout.p_homewrk_listitem, parent, false);

        // If finding or filling the title fails, the error is printed and the row is still
        // returned without its name.
        try {
            TextView headertext = (TextView) convertView.findViewById(R.id.textViewName);
            headertext.setText(group.getName());
        }
        catch(Exception e) {

            e.printStackTrace();

        }

        final  RelativeLayout swipelayout = convertView.findViewById(R.id.linearFirst);

        final  ImageView imageLabel = convertView.findViewById(R.id.imageFirstArrow);

        final  LinearLayout linear = convertView.findViewById(R.id.linear_scroll);

        if (!expandedStates.get(groupPosition)) {
            linear.setVisibility(View.GONE);
            imageLabel.setImageResource(R.drawable.ic_right_arrow);

        } else {
            linear.setVisibility(View.VISIBLE);
            imageLabel.setImageResource(R.drawable.ic_down_arrow);


        }
        // Flips the flag, arrow and section for every touch event it receives. Returning false
        // leaves the event unconsumed, so normal click handling on the row still runs.
        swipelayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!expandedStates.get(groupPosition)){
                    expandedStates.put(groupPosition, true);

                    imageLabel.setImageResource(R.drawable.ic_down_arrow);
                    linear.setVisibility(View.VISIBLE);
                }else {
                    expandedStates.put(groupPosition, false);

                    imageLabel.setImageResource(R.drawable.ic_right_arrow);
                    linear.setVisibility(View.GONE);

                }
                return false;
            }
        });

        return convertView;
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
        // A null group list counts as empty here.
        return groups == null || groups.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }



}
