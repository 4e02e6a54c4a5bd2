/*
 * Shows the main screen: lifetime calorie and jump totals, progress toward the current calorie
 * goal, and three buttons that hand control to the host activity. onAttach stores the host as the
 * button listener and gets the analytics instance. onViewCreated fills the views through
 * initViews. While the "calibrate" preference is false it then opens the calibration, goal and
 * personal-data dialogs, and once goal calories reach the current goal it opens the completed-goal
 * and rate dialogs. initViews rereads UserStats every time it runs: from onViewCreated, from
 * onResume, and after each goal choice.
 */
package com.ixvebex.jumpcounter.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kila.apprater_dialog.lars.AppRater;
import com.ixvebex.jumpcounter.R;
import com.ixvebex.jumpcounter.model.CounterEngine;
import com.ixvebex.jumpcounter.model.UserStats;
import com.ixvebex.jumpcounter.model.Utils;

import java.util.ArrayList;

import stfalcon.universalpickerdialog.UniversalPickerDialog;

public class MainScreenFragment extends BaseFragment {
    /**
     * Codes passed to onButtonClick so the host can tell the buttons apart: 0 for counter, 1 for
     * timer, 2 for intervals.
     */
    public static final int BT_COUNTER = 0;
    public static final int BT_TIMER = 1;
    public static final int BT_INTERVALS = 2;
    private static final String TAG = "MainScreenFragment";
    /**
     * These bound views are package-private because MainScreenFragment_ViewBinding assigns them
     * directly; they are null before binding and after unbinding.
     */
    @BindView(R.id.tv_total_cal_main_frag)
    TextView tvTotalCalories;
    @BindView(R.id.bt_counter_main_fragment)
    Button btCounter;
    @BindView(R.id.tv_main_goal_precentage)
    TextView tvPercents;
    @BindView(R.id.tv_goal)
    TextView tvGoal;
    @BindView(R.id.progressBar_goal)
    ProgressBar progressBarGoal;
    private Context mContext;
    /**
     * Set in onAttach; the click handlers call it without a null check, so they rely on the
     * fragment being attached.
     */
    private MainScreenFragmentInteraction mListener;
    private FirebaseAnalytics mFirebaseAnalytics;

    public MainScreenFragment() {
    }

    public static MainScreenFragment getInstance() {
        return new MainScreenFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_screen, container, false);

        Log.d("info", "onCreateView: ");

