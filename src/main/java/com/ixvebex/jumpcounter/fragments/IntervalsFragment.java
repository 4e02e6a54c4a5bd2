/*
 * Runs an interval jump workout. A tap on the start button starts jump counting through
 * CounterEngine, an overall CountDownTimer, and a Handler that switches between work and rest
 * phases and plays a cue at each switch. The timer and the handler share the workIsNext flag: each
 * one-second tick adds 1000 ms to workCount or restCount depending on it, and onJump keeps the
 * jump and calorie totals. When the countdown ends, or the user confirms finishing,
 * setFinishDialog shows the totals and saves them to UserStats, RealmDB and Fit, then stop()
 * resets the timers and the display. Phase and total lengths are loaded from UserStats in
 * onViewCreated and can be changed in the settings dialog only while stopped.
 */
package com.ixvebex.jumpcounter.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

public class IntervalsFragment extends BaseFragment implements CounterEngine.OnJumpListener {
    private static final String TAG = "IntervalsFragment";

    @BindView(R.id.tv_time_display_fragment_intervals)
    TextView tvDisplayTime;
    @BindView(R.id.progressBar_goal)
    ProgressBar progressBarCircle;
    @BindView(R.id.bt_start_intervals_fragment)
     ImageView btStartCounter;
    @BindView(R.id.tv_count_number_intervals_fragment)
      TextView tvCountNumber;
    @BindView(R.id.cal_fragment_intervals)
     TextView tvCalories;

    /**
     * Counts down the whole workout in one-second ticks and is created anew from getTime() on
     * every start.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Runs the self-reposting phase Runnable; its pending callbacks are cleared in stop(),
     * onDestroyView and onDestroy.
     */
    private Handler handler;

    /**
     * Null until the first tap on start; after that, start() uses isRunning to pick between the
     * finish prompt and a restart.
     */
    private CounterEngine counterEngine;
    /**
     * Calories per jump, replaced in onAttach by weight times 0.001289; the default weight 70
     * gives 0.09023, the same as this initial value.
     */
    private double calPerJump = 0.09023;
    private boolean isRunning = false;
    /**
     * Shared by the handler and the timer: true means the next handler run announces work, so
     * ticks while it is true count as rest.
     */
    private boolean workIsNext = true;

    private FragmentStateChange listener;
    private MediaPlayer mPlayer;

    /**
     * Holds the milliseconds still remaining at the last tick, so elapsed time is timerTime -
     * timeLeft.
     */
    private int timeLeft = 0;


    private double totalCalories = 0;
    private int totalJumps = 0;

    /**
     * Phase lengths in milliseconds (20 s work, 15 s rest), overwritten from UserStats in
     * onViewCreated.
     */
    private long workTime = 20_000;
    private long restTime = 15_000;

    /**
     * Total workout length in milliseconds, 5 minutes by default; the countdown, the time text and
     * the progress bar are all built from it.
     */
    private int timerTime = 300_000;

    /**
     * Milliseconds spent in rest and in work, added in 1000 ms steps by onTick and reset only
     * after a finish.
     */
    private int restCount = 0;
    private int workCount = 0;


    public static IntervalsFragment getInstance() {

        return new IntervalsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intervals, container, false);

        // A first player; the first cue in intervalsNoticeSound releases and replaces it, and
        // onDestroy releases whichever player is current.
        mPlayer = MediaPlayer.create(getActivity(), R.raw.bell_3_intervals);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UserStats stats = new UserStats(getActivity());


        // Values come back in milliseconds. timerTime is assigned directly, so the display is
        // refreshed separately below.
        workTime = stats.loadNpIntervalsWork();
        restTime  = stats.loadNpIntervalsRest();
        timerTime  = stats.loadNpIntervalsTotal();

        setWorkTime(workTime);
        setRestTime(restTime);

        // Passes timerTime back through setTime so the time text and the progress bar max match
        // the loaded total.
        setTime(getTime());

