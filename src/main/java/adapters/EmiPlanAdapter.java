/*
 * Binds EMI payment options to rows. Each row shows the option's display name in the theme's
 * primary text colour, and shows or hides the plans view by the option's expanded flag. After
 * release drops the list and listeners, the adapter reports no rows.
 */
package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption;
import com.pridevio.rainbow.R;

import java.util.List;

import payment.EmiPlanContract;

// one row per EMI bank; a tap goes to the click listener, which expands that bank's plans
public class EmiPlanAdapter extends RecyclerView.Adapter<EmiPlanAdapter.PlanViewHolder> {
    private final CFTheme theme;
    private final OrderDetails orderDetails;
    private List<EmiPaymentOption> options;
    private EmiPlanContract.EmiPlanHost host;
    private EmiPlanContract.EmiPlanHost.EmiPlanClickListener clickListener;

    public EmiPlanAdapter(CFTheme theme, OrderDetails orderDetails, List<EmiPaymentOption> options,
                          EmiPlanContract.EmiPlanHost host, EmiPlanContract.EmiPlanHost.EmiPlanClickListener clickListener) {
        this.theme = theme;
        this.orderDetails = orderDetails;
        this.options = options;
        this.host = host;
        this.clickListener = clickListener;
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emi_plan_row, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        EmiPaymentOption option = options.get(position);
        holder.nameText.setText(option.getPaymentOption().getDisplay());
        // Color.parseColor throws IllegalArgumentException if the theme colour string is not a
        // form it can parse, such as "#RRGGBB" or a named colour.
        holder.nameText.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        // The row keeps no expansion state of its own; it mirrors the option's flag, so rebinding
        // the row after the flag changes is what opens or closes it.
        holder.plansText.setVisibility(option.isEmiPlanViewExpanded() ? View.VISIBLE : View.GONE);
        // Reads the position at tap time rather than capturing it at bind time, so a row shifted
        // by later inserts or removals reports its current index. The value can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> clickListener.onPlanClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // options is null after release, so the count falls to 0 instead of throwing.
        return options == null ? 0 : options.size();
    }

    public void release() {
        options = null;
        host = null;
        clickListener = null;
    }

    static class PlanViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView plansText;

        PlanViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.emi_bank_name);
            plansText = itemView.findViewById(R.id.emi_plans);
        }
    }
}
