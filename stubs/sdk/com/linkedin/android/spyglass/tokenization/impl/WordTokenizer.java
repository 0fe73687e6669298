package com.linkedin.android.spyglass.tokenization.impl;

import android.text.Spanned;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.tokenization.QueryToken;

/**
 * Stand-in for Spyglass's WordTokenizer: finds the query being typed. The word before the cursor
 * (back to a whitespace or the end of a mention) is a query when it starts with an explicit
 * character of the config ("@", then even "@" alone is one), or when it has at least the config's
 * threshold of characters.
 */
public class WordTokenizer {
    private final WordTokenizerConfig mConfig;

    public WordTokenizer(WordTokenizerConfig config) {
        mConfig = config;
    }

    /** The query that ends at the cursor, or null when there is none. */
    public QueryToken getQueryToken(Spanned text, int cursor) {
        int start = cursor;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))
                && text.getSpans(start - 1, start, MentionSpan.class).length == 0) {
            start--;
        }
        String word = text.subSequence(start, cursor).toString();
        if (word.length() > 0 && mConfig.explicitChars.indexOf(word.charAt(0)) >= 0) {
            return new QueryToken(word, word.charAt(0));
        }
        if (word.length() >= mConfig.threshold) {
            return new QueryToken(word);
        }
        return null;
    }
}
