/*
 * Shows a survey question's options as checkboxes that allow one choice at a time, and writes the
 * chosen option's text into the shared SurveyQuestionAdapter.listAnswers array. selectedIndex
 * decides which box is checked on each getView. A click updates it and redraws the list.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pridevio.rainbow.R;

import java.util.List;

public class SurveyOptionAdapter extends ArrayAdapter<String>
{

    private List items;
    private Context context;
    /**
     * Index into SurveyQuestionAdapter.listAnswers for this adapter's answer. getView's parameter
     * hides it, but the click listener reads this field.
     */
    int position;

    /**
     * -1 means no option is checked.
     */
    private int selectedIndex = -1;

    public SurveyOptionAdapter(Context context, int layoutResourceId, List items, int position)
    {
        super(context, layoutResourceId,  items);
        this.position = position;
        this.context =context;
        this.items=  items;

    }

    private static class SurveyViewHolder
    {

        private CheckBox checkBox;
        private TextView nameView;

        public SurveyViewHolder(View base) {
            checkBox = base.findViewById(R.id.check);
            nameView =  base.findViewById(R.id.name);
        }
    }

    private View.OnClickListener createCheckListener(final CheckBox checkBox, final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // With options A, B and C, checking B stores "B" and sets selectedIndex to 1.
                // notifyDataSetChanged then rebinds every row, so A and C show unchecked.
                // Unchecking B stores a single space and resets the index to -1.
                SurveyQuestionAdapter.listAnswers[position]=" ";

                if(checkBox.isChecked())
                {
                    SurveyQuestionAdapter.listAnswers[position]=items.get(index).toString();
                    selectedIndex=index;
                }
                else
                {
                    SurveyQuestionAdapter.listAnswers[position]=" ";
                    selectedIndex=-1;
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SurveyViewHolder holder = null;

        // A recycled row brings its holder in the tag. The click listener is replaced on every
        // bind, so it always carries the row's current index.
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.activity_surveyview_listitems, parent, false);

            holder = new SurveyViewHolder(convertView);
            convertView.setTag(holder);

        } else {

            holder = (SurveyViewHolder) convertView.getTag();
        }

        holder.checkBox.setTag(position);
        holder.nameView.setText((getItem(position)).toString());
        holder.checkBox.setChecked(position == selectedIndex);
        holder.checkBox.setOnClickListener(createCheckListener(holder.checkBox, position));

        return convertView;
    }
}
