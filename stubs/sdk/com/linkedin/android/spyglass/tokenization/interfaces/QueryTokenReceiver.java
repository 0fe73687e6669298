package com.linkedin.android.spyglass.tokenization.interfaces;

import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

/**
 * Stand-in for Spyglass's QueryTokenReceiver: MentionsEditText hands it each query as the user
 * types; it returns the names of the buckets it answers in.
 */
public interface QueryTokenReceiver {
    List<String> onQueryReceived(QueryToken queryToken);
}
