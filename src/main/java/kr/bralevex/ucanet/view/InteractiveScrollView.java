package kr.bralevex.ucanet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its OnBottomReachedListener when it has been scrolled to the bottom of its
 * content.
 */
public class InteractiveScrollView extends ScrollView {
    private OnBottomReachedListener mListener;

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = getChildAt(getChildCount() - 1);
        if (view != null && mListener != null) {
            // Zero or less means the last child's bottom edge is inside the visible area.
            int diff = view.getBottom() + getPaddingBottom() - (getHeight() + getScrollY());
            if (diff <= 0) {
                mListener.onBottomReached();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        mListener = onBottomReachedListener;
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
