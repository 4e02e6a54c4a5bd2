/*
 * Runs a timed jump-rope workout. The first press of the start button starts a CounterEngine,
 * which reports jump counts through onJump. The same press starts a CountDownTimer of timerTime
 * milliseconds, which updates the clock and a circular progress bar each second. Jump and calorie
 * totals sit in fields shared by these callbacks. When the countdown ends, or the user confirms
 * finishing, setFinishDialog shows the totals, saves them to UserStats, Realm and Fit, and then
 * stop() resets the clock.
 */
package com.ixvebex.jumpcounter.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvebex.jumpcounter.Dialogs.EditNumberDialog;
import com.ixvebex.jumpcounter.R;
import com.ixvebex.jumpcounter.fit.Fit;
import com.ixvebex.jumpcounter.model.CounterEngine;
import com.ixvebex.jumpcounter.model.RealmDB;
import com.ixvebex.jumpcounter.model.UserStats;
import com.ixvebex.jumpcounter.model.Utils;
import com.ixvebex.jumpcounter.model.WorkoutSession;

import pl.polak.clicknumberpicker.ClickNumberPickerView;

public class TimerFragment extends BaseFragment implements CounterEngine.OnJumpListener {
    private static final String TAG = "TimerFragment";
    public static TimerFragment getInstance(){
        return new TimerFragment();
    }
    @BindView(R.id.tv_count_number_counter_fragment)
    TextView tvCountNumber;
    @BindView(R.id.bt_start_counter_fragment)
    ImageView btStartCounter;
    @BindView(R.id.cal_fragment_counter)
    TextView tvCalories;
    @BindView(R.id.tv_time_display_fragment_timer)
    TextView tvDisplayTime;
    @BindView(R.id.progressBar_goal)
    ProgressBar progressBarCircle;

    private boolean isRunning = false;
    /**
     * The default equals 70 * 0.001289, which is what onAttach derives from the default weight;
     * onAttach replaces it with the weight from preferences.
     */
    private double calPerJump = 0.09023;
    private CounterEngine counterEngine;
    /**
     * The host activity, cast in onAttach; it is told when the fragment attaches and when its view
     * is destroyed.
     */
    private FragmentStateChange listener;
    /**
     * Only one countdown exists at a time, because setCountDownTimer cancels the previous one
     * before building a new one.
     */
    private CountDownTimer mCountDownTimer;
    private int timerTime = 1000 * 60 * 5; // 5 min
    /**
     * Written by onJump and read by setFinishDialog when the results are shown and saved.
     */
    private double totalCalories = 0;
    private int totalJumps = 0;
    /**
     * Holds the milliseconds still remaining at the last tick, so timerTime - timeLeft is the
     * elapsed time.
     */
    private int timeLeft = 0;

    public TimerFragment() {
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes the current duration to the clock text and fills the progress bar, e.g. 300000 ms
        // gives a bar at 300 of 300.
        setTime(getTime());
        progressBarCircle.setAlpha(0);
        progressBarCircle.animate().alpha(1).setDuration(1000).start();


    }

    /**
     * Every duration change goes through here, so the stored value, the clock text and the
     * progress bar stay in step.
     */
    private void setTime(int time){
        timerTime = time;
        tvDisplayTime.setText(Utils.getTime(timerTime));
        setProgressBarValues();
    }
    private int getTime(){
        return timerTime;
    }

