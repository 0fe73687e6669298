package com.linkedin.android.spyglass.mentions;

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;

/**
 * Stand-in for Spyglass's Mentionable: something that MentionsEditText can insert as a mention;
 * the mention's text is its getSuggestiblePrimaryText.
 */
public interface Mentionable extends Suggestible {
}
