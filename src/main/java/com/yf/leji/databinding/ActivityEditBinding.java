/*
 * Inflates activity_edit and keeps the title field, content field and save button found in it.
 * Callers inflate, pass getRoot to setContentView, then use the fields.
 */
package com.yf.leji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yf.leji.R;

/** View binding for activity_edit, as the Android build's view binding would generate it. */
public final class ActivityEditBinding {

    private final View rootView;
    public final EditText etTitle;
    public final EditText etContent;
    public final Button btnSave;

    private ActivityEditBinding(View rootView) {
        this.rootView = rootView;
        etTitle = rootView.findViewById(R.id.etTitle);
        etContent = rootView.findViewById(R.id.etContent);
        btnSave = rootView.findViewById(R.id.btnSave);
    }

    public static ActivityEditBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root stays detached until the caller sets it as the content
        // view.
        return new ActivityEditBinding(inflater.inflate(R.layout.activity_edit, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
