/*
 * Shows the days of one month's attendance in a RecyclerView, two text fields per row. The date
 * field takes the item's getMonth value and the second field takes its getReport value. Nothing is
 * formatted or checked here, so the items must already hold display text. The list is kept by
 * reference and needs a notify call after changes.
 */
package attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The days of a month report: the date and what was marked. */
public class MonthReportAdapter extends RecyclerView.Adapter<MonthReportAdapter.DayHolder> {

    Context context;
    ArrayList<MonthReportItem> items;

    public MonthReportAdapter(Context context, ArrayList<MonthReportItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        // The row's date text comes from the item's getMonth value.
        holder.date.setText(items.get(position).getMonth());
        holder.report.setText(items.get(position).getReport());
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.month_report_item, viewGroup, false);
        return new DayHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DayHolder extends RecyclerView.ViewHolder {
        TextView date, report;

        public DayHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.report_date);
            report = (TextView) view.findViewById(R.id.report_value);
        }
    }
}
