package com.linkedin.android.spyglass.mentions;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Spyglass's MentionsEditable: a copy of a MentionsEditText's text with its
 * MentionSpans (the same span objects, at the same places).
 */
public class MentionsEditable extends SpannableStringBuilder {
    public MentionsEditable(Spanned text) {
        super(text.toString());
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
        }
    }

    /** The mention spans in the order they appear in the text. */
    public List<MentionSpan> getMentionSpans() {
        List<MentionSpan> spans = new ArrayList<MentionSpan>(Arrays.asList(getSpans(0, length(), MentionSpan.class)));
        Collections.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return getSpanStart(a) - getSpanStart(b);
            }
        });
        return spans;
    }
}
