/*
 * Lists per-app security analyses as rows with an icon, a label and a colored score badge, plus
 * risk categories and detail lines when simple view is off. A null or empty submission is replaced
 * by one placeholder item flagged as empty. getItemViewType maps that item to a separate layout
 * that shows a no-items message. Binding sizes text from the font preference through CommonUtils,
 * picks the badge style from the risk score, and wires the icon to launch the app and the row to
 * open AppDetailsActivity.
 */
package com.evlavan.SmartUninstaller.security;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSecurityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG1 = "AppSecurityAdapter";
    private static final String LOG_TAG2 = "SAM";

    private String preferenceFontsizeOutput;

    /**
     * onCreateViewHolder inflates item_empty for TYPE_EMPTY and the normal row layout for any
     * other type.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_EMPTY = 1;

    /**
     * After submitList this holds either the caller's own list reference or a one-item placeholder
     * list, so it is never empty once a list has been submitted.
     */
    private List<AppSecurityAnalysis> data = new ArrayList<>();
    /**
     * This flag is read only while binding. setSimpleView does not notify, so a change shows only
     * once rows are rebound, for example by the next submitList.
     */
    private boolean simpleView = false;

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        AppSecurityAnalysis item = data.get(position);
        return item.isEmptyItem() ? TYPE_EMPTY : TYPE_NORMAL;
    }

    /**
     * The score bands are inclusive: 0–25 gets bg_score_safe, 26–50 gets caution and 51–75 gets
     * warning. Everything else, including negative scores and scores above 75, gets the danger
     * style. A score of 30, for example, gets the caution background and yellow text, while the
     * label stays the same gray in every band.
     */
    private void applyScoreBadgeStyle(ViewHolder holder, Context context, int score) {
        holder.txtScoreLabel.setText(context.getString(R.string.text_app_diagnosis));
        holder.score.setText(String.format(context.getString(R.string.text_app_score), score));

        if (score >= 0 && score <= 25) {
            holder.layoutScoreBadge.setBackgroundResource(R.drawable.bg_score_safe);
            holder.score.setTextColor(0xFF00E676);
            holder.txtScoreLabel.setTextColor(0xFFB0B0B0);
        } else if (score >= 26 && score <= 50) {
            holder.layoutScoreBadge.setBackgroundResource(R.drawable.bg_score_caution);
            holder.score.setTextColor(0xFFFFD600);
            holder.txtScoreLabel.setTextColor(0xFFB0B0B0);
        } else if (score >= 51 && score <= 75) {
            holder.layoutScoreBadge.setBackgroundResource(R.drawable.bg_score_warning);
            holder.score.setTextColor(0xFFFF6D00);
            holder.txtScoreLabel.setTextColor(0xFFB0B0B0);
        } else {
            holder.layoutScoreBadge.setBackgroundResource(R.drawable.bg_score_danger);
            holder.score.setTextColor(0xFFFF1744);
            holder.txtScoreLabel.setTextColor(0xFFB0B0B0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppSecurityAnalysis info = data.get(position);

        // The placeholder item has no lists set, so this early return must come before anything
        // that reads riskCategories or details.
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            emptyHolder.txtEmpty.setText(holder.itemView.getContext().getString(R.string.text_no_items));
            return;
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        Context ctx = holder.itemView.getContext();

        try {
            // Default sizes in pixels, kept when getFontSize throws. Index 0 sizes the label and
            // index 1 sizes the smaller lines.
            Float[] f = {15f, 11f};

            try {
                f = CommonUtils.getFontSize(ctx, preferenceFontsizeOutput);
            } catch (Exception ignored) {
            }

            viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, f[0]);
            viewHolder.score.setTextSize(TypedValue.COMPLEX_UNIT_PX, f[1]);
            viewHolder.packageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, f[1]);
            viewHolder.riskType.setTextSize(TypedValue.COMPLEX_UNIT_PX, f[1]);
            viewHolder.detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, f[1]);

            // These calls run after the preference sizes, so the score's preference size is
            // overwritten with 12sp. The badge label is fixed at 9sp whatever the preference.
            viewHolder.txtScoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
            viewHolder.score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        } catch (Exception ignored) {
        }

        viewHolder.icon.setImageDrawable(info.icon);
        viewHolder.label.setText(info.label);

        // Normal items must have non-null lists. An empty list falls back to a resource string.
        // Otherwise categories are joined with commas and details one per line, so categories A
        // and B give "A, B".
        String risk = info.riskCategories.isEmpty() ? ctx.getString(R.string.text_risk_category) : TextUtils.join(", ", info.riskCategories);
        String detail = info.details.isEmpty() ? ctx.getString(R.string.text_detail_fail) : TextUtils.join("\n", info.details);

        applyScoreBadgeStyle(viewHolder, ctx, info.riskScore);

        // Both branches set visibility explicitly, because a recycled view keeps whatever
        // visibility the previous bind left.
        if (simpleView) {
            viewHolder.packageName.setVisibility(View.GONE);
            viewHolder.riskType.setVisibility(View.GONE);
            viewHolder.detail.setVisibility(View.GONE);
        } else {
            viewHolder.packageName.setVisibility(View.GONE);
            viewHolder.packageName.setText(info.packageName);
            viewHolder.riskType.setVisibility(View.VISIBLE);
            viewHolder.riskType.setText("☑ " + risk);
            viewHolder.detail.setVisibility(View.VISIBLE);
            viewHolder.detail.setText(detail);
        }

        // A missing launch intent and a failed start both end in the same run-error toast.
        viewHolder.icon.setOnClickListener(v -> {
            try {
                Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(info.packageName);
                if (intent != null) {
                    ctx.startActivity(intent);
                } else {
                    Toast.makeText(ctx, ctx.getString(R.string.text_run_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(ctx, ctx.getString(R.string.text_run_error), Toast.LENGTH_SHORT).show();
            }
        });

        // A failure to open the details screen is caught and shown as a toast instead of being
        // thrown.
        viewHolder.itemView.setOnClickListener(v -> {
            if (v == viewHolder.icon) return;

            try {
                Intent intent = new Intent(ctx, AppDetailsActivity.class);
                intent.putExtra("packageName", info.packageName);
                ctx.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(ctx, ctx.getString(R.string.text_show_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
            return new EmptyViewHolder(emptyView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_app_security_item, parent, false);
        return new ViewHolder(view);
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView txtEmpty;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtEmpty = itemView.findViewById(R.id.txtEmpty);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        TextView packageName;
        TextView riskType;
        TextView detail;
        TextView score;
        LinearLayout layoutScoreBadge;
        TextView txtScoreLabel;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.imgIcon);
            label = itemView.findViewById(R.id.txtLabel);
            packageName = itemView.findViewById(R.id.txtPackage);
            riskType = itemView.findViewById(R.id.txtRiskType);
            detail = itemView.findViewById(R.id.txtDetail);
            score = itemView.findViewById(R.id.txtScore);
            layoutScoreBadge = itemView.findViewById(R.id.layoutScoreBadge);
            txtScoreLabel = itemView.findViewById(R.id.txtScoreLabel);
        }
    }

    public void setPreferenceFontsizeOutput(String preferenceFontsizeOutput) {
        this.preferenceFontsizeOutput = preferenceFontsizeOutput;
        notifyDataSetChanged();
    }

    public void setSimpleView(boolean simpleView) {
        this.simpleView = simpleView;
    }

    /**
     * A non-empty list is stored by reference, not copied, so later edits by the caller change
     * what the adapter shows. A null or empty list becomes a single placeholder row instead of
     * zero rows.
     */
    public void submitList(List<AppSecurityAnalysis> newData) {
        if (newData == null || newData.isEmpty()) {
            AppSecurityAnalysis emptyItem = new AppSecurityAnalysis();
            emptyItem.setEmptyItem(true);
            this.data = new ArrayList<>();
            this.data.add(emptyItem);
        } else {
            this.data = newData;
        }
        notifyDataSetChanged();
    }
}
