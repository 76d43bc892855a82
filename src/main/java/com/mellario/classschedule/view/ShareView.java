package com.mellario.classschedule.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mellario.classschedule.util.AndroidQUitls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The container of the whole grid (week header, hour column and cells). It draws all of its
 * content, including what its scroll views hide, into one picture.
 */
public class ShareView extends LinearLayout {

    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Saves the picture through AndroidQUitls.saveBitmap and reports its path, on the calling
     * thread.
     */
    public void createShareFile(OnResult onResult) {
        Bitmap bitmap = drawContent();
        if (bitmap == null) {
            onResult.onFail("no picture");
            return;
        }
        String path = AndroidQUitls.saveBitmap(getContext(), bitmap, "ClassSchedule");
        bitmap.recycle();
        if (path == null || path.isEmpty()) {
            onResult.onFail("save failed");
        } else {
            onResult.onSuccess(path);
        }
    }

    /**
     * Writes the picture to the cache dir as prefix + ".png" and returns its path, or null.
     */
    public String saveToCache(String prefix, Activity activity) {
        Bitmap bitmap = drawContent();
        if (bitmap == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), prefix + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Grows this view by what its scroll views hide, lays it out at that size with every scroll
     * view at its start, draws it on white, then puts size and scroll positions back.
     */
    private Bitmap drawContent() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        List<View> scrollers = new ArrayList<>();
        int[] extra = new int[2];
        collectScrollers(this, scrollers, extra);
        int[] positions = new int[scrollers.size() * 2];
        for (int i = 0; i < scrollers.size(); i++) {
            positions[2 * i] = scrollers.get(i).getScrollX();
            positions[2 * i + 1] = scrollers.get(i).getScrollY();
            scrollers.get(i).scrollTo(0, 0);
        }
        int fullWidth = width + extra[0];
        int fullHeight = height + extra[1];
        relayout(fullWidth, fullHeight);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        relayout(width, height);
        for (int i = 0; i < scrollers.size(); i++) {
            scrollers.get(i).scrollTo(positions[2 * i], positions[2 * i + 1]);
        }
        return bitmap;
    }

    private void relayout(int width, int height) {
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getLeft() + width, getTop() + height);
    }

    /**
     * extra[0] is the most width a horizontal scroll view hides, extra[1] the most height a
     * vertical one hides.
     */
    private static void collectScrollers(View view, List<View> scrollers, int[] extra) {
        if (!(view instanceof ViewGroup) || view.getVisibility() != VISIBLE) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        boolean horizontal = view instanceof HorizontalScrollView;
        if ((horizontal || view instanceof ScrollView || view instanceof NestedScrollView) && group.getChildCount() > 0) {
            scrollers.add(view);
            View child = group.getChildAt(0);
            if (horizontal) {
                extra[0] = Math.max(extra[0], child.getWidth() - view.getWidth() + view.getPaddingLeft() + view.getPaddingRight());
            } else {
                extra[1] = Math.max(extra[1], child.getHeight() - view.getHeight() + view.getPaddingTop() + view.getPaddingBottom());
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            collectScrollers(group.getChildAt(i), scrollers, extra);
        }
    }

    public interface OnResult {
        void onSuccess(String path);

        void onFail(String error);
    }
}
