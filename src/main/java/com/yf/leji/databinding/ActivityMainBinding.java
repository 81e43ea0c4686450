/*
 * Inflates activity_main, keeps its fab button and RecyclerView, and returns the unattached root
 * from getRoot for setContentView.
 */
package com.yf.leji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.yf.leji.R;

/** View binding for activity_main, as the Android build's view binding would generate it. */
public final class ActivityMainBinding {

    private final View rootView;
    public final Button fab;
    public final RecyclerView recyclerView;

    private ActivityMainBinding(View rootView) {
        this.rootView = rootView;
        // fab is typed as Button, so the layout's fab view must be a Button or a subclass, or this
        // assignment throws ClassCastException.
        fab = rootView.findViewById(R.id.fab);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
