package com.linkedin.android.spyglass.suggestions.interfaces;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;

/**
 * Stand-in for Spyglass's SuggestionsResultListener, implemented by the app's screens, which call
 * it themselves from their QueryTokenReceiver.
 */
public interface SuggestionsResultListener {
    void onReceiveSuggestionsResult(SuggestionsResult result, String bucket);
}
