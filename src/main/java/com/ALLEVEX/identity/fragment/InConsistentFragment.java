/*
 * Inflates the static layout_inconsistent view; it has no state, logic or listeners.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ALLEVEX.identity.R;

public class InConsistentFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container,
                             @NonNull Bundle savedInstanceState) {
        // With a null parent the view is not attached here, and the root's layout params are not
        // resolved against the container.
        View rootView = inflater.inflate(R.layout.layout_inconsistent, null);
        return rootView;
    }
}
