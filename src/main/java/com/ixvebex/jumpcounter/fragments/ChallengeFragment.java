/*
 * Shows the challenge screen as a grid filled by ChallengeGridViewAdapter and tells the host
 * activity through FragmentStateChange when it attaches and when its view is destroyed. It also
 * holds the result codes and the day-to-target formula that CounterFragment uses to judge a
 * challenge session.
 */
package com.ixvebex.jumpcounter.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixvebex.jumpcounter.R;
import com.ixvebex.jumpcounter.adapters.ChallengeGridViewAdapter;

public class ChallengeFragment extends BaseFragment  {
    private static final String TAG = "ChallengeFragment";

    /**
     * Result codes that CounterFragment passes to onChallengeCompleted: success when a day's
     * target is met, failure when it is missed, and completed after day 30.
     */
    public static int CHALL_SUCCESS = 1;
    public static int CHALL_FAILURE = 2;
    public static int CHALL_COMPLETED = 3;

    private FragmentStateChange mListener;
    private ProgressDialog progressBar;
    private OnChallengeFragmentInteration  onChallengeFragmentInteration;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {



        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_challenge,
                container,
                false);




        ChallengeGridViewAdapter adapter = new ChallengeGridViewAdapter(getContext());
        GridView gridView = view.findViewById(R.id.challenge_gridview);
        gridView.setAdapter(adapter);



        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement both FragmentStateChange and
        // OnChallengeFragmentInteration, or these casts throw ClassCastException at attach time.
        mListener = (FragmentStateChange) context;
        onChallengeFragmentInteration = (OnChallengeFragmentInteration) context;
        if(mListener != null)
            mListener.onFragmentAttached();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mListener != null)
            mListener.onFragmentDestroyed();

        // Clears the interaction callback along with the view; onAttach sets it again on the next
        // attach.
        onChallengeFragmentInteration = null;
    }



    @Override
    public void onPause() {
        super.onPause();



    }


    @Override
    public void onResume() {
        super.onResume();



    }



    /**
     * Skip target for a challenge day: 200 plus 60 per day, so day 1 needs 260 and day 30 needs
     * 2000.
     */
    public static int convetDayToJumps(int day){
        return 200 + day * 60;
    }

    /**
     * Callback the host activity must implement; the fragment picks it up in onAttach.
     */
    public interface OnChallengeFragmentInteration{
        public void onRewardedVideo();
    }


}
