/*
 * onKeyPreIme sees keys before the input method handles them, so the listener runs on the back key
 * while the super call still lets the keyboard close as usual.
 */
package kr.bralevex.ucanet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.linkedin.android.spyglass.ui.MentionsEditText;

/**
 * MentionsEditText that reports the back key, which closes the soft keyboard, to its
 * OnBackPressListener.
 */
public class BackPressEditText extends MentionsEditText {
    private OnBackPressListener mOnBackPressListener;

    public BackPressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one back press calls the listener once rather than for
        // both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnBackPressListener != null) {
                mOnBackPressListener.onBackPress();
            }
        }
        // The super result is returned unchanged, so reporting never consumes the key.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        mOnBackPressListener = onBackPressListener;
    }

    public interface OnBackPressListener {
        void onBackPress();
    }
}
