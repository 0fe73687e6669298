package com.linkedin.android.spyglass.suggestions.interfaces;

/**
 * Stand-in for Spyglass's SuggestionsVisibilityManager: MentionsEditText asks it to hide the
 * suggestions when the text before the cursor is no longer a query.
 */
public interface SuggestionsVisibilityManager {
    void displaySuggestions(boolean display);

    boolean isDisplayingSuggestions();
}
