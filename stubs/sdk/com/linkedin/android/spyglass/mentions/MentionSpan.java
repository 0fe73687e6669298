package com.linkedin.android.spyglass.mentions;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Stand-in for Spyglass's MentionSpan: marks a mention's text in a MentionsEditText (in bold) and
 * holds the Mentionable.
 */
public class MentionSpan extends StyleSpan {
    private final Mentionable mMention;

    public MentionSpan(Mentionable mention) {
        super(Typeface.BOLD);
        mMention = mention;
    }

    public Mentionable getMention() {
        return mMention;
    }
}
