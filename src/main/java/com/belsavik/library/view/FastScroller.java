package com.belsavik.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavik.library.R;

/**
 * A thin track on the list's edge with a draggable handle. Dragging the handle scrolls the list to
 * the same proportion and shows, in a bubble beside it, the text the list's adapter gives for that
 * position (the adapter must be a BubbleTextGetter). The host moves the handle as the list scrolls
 * through setPosition.
 */
public class FastScroller extends LinearLayout {

    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        float dp = getResources().getDisplayMetrics().density;

        bubble = new TextView(context);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        bubble.setGravity(Gravity.CENTER);
        bubble.setMinWidth((int) (48 * dp));
        bubble.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        GradientDrawable bubbleShape = new GradientDrawable();
        bubbleShape.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        bubbleShape.setCornerRadius(8 * dp);
        bubble.setBackgroundDrawable(bubbleShape);
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        handle = new View(context);
        GradientDrawable handleShape = new GradientDrawable();
        handleShape.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        handleShape.setCornerRadius(3 * dp);
        handle.setBackgroundDrawable(handleShape);
        LayoutParams handleParams = new LayoutParams((int) (8 * dp), (int) (40 * dp));
        handleParams.leftMargin = (int) (4 * dp);
        handleParams.rightMargin = (int) (2 * dp);
        addView(handle, handleParams);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public int getFastScrollerHeight() {
        return getHeight();
    }

    /**
     * Places the handle (and the bubble above it) at y pixels from the top of the track. Ignored
     * while the user drags the handle, so the list following the drag does not move it back.
     */
    public void setPosition(float y) {
        if (!handle.isSelected()) {
            moveTo(y);
        }
    }

    private void moveTo(float y) {
        int height = getHeight();
        handle.setY(clamp(y - handle.getHeight() / 2, 0, height - handle.getHeight()));
        bubble.setY(clamp(y - bubble.getHeight(), 0, height - bubble.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the handle's column start a drag.
                if (event.getX() < handle.getX()) {
                    return false;
                }
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                // fall through: the list jumps to the touched point at once
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getY());
                scrollListTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollListTo(float y) {
        int itemCount = recyclerView.getAdapter().getItemCount();
        float proportion = getHeight() == 0 ? 0 : y / getHeight();
        int position = (int) clamp(proportion * itemCount, 0, itemCount - 1);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (recyclerView.getAdapter() instanceof BubbleTextGetter) {
            bubble.setText(((BubbleTextGetter) recyclerView.getAdapter()).getTextToShowInBubble(position));
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
