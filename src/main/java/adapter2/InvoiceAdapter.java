/*
 * Lists invoices from AddressBlock items, one ListView row each, with invoice number, amount,
 * payment date and a download button. Each bind attaches an InvoiceDownloadClickListener that
 * holds this adapter and the row position. That listener downloads the file into the external
 * cache, and InvoiceDownloadCallback then calls openFile to hand the file to a viewer app. context
 * and data are package-visible so those listener classes can read them, and the constructor also
 * reads school_id from the local SchoolParent database.
 */
package adapter2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pridevio.rainbow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.AddressBlock;

public class InvoiceAdapter extends BaseAdapter {
    android.content.Context context;
    int layoutResourceId;
    ArrayList<AddressBlock> data;
    List<HashMap<String, String>> invoiceList = new ArrayList<>();
    String PDFLink = "", filePath = "";
    String fileName = "";
    prefs.ApiConfig preferences;
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
     SQLiteDatabase database;
    String databaseFilePath;
    String schoolIdValue;

    /**
     * Reads the first SchoolParent row. If the database or the row is missing, the exception is
     * printed and schoolIdValue stays null.
     */
    public InvoiceAdapter(android.content.Context context, int layoutResourceId, ArrayList<AddressBlock> data) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        preferences = new prefs.ApiConfig(this.context);

        try {
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
            databaseFilePath = databasePath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
            Cursor cursor = database.rawQuery("select mute,ulogin,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            schoolIdValue = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so InvoiceDownloadCallback can call it once a download completes.
     */
    final void openFile(File url) {
        try {
            Uri uri;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(context, "com.pridevio.rainbow.GenericFileProvider", url);
            }

            Log.e("URL", uri.toString());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Lets the chosen viewer read the content Uri without holding storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Check what kind of file you are trying to open, by comparing the url with extensions.
            // The first matching extension sets the intent (mime) type,
            // so Android knows what application to use to open the file
            String path = url.toString();
            String type;
            if (path.contains(".doc") || path.contains(".docx")) {
                type = "application/msword";
            } else if (path.contains(".pdf")) {
                type = "application/pdf";
            } else if (path.contains(".ppt") || path.contains(".pptx")) {
                type = "application/vnd.ms-powerpoint";
            } else if (path.contains(".xls") || path.contains(".xlsx")) {
                type = "application/vnd.ms-excel";
            } else if (path.contains(".zip") || path.contains(".rar")) {
                type = path.contains(".rar") ? "application/x-rar-compressed" : "application/zip";
            } else if (path.contains(".rtf")) {
                type = "application/rtf";
            } else if (path.contains(".wav") || path.contains(".mp3")) {
                type = "audio/x-wav";
            } else if (path.contains(".gif")) {
                type = "image/gif";
            } else if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png")) {
                type = "image/jpeg";
            } else if (path.contains(".txt")) {
                type = "text/plain";
            } else if (path.contains(".3gp") || path.contains(".mpg") || path.contains(".mpeg")
                    || path.contains(".mpe") || path.contains(".mp4") || path.contains(".avi")) {
                type = "video/*";
            } else {
                type = "*/*";
            }
            intent.setDataAndType(uri, type);
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the AddressBlock.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int selectedPosition = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder invoiceViewHolder;

        // Inflates the given layout once per new row and caches the lookups in the tag; recycled
        // rows reuse them.
        if (convertView == null) {
            invoiceViewHolder = new InvoiceViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(layoutResourceId, parent,
                    false);
            invoiceViewHolder.receiptNo = (TextView) convertView
                    .findViewById(R.id.txtRecieptNo);

            invoiceViewHolder.amount = (TextView) convertView
                    .findViewById(R.id.txtAmount);
            invoiceViewHolder.downloadButton = (Button) convertView
                    .findViewById(R.id.invoiceDownload);
            // the row layout is shared with the fee history, whose adapter binds the download image instead
            invoiceViewHolder.downloadButton.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.download).setVisibility(View.GONE);
            invoiceViewHolder.paymentDate = (TextView) convertView
                    .findViewById(R.id.txtPaymentDate);

            convertView.setTag(invoiceViewHolder);
        } else {
            invoiceViewHolder = (InvoiceViewHolder) convertView.getTag();
        }
        // getRecipient is shown as the invoice number, getCity as the amount and getStreet as the
        // payment date.
        invoiceViewHolder.receiptNo.setText("Inv No : #" + data.get(position).getRecipient());
        invoiceViewHolder.amount.setText("Amount : " + data.get(position).getCity());
        invoiceViewHolder.paymentDate.setText(data.get(position).getStreet());
        // A fresh listener per bind captures the current position, so a recycled row downloads the
        // right invoice.
        invoiceViewHolder.downloadButton.setOnClickListener(new InvoiceDownloadClickListener(this, position));

        return convertView;
    }

    static class InvoiceViewHolder {
        TextView receiptNo;
        TextView amount;
        TextView paymentDate;
        Button downloadButton;
    }
}
