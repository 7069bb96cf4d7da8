/*
 * Inflates the fragment_letter layout with no parent and adds no behavior of its own;
 * onViewCreated only passes the call to BaseFragment.
 */
package com.daltatec.health.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltatec.health.R;

public class LetterFragment extends BaseFragment {


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_letter, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
    }
}
