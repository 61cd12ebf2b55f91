/*
 * Lists the children as rows of name and class and lets the user toggle any number of them into a
 * selection. A tap on an active child adds or removes its student id in selectedIds, redraws that
 * row with a grey or clear background, and sends the whole selection as list text to the listener.
 * Children whose status is 1, 3 or 4 are refused with a toast that shows the school's phone
 * number.
 */
package students;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The children linked to the parent's mobile number; tapping one adds it to (or takes it from) the chosen ones. */
public class SiblingAdapter extends RecyclerView.Adapter<SiblingAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Student> students;
    private final ChildSelectListener listener;
    /**
     * Selected student ids in tap order; a new adapter starts with none selected.
     */
    private final ArrayList<String> selectedIds = new ArrayList<>();

    public SiblingAdapter(Context context, ArrayList<Student> students, ChildSelectListener listener) {
        this.context = context;
        this.students = students;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.students_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Student student = students.get(position);
        holder.nameView.setText(student.getName());
        holder.classView.setText(student.getClassName());
        // The background is recomputed on every bind, so a recycled row never keeps another
        // child's highlight.
        holder.layout.setBackgroundColor(selectedIds.contains(student.getStudentId()) ? Color.LTGRAY : Color.TRANSPARENT);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = student.getStatus();
                if (status.equals("1") || status.equals("3") || status.equals("4")) {
                    Toast.makeText(context, "Your Account is Inactive.\nPlease Contact School Admin. " + student.getSchoolTel(), Toast.LENGTH_LONG).show();
                    return;
                }
                // remove returns false when the id was absent, so one call both tests and removes.
                // For example, [12] becomes [12, 15] after tapping 15, and [15] after tapping 12
                // again.
                if (!selectedIds.remove(student.getStudentId())) {
                    selectedIds.add(student.getStudentId());
                }
                notifyItemChanged(holder.getAdapterPosition());
                // ArrayList.toString gives the "[12, 15]" form; an empty selection is sent as
                // "[]".
                listener.onChildSelected(selectedIds.toString());
            }
        });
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
