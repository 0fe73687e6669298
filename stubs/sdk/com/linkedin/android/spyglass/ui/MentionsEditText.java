package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Spyglass's MentionsEditText, a small working replacement: an EditText holding
 * mentions as MentionSpans over their text.
 * - After each text change, the query before the cursor found by the WordTokenizer goes to the
 *   QueryTokenReceiver (whose answer shows the suggestions); with no query, shown suggestions are
 *   hidden through the SuggestionsVisibilityManager.
 * - insertMention puts the mention in place of the query before the cursor (or at the cursor when
 *   there is none), insertMentionWithoutToken at the cursor; the cursor goes after it, so the
 *   suggestions hide, and the MentionWatchers get onMentionAdded.
 * - An edit that removes a mention's whole text gives onMentionDeleted; one that changes part of
 *   it turns the rest into plain text and gives onMentionPartiallyDeleted.
 * The text passed to the watchers is the whole text.
 */
public class MentionsEditText extends EditText {
    public interface MentionWatcher {
        void onMentionAdded(Mentionable mention, String text, int start, int end);

        void onMentionDeleted(Mentionable mention, String text, int start, int end);

        void onMentionPartiallyDeleted(Mentionable mention, String text, int start, int end);
    }

    private static class PlacedMention {
        final MentionSpan span;
        final int start;
        final int end;
        final String text;

        PlacedMention(MentionSpan span, int start, int end, String text) {
            this.span = span;
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    private WordTokenizer mTokenizer;
    private QueryTokenReceiver mQueryTokenReceiver;
    private SuggestionsVisibilityManager mSuggestionsVisibilityManager;
    private final List<MentionWatcher> mMentionWatchers = new ArrayList<MentionWatcher>();
    // While a mention is put in, the query is looked at only once it is in place.
    private boolean mInserting;
    // The mentions as they were before the edit in progress.
    private List<PlacedMention> mMentionsBefore = new ArrayList<PlacedMention>();

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mMentionsBefore = new ArrayList<PlacedMention>();
                if (s instanceof Spanned) {
                    Spanned text = (Spanned) s;
                    for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
                        int st = text.getSpanStart(span);
                        int en = text.getSpanEnd(span);
                        mMentionsBefore.add(new PlacedMention(span, st, en, text.subSequence(st, en).toString()));
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<PlacedMention> before = mMentionsBefore;
                mMentionsBefore = new ArrayList<PlacedMention>();
                checkMentions(s, before);
                if (!mInserting) checkQuery(s);
            }
        });
    }

    public void setTokenizer(WordTokenizer tokenizer) {
        mTokenizer = tokenizer;
    }

    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        mQueryTokenReceiver = queryTokenReceiver;
    }

    public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager suggestionsVisibilityManager) {
        mSuggestionsVisibilityManager = suggestionsVisibilityManager;
    }

    public void addMentionWatcher(MentionWatcher watcher) {
        mMentionWatchers.add(watcher);
    }

    public MentionsEditable getMentionsText() {
        return new MentionsEditable(getText());
    }

    public void insertMention(Mentionable mention) {
        int cursor = cursor();
        int start = cursor;
        if (mTokenizer != null) {
            QueryToken token = mTokenizer.getQueryToken(getText(), cursor);
            if (token != null) {
                start = cursor - token.getTokenString().length();
            }
        }
        insertMention(mention, start, cursor);
    }

    public void insertMentionWithoutToken(Mentionable mention) {
        int cursor = cursor();
        insertMention(mention, cursor, cursor);
    }

    private int cursor() {
        int cursor = Selection.getSelectionEnd(getText());
        return cursor >= 0 ? cursor : getText().length();
    }

    private void insertMention(Mentionable mention, int start, int end) {
        String name = mention.getSuggestiblePrimaryText();
        SpannableString mentionText = new SpannableString(name);
        mentionText.setSpan(new MentionSpan(mention), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mInserting = true;
        getText().replace(start, end, mentionText);
        mInserting = false;
        setSelection(start + name.length());
        checkQuery(getText());
        for (MentionWatcher watcher : new ArrayList<MentionWatcher>(mMentionWatchers)) {
            watcher.onMentionAdded(mention, getText().toString(), start, start + name.length());
        }
    }

    private void checkMentions(Editable s, List<PlacedMention> before) {
        for (PlacedMention placed : before) {
            int start = s.getSpanStart(placed.span);
            int end = s.getSpanEnd(placed.span);
            if (start < 0 || start == end) {
                s.removeSpan(placed.span);
                for (MentionWatcher watcher : new ArrayList<MentionWatcher>(mMentionWatchers)) {
                    watcher.onMentionDeleted(placed.span.getMention(), s.toString(), placed.start, placed.end);
                }
            } else if (!s.subSequence(start, end).toString().equals(placed.text)) {
                s.removeSpan(placed.span);
                for (MentionWatcher watcher : new ArrayList<MentionWatcher>(mMentionWatchers)) {
                    watcher.onMentionPartiallyDeleted(placed.span.getMention(), s.toString(), start, end);
                }
            }
        }
    }

    private void checkQuery(Editable s) {
        if (mTokenizer == null || mQueryTokenReceiver == null) return;
        int cursor = Selection.getSelectionEnd(s);
        QueryToken token = cursor >= 0 ? mTokenizer.getQueryToken(s, cursor) : null;
        if (token != null) {
            mQueryTokenReceiver.onQueryReceived(token);
        } else if (mSuggestionsVisibilityManager != null && mSuggestionsVisibilityManager.isDisplayingSuggestions()) {
            mSuggestionsVisibilityManager.displaySuggestions(false);
        }
    }
}
