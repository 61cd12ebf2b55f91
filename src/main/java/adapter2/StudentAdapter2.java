package adapter2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

    public long getItemId(int i) {
        return 0;
    }

    public Object getItem(int i) {
        return null;
    }

    public StudentAdapter2(Context context2, int i, ArrayList<Profile> arrayList, String str) {
        this.context = context2;
        this.students = arrayList;
        this.layoutRes = i;
        this.label = str;
        this.inflater = LayoutInflater.from(context2);
    }

    public int getCount() {
        return this.students.size();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        StudentViewHolder studentViewHolder = new StudentViewHolder();
        if (view == null) {
            View inflate = this.inflater.inflate(this.layoutRes, viewGroup, false);
            studentViewHolder.photoView = (CircularImageView) inflate.findViewById(R.id.circularImageView);
            studentViewHolder.nameView = (TextView) inflate.findViewById(R.id.name);
            inflate.setTag(studentViewHolder);
            view2 = inflate;
        } else {
            studentViewHolder = (StudentViewHolder) view.getTag();
            view2 = view;
        }
        // The "add" entry shows the add icon instead of a profile photo.
        if (this.students.get(i).getSignature().equals("add")) {
            studentViewHolder.photoView.setImageResource(R.drawable.add);
        } else {
            Log.e("student_profilee", students.get(i).getSignature());
            RequestBuilder apply = Glide.with(this.context).load(this.students.get(i).getSignature()).placeholder(R.drawable.duser);
            apply.into(studentViewHolder.photoView);
        }
        Log.e("student_datas", students.get(i).getLocation());
        studentViewHolder.nameView.setText(students.get(i).getLocation());
        return view2;
    }
}
