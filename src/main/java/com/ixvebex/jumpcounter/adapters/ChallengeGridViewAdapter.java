package com.ixvebex.jumpcounter.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvebex.jumpcounter.R;
import com.ixvebex.jumpcounter.fragments.ChallengeFragment;
import com.ixvebex.jumpcounter.fragments.CounterFragment;
import com.ixvebex.jumpcounter.model.UserStats;

/**
 * The 30 challenge days with their targets. Days below the current level are done, the current
 * day is open and later days are locked. Only the open day can be tapped; it opens the counter in
 * challenge mode.
 */
public class ChallengeGridViewAdapter extends BaseAdapter {
    private static final int DAYS = 30;

    private final Context context;
    private final int level;

    public ChallengeGridViewAdapter(Context context) {
        this.context = context;
        this.level = new UserStats(context).getCurrentChallLevel();
    }

    @Override
    public int getCount() {
        return DAYS;
    }

    @Override
    public Integer getItem(int position) {
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_challenge_day, parent, false));
        final int day = getItem(position);
        cell.setText("Day " + day + "\n" + ChallengeFragment.convetDayToJumps(day));
        int color = day < level ? R.color.day_done : day == level ? R.color.day_open : R.color.day_locked;
        cell.setBackgroundColor(ContextCompat.getColor(context, color));
        if (day == level) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChallengeDay(day);
                }
            });
        } else {
            cell.setOnClickListener(null);
            cell.setClickable(false);
        }
        return cell;
    }

    private void openChallengeDay(int day) {
        CounterFragment fragment = CounterFragment.getInstance();
        fragment.setChallendge(true, day);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
