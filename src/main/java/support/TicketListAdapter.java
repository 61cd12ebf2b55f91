/*
 * Shows support tickets as rows of category, description, and reference id with date, and can
 * narrow them by a text filter. It keeps two lists: allTickets, the full list from the last
 * updateList, and tickets, the rows on screen. A tap opens ViewPSupport_Ticket with the ticket's
 * id and the view string given at construction.
 */
package support;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;
import com.pridevio.rainbow.SupportModule.ViewPSupport_Ticket;

import java.util.ArrayList;
import java.util.Locale;

/** The tickets of the open or closed list; a row opens the ticket ("view" is OPENED or CLOSED). */
public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.TicketHolder> {
    Context context;
    /**
     * The full list; filter always starts from it, so narrowing and then widening a query brings
     * rows back.
     */
    ArrayList<SupportTicket> allTickets = new ArrayList<>();
    ArrayList<SupportTicket> tickets = new ArrayList<>();
    String view;

    public TicketListAdapter(Context context, ArrayList<SupportTicket> tickets, String view) {
        this.context = context;
        this.view = view;
        updateList(tickets);
    }

    public void updateList(ArrayList<SupportTicket> list) {
        // Two copies are made, so filter can clear tickets without touching allTickets or the
        // caller's list.
        allTickets = new ArrayList<>(list);
        tickets = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void filter(String text) {
        // Lower-cased in the default locale, the same way each ticket's text is lowered below.
        String query = text.toLowerCase(Locale.getDefault());
        tickets.clear();
        for (SupportTicket ticket : allTickets) {
            // Matches a substring of category, description and reference id joined by spaces; for
            // example, query "fee" matches category "Fees". A null field becomes the word "null"
            // in the joined text.
            if (query.isEmpty() || (ticket.getCategoryName() + " " + ticket.getDescription() + " " + ticket.getReferenceId())
                    .toLowerCase(Locale.getDefault()).contains(query)) {
                tickets.add(ticket);
            }
        }
        // An empty query keeps every ticket.
        notifyDataSetChanged();
    }

    @Override
    public TicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TicketHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TicketHolder holder, int position) {
        final SupportTicket ticket = tickets.get(position);
        holder.category.setText(ticket.getCategoryName());
        holder.description.setText(ticket.getDescription());
        holder.date.setText(ticket.getReferenceId() + "  " + ticket.getCustomDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ViewPSupport_Ticket.class).putExtra("id", ticket.getId()).putExtra("view", view));
            }
        });
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    static class TicketHolder extends RecyclerView.ViewHolder {
        TextView category, description, date;

        TicketHolder(View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.tv_category);
            description = itemView.findViewById(R.id.tv_description);
            date = itemView.findViewById(R.id.tv_ticket_date);
        }
    }
}
