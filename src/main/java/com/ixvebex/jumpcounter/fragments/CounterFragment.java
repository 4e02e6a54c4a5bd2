/*
 * Runs one workout session. The start button creates a CounterEngine, which reports the running
 * jump count back through onJump, and onJump shows the count and estimated calories. A session
 * finishes when the user confirms the finish dialog or when a challenge day's target is reached.
 * Finishing shows a summary dialog, saves the totals to UserStats, RealmDB and Fit, and stops the
 * engine. If setChallendge is called before the view is created, the fragment runs in challenge
 * mode: it shows the day's target when it opens, and when the summary is dismissed it advances the
 * stored challenge level and reports the result to the host through OnChallengeFragment.
 */
package com.ixvebex.jumpcounter.fragments;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvebex.jumpcounter.R;
import com.ixvebex.jumpcounter.fit.Fit;
import com.ixvebex.jumpcounter.model.CounterEngine;
import com.ixvebex.jumpcounter.model.RealmDB;
import com.ixvebex.jumpcounter.model.UserStats;
import com.ixvebex.jumpcounter.model.Utils;
import com.ixvebex.jumpcounter.model.WorkoutSession;

public class CounterFragment extends BaseFragment implements CounterEngine.OnJumpListener {


    @BindView(R.id.tv_count_number_counter_fragment)
    TextView tvCountNumber;
    @BindView(R.id.bt_start_counter_fragment)
    ImageView btStartCounter;
    @BindView(R.id.chronometer_fragment_counter)
    Chronometer mChronometer;
    @BindView(R.id.cal_fragment_counter)
    TextView tvCalories;

    private static final String TAG = "CounterFragment";
    private FragmentStateChange listener;
    private OnChallengeFragment challListener;
    private CounterEngine counterEngine;
    /**
     * True from a start press until stop(); the isRunning() override returns it to BaseFragment
     * callers.
     */
    private boolean isRunning = false;

    private int weight;
    /**
     * Calories per jump. onAttach replaces this with weight × 0.001289, and the default 70 kg
     * gives the same 0.09023.
     */
    private double calPerJump = 0.09023;
    /**
     * Latest cumulative count reported by the engine, copied into the summary dialog and the saved
     * records.
     */
    private int totalJumps = 0;
    private double totalCalories = 0;

    /**
     * Challenge-mode flag set by setChallendge; onCreateView, onJump and the summary dismiss
     * listener read it.
     */
    private boolean isChallengde = false;
    private int challDayNum;
    private Context mContext;

    private ViewGroup viewGroup;

