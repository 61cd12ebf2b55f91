/*
 * List adapter for invoices that also fetches and shows a fee breakdown and opens downloaded
 * invoice files. The constructor reads a school id from a local SQLite table, and loadFeeDetails
 * sends it with an invoice id to the invoice endpoint. A successful reply refills the shared items
 * list and total, which showFeeDialog then renders in a popup. A row tap runs loadFeeDetails. The
 * download icon's DownloadClickListener ends, through DownloadCallback, in openFile.
 */
package app.fees;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.network.ProgressJsonRequest;

import api.ApiEndpoints;

import com.pridevio.rainbow.R;

import prefs.ApiConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import network.ResponseListener;

public class InvoiceAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, build dialogs and toasts and start activities; the download classes
     * also read it through the adapter.
     */
    Context context;
    /**
     * DownloadClickListener and DownloadCallback look invoices up in this list by position while a
     * download runs.
     */
    ArrayList<InvoiceItem> invoices;
    int layoutID;
    /**
     * Sum of fee values from the latest successful reply. It is reset to zero before each rebuild
     * and shown as the amount in the dialog header.
     */
    int total = 0;
    /**
     * Fee dialog rows. Each map is keyed by txtRecieptNo and txtAmount to match the SimpleAdapter
     * bindings. The list is cleared and refilled on each successful reply.
     */
    List<HashMap<String,String>> items=new ArrayList<HashMap<String, String>>();
    String parentLogin="";
    String studentLogin="";
    String schoolCode="";
    private static String DATABASE_NAME ="SchoolParent";
    String databasePath;
    /**
     * Static, so every constructed adapter writes the same data-directory path here.
     */
    static String databaseDir="";
    /**
     * Stays null if the database read fails. org.json's put drops a key whose value is null, so
     * the request then goes out without school_id.
     */
    String schoolId;
    SQLiteDatabase databaseParent;
    ApiConfig urlProvider;
    public InvoiceAdapter(Context context, int layoutID, ArrayList<InvoiceItem> invoices)
    {
        this.context = context;
        this.layoutID = layoutID;
        this.invoices = invoices;
        urlProvider = new ApiConfig(context);
        try {
            //reading the school id from the local database
            databaseDir = context.getApplicationInfo().dataDir + "/databases/";
           databasePath = databaseDir + DATABASE_NAME;
           databaseParent= SQLiteDatabase.openOrCreateDatabase(databasePath,null);
            // The table has the same name as the database file. Four columns are selected, but
            // only school_id of the first row is used.
            Cursor cursor=databaseParent.rawQuery("select mute,ulogin,school_id,student_id from "+DATABASE_NAME,null);
            // On an empty table moveToFirst returns false and getString throws; the empty catch
            // then leaves schoolId null.
            cursor.moveToFirst();
            this.schoolId=cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        } catch (Exception e) {

        }
    }

    final void openFile(File url) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(this.context, "com.pridevio.rainbow.GenericFileProvider", url);
            }
            Log.e("URL",uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Matching uses contains, so order decides: .docx is caught by .doc, and a name like
            // report.pdf.txt opens as PDF because .pdf is checked first.
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, url.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // No known extension matched, so any app that accepts arbitrary content may be
                // offered.
                intent.setDataAndType(uri, "*/*");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts school_id and invoice_id as JSON to the base URL plus the invoice endpoint through
     * ProgressJsonRequest. The reply arrives later on the ResponseListener. Only a reply whose
     * status field, named by the resp string resource, equals "1" changes total and items and
     * opens the dialog. Any other status, and any JSON error, does nothing visible.
     */
    public void loadFeeDetails(String invoiceId)
    {
        try {
            JSONObject jsonObject = new JSONObject();jsonObject.put("school_id",this.schoolId);
            jsonObject.put("invoice_id",invoiceId);
            String eurl=urlProvider.getBaseUrl()+ ApiEndpoints.INVOICE_DOWNLOAD;
            Log.e("url",eurl);
            Log.e("sending",jsonObject.toString());
            ProgressJsonRequest jsonRequest1 = new ProgressJsonRequest(this.context, jsonObject, eurl, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A null or empty reply shows a retry toast and returns before any JSON
                        // parsing.
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(context, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            return;
                        } else if (response != null) {
                            Log.e("response", response);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        JSONObject successJson = new JSONObject(response);
                        String status=successJson.getString(context.getString(R.string.resp));
                        if((status.equals("1")))
                        {
                            JSONArray jsonFeeItems=successJson.getJSONArray("invoice_details");
                            total=0;
                            items.clear();
                            // Example: entries with fees 500 and 250 give two rows with the rupee
                            // sign before each amount, and a total of 750. Each row label is
                            // fee_head and term_name joined by a space.
                            for(int i=0;i<jsonFeeItems.length();i++)
                            {
                                JSONObject object = jsonFeeItems.getJSONObject(i);
                                HashMap<String, String> fee = new HashMap<String, String>();
                                fee.put("txtRecieptNo", object.getString("fee_head")+" "+object.getString("term_name"));
                                fee.put("txtAmount", "₹ "+object.getString("fee"));
                                // A fee that can't be read as an int throws here. Rows and total
                                // added before it are kept, and the dialog is not shown.
                                total+=object.getInt("fee");
                                items.add(fee);
                            }
                            // Passing 1 keeps the dialog's footer visible.
                            showFeeDialog(1);
                        }

                    } catch (Exception e) {

                    }
                }
            });
            jsonRequest1.send();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new untitled, cancellable dialog on each call. Its header shows a fixed title and
     * the current total, and it lists items through a SimpleAdapter that maps both keys to the row
     * layout's text views. The window is full width, centred and has a transparent background, so
     * the layout's own background shows. Call it only after items and total are filled.
     */
    public void showFeeDialog(int issource)
    {

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.feedescriptionpopup);
        d.setCancelable(true);
        TextView txtRecieptNo=(TextView)d.findViewById(R.id.txtRecieptNo);
        TextView txtAmount=(TextView)d.findViewById(R.id.txtAmount);
        LinearLayout footer=(LinearLayout)d.findViewById(R.id.footer);
        txtRecieptNo.setText("Fee Datails");txtAmount.setText("₹ "+total);
        ListView listView =(ListView)d.findViewById(R.id.feeDetails);
        Button close = (Button)d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
            }
        });
        // Only issource 2 hides the footer; any other value leaves it shown.
        if(issource==2)
            footer.setVisibility(View.GONE);
        String [] listItems={"txtRecieptNo","txtAmount"};
        int[] ids = {R.id.txtRecieptNo,R.id.txtAmount};
        SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.feedescription, listItems, ids)
        {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView txtRecieptNo= (TextView)view.findViewById(R.id.txtRecieptNo);
                return view;
            }
        };
        listView.setAdapter(adapter);
        Window window = d.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.show();

    }

    @Override
    public int getCount() {
        return invoices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the InvoiceItem; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    static class  InvoiceViewHolder {
        TextView numberView, dateView, amountView;
        ImageView downloadButton;
    }
    /**
     * Rebinds the text and both click handlers on every call, because a recycled row may now stand
     * for a different position. A row tap loads that invoice's fee breakdown. The download icon
     * gets a listener tied to this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder holder;
        final View itemView;
        if (convertView == null) {

            holder = new InvoiceViewHolder();
            itemView = LayoutInflater.from(context).inflate(layoutID, parent, false);
            holder.numberView = (TextView)itemView.findViewById(R.id.txtRecieptNo);
            holder.amountView = (TextView)itemView.findViewById(R.id.txtAmount);
            holder.downloadButton = (ImageView)itemView.findViewById(R.id.download);

            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (InvoiceViewHolder) itemView.getTag();
        }
        holder.numberView.setText("#"+invoices.get(position).getInvoiceId());
        // the date view is never bound from the layout
        if (holder.dateView != null) {
            holder.dateView.setText(invoices.get(position).getDescription());
        }
        holder.amountView.setText(invoices.get(position).getAmount());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFeeDetails(invoices.get(position).getInvoiceId());
            }
        });
        // A fresh listener replaces the previous one on each bind, so the download always uses the
        // position the row shows now.
        holder.downloadButton.setOnClickListener(new DownloadClickListener(InvoiceAdapter.this, position));

        return itemView;

    }
}
