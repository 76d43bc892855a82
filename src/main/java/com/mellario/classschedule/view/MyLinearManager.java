/*
 * A LinearLayoutManager that catches IndexOutOfBoundsException thrown while laying out children
 * and prints the stack trace instead of letting it propagate. Otherwise it behaves exactly like
 * its base class.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class MyLinearManager extends LinearLayoutManager {
    public MyLinearManager(Context context) {
        super(context);
    }
    public MyLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