    static {
        // Lets compat widgets load vector drawables from resources; the static block runs once,
        // when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Returns a plain counter; challenge mode has to be turned on afterwards with setChallendge.
     */
    public static CounterFragment getInstance() {
        return new CounterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (FragmentStateChange) context;
        listener.onFragmentAttached();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Weight is stored as a string with default "70"; parseInt throws NumberFormatException
        // for a value that is not a whole number, such as "70.5".
        String value = preferences.getString("weight_pref", "70");

        weight = Integer.parseInt(value);
        // Scales calories with body weight, e.g. 80 kg gives 80 × 0.001289 = 0.10312 calories per
        // jump.
        calPerJump = weight * 0.001289;
        Log.d(TAG, "onAttach: weight " + weight);

        challListener = (OnChallengeFragment) context;
        this.mContext = context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        View view = inflater.inflate(R.layout.fragment_counter, container, false);


        viewGroup = (ViewGroup) view;



        Log.d(TAG, "onCreateView: >>>>>>>>>>>" + isChallengde);
        // Challenge intro: a dialog shows the day's target, e.g. "Day 3 - 380 Skips". After 1500
        // ms its layout fades to transparent over another 1500 ms, and the dialog is dismissed
        // when that animation ends.
        if (isChallengde) {
            View chalView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_chall, null);
            final LinearLayout llChal = chalView.findViewById(R.id.ll_chal);
            TextView tvChalText = chalView.findViewById(R.id.tv_dialog_chall_text);

            tvChalText.setText("Day " + challDayNum + " - " + ChallengeFragment.convetDayToJumps(challDayNum) + " Skips");

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(chalView);
            final Dialog dialog = builder.show();
            // A transparent window background means only the layout's own background shows around
            // the intro text.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    llChal.animate()
                            .setDuration(1500)
                            .setInterpolator(new LinearInterpolator())
                            .alpha(0f)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                }
            },1500);

        }


        return view;
    }

    /**
     * Start button handler with three states: with no engine it creates and starts one, starts the
     * chronometer from zero and shows the pause icon; while running it asks whether to finish;
     * otherwise it restarts the existing engine and chronometer.
     */
    @OnClick(R.id.bt_start_counter_fragment)
    public void start() {


        if (counterEngine == null) {
            counterEngine = new CounterEngine(getActivity(), this);
            counterEngine.start();
            isRunning = true;
            // Resetting the base to now makes the displayed time and the durations computed in
            // setFinishDialog count from this press.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            btStartCounter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause_black_24dp));
        } else if (isRunning) {
            setAskToFinishDialog();


        } else {
            //Start
            counterEngine.start();
            isRunning = true;
            btStartCounter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_arrow_black_24dp));
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
        }

    }

    /**
     * Nulls the engine, so the next start press creates a new CounterEngine and a fresh session.
     */
    private void stop() {

        isRunning = false;
        btStartCounter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_arrow_black_24dp));
        mChronometer.stop();
        counterEngine.stop();
        counterEngine = null;

    }

    private void setFinishDialog() {

        // Returns without showing or saving anything if the fragment is no longer attached to an
        // activity.
        if(getActivity() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_finish_stats, null);
        TextView tvFinishTotalTime = view.findViewById(R.id.tv_finish_total_time);
        TextView tvFinishCalories = view.findViewById(R.id.tv_finish_calories);
        TextView tvFinishTotalJumps = view.findViewById(R.id.tv_finish_total_jumps);

        // Elapsed milliseconds since the chronometer base, that is, since the last start press.
        long time = SystemClock.elapsedRealtime() - mChronometer.getBase();
        tvFinishTotalTime.setText("Duration " + Utils.getTime(time));
        tvFinishCalories.setText(Utils.format(totalCalories) + " calories");
        tvFinishTotalJumps.setText(totalJumps + " jumps");
        builder.setView(view);
        final AlertDialog dialog = builder.show();



        // Captures the count at finish, so the dismiss listener judges the session by this value
        // and not by whatever totalJumps holds when the dialog closes.
        final int challTotalJumps = totalJumps;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // On dismiss in challenge mode, a met target advances the stored level. Days 5,
                // 11, 17 and 23 add 2, so day 5 leads to level 7, and they also log an analytics
                // event. Day 30 sets level 31 and reports completed, and any other day adds 1. A
                // missed target reports failure and leaves the level unchanged.
                if (isChallengde) {
                    if(challTotalJumps >= ChallengeFragment.convetDayToJumps(challDayNum)){
                        if(challDayNum == 5 || challDayNum == 11 || challDayNum == 17 || challDayNum ==23){
                            UserStats userStats = new UserStats(getContext());
                            userStats.putCurrentChallLevel(challDayNum + 2);
                            challListener.onChallengeCompleted(ChallengeFragment.CHALL_SUCCESS);
                            // Any exception from the analytics call is caught and ignored; the
                            // level has already been saved and the result reported before it.
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "challenge_sessions " + challDayNum);
                                FirebaseAnalytics.getInstance(mContext).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            } catch (Exception e){
                            }

                        } else if(challDayNum == 30){
                            UserStats userStats = new UserStats(getContext());
                            userStats.putCurrentChallLevel(challDayNum + 1);
                            challListener.onChallengeCompleted(ChallengeFragment.CHALL_COMPLETED);
                            } else {
                            UserStats userStats = new UserStats(getContext());
                            userStats.putCurrentChallLevel(challDayNum + 1);
                            challListener.onChallengeCompleted(ChallengeFragment.CHALL_SUCCESS);
                        }
                    } else {
                        challListener.onChallengeCompleted(ChallengeFragment.CHALL_FAILURE);
                    }
                }
            }
        });



        // Totals are saved as soon as the summary is shown, whether or not it is dismissed; only
        // the challenge level waits for dismissal.
        UserStats userStats = new UserStats(getActivity());
        userStats.saveStats(totalJumps, totalCalories);



        WorkoutSession workoutSession = new WorkoutSession();
        workoutSession.setJumps(totalJumps);
        workoutSession.setCalories(totalCalories);
        // Duration is recomputed in milliseconds from the same chronometer base.
        workoutSession.setDuration(SystemClock.elapsedRealtime() - mChronometer.getBase());
        workoutSession.setDate(System.currentTimeMillis());

        RealmDB.saveSession(workoutSession);
        Fit.getInstance().insertSession(getContext(), SystemClock.elapsedRealtime() - mChronometer.getBase(), totalCalories);
    }

    /**
     * The confirm dialog cannot be dismissed by back or an outside tap, so the user must choose.
     * Finish shows the summary and then stops the session, and Cancel leaves it running.
     */
    public void setAskToFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Finish workout?");
        builder.setCancelable(false);
        builder.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setFinishDialog();
                stop();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }

    @Override
    public void onJump(int jumps) {
        // The engine passes a cumulative count, so totals are overwritten, not added to, e.g. 500
        // jumps × 0.09023 ≈ 45.1 calories.
        totalJumps = jumps;
        totalCalories = jumps * calPerJump;
        // unbind in CounterFragment_ViewBinding nulls these views, so text updates are skipped
        // after that.
        if (tvCountNumber != null)
            tvCountNumber.setText(jumps + "");
        if (tvCalories != null)
            tvCalories.setText(Utils.format(jumps * calPerJump) + " Cal.");

        if (isChallengde) {
            // Reaching the day's target ends the session automatically, e.g. day 10 ends at 800
            // jumps: a bell plays, the summary opens and the engine stops.
            if (totalJumps >= ChallengeFragment.convetDayToJumps(challDayNum)) {

                MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.bell_3_intervals);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Frees the player once the bell has finished playing.
                        mp.release();
                    }
                });
                mediaPlayer.start();
                setFinishDialog();
                stop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops counting if the view is destroyed in the middle of a session.
        if (counterEngine != null) counterEngine.stop();
        if (listener != null) listener.onFragmentDestroyed();

    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fades the count in from transparent over 1000 ms when the view appears.
        tvCountNumber.setAlpha(0f);
        tvCountNumber.animate()
                .alpha(1f)
                .setDuration(1000)
                .start();


    }


    /**
     * Must be called before onCreateView for the intro dialog to show; onJump and the summary
     * dismiss listener use the day number to get the target.
     */
    public void setChallendge(boolean isChallengde, int challDayNum) {
        this.isChallengde = isChallengde;
        this.challDayNum = challDayNum;
    }

    /**
     * Host callback that receives one of ChallengeFragment's CHALL_ result codes.
     */
    public interface OnChallengeFragment {
        public void onChallengeCompleted(int result);
    }


}
