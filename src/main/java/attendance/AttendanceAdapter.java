/*
 * Lists the months of an attendance report in a RecyclerView. Each row shows the month name and
 * the figures from that month's first AttendanceDetail. Tapping a row starts MonthReport with the
 * month name and that detail's day-wise report string. The constructor also keeps a separate
 * details list, but binding reads every figure through each month's own details instead. The lists
 * are kept by reference.
 */
package attendance;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.New_AttendanceModule.MonthReport;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The months of the attendance report, one row a month; a row opens its month report. */
public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.MonthHolder> {

    Context context;
    ArrayList<MonthAttendance> months;
    ArrayList<AttendanceDetail> details;

    public AttendanceAdapter(Context context, ArrayList<MonthAttendance> months, ArrayList<AttendanceDetail> details) {
        this.context = context;
        this.months = months;
        this.details = details;
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        final MonthAttendance month = months.get(position);
        // Only the first detail of each month is used. A month with an empty detail list throws
        // IndexOutOfBoundsException, and a null list throws NullPointerException.
        final AttendanceDetail detail = month.getDetails().get(0);
        holder.monthName.setText(month.getMonth());
        // Values are joined to fixed labels, so a missing value shows as the text "null", for
        // example "Present : null".
        holder.workingDays.setText("Working days : " + detail.getWorkingDays());
        holder.present.setText("Present : " + detail.getPresent());
        holder.percentage.setText("Percentage : " + detail.getPercentage());
        holder.notMarked.setText("Not marked : " + detail.getNotMarked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is passed as the raw string under "monthreport", so MonthReport must
                // parse it.
                context.startActivity(new Intent(context, MonthReport.class)
                        .putExtra("months", month.getMonth())
                        .putExtra("monthreport", detail.getMonthReport()));
            }
        });
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attendance_month_item, viewGroup, false);
        return new MonthHolder(view);
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    public class MonthHolder extends RecyclerView.ViewHolder {
        TextView monthName, workingDays, present, percentage, notMarked;

        public MonthHolder(View view) {
            super(view);
            monthName = (TextView) view.findViewById(R.id.month_name);
            workingDays = (TextView) view.findViewById(R.id.month_working_days);
            present = (TextView) view.findViewById(R.id.month_present);
            percentage = (TextView) view.findViewById(R.id.month_percentage);
            notMarked = (TextView) view.findViewById(R.id.month_not_marked);
        }
    }
}
