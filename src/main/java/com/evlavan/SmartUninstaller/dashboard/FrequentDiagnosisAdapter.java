/*
 * Shows the dashboard's frequently used apps in a RecyclerView, one row per FrequentAppInfo. The
 * owner hands over a whole list through submitList, which replaces the adapter's own list and
 * redraws every row. onCreateViewHolder inflates a row layout, and onBindViewHolder fills its
 * icon, label, locale-formatted run count and preformatted duration from the entry at that
 * position.
 */
package com.evlavan.SmartUninstaller.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FrequentDiagnosisAdapter extends RecyclerView.Adapter<FrequentDiagnosisAdapter.ViewHolder> {
    
    private static final String LOG_TAG1 = "FrequentDiagnosisAdapter";
    private static final String LOG_TAG2 = "SAM";

    /**
     * The adapter's own list of entries; getItemCount and onBindViewHolder read only this list, so
     * later changes to the caller's list do not show until submitList is called again.
     */
    private final List<MainDashboardViewModel.FrequentAppInfo> data = new ArrayList<>();

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces all rows, and a null list leaves the adapter empty; notifyDataSetChanged makes
     * RecyclerView rebind everything because no per-item diff is computed.
     */
    public void submitList(List<MainDashboardViewModel.FrequentAppInfo> list) {
        Logger.d(LOG_TAG1, LOG_TAG2, "submitList()");
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtLabel, txtCount, txtDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtLabel = itemView.findViewById(R.id.txtLabel);
            txtCount = itemView.findViewById(R.id.txtCount);
            txtDuration = itemView.findViewById(R.id.txtDuration);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int idx) {
        MainDashboardViewModel.FrequentAppInfo item = data.get(idx);
        viewHolder.txtLabel.setText(item.label);
        viewHolder.imgIcon.setImageDrawable(item.icon);
        // Uses the first configured locale so digit grouping follows the user's language, e.g.
        // 12345 becomes "12,345" under English (US); text_times is appended directly, with no
        // separator added here.
        Locale primaryLocale = viewHolder.itemView.getContext().getResources().getConfiguration().getLocales().get(0);
        String sRunCount = NumberFormat.getIntegerInstance(primaryLocale).format(item.runCount);
        viewHolder.txtCount.setText(sRunCount + viewHolder.itemView.getContext().getString(R.string.text_times));
        viewHolder.txtDuration.setText(item.duration);
        viewHolder.txtDuration.setText(item.duration);
    }

    @NonNull
    @Override
    public FrequentDiagnosisAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params resolve against it.
        View view = inflater.inflate(R.layout.fragment_main_dashboard_frequent_item, parent, false);
        return new ViewHolder(view);
    }
}
