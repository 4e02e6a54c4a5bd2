/*
 * Lists the saved sessions from RealmDB in a vertical RecyclerView and shows their summed jumps,
 * calories and duration. onCreateView builds the adapter from loadAllSessions, computes and shows
 * the totals, and attaches a swipe-right handler. A swipe asks for confirmation: Yes deletes the
 * session at the swiped adapter position, recomputes the totals and refreshes the list, while No
 * or cancelling only redraws. The host, through FragmentStateChange, is told when the fragment
 * attaches and when it is destroyed, and an analytics event is logged on attach.
 */
package com.ixvebex.jumpcounter.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvebex.jumpcounter.R;
import com.ixvebex.jumpcounter.adapters.SessionAdapter;
import com.ixvebex.jumpcounter.model.RealmDB;
import com.ixvebex.jumpcounter.model.Utils;
import com.ixvebex.jumpcounter.model.WorkoutSession;

/**
 * Shows the saved workout sessions and their totals.
 */
public class StatisticFragment extends BaseFragment {

    /**
     * Set in onAttach; it is told when the fragment attaches and when it is destroyed.
     */
    private FragmentStateChange listener;

    private SessionAdapter adapter;

    /**
     * calculateTotalResults rebuilds these fields and initTotalStatsViews reads them, so that
     * order must be kept.
     */
    private int totalJumps;
    private double totalCalories;
    private long totalDuration;

    private TextView tvJumpsTotal, tvCalTotal, tvDuraionTotal;

    public StatisticFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View rootView = inflater.inflate(R.layout.fragment_statistic, container, false);

        tvJumpsTotal = rootView.findViewById(R.id.tv_session_jumps);
        tvCalTotal = rootView.findViewById(R.id.tv_session_cal);
        tvDuraionTotal = rootView.findViewById(R.id.tv_session_duration);


        RecyclerView rvStat = rootView.findViewById(R.id.rv_stats);
        LinearLayoutManager llm = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        rvStat.setLayoutManager(llm);
        // The adapter gets the list loaded here; later changes reach the screen through
        // notifyDataSetChanged.
        adapter = new SessionAdapter(RealmDB.loadAllSessions());

        // The totals must be computed before initTotalStatsViews, which only reads the fields.
        calculateTotalResults();
        initTotalStatsViews();

        rvStat.setAdapter(adapter);

        //enable swipe
        ItemTouchHelper.SimpleCallback simpleCallback = getSimpleCallback();

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(rvStat);

        return rootView;
    }

    /**
     * Each label puts its number on the first line and its caption on the second.
     */
    private void initTotalStatsViews() {
        tvJumpsTotal.setText(totalJumps + "\nJumps");
        tvCalTotal.setText(Utils.format(totalCalories) + "\nCalories");
        tvDuraionTotal.setText(Utils.getTime2(totalDuration) + "\nTime");
    }

    @NonNull
    private ItemTouchHelper.SimpleCallback getSimpleCallback() {
        // A drag direction of 0 and onMove returning false turn off dragging, leaving only
        // swipe-right.
        return new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {

                // By now the row has been swiped off screen; the dialog decides whether it is
                // deleted or redrawn.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Delete session?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.d("info", "onClick: deleted session " + viewHolder.getAdapterPosition());
                        // Deletes by the swiped row's adapter position, read when Yes is pressed.
                        RealmDB.deleteSession(viewHolder.getAdapterPosition());
                        // The totals are recomputed first, then the labels, then the list is
                        // redrawn.
                        calculateTotalResults();
                        initTotalStatsViews();
                        adapter.notifyDataSetChanged();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Redraws the list so the swiped-away row comes back when deletion is
                        // declined, as the cancel listener below does when the dialog is closed.
                        adapter.notifyDataSetChanged();
                    }
                });
                // Cancelling, for example with the back key, also redraws the list so the swiped
                // row comes back.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        adapter.notifyDataSetChanged();
                    }
                });

                builder.show();
            }
        };
    }

    private void calculateTotalResults() {
        // The totals are reset first, so repeated calls do not add to earlier sums; with no
        // sessions they stay at zero.
        totalJumps = 0;
        totalCalories = 0;
        totalDuration = 0;
        for (WorkoutSession session :
                RealmDB.loadAllSessions()) {
            totalJumps += session.getJumps();
            totalCalories += session.getCalories();
            totalDuration += session.getDuration();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement FragmentStateChange.
        listener = (FragmentStateChange) context;
        listener.onFragmentAttached();

        // Logs a SELECT_CONTENT event for this screen each time the fragment attaches.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Fragment_sessions");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is only set in onAttach, hence the null check.
        if (listener != null) {
            listener.onFragmentDestroyed();
        }

    }
}
