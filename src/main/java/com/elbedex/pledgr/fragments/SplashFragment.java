/*
 * Shows the splash layout for two seconds, then routes by whether a user is saved in Prefs under
 * "user_data". With no saved user it opens TutorialActivity; with a saved user it restores
 * ApplicationGlobal.user_id and opens HomeActivity. TYPE and Count values read from the fragment
 * arguments in onActivityCreated are forwarded to HomeActivity by the delayed task.
 */
package com.elbedex.pledgr.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.TutorialActivity;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.pojos.UserData;

/**
 * A simple {@link Fragment} subclass.
 */
public class SplashFragment extends Fragment {

    RelativeLayout relativeLayout;
    int x=0, y=0;
    Prefs mPrefs;
    /**
     * Keys read from the fragment arguments and reused as extra names on the HomeActivity intent,
     * so both sides use the same strings.
     */
    private static final String TYPE = "TYPE";
    private static final String Count = "Count";
    String type;
    Bundle bundle;
    String count;

    public SplashFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rel_splash);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bundle = getArguments();
        if(bundle != null){
            type = bundle.getString(TYPE);
            count=  bundle.getString(Count);
            bundle.remove(TYPE);
            // Emptied after reading, so later reads of these arguments find neither value.
            bundle.clear();
        }
        init();
    }

    /**
     * Posts the routing task on a Handler with a 2000 ms delay.
     */
    private void init() {
        mPrefs = Prefs.with(getActivity());

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back or a rotation during the delay took this fragment off its activity.
                if (!isAdded()) return;
                // The saved user decides the route: none opens the tutorial, otherwise its id is
                // restored into the global before HomeActivity starts.
                if (mPrefs.getObject("user_data", UserData.class) == null) {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), TutorialActivity.class);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    startActivity(intent);
                } else {
                    ApplicationGlobal.user_id = mPrefs.getObject("user_data", UserData.class).getUser_id();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    // Clearing the task leaves HomeActivity as the only screen, so Back does not
                    // return to the splash.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Extras are added only when a type was passed; count is forwarded alongside
                    // it even if null.
                    if(type != null){
                        intent.putExtra(TYPE, type);
                        intent.putExtra(Count, count);

                    }
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    getActivity().finish();
                }
            }
        }, 2000);

    }


}