        ///fade
        progressBarCircle.setAlpha(0f);
        progressBarCircle.animate().alpha(1f).setDuration(1000).start();
    }

    @OnClick(R.id.bt_start_intervals_fragment)
    public void start() {
        // The first tap creates the engine and starts counting, the countdown and the phase
        // handler from the current settings.
        if (counterEngine == null) {
            counterEngine = new CounterEngine(getActivity(), this);
            counterEngine.start();
            isRunning = true;

            btStartCounter.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                    R.drawable.ic_pause_black_24dp));
            mCountDownTimer = createCountDownTimer(getTime());
            // The handler's first run fires at once and acts on the current workIsNext value.
            handler = createHandler(getWorkTime(), getRestTime());
            mCountDownTimer.start();
            // Sets the bar's max and progress to the total seconds; onTick then lowers the
            // progress once per second.
            setProgressBarValues();
        } else {
            // While the workout runs, a tap never pauses it; it only asks whether to finish.
            if (isRunning) {
                setAskToFinishDialog();
            } else {
                // Reached after stop(): the same engine restarts, and the new timer runs from the
                // full timerTime that stop() restored, with workIsNext back at true.
                counterEngine.start();
                isRunning = true;
                btStartCounter.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_pause_black_24dp));
                handler = createHandler(getWorkTime(), getRestTime());
                mCountDownTimer = createCountDownTimer(getTime());
                mCountDownTimer.start();
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Finish leads to setFinishDialog, and Cancel only
     * closes the dialog, so the workout keeps running.
     */
    public void setAskToFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Finish workout?");
        builder.setCancelable(false);

        builder.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The countdown may have run out and saved the workout while this was open.
                if (isRunning) setFinishDialog();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Runs from the confirm dialog or from the timer's onFinish. It shows the summary, saves the
     * workout, clears the phase counters and then calls stop().
     */
    private void setFinishDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_finish_stats_intervals, null);
        TextView tvFinishTotalTime = view.findViewById(R.id.tv_finish_total_time);
        TextView tvFinishCalories = view.findViewById(R.id.tv_finish_calories);
        TextView tvFinishTotalJumps = view.findViewById(R.id.tv_finish_total_jumps);
        TextView tvFinishRest = view.findViewById(R.id.tv_finish_rest);
        TextView tvFinishNet = view.findViewById(R.id.tv_finish_net);


        // Percent of the workout elapsed, used only in the log below; for example, 300000 total
        // with 120000 left gives 180000 * 100 / 300000 = 60.
        long percent = ((timerTime - timeLeft) * 100) / timerTime;

        Log.d(TAG, "setFinishDialog: " + "timeLeft " + this.timeLeft);
        Log.d(TAG, "setFinishDialog: " + "timerTime" + timerTime);
        Log.d(TAG, "setFinishDialog: " + percent);

        // Gross time is the elapsed time. After onFinish sets timeLeft to 0, it equals the whole
        // timerTime.
        tvFinishTotalTime.setText("Gross time " + Utils.getTime(timerTime - timeLeft));
        // restCount and workCount hold milliseconds, so they format like the gross time; net time
        // is the time spent in work phases.
        tvFinishRest.setText("Rest time " + Utils.getTime(restCount));
        tvFinishNet.setText("Net time " + Utils.getTime(workCount));
        tvFinishCalories.setText(Utils.format(totalCalories) + " calories");
        tvFinishTotalJumps.setText(totalJumps + " jumps");

        builder.setView(view);
        builder.show();

         // Saved before stop(), so the totals and the elapsed time still describe this workout.
         new UserStats(getActivity()).saveStats(totalJumps, totalCalories);

         WorkoutSession session = new WorkoutSession();
         session.setJumps(totalJumps);
         session.setCalories(totalCalories);
         session.setDuration(timerTime - timeLeft);
         session.setDate(System.currentTimeMillis());
         session.setIntervalNet(workCount);
         session.setIntervalRest(restCount);

         RealmDB.saveSession(session);

         Fit.getInstance().insertSession(getContext(), timerTime - timeLeft, totalCalories );

        // Reset here, not in stop(), so a workout started again after a finish begins its phase
        // totals at zero.
        restCount = 0;
        workCount = 0;

         stop();
    }

    /**
     * Expects start() to have run, because counterEngine and mCountDownTimer are used without null
     * checks. Resetting workIsNext makes the next start open with the work cue.
     */
    private void stop() {
        counterEngine.stop();
        isRunning = false;
        workIsNext = true;

        btStartCounter.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                R.drawable.ic_play_arrow_black_24dp));
        mCountDownTimer.cancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

        }

        // Restores the time text and the full progress bar to the configured total.
        setTime(timerTime);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement FragmentStateChange, or this cast throws
        // ClassCastException.
        listener = (FragmentStateChange) context;
        listener.onFragmentAttached();

        // weight_pref is stored as a string; a value that is not a whole number makes parseInt
        // throw NumberFormatException.
        int weight = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("weight_pref", "70"));
        // Calories per jump grow with weight; for example, 80 gives 0.10312.
        this.calPerJump = weight *  0.001289;
        Log.d(TAG, "onAttach: weight " + weight);
    }


    private CountDownTimer createCountDownTimer(int time) {
        return new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {

                 Log.d(TAG, "onTick: "+ millisUntilFinished);
                 // Kept so that a finish before the countdown ends can compute the elapsed time as
                 // timerTime - timeLeft.
                 timeLeft = (int) millisUntilFinished;
                if (tvDisplayTime != null) {
                    tvDisplayTime.setText(Utils.getTime(millisUntilFinished));
                }

                // A false workIsNext means a work phase. The handler flips workIsNext right after
                // announcing a phase, so during work it already reads false.
                if (!workIsNext) {
                    workCount += 1000;
                    Log.d(TAG, "onTick: work");

                } else {
                    restCount += 1000;
                    Log.d(TAG, "onTick: rest");
                }

                // Progress is in whole seconds left, the same unit as the max; for example, 125400
                // ms left gives 125.
                progressBarCircle.setProgress((int) millisUntilFinished / 1000);

            }

            public void onFinish() {
                Log.d(TAG, "onFinish: ");
                timeLeft = 0;
                // Saves and stops the workout with no confirmation prompt; the sound and vibration
                // follow.
                setFinishDialog();

                makeSoundandVibrate();
            }
        };
    }

    /**
     * Both preferences default to on when never set. The bell uses its own player, released when
     * playback completes, apart from mPlayer.
     */
    private void makeSoundandVibrate() {

        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("sound_pref", true)) {
            final MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.bell_ring_3);
            player.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            player.release();
                        }
                    });
            player.start(); // no need to call prepare(); create() does that for you
        }

        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("vibrate_pref", true)){
            // The first value is the delay before starting (0 ms), then 300 ms on and 200 ms off
            // three times; -1 plays the pattern once without repeating.
            long pattern[] = new long[] {0, 300, 200, 300, 200, 300,200};
            Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, -1);
        }
    }


    /**
     * work and rest are fixed when the handler is created. The Runnable runs at once, and each run
     * plays a cue, reposts itself after the length of the phase it just announced, and flips
     * workIsNext. With 20000 work and 15000 rest, cues come at 0 s (work), 20 s (rest), 35 s
     * (work), 55 s (rest) and so on, until the callbacks are removed.
     */
    private  Handler createHandler (final long work, final long rest){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (workIsNext) {
                    Log.d(TAG, "run: work");
                    // The sound is chosen from workIsNext before the flip below, so the start cue
                    // plays here.
                    handler.postDelayed(this, work);
                    intervalsNoticeSound();
                    workIsNext = false;
                } else {
                    Log.d(TAG, "run: rest");
                    // workIsNext is still false here, so the rest cue plays before the flip.
                    intervalsNoticeSound();
                    handler.postDelayed(this, rest);
                    workIsNext = true;
                }

            }
        }, 0);
        return handler;

    }



    /**
     * Stores the total length and resets the display and the progress bar to it; used on load, on
     * saving settings and by stop().
     */
    private void setTime(final int time) {
        this.timerTime = time;
        tvDisplayTime.setText(Utils.getTime(this.timerTime));
        setProgressBarValues();
    }

    private int getTime() {
        return this.timerTime;
    }

    private void setProgressBarValues() {

        // Both are set to the total seconds, so the bar starts full; for example, 300000 ms gives
        // 300.
        progressBarCircle.setMax(getTime() / 1000);
        progressBarCircle.setProgress(getTime() / 1000);
    }

    @OnClick(R.id.im_bt_settings)
    public void setTimer() {

        // The dialog opens only while stopped, so the lengths never change during a workout.
        if (!isRunning()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_intervals_settings, null);

            final ClickNumberPickerView npWorkout = view.findViewById(R.id.np_intervals_workout);
            final ClickNumberPickerView npRest = view.findViewById(R.id.np_intervals_rest);
            final ClickNumberPickerView npTotal = view.findViewById(R.id.np_intervals_total);

            Button button = view.findViewById(R.id.bt_intervals_ok);

            // A tap on a picker opens EditNumberDialog, seeded with the picker's value, so a
            // number can be typed in directly.
            npWorkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new EditNumberDialog(getContext(), (int) npWorkout.getValue(), new EditNumberDialog.Callbacks() {
                        @Override
                        public void onClick(int number) {
                            npWorkout.setPickerValue(number);
                        }
                    }).show();
                }
            });


            npRest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new EditNumberDialog(getContext(), (int) npRest.getValue(), new EditNumberDialog.Callbacks() {
                        @Override
                        public void onClick(int number) {
                            npRest.setPickerValue(number);
                        }
                    }).show();
                }
            });

            npTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new EditNumberDialog(getContext(), (int) npTotal.getValue(), new EditNumberDialog.Callbacks() {
                        @Override
                        public void onClick(int number) {
                            npTotal.setPickerValue(number);
                        }
                    }).show();
                }
            });

            final UserStats stats = new UserStats(getActivity());

            long workValue = stats.loadNpIntervalsWork();
            long restValue = stats.loadNpIntervalsRest();
            long totalValue = stats.loadNpIntervalsTotal();

            // The pickers show seconds for work and rest and minutes for the total; for example, a
            // stored total of 300000 shows 5.
            npWorkout.setPickerValue(workValue / 1000);
            npRest.setPickerValue(restValue / 1000);
            npTotal.setPickerValue(totalValue / 1000 / 60);

            builder.setView(view);

            // The shown dialog is kept so the OK button can dismiss it.
            final AlertDialog dialog = builder.show();

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picker values are turned back into milliseconds. The fields and display are
                    // updated first, then the same values are saved so onViewCreated loads them
                    // next time.
                    setWorkTime((long) npWorkout.getValue() * 1000);
                    setRestTime((long) npRest.getValue() * 1000);
                    setTime(Utils.minToMilliseconds(npTotal.getValue()));

                    stats.putNpIntervalsWork((long) npWorkout.getValue() * 1000);
                    stats.putNpIntervalsRest((long)npRest.getValue() * 1000);
                    stats.putNpIntervalsTotal((int) npTotal.getValue() * 1000 * 60);

                    dialog.dismiss();
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the workout, so no jump, tick, finish or cue reaches this fragment without views.
        if (counterEngine != null) counterEngine.stop();
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Paired with the onFragmentAttached call in onAttach.
        if (listener != null) {
            listener.onFragmentDestroyed();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }


    }

    @Override
    public void onJump(int jumps) {
        // CounterEngine passes the running total, not an increment, so both totals are
        // overwritten; for example, 150 jumps at 0.09023 gives 13.5345 calories.
        this.totalJumps = jumps;
        this.totalCalories = jumps * calPerJump;
         // The view checks skip updates once the bindings have set these fields to null.
         if (tvCountNumber != null) {
             tvCountNumber.setText("" + jumps);
         }
         if (tvCalories != null) {
             tvCalories.setText(Utils.format( jumps * calPerJump) + " Cal.");
         }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }


    public long getWorkTime() {
        return workTime;
    }

    /**
     * Values are in milliseconds and take effect only at the next start, when createHandler
     * captures them.
     */
    public void setWorkTime(long workTime) {
        this.workTime = workTime;
    }

    public long getRestTime() {
        return restTime;
    }

    public void setRestTime(long restTime) {
        this.restTime = restTime;
    }


    /**
     * Called before workIsNext flips. True plays the start cue and false plays the rest cue. Each
     * call releases and replaces mPlayer.
     */
    private void intervalsNoticeSound(){
         if (mPlayer != null) mPlayer.release();
         if (workIsNext) {

                 mPlayer = MediaPlayer.create(getActivity(), R.raw.start);
                 mPlayer.setOnCompletionListener(
                         new MediaPlayer.OnCompletionListener() {
                             @Override
                             public void onCompletion(MediaPlayer mp) {
                                 mp.release();
                             }
                         });
                 mPlayer.start();

         } else {

             mPlayer = MediaPlayer.create(getActivity(), R.raw.rest);
             mPlayer.setOnCompletionListener(
                     new MediaPlayer.OnCompletionListener() {
                         @Override
                         public void onCompletion(MediaPlayer mp) {
                                 mp.release();
                         }
                     });
             mPlayer.start();
         }
     }

}
