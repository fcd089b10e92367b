/*
 * Shows one row per app with its icon, label, total push count and daily average, formatted for
 * the device's first locale. A caller supplies rows through submitList and a font-size preference
 * string through the constructor or setPreferenceFontsizeOutput, and both setters trigger a full
 * rebind. Each bind gets text sizes from CommonUtils and then wires two taps: the icon launches
 * the app itself, and the rest of the row opens AppDetailsActivity with the package name as an
 * extra.
 */
package com.evlavan.SmartUninstaller.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AppPushAdapter extends RecyclerView.Adapter<AppPushAdapter.ViewHolder> {
    private static final String LOG_TAG1 = "AppPushAdapter";
    private static final String LOG_TAG2 = "SAM";

    /**
     * The adapter's own copy of the rows. submitList clears and refills it instead of keeping the
     * caller's list, so later changes to that list are not seen until the next submit.
     */
    private final List<PushAppInfo> data = new ArrayList<>();
    private String preferenceFontsizeOutput;

    public AppPushAdapter(String preferenceFontsizeOutput) {
        this.preferenceFontsizeOutput = preferenceFontsizeOutput;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setPreferenceFontsizeOutput(String preferenceFontsizeOutput) {
        this.preferenceFontsizeOutput = preferenceFontsizeOutput;
        // Every visible row has to be rebound for the new text sizes to show, so the whole data
        // set is refreshed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtLabel;
        TextView txtTotalPush;
        TextView txtAvgPush;

        public ViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.imgIcon);
            txtLabel = view.findViewById(R.id.txtLabel);
            txtTotalPush = view.findViewById(R.id.txtTotalPush);
            txtAvgPush = view.findViewById(R.id.txtAvgPush);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateViewHolder()");

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_app_push_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PushAppInfo info = data.get(position);

        holder.imgIcon.setImageDrawable(info.icon);
        holder.txtLabel.setText(info.label);

        // Both formats follow the first locale of the current configuration. With a US locale, a
        // total of 1234 prints as 1,234.
        NumberFormat numberFormat1 = NumberFormat.getIntegerInstance(holder.itemView.getContext().getResources().getConfiguration().getLocales().get(0));
        NumberFormat numberFormat2 = NumberFormat.getNumberInstance(holder.itemView.getContext().getResources().getConfiguration().getLocales().get(0));

        // Fixing both the minimum and the maximum at one digit always gives one decimal: 2.36
        // shows as 2.4 and 3 shows as 3.0.
        numberFormat2.setMinimumFractionDigits(1);
        numberFormat2.setMaximumFractionDigits(1);

        String totalPushCount = numberFormat1.format(info.totalPushCount);
        String avgPushCountPerDay = numberFormat2.format(info.avgPushCountPerDay);

        // The prefix, number and suffix are joined directly, so any spacing has to come from the
        // string resources.
        holder.txtTotalPush.setText(holder.itemView.getContext().getString(R.string.text_total) + totalPushCount + holder.itemView.getContext().getString(R.string.text_times));
        holder.txtAvgPush.setText(holder.itemView.getContext().getString(R.string.text_daily_avg) + avgPushCountPerDay + holder.itemView.getContext().getString(R.string.text_times));

        try {
            // Default sizes in pixels, kept when getFontSize throws. Index 0 sizes the label and
            // index 1 sizes both count lines.
            Float[] f = {15f, 11f};

            try {
                f = CommonUtils.getFontSize(holder.itemView.getContext(), preferenceFontsizeOutput);
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            holder.txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, f[0]);
            holder.txtTotalPush.setTextSize(TypedValue.COMPLEX_UNIT_PX, f[1]);
            holder.txtAvgPush.setTextSize(TypedValue.COMPLEX_UNIT_PX, f[1]);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        // Listeners are replaced on every bind, so a recycled row always acts on the item it
        // currently shows.
        holder.imgIcon.setOnClickListener(v -> {
            try {
                Context ctx = v.getContext();
                Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(info.packageName);

                if (intent != null) {
                    // A view context may not be an Activity, so the launch needs a new task. The
                    // launch intent is null when the package has no launcher entry, and then a
                    // short toast is shown instead.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                } else {
                    Toast.makeText(ctx, "앱을 실행할 수 없습니다.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(v.getContext(), "앱 실행 오류", Toast.LENGTH_SHORT).show();
            }
        });

        holder.itemView.setOnClickListener(v -> {
            Context ctx = v.getContext();
            Intent intent = new Intent(ctx, AppDetailsActivity.class);
            intent.putExtra("packageName", info.packageName);
            ctx.startActivity(intent);
        });
    }

    /**
     * A null list is treated like an empty one, leaving the adapter with zero rows.
     */
    public void submitList(List<PushAppInfo> newData) {
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    /**
     * Plain data holder for one row, filled through the constructor. Its fields are public and
     * mutable.
     */
    public static class PushAppInfo {
        public Drawable icon;
        public String label;
        public String packageName;
        public int totalPushCount;
        public float avgPushCountPerDay;
        public boolean isSystemApp;

        public PushAppInfo(Drawable icon, String label, String packageName, int totalPushCount, float avgPushCountPerDay, boolean isSystemApp) {
            this.icon = icon;
            this.label = label;
            this.packageName = packageName;
            this.totalPushCount = totalPushCount;
            this.avgPushCountPerDay = avgPushCountPerDay;
            this.isSystemApp = isSystemApp;
        }
    }
}
