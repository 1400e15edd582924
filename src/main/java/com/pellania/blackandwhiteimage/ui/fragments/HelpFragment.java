package com.pellania.blackandwhiteimage.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.R;

import app.ui.callbacks.BaseGalleryFragment;
import app.ui.callbacks.OpenPolicyClickListener;

/** How to use the editor, with a link to the privacy policy. The toolbar arrow goes back, as Back does. */
public final class HelpFragment extends BaseGalleryFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        refresh();
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        view.findViewById(R.id.policy_link).setOnClickListener(new OpenPolicyClickListener(this));
    }
}
