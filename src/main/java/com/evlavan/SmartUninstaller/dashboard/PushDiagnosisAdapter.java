package com.evlavan.SmartUninstaller.dashboard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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

/**
 * 앱별 푸시 알림 수신 통계 데이터를 RecyclerView에 표시하는 Adapter
 * - 상위 푸시 앱 리스트 표시에 사용됨
 */
public class PushDiagnosisAdapter extends RecyclerView.Adapter<PushDiagnosisAdapter.ViewHolder> {
    private static final String LOG_TAG1 = "PushDiagnosisAdapter";
    private static final String LOG_TAG2 = "SAM";

    private final Context context;     // 어댑터 컨텍스트
    private final PackageManager pm;    // 앱 아이콘 및 정보 조회용
    private final List<MainDashboardViewModel.AppUsageInfo> data = new ArrayList<>(); // 앱 사용 정보 리스트


    /**
     * ViewHolder 클래스
     * - 각 아이템 뷰의 요소를 캐싱하여 성능 최적화
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;     // 앱 아이콘
        TextView txtName;          // 앱 이름
        TextView txtPushCount;     // 푸시 발생 횟수

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtName = itemView.findViewById(R.id.txtName);
            txtPushCount = itemView.findViewById(R.id.txtPushCount);
        }
    }

    // 생성자 - PackageManager 인스턴스 초기화
    public PushDiagnosisAdapter(Context context) {
        this.context = context;
        // PackageManager is fetched once here and reused for every icon lookup.
        this.pm = context.getPackageManager();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // 새 리스트를 외부에서 주입받아 동기화
    public void submitList(List<MainDashboardViewModel.AppUsageInfo> newList) {
        Logger.d(LOG_TAG1, LOG_TAG2, "submitList()");
        data.clear();
        // The incoming list is copied into a final list that this adapter owns, so later changes
        // to the caller's list do not reach the adapter. A null list just leaves it empty.
        if (newList != null) data.addAll(newList);
        notifyDataSetChanged();
    }

    //  RecyclerView 아이템 뷰 생성
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_dashboard_push_item, parent, false);
        return new ViewHolder(view);
    }


    // 각 아이템 데이터와 뷰 요소 바인딩
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MainDashboardViewModel.AppUsageInfo item = data.get(position);
        holder.txtName.setText(item.label);

        // 푸시 수신 수를 지역화된 숫자와 함께 출력
        Context ctx = holder.itemView.getContext();
        String countText = NumberFormat
                .getIntegerInstance(ctx.getResources().getConfiguration().getLocales().get(0))
                .format(item.usageValue);
        // The localized count and the "times" string are joined with no separator. For example,
        // 1234 becomes "1,234" followed by the text of text_times.
        holder.txtPushCount.setText(countText + ctx.getString(R.string.text_times));

        // 앱 아이콘 설정 (예외 발생 시 기본 아이콘 사용)
        try {
            ApplicationInfo ai = pm.getApplicationInfo(item.packageName, 0);
            Drawable icon = pm.getApplicationIcon(ai);
            holder.imgIcon.setImageDrawable(icon);
        } catch (Exception e) {
            // Setting an icon on every path also replaces a stale icon left from a recycled row.
            holder.imgIcon.setImageResource(R.drawable.ic_app_loading);
        }
    }
}
