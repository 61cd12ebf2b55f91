/*
 * Lists subject results and, as rows are bound, fills a totals header. Each bind resets the static
 * totals, sums maximum, minimum and objective marks over every Product, and writes them with a
 * percentage into text views held statically by FeeHeaderAdapter. Those header views must
 * therefore exist before the first bind. The static fields are shared by all instances, and the
 * constructor resets them.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.model.Product;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ResultViewHolder> {
    /**
     * Static, so each new adapter overwrites the value seen by every other class reading it.
     */
    public static int sourceId;
    public static int totalMaxMarks;
    public static int totalMinMarks;
    Double percentage;
    Context context;
    int lastPosition = 0;
    ArrayList<Product> results;
    int selectedPosition = 0;
    double totalObjectiveMarks;

    public ResultsAdapter(Context context, ArrayList<Product> results, int groupEnd) {
        this.context = context;
        this.results = results;
        sourceId = groupEnd;
        totalMaxMarks = 0;
        totalMinMarks = 0;
        this.totalObjectiveMarks = 0.0;
    }

    public int getItemCount() {
        return this.results.size();
    }

    public void onBindViewHolder(ResultViewHolder resultViewHolder, int position) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/mm/yyyy");
        Date date = null;
        try {
            date = simpleDateFormat.parse("2013-06-24");
            // The subject name and its date share one view, separated by a line break; if the date
            // fails to parse, the subject is not set either.
            resultViewHolder.subjectView.setText(results.get(position).getCategory() + "\n" + simpleDateFormat2.format(simpleDateFormat.parse(results.get(position).getPrice())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        simpleDateFormat2.format(date);
        resultViewHolder.maxView.setText(results.get(position).getWeight());
        resultViewHolder.minView.setText(results.get(position).getBarcode());
        resultViewHolder.objView.setText(results.get(position).getDescription());
        // Totals over all rows are shown in the header views as rows are bound.
        totalMaxMarks = 0;
        totalMinMarks = 0;
        totalObjectiveMarks = 0.0;
        for (Product product : results) {
            // Weight, barcode and description must hold numbers; a non-numeric value throws
            // NumberFormatException out of the bind.
            totalMaxMarks += Integer.parseInt(product.getWeight());
            totalMinMarks += Integer.parseInt(product.getBarcode());
            totalObjectiveMarks += Double.parseDouble(product.getDescription());
        }
        FeeHeaderAdapter.maxMarks.setText("" + totalMaxMarks);
        FeeHeaderAdapter.minMarks.setText("" + totalMinMarks);
        FeeHeaderAdapter.objectiveMarks.setText("" + totalObjectiveMarks);
        // Skipped when the maximum total is zero, avoiding division by zero, so the header keeps
        // its previous percentage. For 45.5 objective marks out of 60 maximum, 45.5 / 60 × 100 =
        // 75.8333 shows as "75.83%".
        if (totalMaxMarks != 0) {
            percentage = (totalObjectiveMarks / totalMaxMarks) * 100.0d;
            FeeHeaderAdapter.percentage.setText(new DecimalFormat("##.##").format(percentage) + "%");
        }
    }

    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_checkresults_adapter, parent, false));
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        private TextView maxView;
        private TextView minView;
        private TextView objView;
        private TextView subjectView;

        public ResultViewHolder(View view) {
            super(view);
            this.subjectView = (TextView) view.findViewById(R.id.tv_subjval);
            this.maxView = (TextView) view.findViewById(R.id.tv_maxmarksval);
            this.minView = (TextView) view.findViewById(R.id.tv_minmarksval);
            this.objView = (TextView) view.findViewById(R.id.tv_objmarksval);
        }
    }
}
