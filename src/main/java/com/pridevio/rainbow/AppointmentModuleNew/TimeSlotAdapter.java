/*
 * Shows a list of time slots as 12-hour clock labels and lets the user pick at most one open slot.
 * Each bind converts the slot's "HH:mm:ss" time and paints the row red when closed, green when it
 * is the chosen slot, and white otherwise. The click listener set during binding updates the
 * shared slotId/selectedState pair. It then sends a local broadcast with action "custom-message"
 * and extra "slot_id". Each view holder gets this adapter as its SlotListener, and being abstract,
 * the class leaves onSlotClicked to a subclass.
 */
package com.pridevio.rainbow.AppointmentModuleNew;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import models.TimeSlot;

import com.pridevio.rainbow.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class TimeSlotAdapter extends RecyclerView.Adapter implements TimeSlotViewHolder.SlotListener {
    private ArrayList<TimeSlot> slots;
   Context context;
    /**
     * Id of the chosen slot. It is set on selection, becomes "noId" when the choice is cleared,
     * and is the value broadcast on each tap of an open slot.
     */
    String slotId;

    public TimeSlotAdapter(Context context, ArrayList<TimeSlot> slots) {
        this.slots = slots;
        this.context=context;
    }


    private boolean selected = false;
    private int spanCount = 1;
    /**
     * Used as a flag: 0 means no slot is chosen, and 1 means slotId holds the chosen slot.
     */
    long selectedState=0L;
    /**
     * Reparses time from one SimpleDateFormat pattern into another in the device locale. On a
     * parse failure the input comes back unchanged, so "14:30:00" with "HH:mm:ss" to "hh:mm a"
     * gives "02:30 PM" in an English locale, while "abc" stays "abc".
     */
    public static String convertTime(String time, String FromFormat, String ToFormat)
    {
        DateFormat inputFormat = new SimpleDateFormat(FromFormat, Locale.getDefault());
        DateFormat outputFormat = new SimpleDateFormat(ToFormat, Locale.getDefault());
        Date date = null;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
        }
        return  date!=null?outputFormat.format(date):time;
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final TimeSlotViewHolder holder = (TimeSlotViewHolder) viewHolder;
        final TimeSlot slot = slots.get(i);
        String time = convertTime(slot.getTime(), "HH:mm:ss", "hh:mm a");
      final  String id=slot.getId();
        final String status=slot.getStatus();
        holder.timeText.setText(time);
        // Any status other than "open" shows red. An open row turns green only when a choice is
        // held and its id matches slotId, so a recycled row does not keep another slot's colour.
        if (!(slot.getStatus().equals("open"))) {
            holder.timeText.setBackgroundColor(context.getResources().getColor(R.color.red));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.white));
        } else if (selectedState > 0 && id != null && id.equals(slotId)) {
            holder.timeText.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.timeText.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.quantum_black_100));
        }
        // Setting this listener replaces the one the view holder installed in its constructor, so
        // taps on bound rows run this code.
        holder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(status.equals("open"))) {
                    Toast.makeText(context, "Slot Closed", Toast.LENGTH_SHORT).show();
                } else {
                    // With nothing chosen, the tapped open slot becomes the choice and is painted
                    // green at once, without waiting for a rebind.
                    if (selectedState == 0L) {
                        slotId = id;
                        selectedState = 1L;
                        holder.timeText.setBackgroundColor(context.getResources().getColor(R.color.green));
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.white));
                        Log.e("slot_id", slotId);
                    } else if (selectedState > 0) {
                        if (slotId == id) {
                            selectedState = 0L;
                            slotId = "noId";
                            holder.timeText.setBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.timeText.setTextColor(context.getResources().getColor(R.color.quantum_black_100));
                            Log.e("slot_id1", slotId);
                        } else {
                            Toast.makeText(context, "You can choose only one slot", Toast.LENGTH_SHORT).show();

                        }
                    }
                    Log.e("slot_idFinal",slotId);
                    // This runs after every tap on an open slot, including a refused one. It
                    // carries the current slotId, or "noId" after a clear.
                    Intent intent=new  Intent("custom-message");
                    intent.putExtra("slot_id",slotId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }


            }

            });
        }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.custom_time_slot, viewGroup, false);
        return new TimeSlotViewHolder(view, this);
    }

}
