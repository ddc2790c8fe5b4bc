/*
 * Shows the feedback form by adding a FeedbackFragment to the content view whenever the activity
 * is created.
 */
package com.daldato.optimizer.module.feedback;

import android.os.Bundle;

import ellanix.FeedbackFragment;
import ellanix.FindViewHost;

public class FeedbackNewTopicActivity extends FindViewHost {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FeedbackFragment frag = new FeedbackFragment();
        // Added on every creation. Because no instance state is saved, no earlier fragment is
        // restored alongside it.
        getFragmentManagerCompat().beginTransaction().add(android.R.id.content, frag).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Deliberately does not call super, so no instance state is saved
    }
}
