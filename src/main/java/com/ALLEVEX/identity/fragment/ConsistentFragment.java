/*
 * Inflates layout_consistent with no parent and returns it as this fragment's view, with no data
 * or listeners attached.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ALLEVEX.identity.R;

/**
 * 一致性
 */
public class ConsistentFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_consistent, null);
        return rootView;
    }
}
