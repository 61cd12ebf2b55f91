/*
 * Binds leave requests, stored as OrderDetail records, to cards in a RecyclerView. Each bind
 * copies the record's fields onto the card: the applied time, the reason, the comma-separated
 * leave dates shown as chips through a nested ChipAdapter2 in a two-column grid, a status label,
 * an approver-comments button and an attachment download button. The comments button shows the
 * record's reference text in a dialog. The download button fetches the attachment with the
 * downloader library into the app's external cache, then passes the file to openFile. openFile
 * picks a MIME type from the file name and asks another app to open it.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import app.model.OrderDetail;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class LeaveStatusAdapter  extends RecyclerView.Adapter<LeaveStatusAdapter.LeaveViewHolder>
{

    /**
     * Replaced by the constructor's list reference. getItemCount and every click handler read from
     * it, so changes made through the caller's list are seen once notified.
     */
    private ArrayList<OrderDetail> leaves  = new ArrayList<>();

    ChipAdapter2 chipAdapter;
    ArrayList<String> selectedDates=new ArrayList<>();
    private int lastPosition = 0;
    ArrayList<String> leaveDates=new ArrayList<>();
    private int arraySize;
    /**
     * Static, so every instance shares them. Each construction replaces them with new null-filled
     * arrays of length size, whatever the list's length.
     */
    public static String[] itemIds;
    public static String[] itemLabels;
    public static String[] itemStates;
    RecyclerView.LayoutManager layoutManager;
    Context context;
    ProgressDialog progressDialog;
    String schoolId,employeeId;

    public LeaveStatusAdapter(Context context,ArrayList<OrderDetail> list, int size,String schoolId,String employeeId)
    {
        this.schoolId=schoolId;
        this.employeeId=employeeId;
        arraySize=size;
        this.leaves=list;
        this.context=context;
        itemIds = new String[size];
        itemLabels = new String[size];
        itemStates = new String[size];

    }

    @Override
    public int getItemCount() {
        return leaves.size();
    }


    @Override
    public LeaveViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_leavestatus_adapter, parent, false);

        return new LeaveViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final LeaveViewHolder holder,@SuppressLint("RecyclerView") final int position)
    {
        // The record's generic fields carry leave data: line number is the leave id, quantity the
        // status code, notes the date list, product name the applied time and sku the subject. The
        // currency field, read below, holds the reason.
        final int leaveId=leaves.get(position).getLineNumber();
        final int status=leaves.get(position).getQuantity();
        final String lastDate=leaves.get(position).getNotes();
        final String appliedOn=leaves.get(position).getProductName();
        final String subject=leaves.get(position).getSku();

        holder.subjectName.setText( subject );

        // Converts a 24-hour time into a day-first 12-hour form with an AM/PM marker, so hour 14
        // minute 05 becomes 02:05 PM. If parsing fails, appliedOnText stays null and the label
        // reads "Applied on : null".
        SimpleDateFormat inputFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
        Date appliedDate = null;
        String appliedOnText = null;
        try {
            appliedDate = inputFormat1.parse(appliedOn);
            appliedOnText = outputFormat1.format(appliedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(appliedOnText);


        holder.subjectDate.setText("Applied on"+" : "+appliedOnText);

        // "[,]" matches a single comma. Limit 0 drops trailing empty strings, so "a,b," gives two
        // chips while ",a" keeps an empty first chip. Pieces are not trimmed.
        String[] dateArray = lastDate.split("[,]", 0);

        // Each row gets its own list, since the chip adapter keeps a reference to it
        selectedDates = new ArrayList<>();
        for(String date:dateArray)
        {
            selectedDates.add(date);
            System.out.println(date);
        }


        holder.leaveDate.setText("Leave Dates :"+" ");

        holder.subjectStatus.setText("Reason"+" : "+leaves.get(position).getCurrency());
        holder.subjectStatus.setVisibility(View.VISIBLE);

        // A new two-column grid and chip adapter are made on each bind. The layoutManager and
        // chipAdapter fields keep only the most recently bound row's instances.
        layoutManager = new GridLayoutManager(context,2);
        holder.datesList.setLayoutManager(layoutManager);
        holder.datesList.setHasFixedSize(true);

        chipAdapter = new ChipAdapter2(context,selectedDates);
        holder.datesList.setAdapter(chipAdapter);


        // Codes 1 to 4 map to PENDING, APPROVED, REJECTED and CANCELLED on both buttons. Any other
        // code sets neither text nor background, so a recycled card keeps what it showed before.
        if(status==1)
        {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.stateButton.setText("PENDING");
            holder.stateButton.setBackgroundResource(R.drawable.border2blue);
            holder.statusButton.setBackgroundResource(R.drawable.border2blue);
            holder.statusButton.setText("PENDING");
        }
        else if(status==2)
        {
            holder.cancelButton.setVisibility(View.GONE);
            holder.stateButton.setText("APPROVED");
            holder.stateButton.setBackgroundResource(R.drawable.border2green);
            holder.statusButton.setBackgroundResource(R.drawable.border2green);
            holder.statusButton.setText("APPROVED");
        }
        else if(status==3)
        {
            holder.cancelButton.setVisibility(View.GONE);
            holder.stateButton.setText("REJECTED");
            holder.stateButton.setBackgroundResource(R.drawable.border2red);
            holder.statusButton.setBackgroundResource(R.drawable.border2red);
            holder.statusButton.setText("REJECTED");
        }
        else if(status==4)
        {
            holder.cancelButton.setVisibility(View.GONE);
            holder.stateButton.setText("CANCELLED");
            holder.stateButton.setBackgroundResource(R.drawable.border2red);
            holder.statusButton.setBackgroundResource(R.drawable.border2red);
            holder.statusButton.setText("CANCELLED");
        }
        // These run after the status branches, so the cancel and state buttons end up hidden for
        // every status. statusButton's visibility is never set here.
        holder.cancelButton.setVisibility(View.GONE);
        holder.stateButton.setVisibility(View.GONE);

        holder.leaveState.setBackgroundResource(R.drawable.info);



        // The comments button appears only when the reference is neither empty nor the literal
        // text "null".
        if (leaves.get(position).getReference().equals("null")|| TextUtils.isEmpty(leaves.get(position).getReference()))
        {
            holder.leaveState.setVisibility(View.GONE);
        }
        else
        {
            holder.leaveState.setVisibility(View.VISIBLE);
        }

        holder.leaveState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Checked again at click time, reading whatever record sits at the bound position
                // then. The status is added in parentheses unless it is empty, "null" or "NA":
                // reference "ok" with status "Done" shows "ok (Done)".
                if (!leaves.get(position).getReference().equals("null") && !TextUtils.isEmpty(leaves.get(position).getReference())) {

                    if (TextUtils.isEmpty(leaves.get(position).getStatus())|| leaves.get(position).getStatus().equals( "null") || leaves.get(position).getStatus().equals("NA")) {
                        showComments("" + leaves.get(position).getReference());
                    }
                    else {
                        showComments("" + leaves.get(position).getReference() + " (" + leaves.get(position).getStatus() + ")");
                    }
                } else {
                    Toast.makeText(context, "no comments found",Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation in a dialog that can't be dismissed by back. On Yes it
                // shows a progress dialog and builds a JSON object with school_id, the leave id
                // and employee_id, which is then logged.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to Cancel?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                progressDialog=new ProgressDialog(context);
                                progressDialog.show();
                                try {
                                    JSONObject jsonData = new JSONObject();
                                    jsonData.put("school_id",schoolId);
                                    jsonData.put("id",leaveId);
                                    jsonData.put("employee_id",employeeId);

                                    Log.e("Leave_jsonData", jsonData.toString());
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // The download button shows only when the file name is neither the literal "null" nor
        // empty.
        if(leaves.get(position).getFileName().equals(null)||leaves.get(position).getFileName().equals("null")||leaves.get(position).getFileName().equals(""))
        {
            holder.downloadButton.setVisibility( View.GONE );
        }
        else
        {
            holder.downloadButton.setVisibility( View.VISIBLE );
        }

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Made non-cancelable so it stays up while the download runs. It is dismissed in
                // onError or onDownloadComplete.
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage("Downloading..");
                dialog.setCancelable(false);
                dialog.show();
                Date date=new Date();
                SimpleDateFormat df2 = new SimpleDateFormat("yyMMddhhmmssMs");
                String timesTamp = df2.format(date);
                // The downloader is configured and initialized again on every click, with database
                // enabled and connect and read timeouts of 60000 ms.
                downloader.DownloadConfig config = downloader.DownloadConfig
                        .newBuilder()
                        .setDatabaseEnabled(true)
                        .setReadTimeout(60000)
                        .setConnectTimeout(60000)
                        .build();
                downloader.Downloader.initialize(context, config);

                // The source URL is channel followed directly by the file name, with no separator
                // added between them. The file is saved under the external cache dir, then the app
                // name, then Invoices, keeping the same file name.
                downloader.Downloader
                        .download(leaves.get(position).getChannel()+leaves.get(position).getFileName(), context.getExternalCacheDir()+"/"+context.getString(R.string.app_name)+"/Invoices",leaves.get(position).getFileName())
                        .build()
                        .setOnStartListener(new downloader.DownloadStartListener() {
                            @Override
                            public void onStart() {
                            }
                        })
                        .setOnCancelListener(new downloader.DownloadCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        })
                        .setOnCompleteListener(new downloader.DownloadCompleteListener() {
                        })
                        .setOnProgressListener(new downloader.DownloadProgressListener() {
                            @Override
                            public void onProgress(downloader.DownloadProgress update) {

                            }
                        })
                        .start(new downloader.DownloadListener() {
                            @Override
                            public void onError(downloader.DownloadError error) {
                                Log.e("error", error.toString());
                                dialog.dismiss();
                            }

                            @Override
                            public void onDownloadComplete() {
                                // Rebuilds the same target path used in the download call, so the
                                // two expressions must be changed together.
                                File file = new File(context.getExternalCacheDir()+"/"+context.getString(R.string.app_name)+"/Invoices",leaves.get(position).getFileName());
                                dialog.dismiss();
                                openFile(file);
                            }
                        });
            }

        });

    }

    /**
     * Chooses the URI scheme by API level: a file URI below Android N, otherwise a FileProvider
     * content URI. That content URI's authority must match a provider declared in the manifest.
     */
    private void openFile(File url)
    {
        try
        {
            Uri uri = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                uri = Uri.fromFile(url);
            }
            else
            {
                uri = androidx.core.content.FileProvider.getUriForFile(context,"com.pridevio.rainbow.GenericFileProvider",url);
            }
            Log.e("URL",uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Lets the receiving app read the content URI this adapter hands it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Each test uses contains on the whole path and the first match wins. "report.docx"
            // matches ".doc", and "notes.pdf.txt" is treated as PDF.
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType( uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType( uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType( uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType( uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // Archive file
                intent.setDataAndType( uri, url.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType( uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType( uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType( uri, "image/gif");
            } else if (url.toString().contains( ".jpg" ) || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType( uri, "image/jpeg" );
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType( uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains( ".mpg" ) ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType( uri, "video/*" );
            } else {
                // Any other file type
                intent.setDataAndType( uri, "*/*" );
            }

            // Needed to start an activity from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity( intent );
        }

        catch (ActivityNotFoundException e)
        {
            // Only ActivityNotFoundException is handled. Other exceptions, such as
            // IllegalArgumentException from getUriForFile for a path outside the provider's roots,
            // propagate to the caller.
            Toast.makeText( context, "No application found which can open the file", Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Shows the given text under a fixed title, with a single OK button that only closes the
     * dialog.
     */
    public void showComments(String str)
    {
        new AlertDialog.Builder(context)
                .setTitle("Approver Comments :")
                .setMessage(str)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }


    /**
     * Looks up the card's views by id once per inflated layout, so onBindViewHolder only sets
     * their content.
     */
    public class LeaveViewHolder extends RecyclerView.ViewHolder
    {
        RecyclerView datesList;
        TextView subjectDate,subjectName,leaveState,subjectStatus,leaveDate;
        Button cancelButton,downloadButton,stateButton,statusButton;
        LinearLayout dynamicLayout;

        public LeaveViewHolder(View itemView)
        {

            super(itemView);
            datesList = itemView.findViewById((R.id.dateslv));
            subjectName = itemView.findViewById((R.id.subject_name));
            subjectDate = itemView.findViewById((R.id.subject_date));
            subjectStatus = itemView.findViewById((R.id.subject_status));
            dynamicLayout = itemView.findViewById((R.id.dynall));
            leaveDate = itemView.findViewById((R.id.leave_date));
            stateButton = itemView.findViewById((R.id.btnstate));
            cancelButton = itemView.findViewById((R.id.btnstatecancel));
            statusButton = itemView.findViewById((R.id.btnstatestatus));
            downloadButton = itemView.findViewById((R.id.filedownload));
            leaveState = itemView.findViewById((R.id.leavestate));

        }
    }
}
