/*
 * Screen that nests one MyFragment inside R.id.allLayout and passes it the FAVORITE key as an
 * argument.
 */
package com.daltatec.health.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltatec.health.R;

public class FavoriteFragment  extends  BaseFragment {

    public static final String FAVORITE = "favorite";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager restores the child under its tag, so it is reused
        // rather than added twice.
        Fragment favoriteFragment = getChildFragmentManager().findFragmentByTag(FAVORITE);
        if (favoriteFragment == null) {
            favoriteFragment = new MyFragment();
            Bundle bundle = new Bundle();
            bundle.putString(FAVORITE, FAVORITE);
            favoriteFragment.setArguments(bundle);
        }
        if (!favoriteFragment.isAdded()) {
            // commitAllowingStateLoss avoids an exception if the state has already been saved.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.allLayout, favoriteFragment, FAVORITE).commitAllowingStateLoss();
        }
    }
}
