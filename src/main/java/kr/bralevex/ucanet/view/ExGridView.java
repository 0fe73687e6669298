/*
 * Grid view that measures itself tall enough to show every row at once, rather than a scrolled
 * window. onMeasure takes the larger of two heights: the grid's own measurement under a huge
 * AT_MOST limit, and the estimate from getTotalContentHeight. It then writes that height into the
 * layout params. The estimate is cached in mContentHeight. setAdapter and the data-set observer
 * reset that cache, so a new adapter or changed data gets measured again.
 */
package kr.bralevex.ucanet.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import kr.bralevex.lib.StaticValue;

public class ExGridView extends GridView {
    private final boolean isDynamicHeight = true;
    /**
     * Cached content height in pixels, where 0 means recompute on the next measure.
     */
    private int mContentHeight = 0;
    private DataSetObserver mDataObserver;

    public ExGridView(Context context) {
        super(context);
        // Registered on each adapter in setAdapter so data changes clear the cached height.
        mDataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mContentHeight = 0;
                super.onChanged();
            }
        };
    }

    public ExGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mContentHeight = 0;
                super.onChanged();
            }
        };
    }

    public ExGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mContentHeight = 0;
                super.onChanged();
            }
        };
    }


    /**
     * Measures only the first item of each row with unspecified specs, sums those heights and adds
     * spacing between rows, so every item in a row is taken as tall as its first.
     */
    public int getTotalContentHeight() {
        int mNumColumns = 2;
        int totalHeight = 0;
        int mVerSpace = 0;
        try {
            // Below API 16 the private field is read by reflection, and spacing stays 0 if that
            // fails.
            if(Build.VERSION.SDK_INT < 16) {
                final java.lang.reflect.Field field = android.widget.GridView.class
                        .getDeclaredField("mVerticalSpacing");

                field.setAccessible(true);
                mVerSpace = field.getInt(this);
            } else {
                mVerSpace = getVerticalSpacing();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // getNumColumns exists from API 11; older versions use reflection, keeping 2 columns if it
        // fails.
        if (Build.VERSION.SDK_INT >= 11 ) {
            mNumColumns = getNumColumns();
        } else {
            try {
                java.lang.reflect.Field field = android.widget.GridView.class.getDeclaredField("mNumColumns");

                field.setAccessible(true);
                mNumColumns = field.getInt(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            int itemCount = adapter.getCount();
            // Ceiling division: 5 items in 2 columns gives 2 + 1 = 3 rows.
            int rowCount = itemCount/mNumColumns + ( itemCount % mNumColumns != 0 ? 1 : 0 );
            if (rowCount >= 1) {
                for (int i = 0; i < rowCount; i++) {
                    // No convertView is passed, so the adapter builds a fresh view for each row's
                    // first item.
                    View view = adapter.getView(i*mNumColumns, null, this);
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    totalHeight += view.getMeasuredHeight();
                }

                // Spacing falls only between rows: 3 rows of 100 px with 10 px spacing give 300 +
                // 2*10 = 320.
                totalHeight += ((rowCount-1)*mVerSpace);
                return totalHeight;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mContentHeight = 0;
        try {
            if (adapter != null) {
                // Registration errors are swallowed so the adapter is still set.
                adapter.registerDataSetObserver(mDataObserver);
            }
        } catch (Exception e) {
            // do nothing
        }
        super.setAdapter(adapter);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A true content height of 0 is recomputed on every pass.
        if (mContentHeight == 0) {
            mContentHeight = getTotalContentHeight();
        }

        int maxSize = 16777215; // 2^24-1
        int mode = MeasureSpec.AT_MOST;
        // The huge AT_MOST limit lets GridView measure all its rows instead of fitting the
        // parent's height.
        int expandSpec1 = MeasureSpec.makeMeasureSpec(maxSize, mode);
        super.onMeasure(widthMeasureSpec, expandSpec1);

        // calculate which one will be bigger : super's huge size measured or our content height
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Log.d(StaticValue.TAG, "width: " + width + ", height: " + height );

        if (mContentHeight > height) height = mContentHeight;

        ViewGroup.LayoutParams p = getLayoutParams();
        // Requires existing layout params, and updates them only when the height changes.
        if (p.height != height) {
            p.height = height;
            setLayoutParams(p);
        }
        setMeasuredDimension(width, height);
        Log.d(StaticValue.TAG, "width: " + width + ", height: " + height );
    }
}
