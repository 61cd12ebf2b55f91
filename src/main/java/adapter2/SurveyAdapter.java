/*
 * Shows Invoice records as survey rows in a RecyclerView, each with a title, two reformatted dates
 * and a status button whose look and behaviour come from the record's currency field.
 * onBindViewHolder converts dates from yyyy-MM-dd to dd-MM-yyyy and chooses one of four status
 * cases; only the last wires a click that opens SurveyViewActivity with the record's total and
 * tax. The constructor stores three session strings and builds a prefs.ApiConfig from the context.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Invoice;

import com.pridevio.rainbow.R;
import com.pridevio.rainbow.SurveyViewActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyHolder> {

    Context context;
    ArrayList<Invoice> surveys;
    prefs.ApiConfig statusView;
    String sessionKey;
    String sessionTitle;
    String sessionDate;

    public SurveyAdapter(Context context, ArrayList<Invoice> surveys,String sessionKey,String sessionTitle,String sessionDate) {
        this.context = context;
        this.sessionKey = sessionKey;
        this.sessionTitle = sessionTitle;
        this.sessionDate = sessionDate;
        this.surveys = surveys;
        statusView = new prefs.ApiConfig(context);
    }

    /**
     * The suppressed lint check warns about using the position parameter inside the click
     * listener; the listener reads surveys at that captured index when tapped.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(SurveyHolder holder, final int position) {
        holder.subjectName.setText(surveys.get(position).getTax());

        // Two formats are built per bind: df reads yyyy-MM-dd and duedf writes the same date as
        // dd-MM-yyyy, swapping the order of day and year.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat duedf = new SimpleDateFormat("dd-MM-yyyy");

        Date date =null;

        try {
            // Gives date a fixed value that is formatted into s after the try block, independent
            // of the record.
            date = df.parse("2013-06-24");

            // Due date fills the start-date view and issue date the end-date view; a
            // ParseException from either parse skips the remaining steps in the try, so views set
            // after the failing parse keep their earlier text.
            Date dueDate = df.parse(surveys.get(position).getDueDate());
            String duedate = duedf.format(dueDate);
            holder.startDateValue.setText(duedate);

            Date issueDate = df.parse(surveys.get(position).getIssueDate());
            String issued = duedf.format(issueDate);
            holder.endDateValue.setText(issued);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String s = duedf.format(date);
        String totalv = surveys.get(position).getTotal();

        // Submitted shows a green COMPLETED button, Missed a grey MISSED one, Pending hides it,
        // and any other value shows START; a null currency throws NullPointerException here.
        if(surveys.get(position).getCurrency().equals("Submitted")){
            holder.statusButton.setVisibility(View.VISIBLE);
            holder.statusButton.setText("COMPLETED");
            holder.statusButton.setBackgroundResource(R.color.green);
        }else {
            if(surveys.get(position).getCurrency().equals("Missed")){
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.statusButton.setText("MISSED");

                holder.statusButton.setBackgroundResource(R.color.selected_gray);
            }else {
                if(surveys.get(position).getCurrency().equals("Pending")){
                    holder.statusButton.setText("Pending");
                    // The Pending text is set but the button is GONE, so it is not shown.
                    holder.statusButton.setVisibility(View.GONE);
                    holder.statusButton.setBackgroundResource(R.color.selected_gray);
                }else{
                    holder.statusButton.setVisibility(View.VISIBLE);
                    holder.statusButton.setText("START");
                    // When tapped, the record's total is sent as detailsid and its tax as
                    // Surveytitle.
                    holder.statusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, SurveyViewActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("detailsid", surveys.get(position).getTotal())
                                    .putExtra("Surveytitle", surveys.get(position).getTax()));
                        }
                    });
                    // Returning here leaves the button clickable, since setOnClickListener makes a
                    // view clickable, and skips the two calls below.
                    return;
                }

            }
        }
        // Reached only for Submitted, Missed and Pending, so those buttons ignore taps and focus.
        holder.statusButton.setClickable(false);
        holder.statusButton.setFocusable(false);

    }

    @Override
    public SurveyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false; RecyclerView attaches the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_surveyadapter, viewGroup, false);
        return new SurveyHolder(view);
    }

    @Override
    public int getItemCount() {
        return surveys.size();
    }

    /**
     * Resolves the row's five text views and status button once per inflated row.
     */
    public class SurveyHolder extends RecyclerView.ViewHolder {
        TextView subjectName, startDateLabel, startDateValue, endDateLabel, endDateValue;
        Button statusButton;

        public SurveyHolder(View view) {
            super(view);
            subjectName = (TextView) view.findViewById(R.id.subject_name);
            startDateLabel = (TextView) view.findViewById(R.id.startdate);
            startDateValue = (TextView) view.findViewById(R.id.startdate_value);
            endDateLabel = (TextView) view.findViewById(R.id.enddate);
            endDateValue = (TextView) view.findViewById(R.id.enddate_value);
            statusButton = (Button) view.findViewById(R.id.btnstate);
        }
    }

}
