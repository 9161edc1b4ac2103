package com.ralrorex.sogosurvey.drawer.helpCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.main.MainActivity;

/**
 * The help page of the drawer: answers to common questions and how to reach support.
 */
public class HelpCenterFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.nav_help_center));
        return inflater.inflate(R.layout.fragment_help_center, container, false);
    }
}
