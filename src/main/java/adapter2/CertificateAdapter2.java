/*
 * Binds a list of Vendor records to rows that show either a NOC or a Bonafide certificate, with
 * formatted dates and a coloured status, and lets the user download and open the certificate file.
 * getView inflates a row or reuses one through CertificateViewHolder, then reads the Vendor
 * getters for that position. Every view it changes is set in each branch, so a reused row keeps
 * nothing from its last record. Each of the two download taps fetches the URL from getCompanyName
 * into an Invoices folder under the external cache directory. When the download completes, the
 * saved file goes to openFile, which builds a URI and fires a view intent with a MIME type chosen
 * from the file name.
 */
package adapter2;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.model.Vendor;

import com.pridevio.rainbow.R;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import downloader.DownloadCancelListener;
import downloader.DownloadCompleteListener;
import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.DownloadProgress;
import downloader.DownloadProgressListener;
import downloader.DownloadStartListener;
import downloader.Downloader;

/**
 * Holds the context used for inflation, resources, downloads and intents, plus the backing list,
 * which is kept by reference so later changes show once the owner calls notifyDataSetChanged.
 */
public class CertificateAdapter2 extends BaseAdapter {
    Context context;
    ArrayList<Vendor> items;

    static {
        // Runs once when the class loads, so AppCompat can load vector drawables referenced from
        // resources on platform versions without native vector support.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public CertificateAdapter2(Context context, ArrayList<Vendor> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself boxed as an Integer rather than the Vendor, so callers
        // needing the record must read items directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Below Android N a plain file URI is used. From N on, passing a file URI in an intent raises
     * FileUriExposedException for apps targeting N or later, so the FileProvider with the fixed
     * authority is used, and the read-grant flag lets the receiving app open it. If no app can
     * handle the intent, a toast appears instead of a crash.
     */
    private void openFile(File file) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(context, "com.pridevio.rainbow.GenericFileProvider", file);
            }

