/*
 * Draws a list of Pickers as text stacked around a fractional position. The user drags it, and on
 * release it animates to a whole item. onTouchEvent shifts mPosition by finger travel in item
 * heights, then picks a target from the position and fling speed. settle animates there and,
 * unless cancelled, records the target and calls onSelect when the index changed. setData and
 * setSelected set the position directly and never call onSelect.
 */
package com.mellario.classschedule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.mellario.classschedule.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column wheel: the selected item is drawn large in the middle, its neighbours smaller and
 * fainter. Dragging or flinging settles on an item and reports it when it differs from before.
 */
public class PickerScrollView extends View {

    private List<Pickers> mData = new ArrayList<>();
    /**
     * The continuous position: the index of the item at the middle, fractional while moving.
     */
    private float mPosition;
    /**
     * The item last settled on or set, so onSelect fires only for a new item.
     */
    private int mSelectedIndex;
    private float mLastY;
    private onSelectListener mSelectListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> data) {
        // The given list is kept itself, so later changes to it show on the next draw.
        mData = data == null ? new ArrayList<Pickers>() : data;
        mPosition = 0;
        mSelectedIndex = 0;
        invalidate();
    }

    public void setSelected(int index) {
        // Clamped to the list, e.g. with 5 items 9 gives 4 and -2 gives 0; an empty list gives 0.
        mSelectedIndex = Math.max(0, Math.min(index, mData.size() - 1));
        mPosition = mSelectedIndex;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Five rows fit the height.
     */
    private float itemHeight() {
        // Before layout the height is 0, so onDraw and onTouchEvent both return early.
        return getHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        if (itemHeight <= 0) {
            return;
        }
        float center = getHeight() / 2f;
        float maxSize = itemHeight * 0.6f;
        for (int i = 0; i < mData.size(); i++) {
            float distance = Math.abs(i - mPosition);
            if (distance > 3) {
                continue;
            }
            // Scale falls from 1 at the middle to 0 three rows away; at distance 1 it is 2/3,
            // giving a text size of 0.5 item height and alpha 196.
            float scale = Math.max(0, 1 - distance / 3f);
            mPaint.setTextSize(maxSize * (0.5f + 0.5f * scale));
            mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on the item's
            // row.
            float y = center + (i - mPosition) * itemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mData.get(i).getShowContent(), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false ignores the gesture when there is nothing to pick or no size yet.
        if (mData.isEmpty() || itemHeight() <= 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running settle, and its cancelled flag then keeps the target
                // from being applied.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mLastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward drag lowers the position, bringing earlier items to the middle; the
                // position never leaves 0 to size-1.
                mPosition -= (event.getY() - mLastY) / itemHeight();
                mPosition = Math.max(0, Math.min(mPosition, mData.size() - 1));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A fling carries on for about a quarter of a second's worth of its speed.
                int target = Math.round(mPosition - velocity * 0.25f / itemHeight());
                settle(Math.max(0, Math.min(target, mData.size() - 1)));
                break;
        }
        return true;
    }

    private void settle(final int target) {
        mAnimator = ValueAnimator.ofFloat(mPosition, target);
        // 150 ms plus 40 ms per row travelled, capped at 600: 4 rows take 310 ms.
        mAnimator.setDuration(Math.min(600, 150 + (long) (Math.abs(target - mPosition) * 40)));
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel is followed by onAnimationEnd, so this flag is what stops an interrupted
            // settle from selecting.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                mPosition = target;
                invalidate();
                // Settling on the item already selected only snaps the position and calls nothing.
                if (target != mSelectedIndex) {
                    mSelectedIndex = target;
                    if (mSelectListener != null) {
                        mSelectListener.onSelect(mData.get(target));
                    }
                }
            }
        });
        mAnimator.start();
    }

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}
