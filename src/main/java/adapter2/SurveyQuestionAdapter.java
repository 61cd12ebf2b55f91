/*
 * Shows a survey as a RecyclerView list of question rows and keeps each answer in public static
 * arrays indexed by adapter position, so answers outlive recycled rows and can be read without the
 * adapter instance. Every row inflates one layout; onBindViewHolder reads the type code from the
 * item's status and shows only the matching widget: a single-choice list ("1"), generated
 * checkboxes ("2"), number or text fields ("3", "4"), a date picker ("5") or a file picker button
 * ("6"). Each row's answers are blanked to " " on its first bind, and listeners write edits back
 * into the arrays or into SurveyViewActivity's shared option tables.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;
import com.pridevio.rainbow.SurveyViewActivity;

import network.NetworkChecker;

import utils.ImageUtils;
import prefs.ApiConfig;

import app.model.Order;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class SurveyQuestionAdapter extends RecyclerView.Adapter<SurveyQuestionAdapter.ViewHolder> {

    Context context;
    String surveyTitle, surveyDescription, surveyStatus;
    /**
     * Answer slots per question, indexed by adapter position and sized by the constructor's count;
     * null means the row was never bound, " " means bound but unanswered. Being static, they are
     * shared by all instances and replaced whenever a new adapter is built.
     */
    public static String[] listAnswers;
    public static String[] checkboxAnswers;
    public static String[] numberAnswers, textAnswers, dateAnswers;
    /**
     * Holds one slot more than the other answer arrays, so index position + 1 stays valid for the
     * last question; file questions blank that extra slot on their first bind.
     */
    public static String[] fileAnswers;
    /**
     * Row count reported by getItemCount; static, so the most recently built adapter's count
     * applies.
     */
    static int itemCount = 0;
    /**
     * Latest date picked in any date row, as year-month-day with month and day padded to two
     * digits.
     */
    public static String selectedDate;

    /**
     * Option texts for checkbox questions, indexed [position][option]; an entry of " " is an empty
     * option that gets no checkbox but keeps its index.
     */
    String[][] answerOptions;
    CheckBox checkBox;
    Calendar calendar;
    /**
     * Parts of the most recent date pick, with the month already 1-based; each pick overwrites
     * them.
     */
    int selectedMonth, selectedYear, selectedDay;
    private int pendingCount = 0;
    static ArrayList<TextView> textViews;

    String displayDate;
    ArrayList optionList;
    ArrayList<Order> surveyItems;
    ApiConfig preferences;
    /**
     * Position of the row bound most recently, so it follows binding order during scrolling rather
     * than which question the user touched.
     */
    public static int currentPosition;

    static LayoutInflater inflater;
    /**
     * Current value per option index for checkbox questions, " " when off. It is indexed by option
     * only, so every checkbox question writes into the same slots; binding pads it so each option
     * index is in range before a listener uses it.
     */
    public static ArrayList<String> checkboxValues = new ArrayList<String>();

    /**
     * Ordinal of a file question among all file questions up to and including its position;
     * recomputed on each bind of a type "6" row.
     */
    public static int uploadCount = 0;
    /**
     * Adapter position of the file question tied to each picker request code: fileSlot1Position to
     * fileSlot5Position pair with codes 2 to 6, fileSlot6Position with code 1.
     */
    public static int fileSlot1Position = 0, fileSlot2Position = 0, fileSlot3Position = 0, fileSlot4Position = 0, fileSlot5Position = 0, fileSlot6Position = 0, spareIndex = 0;
    /**
     * The "No File" label currently added to each file row, paired the same way: fileLabel2 to
     * fileLabel6 with codes 2 to 6 and fileLabel1 with code 1.
     */
    public static TextView fileLabel1, fileLabel2, fileLabel3, fileLabel4, fileLabel5, fileLabel6, spareFileLabel;

    /**
     * count sizes the answer arrays and the row count, so it must not exceed surveyItems.size(),
     * because each bind calls surveyItems.get(position); optionsObject needs a row at every
     * checkbox question's position. The static arrays are replaced here, so answers stored before
     * are no longer in these fields.
     */
    public SurveyQuestionAdapter(Context context, ArrayList<Order> surveyItems, String title, String des, String status, int count, String[][] optionsObject) {
        this.context = context;
        this.surveyTitle = title;
        this.surveyDescription = des;
        this.surveyStatus = status;
        this.surveyItems = surveyItems;
        preferences = new ApiConfig(context);
        listAnswers = new String[count];
        checkboxAnswers = new String[count];
        numberAnswers = new String[count];
        textAnswers = new String[count];
        dateAnswers = new String[count];
        fileAnswers = new String[count + 1];
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textViews = new ArrayList<TextView>(count);
        itemCount = count;
        answerOptions = optionsObject;
        // The labels start as unattached placeholders, so the first detachLabel call for each slot
        // finds no parent and does nothing.
        fileLabel2 = new TextView(context);
        fileLabel3 = new TextView(context);
        fileLabel4 = new TextView(context);
        fileLabel5 = new TextView(context);
        fileLabel6 = new TextView(context);
        spareFileLabel = new TextView(context);
        fileLabel1 = new TextView(context);
    }

    @Override
    public int getItemCount() {
        // Uses the constructor's count, not the size of surveyItems.
        return itemCount;
    }

    /** Blanks a question's answers the first time its row is bound; a row bound again keeps what the user gave. */
    private boolean blankAnswersOnFirstBind(int position) {
        // listAnswers acts as the first-bind flag for all six arrays, since the blanking below
        // always writes it too.
        if (listAnswers[position] != null) {
            return false;
        }
        listAnswers[position] = " ";
        checkboxAnswers[position] = " ";
        numberAnswers[position] = " ";
        textAnswers[position] = " ";
        dateAnswers[position] = " ";
        fileAnswers[position] = " ";
        // True only on that first bind, which lets the file branch blank its extra slot exactly
        // once.
        return true;
    }

    /**
     * Removes a label from the row it was added to before a new label replaces it; without this,
     * each rebind of a file row would stack another "No File" label. A label with no parent, or
     * whose parent isn't a ViewGroup, is left alone.
     */
    private static void detachLabel(TextView label) {
        if (label != null && label.getParent() instanceof ViewGroup) {
            ((ViewGroup) label.getParent()).removeView(label);
        }
    }

    /**
     * Holds one row's views; every row contains each widget kind, and binding hides the ones the
     * question type doesn't use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView questionView, numberView;
        EditText inputView;
        TextView dateView;
        public LinearLayout mainLayout;
        public TextView uploadButton, uploadButton1;
        /**
         * Watcher currently attached to inputView, kept so the next bind can detach it before the
         * field is reused for another question.
         */
        TextWatcher inputWatcher;
        ListView listView;

        public ViewHolder(View view) {
            super(view);
            numberView = (TextView) view.findViewById(R.id.titlenum);
            questionView = (TextView) view.findViewById(R.id.questxt);
            inputView = (EditText) view.findViewById(R.id.enterinputvalue);
            uploadButton = (TextView) view.findViewById(R.id.uploadfile);
            uploadButton1 = (TextView) view.findViewById(R.id.uploadfile1);
            dateView = (TextView) view.findViewById(R.id.dateselection);
            mainLayout = (LinearLayout) view.findViewById(R.id.linearMain);
            listView = (ListView) view.findViewById(R.id.list_item);
        }
    }

    /**
     * Builds a click handler for one checkbox whose view id is its option index. A click stores
     * the box text as the question's checkbox answer, then toggles: if multiAnswers already holds
     * that text for the option, both it and checkboxValues are reset to " ", otherwise the text
     * goes into both. Example: box id 2 "Blue" on question 4 sets multiAnswers[4][2] to "Blue",
     * and a second click turns it back to " ".
     */
    View.OnClickListener createOptionListener(final Button button, final int position) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("*************id******" + button.getId() + " " + position);
                System.out.println("and text***" + button.getText().toString());
                checkboxAnswers[position] = button.getText().toString();
                Log.d("multicheckbox", checkboxAnswers[position] + position);
                if (SurveyViewActivity.multiAnswers[position][button.getId()].equals(checkboxAnswers[position])) {
                    // getId() returns an int, so this removes by index; together with the add
                    // below it replaces the element at that index with " ".
                    checkboxValues.remove(button.getId());
                    checkboxValues.add(button.getId(), " ");
                    SurveyViewActivity.multiAnswers[position][button.getId()] = " ";
                } else {
                    checkboxValues.set(button.getId(), checkboxAnswers[position]);
                    SurveyViewActivity.multiAnswers[position][button.getId()] = button.getText().toString();
                }
            }
        };
    }

    /**
     * Fills the row for the question at position and shows only the widget for its type string; an
     * unknown type changes only the number, question text and date listener. Each branch blanks a
     * never-bound row's answers, restores saved input and attaches listeners that capture
     * position, so a recycled holder writes into the slot of the question it shows now.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        currentPosition = position;
        Log.e("position", String.valueOf(position));
        this.surveyItems.get(position).getCustomerId();
        // The item's status carries the question type code and its order id carries the question
        // text.
        String type = this.surveyItems.get(position).getStatus();
        String question = this.surveyItems.get(position).getOrderId();
        this.surveyItems.get(position).getNote();
        holder.numberView.setText(position + 1 + ".");
        holder.questionView.setText(question);
        if (type.equals("1")) { //for single choice list
            Log.e("surveyobjval", (optionList = this.surveyItems.get(position).getLines()).toString());
            holder.inputView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.uploadButton.setVisibility(View.GONE);
            blankAnswersOnFirstBind(position);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sized to one SurveyViewActivity.usableHeight per entry of the item's lines, so the
            // nested list grows with the option count; for example, 3 lines at 150 give a height
            // of 450.
            params.height = (SurveyViewActivity.usableHeight * optionList.size());
            holder.listView.setLayoutParams(params);
            ArrayList<String> stringnewArray = new ArrayList<String>();
            // Options come from SurveyViewActivity.singleChoiceValues for this position, with " "
            // entries left out.
            for (int j = 0; j < SurveyViewActivity.singleChoiceValues[position].length; j++) {
                if (!SurveyViewActivity.singleChoiceValues[position][j].equals(" "))
                    stringnewArray.add(SurveyViewActivity.singleChoiceValues[position][j]);
            }
            SurveyOptionAdapter surveyOption = new SurveyOptionAdapter(context, R.layout.activity_surveyview_listitems, stringnewArray, position);
            holder.listView.setAdapter(surveyOption);
            holder.listView.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) { //for multiple choice checkboxes

            blankAnswersOnFirstBind(position);

            Log.e("singlesurveyobjval", this.surveyItems.get(position).getShipments().toString()+position);
            // Keyed by the option index as text and kept in insertion order, so checkboxes appear
            // in option order and each box id equals its index in answerOptions even after skipped
            // " " entries. Example: ["Red", " ", "Blue"] gives boxes with ids 0 and 2.
            Map<String, String> options = new LinkedHashMap<>();
            for (int j = 0; j < answerOptions[position].length; j++) {

                if (!answerOptions[position][j].equals(" ")){
                    options.put(Integer.toString(j),answerOptions[position][j]);
                }

                // Grows the shared checkboxValues to at least this question's option count, so the
                // listener's set at getId() stays in range; with the example above the list
                // reaches size 3.
                if (checkboxValues.size() <= j) {
                    checkboxValues.add(" ");
                }
            }
            // Walks backwards so that removing a child doesn't shift the indexes still to be
            // visited; this clears checkboxes a recycled row kept from an earlier bind.
            for (int i = holder.mainLayout.getChildCount() - 1; i >= 0; i--) {
                if (holder.mainLayout.getChildAt(i) instanceof CheckBox) {
                    holder.mainLayout.removeViewAt(i);
                }
            }
            for (Map.Entry<String, String> entry : options.entrySet()) {
                checkBox = new CheckBox(context);
                checkBox.setId(Integer.parseInt(entry.getKey().toString()));
                checkBox.setText(entry.getValue().toString());
                // A box starts checked when multiAnswers holds anything but " " for its option,
                // which restores choices after the row is recycled.
                checkBox.setChecked(!SurveyViewActivity.multiAnswers[position][checkBox.getId()].equals(" "));
                checkBox.setOnClickListener(createOptionListener(checkBox, position));
                holder.mainLayout.addView(checkBox);
            }
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.inputView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.uploadButton.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);

        }
        else if (type.equals("3")) { //for number input
            blankAnswersOnFirstBind(position);

            holder.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.inputView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.GONE);
            holder.uploadButton.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);

            // Detaches the watcher of the question this holder showed before; otherwise setText
            // below would fire it and copy this value into the other question's slot.
            holder.inputView.removeTextChangedListener(holder.inputWatcher);
            holder.inputView.setText(numberAnswers[position].trim());
            // Saves the trimmed text after every edit and keeps the watcher in the holder so the
            // next bind can remove it.
            holder.inputView.addTextChangedListener(holder.inputWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    numberAnswers[position] = holder.inputView.getText().toString().trim();
                    Log.e("inputsend_in_j", numberAnswers[position]);
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
            // Also saves when focus is gained or lost; setOnFocusChangeListener replaces any
            // earlier listener, so only this position's handler stays attached.
            holder.inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    numberAnswers[position] = holder.inputView.getText().toString().trim();
                }
            });
        } else if (type.equals("5")) { //for date selection
            blankAnswersOnFirstBind(position);

            // The pick itself is handled by the DateClickListener attached after all branches.
            holder.dateView.setVisibility(View.VISIBLE);
            holder.inputView.setVisibility(View.GONE);
            holder.uploadButton.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);
        } else if (type.equals("6")) { //for file selection
            // On the first bind the extra fileAnswers slot at position + 1 is blanked as well.
            if (blankAnswersOnFirstBind(position)) {
                fileAnswers[position + 1] = " ";
            }

            // Counts file questions from position 0 up to this one, giving this question's
            // ordinal, which picks the request code and slot fields. Example: types "6", "3", "6"
            // bound at position 2 give 2, so fileSlot1Position becomes 2 and the picker uses
            // request code 2.
            uploadCount = 0;
            for (int k = 0; k <= position; k++) {
                if (surveyItems.get(k).getStatus().equals("6")) uploadCount++;
            }
            // Ordinals 2 to 6 each have their own branch; 1 and anything above 6 fall to the final
            // else and share request code 1.
            if (uploadCount == 2) {
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.uploadButton.setVisibility(View.VISIBLE);
                fileSlot1Position = position;
                // Swaps in a fresh label for this slot after removing the previous one from
                // whatever row held it.
                detachLabel(fileLabel2);
                fileLabel2 = new TextView(context);
                fileLabel2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                fileLabel2.setText("No File");
                fileLabel2.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                fileLabel2.setGravity(4);
                holder.mainLayout.addView(fileLabel2);
                holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's context must be an Activity because it is cast to one. The
                        // picker opens only when NetworkChecker reports a connection and
                        // ImageUtils.checkPermission returns true; without a connection a toast is
                        // shown, and without permission nothing happens here.
                        if (new NetworkChecker(context).isConnected()) {
                            if (ImageUtils.checkPermission(((Activity) view.getContext()))) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");

                                // Launch file picker
                                ((Activity) view.getContext()).startActivityForResult(intent, 2);
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else if (uploadCount == 3) {
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.uploadButton.setVisibility(View.VISIBLE);
                fileSlot2Position = position;
                detachLabel(fileLabel3);
                fileLabel3 = new TextView(context);
                fileLabel3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                fileLabel3.setText("No File");
                fileLabel3.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                fileLabel3.setGravity(4);
                holder.mainLayout.addView(fileLabel3);
                holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (new NetworkChecker(context).isConnected()) {
                            if (ImageUtils.checkPermission(((Activity) view.getContext()))) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");

                                // Launch file picker
                                ((Activity) view.getContext()).startActivityForResult(intent, 3);
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else if (uploadCount == 4) {
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.uploadButton.setVisibility(View.VISIBLE);
                fileSlot3Position = position;
                detachLabel(fileLabel4);
                fileLabel4 = new TextView(context);
                fileLabel4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                fileLabel4.setText("No File");
                fileLabel4.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                fileLabel4.setGravity(4);
                holder.mainLayout.addView(fileLabel4);
                holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (new NetworkChecker(context).isConnected()) {
                            if (ImageUtils.checkPermission(((Activity) view.getContext()))) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");

                                // Launch file picker
                                ((Activity) view.getContext()).startActivityForResult(intent, 4);
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else if (uploadCount == 5) {
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.uploadButton.setVisibility(View.VISIBLE);
                fileSlot4Position = position;
                detachLabel(fileLabel5);
                fileLabel5 = new TextView(context);
                fileLabel5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                fileLabel5.setText("No File");
                fileLabel5.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                fileLabel5.setGravity(4);
                holder.mainLayout.addView(fileLabel5);
                holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (new NetworkChecker(context).isConnected()) {
                            if (ImageUtils.checkPermission(((Activity) view.getContext()))) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");

                                // Launch file picker
                                ((Activity) view.getContext()).startActivityForResult(intent, 5);
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else if (uploadCount == 6) {
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.uploadButton.setVisibility(View.VISIBLE);
                fileSlot5Position = position;
                detachLabel(fileLabel6);
                fileLabel6 = new TextView(context);
                fileLabel6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                fileLabel6.setText("No File");
                fileLabel6.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                fileLabel6.setGravity(4);
                holder.mainLayout.addView(fileLabel6);
                holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (new NetworkChecker(context).isConnected()) {
                            if (ImageUtils.checkPermission(((Activity) view.getContext()))) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");

                                // Launch file picker
                                ((Activity) view.getContext()).startActivityForResult(intent, 6);
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Ordinal 1 or above 6: uses fileSlot6Position, fileLabel1 and request code 1, and
                // also hides uploadButton1.
                holder.uploadButton1.setVisibility(View.GONE);
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.uploadButton.setVisibility(View.VISIBLE);
                fileSlot6Position = position;
                detachLabel(fileLabel1);
                fileLabel1 = new TextView(context);
                fileLabel1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                fileLabel1.setText("No File");
                fileLabel1.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                fileLabel1.setGravity(4);
                holder.mainLayout.addView(fileLabel1);
                holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (new NetworkChecker(context).isConnected()) {
                            if (ImageUtils.checkPermission(((Activity) view.getContext()))) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");

                                // Launch file picker
                                ((Activity) view.getContext()).startActivityForResult(intent, 1);
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            // Runs for every ordinal: hides the other widgets and makes sure the file area and its
            // button show.
            holder.inputView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.uploadButton.setVisibility(View.VISIBLE);

        } else if (type.equals("4")) //for text
        {
            // Works like the number branch but reads from and saves into textAnswers.
            blankAnswersOnFirstBind(position);

            holder.dateView.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);
            holder.uploadButton.setVisibility(View.GONE);
            holder.inputView.setVisibility(View.VISIBLE);

            holder.inputView.removeTextChangedListener(holder.inputWatcher);
            holder.inputView.setText(textAnswers[position].trim());
            holder.inputView.addTextChangedListener(holder.inputWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    textAnswers[position] = holder.inputView.getText().toString().trim();
                    Log.e("inputsend_in_j", textAnswers[position]);
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
            holder.inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    textAnswers[position] = holder.inputView.getText().toString().trim();
                }
            });
        }
        // Attached for every type, though the date view is only visible for type "5"; the listener
        // carries this position so the pick lands in dateAnswers[position].
        holder.dateView.setOnClickListener(new DateClickListener(this, holder, position));

    }

    /**
     * Every question type shares one row layout; attachToRoot is false because RecyclerView adds
     * the row itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_surveyadapterview, parent, false));
    }

    /**
     * Static class holding the adapter, holder and position explicitly; a click opens a date
     * picker preset to today and hands the result to DateSetListener.
     */
    static class DateClickListener implements View.OnClickListener {
        final SurveyQuestionAdapter adapter;
        final ViewHolder holder;
        final int position;

        DateClickListener(SurveyQuestionAdapter adapter, ViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A new Calendar on each click, so the dialog always opens on the current date rather
            // than the last pick.
            adapter.calendar = Calendar.getInstance();
            int year = adapter.calendar.get(Calendar.YEAR);
            int month = adapter.calendar.get(Calendar.MONTH);
            final int day = adapter.calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(v.getRootView().getContext(), new DateSetListener(this), year, month, day);
            dialog.show();
        }

        /**
         * Receives the picked date and writes it to the adapter's fields, the row's date view and
         * the answer array.
         */
        static class DateSetListener implements DatePickerDialog.OnDateSetListener {
            final DateClickListener clickListener;

            DateSetListener(DateClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String day1, month1;
                // DatePicker months are 0-based, hence the + 1.
                clickListener.adapter.selectedMonth = month + 1;
                clickListener.adapter.selectedYear = year;
                clickListener.adapter.selectedDay = day;
                day1 = String.valueOf(clickListener.adapter.selectedDay);
                month1 = String.valueOf(clickListener.adapter.selectedMonth);
                // Pads month and day to two digits; for example, month index 3 and day 5 become
                // "04" and "05", shown as 05/04/ then the year and stored as the year then -04-05.
                if (clickListener.adapter.selectedMonth < 10) {
                    month1 = "0" + clickListener.adapter.selectedMonth;
                }
                if (clickListener.adapter.selectedDay < 10) {
                    day1 = "0" + clickListener.adapter.selectedDay;
                }
                clickListener.adapter.displayDate = day1 + "/" + month1 + "/" + clickListener.adapter.selectedYear;
                selectedDate = clickListener.adapter.selectedYear + "-" + month1 + "-" + day1;
                clickListener.holder.dateView.setText(clickListener.adapter.displayDate);
                // Stored in the slot of the position captured at bind time, while the static
                // selectedDate holds only the latest pick from any row.
                dateAnswers[clickListener.position] = selectedDate.trim();
            }
        }
    }

}
