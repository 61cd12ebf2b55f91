/*
 * Binds a list of Customer records to gate-pass rows in a RecyclerView. Each row shows a parent or
 * vendor name, a student and class line, a reformatted start time, approval and comment text, and
 * a coloured badge chosen from a numeric status code. Two click actions are wired on each bind. A
 * QR icon, shown only for approved passes when the "gatepass_qr" setting is "2", opens a dialog
 * with a QR code built from the item id. A download icon, shown when the item names an attachment,
 * fetches that file through Downloader into the external cache and passes it to openFile, which
 * picks a MIME type from the path and launches a viewer.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Customer;
import downloader.DownloadCancelListener;
import downloader.DownloadCompleteListener;
import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.DownloadProgress;
import downloader.DownloadProgressListener;
import downloader.DownloadStartListener;
import downloader.Downloader;
import prefs.ApiConfig;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.pridevio.rainbow.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GatepassAdapter extends RecyclerView.Adapter<GatepassAdapter.GatepassViewHolder> {
    Context context;
    ArrayList<Customer> items;
    String userId, studentId, userName;
    /**
     * baseUrl is inserted between the configured image URL prefix and the attachment name when the
     * download URL is built.
     */
    String baseUrl,schoolCode,academicYear,userType;
    /**
     * Applies to every row alike: true shows statusLabel, false hides it.
     */
    boolean showPermission;
    /**
     * Applies to every row alike: true shows statusRejText, false hides it.
     */
    boolean showRejectStatus;

    /**
     * The items list is kept by reference, so later changes made by the caller show up only after
     * the adapter is notified.
     */
    public GatepassAdapter(Context context, ArrayList<Customer> items, String baseUrl,String schoolCode,String academicYear, String studentId,String userId,String userName,boolean showPermission,boolean showRejectStatus,String userType ) {
        this.context = context;
        this.items = items;
        this.baseUrl = baseUrl;
        this.schoolCode = schoolCode;
        this.academicYear = academicYear;
        this.studentId = studentId;
        this.userId = userId;
        this.userName = userName;
        this.showPermission = showPermission;
        this.showRejectStatus = showRejectStatus;
        this.userType = userType;
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does not search
     * the view tree again.
     */
    public class GatepassViewHolder extends RecyclerView.ViewHolder {

        public TextView classSubText,statusBadge,objectiveText,nameText,startDateText,commentsText,statusText,permissionText,createdUserText,statusRejText,downloadImage,qrScannerImage,statusLabel;
        LinearLayout contentLayout;

        public GatepassViewHolder(View view) {
            super(view);
            classSubText = view.findViewById(R.id.tv_clas_sub);
            statusBadge = view.findViewById(R.id.tv_chapter);
            objectiveText = view.findViewById(R.id.tv_objective);
            nameText = view.findViewById(R.id.tv_chaptername);
            startDateText = view.findViewById(R.id.tv_startdate);
            commentsText = view.findViewById(R.id.tv_enddate);
            statusText = view.findViewById(R.id.tv_status);
            permissionText = view.findViewById(R.id.permisiongranted);
            createdUserText = view.findViewById(R.id.createduser);
            statusRejText = view.findViewById(R.id.statusrej);
            downloadImage = view.findViewById(R.id.downimg);
            qrScannerImage = view.findViewById(R.id.qrscanner);
            statusLabel = view.findViewById(R.id.status);
            contentLayout = view.findViewById(R.id.llstst);
        }
    }

    @Override
    public GatepassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the layout params from the row XML while
        // leaving it to RecyclerView to attach the view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gatepasses_item, parent, false);
        return new GatepassViewHolder(itemView);
    }

    /**
     * Builds a URI for the file, grants read access, guesses a MIME type from the path and starts
     * an ACTION_VIEW activity; if no installed app handles the intent, it shows a toast instead of
     * throwing.
     */
    final void openFile(File file) {
        try {
            String type = "*/*";
            Uri data;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                data = Uri.fromFile(file);
            } else {
                data = FileProvider.getUriForFile(context, "com.pridevio.rainbow.GenericFileProvider", file);
            }
            Log.e("URL", data.toString());
            String filePath = file.toString();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the receiving viewer open the content URI without needing
            // storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (filePath.contains(".doc") || filePath.contains(".docx")) {
                // Word document
                type = "application/msword";
            } else if (filePath.contains(".pdf")) {
                // PDF file
                type = "application/pdf";
            } else if (filePath.contains(".ppt") || filePath.contains(".pptx")) {
                // Powerpoint file
                type = "application/vnd.ms-powerpoint";
            } else if (filePath.contains(".xls") || filePath.contains(".xlsx")) {
                // Excel file
                type = "application/vnd.ms-excel";
            } else if (filePath.contains(".zip") || filePath.contains(".rar")) {
                // ZIP or RAR archive
                type = filePath.contains(".rar") ? "application/x-rar-compressed" : "application/zip";
            } else if (filePath.contains(".rtf")) {
                // RTF file
                type = "application/rtf";
            } else if (filePath.contains(".wav") || filePath.contains(".mp3")) {
                // WAV audio file
                type = "audio/x-wav";
            } else if (filePath.contains(".gif")) {
                // GIF file
                type = "image/gif";
            } else if (filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png")) {
                // JPG file
                type = "image/jpeg";
            } else if (filePath.contains(".txt")) {
                // Text file
                type = "text/plain";
            } else if (filePath.contains(".3gp") || filePath.contains(".mpg") ||
                    filePath.contains(".mpeg") || filePath.contains(".mpe") || filePath.contains(".mp4") || filePath.contains(".avi")) {
                // Video files
                type = "video/*";
            }

            intent.setDataAndType(data, type);
            // NEW_TASK lets the activity start when the stored context is not an Activity, which
            // would otherwise throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(GatepassViewHolder holder, int position) {

        // The status code comes from getBirthday(): "1" is pending, "2" approved, "3" rejected,
        // "4" cancelled, and any other value is shown as approved.
        final String status = items.get(position).getBirthday();
        items.get(position).getId();
        // Joined as "email (phone)"; it is shown only to non-vendor users.
        final String studentAndClass = items.get(position).getEmail() + " (" + items.get(position).getPhone() + ")";

        // Vendor users get a "Name :" prefix and an empty class line; every other user type gets
        // "Parent :".
        if(userType.equals("Vendor"))
            holder.nameText.setText("Name :"+items.get(position).getCity() );
        else
            holder.nameText.setText("Parent :"+items.get(position).getCity() );

        if (!TextUtils.isEmpty(studentAndClass) && !studentAndClass.equals("null") && !userType.equals("Vendor"))
            holder.classSubText.setText(studentAndClass);
        else
            holder.classSubText.setText("");

        // The literal string "null" is treated like an empty value, so the download icon appears
        // only when getStreet() holds a real attachment name.
        if (!TextUtils.isEmpty(items.get(position).getStreet()) && !items.get(position).getStreet().equals("null")) {
            holder.downloadImage.setVisibility(View.VISIBLE);
        } else {
            holder.downloadImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(items.get(position).getRegion()) && !items.get(position).getRegion().equals("null"))
            holder.objectiveText.setText(items.get(position).getRegion());
        else
            holder.objectiveText.setText("");

        // Timestamps stored in 24-hour form are shown in 12-hour form with AM/PM: a stored time of
        // 14:05:00 is displayed as 02:05 PM after the day/month/year.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (!TextUtils.isEmpty(items.get(position).getZip()) && !items.get(position).getZip().equals("null")) {
            try {
                // If parsing fails, the exception is only printed, and the field keeps whatever
                // text the recycled holder last showed.
                holder.startDateText.setText(format.format(format1.parse(items.get(position).getZip())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else
            holder.startDateText.setText("");

        // Fills "Approved : <value>" only when getFax() is neither the string "null" nor empty;
        // otherwise the field is cleared.
        if (!items.get(position).getFax().equals("null") && !TextUtils.isEmpty(items.get(position).getFax()) )
            holder.permissionText.setText("Approved : "+items.get(position).getFax());
        else
            holder.permissionText.setText("");

        holder.createdUserText.setText("Created :"+items.get(position).getWebsite());
        holder.commentsText.setText("Comments : "+items.get(position).getCountry());

        // Both views are reset to GONE before the status branch because a recycled holder may keep
        // the visibility of an earlier row; only status "1" shows contentLayout again, and only
        // status "2" can show the QR icon again.
        holder.contentLayout.setVisibility(View.GONE);
        holder.qrScannerImage.setVisibility(View.GONE);
        if (status.equals("1") ) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.statusBadge.setText("Pending");
            holder.statusBadge.setBackgroundResource(R.drawable.border2blue);
        }
        else if(status.equals("2")) {
            holder.statusBadge.setText("Approved");
            holder.statusBadge.setBackgroundResource(R.drawable.border2green);

            // The setting is read from ApiConfig on every bind of an approved row, so a changed
            // value takes effect as rows rebind.
            String isEnabled = new ApiConfig(context).getValue("gatepass_qr");
            if(isEnabled.equals("2"))
                holder.qrScannerImage.setVisibility(View.VISIBLE);
        }
        else {

            if(status.equals("3")){
                holder.statusBadge.setText("Rejected");
                holder.statusBadge.setBackgroundResource(R.drawable.border2red);
            }
            else if(status.equals("4")){
                holder.statusBadge.setText("Cancelled");
                holder.statusBadge.setBackgroundResource(R.drawable.border2red);
            }
            else {
                // Covers every code other than "1" through "4" and gives it the same green
                // Approved badge as status "2".
                holder.statusBadge.setText("Approved");
                holder.statusBadge.setBackgroundResource(R.drawable.border2green);
            }
        }
        if(showRejectStatus)
            holder.statusRejText.setVisibility(View.VISIBLE);
        else
            holder.statusRejText.setVisibility(View.GONE);

        if(showPermission)
            holder.statusLabel.setVisibility(View.VISIBLE);
        else
            holder.statusLabel.setVisibility(View.GONE);

        // The listener reads the item at the position captured when the row was bound; the
        // SuppressLint annotation on the method silences lint's warning about that capture.
        holder.qrScannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView qrImage = new ImageView(context);

                try {
                    // The code is 500 by 500 pixels; if encoding throws WriterException, the image
                    // stays blank and the dialog still opens.
                    qrImage.setImageBitmap(createQrCode(items.get(position).getId(),500,500));
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                new AlertDialog.Builder(context).setTitle("GATEPASS QR-CODE")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setView(qrImage).create().show();
            }
        });

        holder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until either onError or onDownloadComplete
                // dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Downloading..");
                progressDialog.show();
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");
                String currentDateandTime = sdf.format(d);

                // Downloader is initialised with database support on every click, before the
                // request is built.
                DownloadConfig config = DownloadConfig.newBuilder()
                        .setDatabaseEnabled(true)
                        .build();
                Downloader.initialize(context, config);
                // The URL is the "image_url" setting, falling back to the string resource,
                // followed by baseUrl, "/" and the attachment name; the file is saved under "<app
                // name>/Invoices" in the external cache, using the attachment name as its file
                // name.
                Downloader.download(new ApiConfig(context).getUrl("image_url", context.getString(R.string.Image_url)) +baseUrl+"/"+items.get(position).getStreet(), context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices", items.get(position).getStreet())
                        .build()
                        .setOnStartListener(new DownloadStartListener() {
                            @Override
                            public void onStart() {

                            }
                        })
                        .setOnCancelListener(new DownloadCancelListener() {

                            @Override
                            public void onCancel() {

                            }
                        })
                        .setOnCompleteListener(new DownloadCompleteListener() {
                        })
                        .setOnProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(DownloadProgress downloadProgress) {

                            }
                        }).start(new DownloadListener() {
                    @Override
                    public void onError(DownloadError downloadError) {
                        Log.e("error",downloadError.toString());
                        progressDialog.dismiss();
                        Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadComplete() {
                        // Rebuilds the same directory and file name that were given to download(),
                        // so openFile receives the file just saved.
                        File file = new File(context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices", items.get(position).getStreet());
                        progressDialog.dismiss();
                        openFile(file);
                    }
                });
            }
        });
    }

    /**
     * Encodes the text as a QR BitMatrix with ZXing at the requested size and copies it into a
     * Bitmap, with black for set modules and white for the rest. IllegalArgumentException from the
     * encoder, which ZXing raises for empty contents, makes it return null.
     */
    private  Bitmap createQrCode(String text,int width,int hight) throws WriterException, NullPointerException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, hight, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        // The loops use the matrix's own width and height rather than the requested values.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // Pixels are laid out row by row: in a 500-wide matrix, the module at x=3, y=2
                // goes to index 2*500+3 = 1003.
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // ARGB_4444 is enough to hold pure black and pure white.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, w, h);
        return bitmap;
    }
}