    /**
     * Builds a fresh timer for the whole of timerTime, so a restart after stop() counts down from
     * the full duration and not from timeLeft.
     */
    private void setCountDownTimer(){
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(getTime(), 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick: "+millisUntilFinished);
                // Kept so that finishing early can compute the elapsed time as timerTime minus
                // this value.
                timeLeft = (int)millisUntilFinished;
                if (tvDisplayTime != null) {
                    tvDisplayTime.setText(Utils.getTime(millisUntilFinished));
                }
                // The cast applies to millisUntilFinished before the integer division, so 299400
                // ms becomes 299, in the same seconds unit as the bar's max.
                progressBarCircle.setProgress((int) millisUntilFinished/1000);
            }

            public void onFinish() {
                Log.d(TAG, "onFinish: ");
                timeLeft = 0;
                // timeLeft is zeroed first, so the duration shown and saved equals the whole
                // timerTime.
                setFinishDialog();
                makeSoundandVibrate();

            }
        };
    }

    /**
     * Each alert is gated by its own preference, and both default to on when the key is absent.
     */
    private void makeSoundandVibrate() {
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("sound_pref", true)) {
            final MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.bell_ring_3);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Frees this alert's player once the bell has finished playing.
                    player.release();
                }
            });
            player.start();
        }
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("vibrate_pref", true)) {
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate three times for 300 milliseconds each
            long[] pattern = {0, 300, 200, 300, 200, 300, 200};

            // Only perform this pattern one time (-1 means "do not repeat")
            v.vibrate(pattern, -1);
        }
    }

    /**
     * Acts as a three-state button: the first press creates the engine and starts everything, a
     * press while running asks to finish instead of pausing, and a press after a stop restarts the
     * same engine with a new full-length countdown.
     */
    @OnClick(R.id.bt_start_counter_fragment)
    public void start() {
        if (counterEngine == null) {
            counterEngine = new CounterEngine(getActivity(), this);
            counterEngine.start();
            isRunning = true;
            btStartCounter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause_black_24dp));
            setCountDownTimer();
            mCountDownTimer.start();
            // Fills the bar for the first run; later runs get this from stop() through setTime.
            setProgressBarValues();
        }else if(isRunning){
            setAskToFinishDialog();
        }else {
            counterEngine.start();
            isRunning = true;
            btStartCounter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause_black_24dp));
            setCountDownTimer();
            mCountDownTimer.start();

        }
    }

    @OnClick(R.id.im_timer_frag_setting)
    public void setTimer() {
        if (!isRunning()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_set_timer, null);
            final ClickNumberPickerView np = view.findViewById(R.id.np_timer);
            Button button = view.findViewById(R.id.bt_ok_dialog_timer);
            np.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the picker opens a dialog for typing the number, and its callback
                    // writes the typed value back into the picker.
                    new EditNumberDialog(getContext(),(int) np.getValue(), new EditNumberDialog.Callbacks() {
                        @Override
                        public void onClick(int value) {
                            np.setPickerValue(value);
                        }
                    }).show();
                }
            });
            builder.setView(view);

            final AlertDialog dialog = builder.show();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The picker value is in minutes; it is converted to milliseconds before
                    // setTime updates the clock and the bar.
                    setTime(Utils.minToMilliseconds(np.getValue()));
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onJump(int jumps) {
        totalJumps = jumps;
        totalCalories = calPerJump * jumps;
        if (tvCountNumber != null) tvCountNumber.setText("" + jumps);
        if (tvCalories != null)
            tvCalories.setText(Utils.format(calPerJump * jumps) + " Cal.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (counterEngine != null) counterEngine.stop();
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        if (listener != null)
            listener.onFragmentDestroyed();

    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Opened by start() when the button is pressed during a workout; Cancel only closes the
     * dialog, and the workout continues.
     */
    public void setAskToFinishDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        dialog.setTitle("Finish workout?");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The countdown may have run out and saved the workout while this was open.
                if (isRunning) setFinishDialog();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }


    /**
     * Reached only from setFinishDialog after start() has created counterEngine and
     * mCountDownTimer. setTime(timerTime) keeps the duration but refills the clock text and the
     * progress bar.
     */
    private void stop() {
        counterEngine.stop();
        isRunning = false;
        btStartCounter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_arrow_black_24dp));
        mCountDownTimer.cancel();
        setTime(timerTime);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (FragmentStateChange) context;
        listener.onFragmentAttached();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The weight is stored as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException; the default of 70 gives a calPerJump of 0.09023.
        int weight = Integer.parseInt(defaultSharedPreferences.getString("weight_pref", "70"));
        calPerJump = weight*0.001289;
        Log.d(TAG, "onAttach: weight "+weight);


    }

    /**
     * The elapsed time is timerTime minus the last recorded timeLeft: a 300000 ms timer finished
     * with 120000 ms left shows and saves 180000 ms.
     */
    private void setFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_finish_stats, null);
        TextView duration = view.findViewById(R.id.tv_finish_total_time);
        TextView calories = view.findViewById(R.id.tv_finish_calories);
        TextView jumps = view.findViewById(R.id.tv_finish_total_jumps);
        duration.setText("time " + Utils.getTime((timerTime- timeLeft)));
        calories.setText(Utils.format(totalCalories) + " calories");
        jumps.setText(totalJumps + " jumps");
        builder.setView(view);
        builder.show();
        //save
        UserStats userStats = new UserStats(getActivity());
        userStats.saveStats(totalJumps, totalCalories);
        WorkoutSession session = new WorkoutSession();
        session.setJumps(totalJumps);
        session.setCalories(totalCalories);
        session.setDuration((timerTime- timeLeft)); //real time
        session.setDate(System.currentTimeMillis());
        RealmDB.saveSession(session);
        Fit.getInstance().insertSession(getContext(), (timerTime- timeLeft), totalCalories);
        // Runs after saving: it stops the engine, cancels the countdown, clears isRunning and
        // restores the full-duration display.
        stop();
    }
    /**
     * The bar counts seconds: max and progress both start at the duration in seconds, and onTick
     * lowers the progress as time runs out.
     */
    private void setProgressBarValues() {

        progressBarCircle.setMax(getTime()/1000);
        progressBarCircle.setProgress(getTime()/1000);

    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
