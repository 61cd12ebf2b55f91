/*
 * Lists children by name and class. A tap overwrites the lowest-id row of the local SchoolParent
 * SQLite table with that child's school, class, identity and type fields. It then restarts the app
 * at GridActivity in a fresh task. Screens that read that row afterwards see the new child.
 */
package students;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** Lists the logged-in children; tapping one makes it the current child (SQLite row 1) and opens the dashboard. */
public class StudentSwitchAdapter extends RecyclerView.Adapter<StudentSwitchAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Student> students;

    public StudentSwitchAdapter(Context context, ArrayList<Student> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.students_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Student student = students.get(position);
        holder.nameView.setText(student.getName());
        holder.classView.setText(student.getClassName());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(student);
            }
        });
    }

    /**
     * Needs an Activity as context, because it casts context to finish it once the dashboard is
     * started.
     */
    private void switchTo(Student student) {
        ContentValues cv = new ContentValues();
        cv.put("school_id", student.getSchoolId());
        cv.put("school_name", student.getSchoolName());
        cv.put("student_name", student.getName());
        cv.put("student_id", student.getStudentId());
        // The registration id and date of birth are stored in the uemail and upwd columns.
        cv.put("uemail", student.getRegId());
        cv.put("upwd", student.getDob());
        cv.put("utype", student.getUserType());
        cv.put("class_type", student.getClassType());
        cv.put("class_id", student.getClassId());
        // Both mute and ulogin are written as "1" on every switch.
        cv.put("mute", "1");
        cv.put("ulogin", "1");
        SQLiteDatabase database = context.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        // Updates only the row with the smallest id; if the table is empty, nothing is written but
        // the dashboard still opens.
        database.update("SchoolParent", cv, "id=(select min(id) from SchoolParent)", null);
        database.close();
        // NEW_TASK together with CLEAR_TASK drops every activity of the old task, so back cannot
        // return to the previous child's screens.
        context.startActivity(new Intent(context, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        ((Activity) context).finish();
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView, classView;
        final LinearLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.student_name);
            classView = itemView.findViewById(R.id.class_opted);
            layout = itemView.findViewById(R.id.students_lay);
        }
    }
}
