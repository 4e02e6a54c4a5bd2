package com.ixvebex.jumpcounter.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvebex.jumpcounter.R;
import com.ixvebex.jumpcounter.model.Utils;
import com.ixvebex.jumpcounter.model.WorkoutSession;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * One row a saved workout. The list is RealmDB's live results, so it follows deletes.
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.ViewHolder> {
    private final List<WorkoutSession> sessions;

    public SessionAdapter(List<WorkoutSession> sessions) {
        this.sessions = sessions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WorkoutSession session = sessions.get(position);
        holder.tvDate.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(session.getDate())));
        holder.tvJumps.setText(session.getJumps() + " jumps");
        holder.tvCalories.setText(Utils.format(session.getCalories()) + " calories");
        holder.tvDuration.setText("Duration " + Utils.getTime(session.getDuration()));
        boolean intervals = session.getIntervalNet() > 0 || session.getIntervalRest() > 0;
        holder.tvIntervals.setVisibility(intervals ? View.VISIBLE : View.GONE);
        holder.tvIntervals.setText("Net " + Utils.getTime(session.getIntervalNet()) + "  Rest " + Utils.getTime(session.getIntervalRest()));
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDate, tvJumps, tvCalories, tvDuration, tvIntervals;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_item_date);
            tvJumps = itemView.findViewById(R.id.tv_item_jumps);
            tvCalories = itemView.findViewById(R.id.tv_item_calories);
            tvDuration = itemView.findViewById(R.id.tv_item_duration);
            tvIntervals = itemView.findViewById(R.id.tv_item_intervals);
        }
    }
}
