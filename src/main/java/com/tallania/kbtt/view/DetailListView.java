package com.tallania.kbtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The detail screen's comment list: it scrolls itself only while it handles touches (it fills the
 * screen); otherwise the scroll view around it scrolls.
 */
public class DetailListView extends ListView {

    private MoveListener moveListener;
    private boolean handleTouchEvent = true;

    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setHandleTouchEvent(boolean handleTouchEvent) {
        this.handleTouchEvent = handleTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && moveListener != null) {
            moveListener.onMove();
        }
        getParent().requestDisallowInterceptTouchEvent(handleTouchEvent);
        return handleTouchEvent && super.onTouchEvent(ev);
    }
}
