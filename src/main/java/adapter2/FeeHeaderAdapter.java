/*
 * Binds one RecyclerView row per GroupRecord header, each showing the header label above a nested
 * vertical list. The nested list comes from a slice of the flat feeItems list: the header's
 * getCount() is the start index and getTotal() is the length. Each Product in that slice is copied
 * into a fresh list and handed to a new ResultsAdapter. The static TextView fields are overwritten
 * both when a holder is created and when a row is bound, so they point at views of whichever of
 * those rows came last.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

import app.model.GroupRecord;
import app.model.Product;

public class FeeHeaderAdapter extends RecyclerView.Adapter<FeeHeaderAdapter.FeeHeaderViewHolder> {
    // Fields
    public static TextView maxMarks;
    public static TextView minMarks;
    public static TextView objectiveMarks;
    public static TextView percentage;
    public static TextView subjectName;
    /* Context */
    Context context;
    /* Fee Item */
    ArrayList<Product> feeItems;
    /* Fee:Header Item(s) */
    ArrayList<GroupRecord> feeHeaders;

    /**
     * The lists are kept by reference. The row count follows feeHeaders, and every header's count
     * plus total must stay within feeItems.
     */
    public FeeHeaderAdapter(Context context, ArrayList<Product> feeItems, ArrayList<GroupRecord> feeHeaders) {
        this.context = context;
        this.feeItems = feeItems;
        this.feeHeaders = feeHeaders;
    }

    @Override
    public FeeHeaderViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.activity_checkresults, parent, false);
        return new FeeHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeeHeaderViewHolder feeHeaderViewHolder, @SuppressLint("RecyclerView") final int pos) {
        final FeeHeaderViewHolder holder = feeHeaderViewHolder;
        // Logs every header label at error level on each bind.
        Log.e("FeeHeaderName",feeHeaders.get(pos).getLabel());
        ((TextView) holder.itemView.findViewById(R.id.subjname)).setText(feeHeaders.get(pos).getLabel());
        maxMarks = holder.itemView.findViewById(R.id.value_maxmarks);
        minMarks = holder.itemView.findViewById(R.id.value_minmarks);
        objectiveMarks = holder.itemView.findViewById(R.id.value_objmarks);
        percentage = holder.itemView.findViewById(R.id.value_percentage);
        int t = 0;
        int m = 0;
        ArrayList<Product> resultsArrayList = new ArrayList<Product>();
        resultsArrayList.clear();
        // m walks feeItems from the header's start offset while t counts the copies. With count 3
        // and total 2 it copies items 3 and 4 and leaves m at 5. A total of zero gives an empty
        // list, and a slice past the end of feeItems throws IndexOutOfBoundsException.
        for (m = feeHeaders.get(pos).getCount(), t = 0; t < feeHeaders.get(pos).getTotal(); m++, t++) {
            // Copies five fields into a new Product, so the nested adapter gets its own objects
            // rather than the feeItems entries.
            Product results = new Product();
            results.setCategory(feeItems.get(m).getCategory());
            results.setWeight(feeItems.get(m).getWeight());
            results.setBarcode(feeItems.get(m).getBarcode());
            results.setDescription(feeItems.get(m).getDescription());
            results.setPrice(feeItems.get(m).getPrice());

            resultsArrayList.add(results);
        }

        // m here is one past the last copied index, which is 5 in the example above.
        ResultsAdapter resultsAdapter = new ResultsAdapter(context, resultsArrayList, m);
        // A new adapter and layout manager are set on every bind, replacing whatever a recycled
        // holder showed.
        holder.resultsList.setHasFixedSize(true);
        holder.resultsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.resultsList.setAdapter(resultsAdapter);
    }

    @Override
    public int getItemCount() {
        return feeHeaders.size();
    }

    public class FeeHeaderViewHolder extends RecyclerView.ViewHolder {
        RecyclerView resultsList;

        public FeeHeaderViewHolder(View itemView) {
            super(itemView);
            maxMarks = itemView.findViewById(R.id.value_maxmarks);
            minMarks = itemView.findViewById(R.id.value_minmarks);
            objectiveMarks = itemView.findViewById(R.id.value_objmarks);
            percentage = itemView.findViewById(R.id.value_percentage);
            subjectName = itemView.findViewById(R.id.subjname);
            resultsList = itemView.findViewById(R.id.checkresults_lv);
        }
    }
}
