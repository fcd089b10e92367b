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
import com.evlavan.SmartUninstaller.security.AppSecurityAnalysis;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 앱 보안 진단 리스트를 표시하는 RecyclerView Adapter
 * - 경고 단계별 색상 및 아이콘 처리 포함
 * - 상위 N개 항목 필터링 가능
 */
public class SecurityDiagnosisAdapter extends RecyclerView.Adapter<SecurityDiagnosisAdapter.ViewHolder> {
    private static final String LOG_TAG1 = "SecurityDiagnosisAdapter";
    private static final String LOG_TAG2 = "SAM";

    private final Context context;                // Context
    private List<AppSecurityAnalysis> analysisList = new ArrayList<>();   // 보안 분석 결과 리스트
    /**
     * The default is 7. The limit is applied only when submitList() runs.
     */
    private int topN = 7;                                                 // 최대 표시 개수


    // RecyclerView의 각 항목(ViewHolder)을 초기화하는 클래스
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppIcon;   // 앱 아이콘
        TextView txtAppName;        // 앱 이름
        ImageView imgRiskLevel;     // 위험도 뱃지 아이콘

        // ViewHolder 생성자 - 각 뷰 요소를 연결
        public ViewHolder(View itemView) {
            super(itemView);
            imgAppIcon = itemView.findViewById(R.id.imgAppIcon);
            txtAppName = itemView.findViewById(R.id.txtAppName);
            imgRiskLevel = itemView.findViewById(R.id.imgRiskLevel);
        }
    }


    // 생성자
    public SecurityDiagnosisAdapter(Context context) {
        this.context = context;
    }


    // 아이템 개수 반환
    @Override
    public int getItemCount() {
        return analysisList.size();
    }

    // 표시할 항목 수 설정 (변경될 시 UI 갱신)
    public void setTopN(int n) {
        // Changing topN does not re-trim the current list. The new value takes effect on the next
        // submitList(), and until then this only redraws.
        this.topN = n;
        notifyDataSetChanged();
    }

    // 데이터 갱신
    public void submitList(List<AppSecurityAnalysis> list) {
        Logger.d(LOG_TAG1, LOG_TAG2, "submitList()");
        // topN 개수만큼 필터링 후 리스트 갱신
        if (list == null) {
            this.analysisList = new ArrayList<>();
        } else {
            this.analysisList = list.size() > topN
                    ? list.subList(0, topN)
                    : new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }


    // ViewHolder 생성 - item 레이아웃 inflate
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is inflated with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_main_dashboard_security_item, parent, false);
        return new ViewHolder(view);
    }


    // ViewHolder에 데이터 바인딩 - 위치별 데이터 표시
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppSecurityAnalysis item = analysisList.get(position);

        // 아이콘, 앱 이름 설정
        holder.imgAppIcon.setImageDrawable(item.icon);
        holder.txtAppName.setText(item.label);

        // 경고 수준 별 색상과 아이콘 설정
        switch (item.warningLevel) {
            case 1:
                // Visibility is set on every branch, because a recycled row may have had its badge
                // hidden.
                holder.imgRiskLevel.setVisibility(View.VISIBLE);
                holder.imgRiskLevel.setImageResource(R.drawable.ic_warning_24px);
                // ANDing with 0xFFFFFFFF leaves the ARGB value unchanged, so the colour is fully
                // opaque.
                holder.imgRiskLevel.setColorFilter(0xFFFFFFFF & 0xFFFFA000);
                break;
            case 2:
                holder.imgRiskLevel.setVisibility(View.VISIBLE);
                holder.imgRiskLevel.setImageResource(R.drawable.ic_warning_24px);
                holder.imgRiskLevel.setColorFilter(0xFFFFFFFF & 0xFFFF7043);
                break;
            case 3:
                holder.imgRiskLevel.setVisibility(View.VISIBLE);
                holder.imgRiskLevel.setImageResource(R.drawable.ic_warning_24px);
                holder.imgRiskLevel.setColorFilter(0xFFFFFFFF & 0xFFD32F2F);
                break;
            default:
                if (item.warningLevel > 3) {
                    holder.imgRiskLevel.setVisibility(View.VISIBLE);
                    holder.imgRiskLevel.setImageResource(R.drawable.ic_warning_24px);
                    holder.imgRiskLevel.setColorFilter(0xFFFFFFFF & 0xFF888888);
                } else {
                    // 안전한 앱의 경우에는 뱃지를 숨김
                    holder.imgRiskLevel.setVisibility(View.GONE);
                }
                break;
        }
    }
}
