package com.evlavan.SmartUninstaller.dashboard;

import android.content.Context;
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
 * 권한 진단 리스트를 표시하는 RecyclerView Adapter
 * - 앱 아이콘, 이름, 위험 권한 개수를 표시
 * - 데이터 세팅은 submitList()로 수행
 */
public class PermissionDiagnosisAdapter extends RecyclerView.Adapter<PermissionDiagnosisAdapter.ViewHolder> {
    private static final String LOG_TAG1 = "PermissionDiagnosisAdapter";
    private static final String LOG_TAG2 = "SAM";

    private final Context context;                                                              // Context
    /**
     * This starts empty so getItemCount() returns 0 before the first submitList().
     */
    private List<MainDashboardViewModel.PermissionDiagnosisAppInfo> items = new ArrayList<>();  // 권한 진단 항목 리스트


    // RecyclerView의 각 항목(ViewHolder)을 초기화하는 클래스
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppIcon;     // 앱 아이콘 이미지
        TextView txtAppName;          // 앱 이름
        TextView txtDangerousCount;   // 위험 권한 개수

        // ViewHolder 생성자 - 각 뷰 요소를 연결
        public ViewHolder(View itemView) {
            super(itemView);
            imgAppIcon = itemView.findViewById(R.id.imgAppIcon);
            txtAppName = itemView.findViewById(R.id.txtAppName);
            txtDangerousCount = itemView.findViewById(R.id.txtDangerousCount);
        }
    }


    // 생성자
    public PermissionDiagnosisAdapter(Context context) {
        this.context = context;
    }


    // 아이템 개수 반환
    @Override
    public int getItemCount() {
        return items.size();
    }


    // 데이터 갱신 - 새로운 리스트로 교체 후 UI 갱신
    public void submitList(List<MainDashboardViewModel.PermissionDiagnosisAppInfo> newList) {
        Logger.d(LOG_TAG1, LOG_TAG2, "submitList()");
        // The list is kept by reference, not copied, so later changes to the caller's list show up
        // here without any notify call. A null list becomes an empty list, so getItemCount() and
        // binding never see null.
        items = (newList != null) ? newList : new ArrayList<>();
        // This redraws every row; no per-item diff is done.
        notifyDataSetChanged();
    }


    // ViewHolder 생성 - item 레이아웃 inflate
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the adapter's context, not the parent's, so the row theme
        // follows the context given to the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_main_dashboard_permission_item, parent, false);
        return new ViewHolder(view);
    }


    // ViewHolder에 데이터 바인딩 - 위치별 데이터 표시
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position must be below items.size(). This holds as long as the list is not changed
        // without a notify call.
        MainDashboardViewModel.PermissionDiagnosisAppInfo info = items.get(position);

        // 아이콘, 앱 이름, 위험 권한 개수 설정
        holder.imgAppIcon.setImageDrawable(info.icon);
        holder.txtAppName.setText(info.label);
        holder.txtDangerousCount.setText(
                holder.itemView.getContext()
                        .getString(R.string.text_danger_perm_cnt, NumberFormat.getIntegerInstance(
                                        holder.itemView.getContext().getResources().getConfiguration().getLocales().get(0))
                                .format(info.dangerousPermissionCount))
        );
    }
}
