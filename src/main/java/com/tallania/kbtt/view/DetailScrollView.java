package com.tallania.kbtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The detail screen's scroll view around the page and its comment list: it reports its scrolling
 * and finger moves, and leaves touches to the list while the list handles them.
 */
public class DetailScrollView extends ScrollView {

    private DetailListView childListView;
    private ScanScrollChangedListener scrollChangedListener;
    private MoveListener moveListener;

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildListView(DetailListView childListView) {
        this.childListView = childListView;
    }

    public void setScanScrollChangedListener(ScanScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * The list is as tall as this view, so once its top reaches the top it fills the view and
     * scrolls its own rows; the content is measured again with that height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (childListView != null && childListView.getLayoutParams().height != getMeasuredHeight()) {
            childListView.getLayoutParams().height = getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && moveListener != null) {
            moveListener.onMove();
        }
        return super.onTouchEvent(ev);
    }
}
