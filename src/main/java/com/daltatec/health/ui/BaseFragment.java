package com.daltatec.health.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

import com.daltatec.health.App;
import com.octo.android.robospice.SpiceManager;

/**
 * Base for the app's fragments: requests go through the SpiceManager that App holds.
 */
public class BaseFragment extends Fragment {

    /**
     * The manager of whichever activity started most recently, as BaseActivity hands it to App.
     */
    public SpiceManager getSpiceManager() {
        return App.getInstance().getSpiceManager();
    }

    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    public Context getActivityContext() {
        return getActivity();
    }
}