            Log.e("URL", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if(file.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if(file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if(file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if(file.toString().contains(".zip") || file.toString().contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, file.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip");
            } else if(file.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if(file.toString().contains(".wav") || file.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if(file.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if(file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if(file.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if(file.toString().contains(".3gp") || file.toString().contains(".mpg") ||
                    file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(uri, "*/*");
            }
            // NEW_TASK is needed because context need not be an Activity, and starting an activity
            // from a non-Activity context without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
      CertificateViewHolder holder;

      View prof_list_viw;
      // Views are looked up only when a row is first inflated; a reused row takes its holder back
      // from the tag.
      if(contentView == null){
          holder = new CertificateViewHolder();
          prof_list_viw = LayoutInflater.from(context).inflate(R.layout.nocbonafide_adapter, parent, false);
            holder.titleView = prof_list_viw.findViewById(R.id.showcase_title);
          holder.imageLabel = prof_list_viw.findViewById(R.id.img);
          holder.showcaseImage = prof_list_viw.findViewById(R.id.showcase_image);
          holder.dateCreatedView = prof_list_viw.findViewById(R.id.date_created);
          holder.dateEndView = prof_list_viw.findViewById(R.id.date_end);
          holder.statusView = prof_list_viw.findViewById(R.id.statusval);
        prof_list_viw.setTag(holder);
      }else {
          holder = (CertificateViewHolder) contentView.getTag();
          prof_list_viw = contentView;
      }
        // The created date is getWebsite converted from yyyy-MM-dd HH:mm:ss to day, short month
        // name and year. If parsing fails, the raw text is shown, and an empty value is set
        // unchanged. On NOC rows this text is replaced below.
        if(!TextUtils.isEmpty(items.get(position).getWebsite())){
            // The format objects are made per bind and use the default locale, so month names
            // follow the device language.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
            String inputDateStr=items.get(position).getWebsite();
            Date date = null;
            try {
                date = inputFormat.parse(inputDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String outputDateStr = date != null ? outputFormat.format(date) : inputDateStr;
            holder.dateCreatedView.setText(outputDateStr);
        }else {
            holder.dateCreatedView.setText(items.get(position).getWebsite());
        }
        // A row is a NOC only when getCode is "1" and getFax is neither empty nor the literal text
        // "null". Every other row is labelled Bonafide with the end date hidden.
        if(items.get(position).getCode().equals("1") && !items.get(position).getFax().equals("") && !items.get(position).getFax().equals("null") && !items.get(position).getFax().equals(null)){
            holder.titleView.setText("NOC ");
            holder.dateEndView.setVisibility(View.VISIBLE);
            // Both dates go from yyyy-MM-dd to dd/MM/yyyy: getTaxId fills the end date and getFax
            // overwrites the created date. If the first parse fails, neither is set and the
            // getWebsite text stays. If only the second fails, the end date is set but the created
            // date is not.
            try {
                holder.dateEndView.setText(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(items.get(position).getTaxId())));
                holder.dateCreatedView.setText(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(items.get(position).getFax())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            holder.dateEndView.setVisibility(View.GONE);
            holder.titleView.setText("Bonafide");
        }
        // getPhone carries the status: "1" is pending in blue, "2" approved in green, "3"
        // cancelled in red, and anything else hides the label. Each branch sets visibility because
        // a reused row may have hidden it.
        if (items.get(position).getPhone().equals("1")) {
            holder.statusView.setText("PENDING");
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setTextColor(context.getResources().getColor(R.color.blue));
        } else if (items.get(position).getPhone().equals("2")) {
            holder.statusView.setText("APPROVED");
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
        }else if (items.get(position).getPhone().equals("3")) {
            holder.statusView.setText("CANCELLED");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        // The download label is visible only on approved rows, so this first download path can be
        // reached only when the status is "2".
        if (items.get(position).getPhone().equals("2")) {
            holder.imageLabel.setVisibility(View.VISIBLE);
        }else {
            holder.imageLabel.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so it reads this row's position. On a tap it
        // shows a progress dialog, initialises the Downloader with read and connect timeouts of
        // 60000 and the database option on, then fetches getCompanyName as the URL.
        holder.imageLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("Downloading..");
                    dialog.show();
                    Date currentDate = new Date();
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
                    final String dateText = dateFormat.format(currentDate);
                    DownloadConfig downloadConfig = DownloadConfig.newBuilder()
                            .setDatabaseEnabled(true)
                            .setReadTimeout(60000)
                            .setConnectTimeout(60000)
                            .build();

                    Downloader.initialize(context, downloadConfig);
                    Log.e("srep", items.get(position).getCompanyName());
                    // The local name is fixed, so every certificate fetched here is saved to the
                    // same path.
                    String fileName = "file_pdf_domp" + ".pdf";
                    Downloader.download(items.get(position).getCompanyName(),
                            context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices",
                            fileName)
                            .build().setOnStartListener(new DownloadStartListener() {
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
                                public void onProgress(DownloadProgress progress) {
                                }
                            })
                            .start(new DownloadListener() {
                                @Override
                                public void onError(DownloadError error) {
                                    // On failure the error is logged and the dialog is closed; the
                                    // user sees no message.
                                    Log.e("error", error.toString());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDownloadComplete() {
                                    // The folder and name are rebuilt exactly as they were passed
                                    // to download, so the file opened is the one just written.
                                    String fileName = "file_pdf_domp" + ".pdf";
                                    File file = new File(context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices", fileName);
                                    dialog.dismiss();
                                    openFile(file);
                                }
                            });
                }
            });
        // The showcase image starts the same download flow for a row with any status, but saves
        // under its own fixed name, so it does not share a path with the file fetched by the
        // label.
        holder.showcaseImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("Downloading..");
            dialog.show();
            Date currentDate = new Date();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
            final String dateText = dateFormat.format(currentDate);
            DownloadConfig downloadConfig = DownloadConfig.newBuilder()
                    .setDatabaseEnabled(true)
                    .setReadTimeout(60000)
                    .setConnectTimeout(60000)
                    .build();

            Downloader.initialize(context, downloadConfig);
            Log.e("srep", items.get(position).getCompanyName());
            String fileName = "noc_pdf_domp" + ".pdf";
            Downloader.download(items.get(position).getCompanyName(),
                    context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices",
                    fileName)
                    .build().setOnStartListener(new DownloadStartListener() {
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
                        public void onProgress(DownloadProgress progress) {
                        }
                    })
                    .start(new DownloadListener() {
                        @Override
                        public void onError(DownloadError error) {
                            Log.e("error", error.toString());
                            dialog.dismiss();
                        }

                        @Override
                        public void onDownloadComplete() {
                            String fileName = "noc_pdf_domp" + ".pdf";
                            File file = new File(context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices", fileName);
                            dialog.dismiss();
                            openFile(file);
                        }
                    });
        }
    });

        return prof_list_viw;
    }
    /**
     * Filled once per inflated row and stored in its tag; imageLabel is a TextView that serves as
     * a download action.
     */
    static class CertificateViewHolder {
        TextView titleView;
        TextView imageLabel;
        TextView statusView;
        TextView dateCreatedView;
        TextView dateEndView;
        ImageView showcaseImage;
    }
}
