/*
 * Lists Profile records in a RecyclerView and opens an admission form when a row is tapped. Each
 * bind writes two profile fields into the row's text views and copies three more into final locals
 * that a new click listener captures. The listener starts AdmissionFormActivity with those values
 * as intent extras. onCreateViewHolder inflates the row and StudentHolder resolves its views once.
 */
package adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Profile;

import com.pridevio.rainbow.R;
import com.pridevio.rainbow.activities.AdmissionFormActivity;

import java.util.ArrayList;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentHolder> {

    Context context;
    ArrayList<Profile> students;

    public StudentAdapter(Context context, ArrayList<Profile> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public void onBindViewHolder(StudentHolder holder, int position) {
        // Profile fields are mapped by position here: occupation feeds the class text and location
        // the student name.
        holder.classOpted.setText(students.get(position).getOccupation());
        holder.studentName.setText(students.get(position).getLocation());

        // Bio becomes school_id, avatar enquiry_id and company father_mobile; copying them into
        // finals fixes the values at bind time for the anonymous listener.
        final String schoolId = students.get(position).getBio();
        final String enquiryId = students.get(position).getAvatar();
        final String fatherMobile = students.get(position).getCompany();

        // A new listener replaces the previous one on every bind, so a recycled row launches with
        // its current row's values.
        holder.studentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the stored context is not
                // an Activity.
                context.startActivity(new Intent(context, AdmissionFormActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("school_id", schoolId)
                        .putExtra("enquiry_id", enquiryId)
                        .putExtra("father_mobile", fatherMobile));
            }
        });
    }

    @Override
    public StudentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false; RecyclerView attaches the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.students_item, viewGroup, false);
        return new StudentHolder(view);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public class StudentHolder extends RecyclerView.ViewHolder {
        TextView classOpted, studentName;
        LinearLayout studentsLayout;

        public StudentHolder(View view) {
            super(view);
            classOpted = (TextView) view.findViewById(R.id.class_opted);
            studentName = (TextView) view.findViewById(R.id.student_name);
            studentsLayout = (LinearLayout) view.findViewById(R.id.students_lay);
        }
    }
}
