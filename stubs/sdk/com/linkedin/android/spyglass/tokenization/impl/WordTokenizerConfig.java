package com.linkedin.android.spyglass.tokenization.impl;

/**
 * Stand-in for Spyglass's WordTokenizerConfig: the characters that start an explicit query ("@")
 * and the threshold, the number of characters from which a word without one is a query too (4).
 */
public class WordTokenizerConfig {
    final String explicitChars;
    final int threshold;

    private WordTokenizerConfig(String explicitChars, int threshold) {
        this.explicitChars = explicitChars;
        this.threshold = threshold;
    }

    public static class Builder {
        private String explicitChars = "@";
        private int threshold = 4;

        public WordTokenizerConfig build() {
            return new WordTokenizerConfig(explicitChars, threshold);
        }
    }
}
