package com.linkedin.android.spyglass.tokenization;

/**
 * Stand-in for Spyglass's QueryToken: the text typed for a mention query, as found by WordTokenizer
 * (with its explicit character, e.g. "@ki", or an implicit word), or made by the app.
 * getKeywords is the text without the explicit character ("ki").
 */
public class QueryToken {
    private final String mTokenString;
    private final char mExplicitChar;

    public QueryToken(String tokenString) {
        this(tokenString, (char) 0);
    }

    public QueryToken(String tokenString, char explicitChar) {
        mTokenString = tokenString;
        mExplicitChar = explicitChar;
    }

    public String getTokenString() {
        return mTokenString;
    }

    public String getKeywords() {
        return mExplicitChar != 0 ? mTokenString.substring(1) : mTokenString;
    }
}
