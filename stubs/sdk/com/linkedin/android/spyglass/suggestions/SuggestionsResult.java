/*
 * Keeps suggestions only; drops the query token, which Spyglass keeps.
 */
package com.linkedin.android.spyglass.suggestions;

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

/**
 * Stand-in for Spyglass's SuggestionsResult: the suggestions found for a query.
 */
public class SuggestionsResult {
    private final List<? extends Suggestible> mSuggestions;

    public SuggestionsResult(QueryToken queryToken, List<? extends Suggestible> suggestions) {
        mSuggestions = suggestions;
    }

    public List<? extends Suggestible> getSuggestions() {
        return mSuggestions;
    }
}
