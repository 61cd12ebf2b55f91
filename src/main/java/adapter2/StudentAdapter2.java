/*
 * Shows student profiles in a list, each row with a circular photo and a name taken from the
 * profile's location field. The photo comes from the signature field: a URL loaded with Glide, or
 * the add icon for the special "add" entry. Rows are inflated from the layout resource given to
 * the constructor, which must contain the circularImageView and name views.
 */
package adapter2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.views.CircularImageView;

import java.util.ArrayList;

import app.model.Profile;

public class StudentAdapter2 extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    String label;
    int layoutRes;
    ArrayList<Profile> students;

    class StudentViewHolder {
        CircularImageView photoView;
        TextView nameView;

        StudentViewHolder() {
        }
    }

    /**
     * Every row reports id 0 and getItem returns null, so list callbacks cannot tell items apart
     * by id or by object.
     */
    public long getItemId(int position) {
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public StudentAdapter2(Context context, int layoutRes, ArrayList<Profile> students, String label) {
        this.context = context;
        this.students = students;
        this.layoutRes = layoutRes;
        this.label = label;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.students.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // A fresh holder is built on every call, but a recycled row replaces it with the tagged
        // one; only a new row keeps it.
        StudentViewHolder studentViewHolder = new StudentViewHolder();
        if (convertView == null) {
            View newRow = this.inflater.inflate(this.layoutRes, parent, false);
            studentViewHolder.photoView = (CircularImageView) newRow.findViewById(R.id.circularImageView);
            studentViewHolder.nameView = (TextView) newRow.findViewById(R.id.name);
            newRow.setTag(studentViewHolder);
            rowView = newRow;
        } else {
            studentViewHolder = (StudentViewHolder) convertView.getTag();
            rowView = convertView;
        }
        // The "add" entry shows the add icon instead of a profile photo.
        if (this.students.get(position).getSignature().equals("add")) {
            studentViewHolder.photoView.setImageResource(R.drawable.add);
        } else {
            Log.e("student_profilee", students.get(position).getSignature());
            // The placeholder shows while the URL loads and stays if the load fails.
            Glide.with(this.context).load(this.students.get(position).getSignature()).placeholder(R.drawable.duser).into(studentViewHolder.photoView);
        }
        Log.e("student_datas", students.get(position).getLocation());
        studentViewHolder.nameView.setText(students.get(position).getLocation());
        return rowView;
    }
}
