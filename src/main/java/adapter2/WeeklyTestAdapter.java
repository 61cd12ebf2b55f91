/*
 * Lists weekly test results. Each row shows an Attributes item's label as the subject, its group
 * as the name, a reformatted date, and marks built as score over maximum from hint and tooltip.
 * Rows are bound by position, with no state beyond the list passed in.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.model.Attributes;

public class WeeklyTestAdapter extends RecyclerView.Adapter<WeeklyTestAdapter.WeeklyTestViewHolder> {
    Context context;
    ArrayList<Attributes> tests;

    public WeeklyTestAdapter(Context context, ArrayList<Attributes> tests) {
        this.context = context;
        this.tests = tests;
    }

    public int getItemCount() {
        return this.tests.size();
    }

    public void onBindViewHolder(WeeklyTestViewHolder weeklyTestViewHolder, int position) {
        weeklyTestViewHolder.subjectView.setText(this.tests.get(position).getLabel());
        weeklyTestViewHolder.nameView.setText(this.tests.get(position).getGroup());
        // Converts a year-month-day string from getUnit to day/month/year. A value not in that
        // form throws ParseException, which is printed, and the date view keeps whatever text a
        // recycled holder last showed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
        try {
            simpleDateFormat.parse("2013-06-24");
            weeklyTestViewHolder.dateView.setText(simpleDateFormat2.format(simpleDateFormat.parse(this.tests.get(position).getUnit())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For hint "18" and tooltip "25" the view reads "18/25"; the values are joined as text
        // without any checking.
        weeklyTestViewHolder.marksView.setText(this.tests.get(position).getHint() + "/" + this.tests.get(position).getTooltip());
    }

    public WeeklyTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeeklyTestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_weeklytest_adapter, parent, false));
    }

    /**
     * Holds the four text views, looked up once when the row is created, so binding only sets
     * their text.
     */
    public class WeeklyTestViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView marksView;
        TextView nameView;
        TextView subjectView;

        public WeeklyTestViewHolder(View view) {
            super(view);
            this.dateView = (TextView) view.findViewById(R.id.date_weeklytest);
            this.marksView = (TextView) view.findViewById(R.id.marks_id);
            this.nameView = (TextView) view.findViewById(R.id.name_weeklytest);
            this.subjectView = (TextView) view.findViewById(R.id.sub_weektext);
        }
    }
}
