package com.linkedin.android.spyglass.suggestions.interfaces;

/**
 * Stand-in for Spyglass's Suggestible: an item of a suggestion list. Its primary text is what
 * MentionsEditText puts into the text when the item is inserted as a mention.
 */
public interface Suggestible {
    String getSuggestiblePrimaryText();
}
