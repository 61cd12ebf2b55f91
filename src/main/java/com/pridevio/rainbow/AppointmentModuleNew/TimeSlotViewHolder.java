/*
 * Holds the time label of one slot row and installs a click handler that toggles a light-grey
 * highlight. The handler stores the flag in SessionPrefs and then calls the listener with null.
 */
package com.pridevio.rainbow.AppointmentModuleNew;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import models.SessionPrefs;

import com.pridevio.rainbow.R;

public class TimeSlotViewHolder extends RecyclerView.ViewHolder {

    TextView timeText;
    SlotListener listener;

    public TimeSlotViewHolder(View itemView, SlotListener listener) {
        super(itemView);
        this.listener = listener;
        timeText = itemView.findViewById(R.id.tv_time);
        timeText.setOnClickListener(new View.OnClickListener() {
                         @Override
        public void onClick(View view) {
                        // Because && binds tighter than ?:, this clears the highlight only when
                        // SessionPrefs already reports a selection and the row's view type is 2.
                        // Any other tap sets it.
                        setSelectedState(SessionPrefs.isSelected() && (getItemViewType() == 2) ? false : true);
                        listener.onSlotClicked(null);

                         }
                                    });
        }


    /**
     * Keeps the label colour and the shared SessionPrefs flag in step: true paints light grey, and
     * false removes the background.
     */
    public void setSelectedState(boolean selected) {
        if (selected) {
            timeText.setBackgroundColor(Color.LTGRAY);
        } else {
            timeText.setBackground(null);
        }
        SessionPrefs.setSelected(selected);
    }

    public interface SlotListener {

        void onSlotClicked(SessionPrefs slot);
    }
}
