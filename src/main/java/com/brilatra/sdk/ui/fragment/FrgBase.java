package com.brilatra.sdk.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the SDK's fragments: keeps the host activity, set in onAttach before onCreateView runs.
 */
public class FrgBase extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subclasses read it in onCreateView for layouts and on their clicks.
        this.activity = activity;
    }
}