        return view;
    }

    /**
     * Shared between the seek bar listener, which updates it, and the Calibrate button, which
     * saves it; the slider limits it to 0.0 to 5.0 in steps of 0.1.
     */
    private float sensitivity = 3;

    /**
     * The calibration dialog's live counter.
     */
    private CounterEngine counterEngine;

    /**
     * Runs a live counter so the user can tune the difficulty while jumping and watch the count.
     * The dialog cannot be cancelled, so Calibrate is the only exit. The engine is stopped there, or
     * with the view if the dialog goes with the activity.
     */
    private void showCalibrationDialog() {

        // The preference is written as 3 and then read back, so each time this dialog opens,
        // sensitivity starts at 3 and the slider starts at 30.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putFloat("difficulty_pref", 3).apply();
        sensitivity = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("difficulty_pref", 3);

        LayoutInflater li = getActivity().getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_calibrate, null);
        SeekBar seekBar = dialogView.findViewById(R.id.seekBar_calibrate);
        final TextView tvJumps = dialogView.findViewById(R.id.tv_calibrate_jumps);


        // The engine starts before the dialog is shown, so jumps are counted at once; each
        // callback writes the running count into the dialog's text view.
        counterEngine = new CounterEngine(getContext(), new CounterEngine.OnJumpListener() {
            @Override
            public void onJump(int accountedJumps) {
                Log.d(TAG, "onJump: ");
                tvJumps.setText("Jumps: " + accountedJumps);
            }
        });
        counterEngine.start();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);

        // With a maximum of 50 and 0.1 per step, the slider covers 0.0 to 5.0; the start position
        // is round(3 / 0.1) = 30.
        seekBar.setMax(50);
        seekBar.setProgress((int) Math.round(sensitivity / 0.1));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 27 gives about 2.7, and this value goes to the running
                // engine at once, so the next jumps are counted with it.
                double dif = 0.1 * progress;
                Log.d(TAG, "onProgressChanged: " + dif);
                sensitivity = (float) dif;
                counterEngine.setDifficulty(sensitivity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        builder.setView(dialogView);
        // Saves the chosen difficulty and sets the calibrate flag, which stops onViewCreated from
        // reopening the first-run dialogs; then it stops the engine.
        builder.setPositiveButton("Calibrate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit()
                        .putFloat("difficulty_pref", sensitivity)
                        .apply();
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit()
                        .putBoolean("calibrate", true)
                        .apply();
                counterEngine.stop();
            }
        });
        builder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // counterEngine exists only if the calibration dialog was opened, hence the null check.
        if (counterEngine != null) counterEngine.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the views before any dialog opens, so the screen behind the dialogs already shows
        // the current totals and goal.
        initViews();
        boolean calibrate = PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getBoolean("calibrate", false);

        // All three calls run in one pass without waiting for a choice, so the calibration dialog,
        // the goal dialog and the pickers are open together.
        if (!calibrate) {
            showCalibrationDialog();
            showGoalDialog();
            showFirstRunDialogs();
        }


        UserStats userStats = new UserStats(getContext());

        // The goal counts as met when the calories spent are at least the goal, for example 1000
        // of 1000. This check runs on every view creation while that holds.
        if (userStats.getGoalCaloriesSpent() >= userStats.getCurrentGoal()) {
            showCompletedGoalDialog();
            showRateDialog();

            sendFirebaseEvent("goal completed");

        }
    }

    /**
     * Opens three pickers, one each for height, weight and gender. Each maps the picked index back
     * to its list and saves the value as a string preference.
     */
    private void showFirstRunDialogs() {
        //height dialog
        final ArrayList<Integer> heightArray = new ArrayList<>();
        // Heights run from 40 to 229; the start index 110 preselects 150 cm.
        for (int i = 40; i < 230; i++) {
            heightArray.add(i);
        }
        new UniversalPickerDialog.Builder(getContext())
                .setTitle("Set your height (cm)")
                .setListener(new UniversalPickerDialog.OnPickListener() {
                    @Override
                    public void onPick(int[] indexes, int key) {
                        String value = String.valueOf(heightArray.get(indexes[0]));
                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                .edit()
                                .putString("height_pref", value)
                                .apply();
                    }
                })
                .setInputs(new UniversalPickerDialog.Input(110, heightArray)).show();

        //weight dialog
        final ArrayList<Integer> weightArray = new ArrayList<>();
        // Weights run from 20 to 179; the start index 50 preselects 70 kg.
        for (int i = 20; i < 180; i++) {
            weightArray.add(i);
        }
        new UniversalPickerDialog.Builder(getContext())
                .setTitle("Set your weight (kg)")
                .setListener(new UniversalPickerDialog.OnPickListener() {
                    @Override
                    public void onPick(int[] indexes, int key) {
                        String value = String.valueOf(weightArray.get(indexes[0]));
                        Log.d(TAG, "onPick: " + value);
                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                .edit()
                                .putString("weight_pref", value)
                                .apply();
                    }
                })
                .setInputs(new UniversalPickerDialog.Input(50, weightArray)).show();

        //gender dialog;
        final ArrayList<String> genderArray = new ArrayList<>();
        // Index 0 preselects "Male"; the shown text itself is what gets saved.
        genderArray.add("Male");
        genderArray.add("Female");

        new UniversalPickerDialog.Builder(getContext())
                .setTitle("Select gender")
                .setListener(new UniversalPickerDialog.OnPickListener() {
                    @Override
                    public void onPick(int[] indexes, int key) {
                        String value = genderArray.get(indexes[0]);
                        Log.d(TAG, "onPick: " + value);
                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                .edit()
                                .putString("gender_pref", value)
                                .apply();
                    }
                })
                .setInputs(new UniversalPickerDialog.Input(0, genderArray)).show();

    }

    /**
     * Reads the totals and goal from a new UserStats, writes the labels, and animates the goal bar
     * from 0 to the current percentage.
     */
    private void initViews() {

        UserStats userStats = new UserStats(getActivity());
        // The cast drops the fraction, so 123.9 calories shows as 123.
        final int totalCalories = (int) userStats.getTotalCalories();
        int totalJumps = userStats.getTotalJumps();


        tvTotalCalories.setText("Total " + Utils.format(totalCalories) + " calories and " + totalJumps + " jumps");


        final float goalCaloriesSpent = userStats.getGoalCaloriesSpent();
        final int goal = userStats.getCurrentGoal();
        // For example, 250 of 1000 calories gives 25; the value is not clamped, so 1200 of 1000
        // shows 120%.
        int progress = (int) (100 * goalCaloriesSpent / goal);


        tvPercents.setText(progress + "%");
        tvGoal.setText("Goal\n" + goal + " Cal");

        // Posting queues the animation on the main thread, so it starts after the current
        // lifecycle call or click handler returns.
        if (progressBarGoal != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // animate the progress; set it directly if animating fails
                    try {
                        // The bar restarts from 0 on every initViews call and climbs linearly to
                        // the percentage over 700 ms.
                        ObjectAnimator anim = ObjectAnimator.ofInt(progressBarGoal, "progress", 0, (int) (goalCaloriesSpent * 100 / goal));
                        anim.setDuration(700);
                        anim.setInterpolator(new LinearInterpolator());

                        anim.start();
                    } catch (Exception e) {
                        if (progressBarGoal != null) {
                            progressBarGoal.setProgress((int) (goalCaloriesSpent * 100 / goal));
                        }

                    }

                }
            });
        }


    }

    /**
     * Each button sends its code to the host and then logs an analytics event named after the
     * screen it opens.
     */
    @OnClick(R.id.bt_counter_main_fragment)
    public void onCounterClick() {
        mListener.onButtonClick(BT_COUNTER);
        sendFirebaseEvent("fragment - counter");
    }

    @OnClick(R.id.bt_timer_main_fragment)
    public void onTimerClick() {
        mListener.onButtonClick(BT_TIMER);
        sendFirebaseEvent("fragment - timer");
    }

    @OnClick(R.id.bt_intervals_main_fragment)
    public void onIntervalsClick() {
        mListener.onButtonClick(BT_INTERVALS);
        sendFirebaseEvent("fragment - intervals");

    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host activity does not implement
        // MainScreenFragmentInteraction.
        mListener = (MainScreenFragmentInteraction) context;
        super.onAttach(context);
        this.mContext = context;
        // sendFirebaseEvent uses this instance, so events can only be logged after the fragment is
        // attached.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the totals and goal when the fragment returns to the foreground, so values
        // changed on other screens appear.
        initViews();
    }

    /**
     * Logs a SELECT_CONTENT event whose content type is the given name.
     */
    private void sendFirebaseEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, eventName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The dialog cannot be cancelled, so only its four buttons close it; each sets a new goal,
     * dismisses the dialog and redraws the screen.
     */
    private void showCompletedGoalDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_goal_complete, null);
        Button setGoal500 = view.findViewById(R.id.bt_1k_cal);
        Button setGoal1000 = view.findViewById(R.id.bt_2k_cal);
        Button setGoal3000 = view.findViewById(R.id.bt_5k_cal);
        Button setGoal7000 = view.findViewById(R.id.bt_10k_cal);

        builder.setView(view);
        builder.setCancelable(false);

        // show() returns the dialog, so the click listeners can dismiss it; they are attached to
        // the views inside it after it has opened.
        final AlertDialog dialog = builder.show();

        setGoal500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoal(500);
                dialog.dismiss();
                initViews();
            }
        });

        setGoal1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoal(1000);
                dialog.dismiss();
                initViews();
            }
        });

        setGoal3000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoal(3000);
                dialog.dismiss();
                initViews();
            }
        });

        setGoal7000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoal(7000);
                dialog.dismiss();
                initViews();
            }
        });
    }

    /**
     * Works like showCompletedGoalDialog, but uses the set-goal layout; the first-run flow uses it
     * to pick the starting goal.
     */
    private void showGoalDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_set_goal, null);
        Button setGoal500 = view.findViewById(R.id.bt_1k_cal);
        Button setGoal1000 = view.findViewById(R.id.bt_2k_cal);
        Button setGoal3000 = view.findViewById(R.id.bt_5k_cal);
        Button setGoal7000 = view.findViewById(R.id.bt_10k_cal);

        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.show();

        setGoal500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoal(500);
                dialog.dismiss();
                initViews();
            }
        });

        setGoal1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoal(1000);
                dialog.dismiss();
                initViews();
            }
        });

        setGoal3000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoal(3000);
                dialog.dismiss();
                initViews();
            }
        });

        setGoal7000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoal(7000);
                dialog.dismiss();
                initViews();
            }
        });
    }

    /**
     * Saves the goal through UserStats and updates the goal label at once; callers then run
     * initViews to recompute the percentage and the bar.
     */
    private void setGoal(int goal) {
        new UserStats(getContext()).setNewGoal(goal);
        tvGoal.setText("Goal\n" + goal + " Cal");
    }

    /**
     * The host activity must implement this; onButtonClick receives one of the BT_ codes.
     */
    public interface MainScreenFragmentInteraction {
        void onButtonClick(int button);
    }

    /**
     * Runs when the goal is met; it sets a three-star minimum and zero days to wait before
     * appLaunched hands the settings to the rater.
     */
    private void showRateDialog() {
        new AppRater.StarBuilder(getContext(), getContext().getPackageName())
                .showDefault()
                .minimumNumberOfStars(3)
                .email("feedback@mail.example")
                .daysToWait(0)
                .appLaunched();
    }


}
