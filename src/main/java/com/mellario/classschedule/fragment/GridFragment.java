/*
 * Shows the timetable as a grid of course cells with a row of week labels along the top and a
 * column of hour labels down the side. onCreate picks the label arrays by the current table type.
 * onCreateView wires the first-run tip overlay, the two scroll views that follow each other
 * sideways, and the click listeners. Once the add button has been measured, a posted task works
 * out the cell size and sizes the GridFrameLayout. It then builds the header cells and passes the
 * grid shape and the held course list to the layout. Courses given through setData before that
 * moment wait in mCourses until the grid is ready.
 */
package com.mellario.classschedule.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.mellario.classschedule.view.GridFrameLayout;
import com.mellario.classschedule.view.ObservableHorizontalScrollView;
import com.mellario.classschedule.view.ShareView;

import java.util.List;

@SuppressLint("ValidFragment")
public class GridFragment extends Fragment implements ObservableHorizontalScrollView.ScrollViewListener {

    /**
     * Labels for the side column (hourArray) and the top row (weekArray); their lengths set the
     * grid's row and column counts.
     */
    private String[] hourArray = null;
    private String[] weekArray = null;
    private static final String TAG = GridFragment.class.getName();
    private ImageButton addImageButton;
    private ObservableHorizontalScrollView mContentHorizontalScrollView;
    private ObservableHorizontalScrollView mWeekListHorizontalScrollView;
    private ShareView mShareView;
    private ViewGroup mHorizontalLinearLayout;
    private LinearLayout mVerticalLinearLayout;
    /**
     * Measured size of the add button, which also sets the side column's width and the top row's
     * height.
     */
    private float mAddButtonWidth;
    private float mAddButtonHeight;
    /**
     * Pixel size of one grid cell, computed in the posted layout task; it stays 0 until that task
     * has run.
     */
    private int mItemWidth;
    private int mItemHeight;
    private RelativeLayout tipeLayout;
    /**
     * Set by the host before or after the view exists, and read only when a click happens, so a
     * listener set late still takes effect.
     */
    private GridFrameLayout.OnItemClickListener itemClickListener;
    private onAddButtonClickListener mOnAddButtonClickListener;
    private GridFrameLayout mFrameLayout;

    private View.OnClickListener topItemSelectedListener;
    private RelativeLayout tipeOne;
    private LinearLayout tipeOk;

    public void setOnItemClickListener(GridFrameLayout.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnAddButtonClickListener(onAddButtonClickListener mOnAddButtonClickListener) {
        this.mOnAddButtonClickListener = mOnAddButtonClickListener;
    }

    public void setOnTopItemSelected(View.OnClickListener topItemSelectedListene) {
        this.topItemSelectedListener = topItemSelectedListene;
    }

    /**
     * Only valid after onCreateView has set mFrameLayout; before that the call would dereference
     * null.
     */
    public void addCourse(Course course) {
        mFrameLayout.updateScheduleList(course);
    }

    public void removeCourse(Course oldCourse) {
        mFrameLayout.removeCourse(oldCourse);
    }

    /**
     * Course list held until the grid is laid out, when the posted task hands it to
     * mFrameLayout.setData.
     */
    private List<Course> mCourses;

    /**
     * Only stores the list; it reaches the grid when the posted layout task runs.
     */
    public void setData(List<Course> data) {
        this.mCourses = data;
    }

    /**
     * Stores the list for a later layout pass, and also pushes it to the grid at once if the view
     * already exists.
     */
    public void updateData(List<Course> data) {
        this.setData(data);
        if (mFrameLayout != null)
            mFrameLayout.setData(data);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each table type pairs its own hour array with a week array; type 0 is the only one that
        // uses week_array3.
        if (GlobalConfigure.getInstance().getCurrentTableType() == 0) {
            hourArray = getResources().getStringArray(R.array.time_array2);
            weekArray = getResources().getStringArray(R.array.week_array3);
        } else if (GlobalConfigure.getInstance().getCurrentTableType() == 1) {
            hourArray = getResources().getStringArray(R.array.time_array1);
            weekArray = getResources().getStringArray(R.array.week_array);
        } else if (GlobalConfigure.getInstance().getCurrentTableType() == 2) {
            hourArray = getResources().getStringArray(R.array.time_array);
            weekArray = getResources().getStringArray(R.array.week_array);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        initTopView(view);
        initView(view);
        return view;

    }

    private void initTopView(View view) {
    }

    /**
     * Both methods delegate to the ShareView found in initView, so they need the view to have been
     * created.
     */
    public void share(ShareView.OnResult onResult) {
        mShareView.createShareFile(onResult);
    }

    public String saveToCache(String prefix) {
        return mShareView.saveToCache(prefix, getActivity());
    }

    /**
     * Handles the two-step first-run tip. Tapping home_tip_one swaps to the confirm step. Tapping
     * home_tip_ok hides the overlay and stores FIRST_TIPE so initView keeps it hidden next time.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_tip_ok:
                    tipeLayout.setVisibility(View.GONE);
                    SharePreferenceUtil.putBoolean(Constants.FIRST_TIPE, true);
                    if (getActivity() != null) {
                        // After the tip is dismissed, the activity is set to follow the sensor
                        // orientation if it has not been already.
                        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    break;
                case R.id.home_tip_one:
                    tipeOne.setVisibility(View.GONE);
                    tipeOk.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    private void initView(View view) {

        tipeLayout = (RelativeLayout) view.findViewById(R.id.home_tip);
        tipeLayout.setOnClickListener(onClickListener);
        // The overlay shows only while the FIRST_TIPE flag has not been stored as true.
        tipeLayout.setVisibility(SharePreferenceUtil.getBoolean(Constants.FIRST_TIPE) == true ? View.GONE : View.VISIBLE);

        tipeOne = (RelativeLayout) view.findViewById(R.id.home_tip_one_container);
        tipeOk = (LinearLayout) view.findViewById(R.id.home_tip_ok_container);

        view.findViewById(R.id.home_tip_one).setOnClickListener(onClickListener);
        view.findViewById(R.id.home_tip_ok).setOnClickListener(onClickListener);

        mContentHorizontalScrollView = (ObservableHorizontalScrollView) view.findViewById(R.id.content_horizontal_scroll_view);
        mWeekListHorizontalScrollView = (ObservableHorizontalScrollView) view.findViewById(R.id.week_list_horizontal_scroll_view);
        // The fragment listens to both scroll views, and onScrollChanged mirrors each one's offset
        // onto the other.
        mContentHorizontalScrollView.setOnScrollViewListener(this);
        mWeekListHorizontalScrollView.setOnScrollViewListener(this);

        mFrameLayout = (GridFrameLayout) view.findViewById(R.id.content_view);
        // Forwards grid clicks to the host's listener at click time; clicks are dropped while no
        // listener is set.
        mFrameLayout.setOnItemClickListener(new GridFrameLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Course course) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(course);
                }
            }

            @Override
            public void onBlankClick(int index, int day) {
                if (itemClickListener != null) {
                    itemClickListener.onBlankClick(index, day);
                }
            }


        });
        mShareView = (ShareView) view.findViewById(R.id.share_view);
        mHorizontalLinearLayout = (LinearLayout) view.findViewById(R.id.horizontal_scorllView_container);
        mVerticalLinearLayout = (LinearLayout) view.findViewById(R.id.vertical_scorllView_container);


        addImageButton = (ImageButton) view.findViewById(R.id.add_course);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddButtonClickListener != null)
                    mOnAddButtonClickListener.onTopButtonClick();
            }
        });

        // Cell sizes depend on the add button's measured size, so lay out the grid once it is known
        addImageButton.post(new Runnable() {
            @Override
            public void run() {
                // The posted task can run after the fragment has been detached; a null context
                // then skips the whole layout.
                if (getContext() != null) {
                    mAddButtonWidth = addImageButton.getWidth();
                    mAddButtonHeight = addImageButton.getHeight();
                    // Cell width comes from the screen width left after the side column. When
                    // isShuPing() is true three columns fill it, otherwise one per week label. For
                    // example, a 1080 px screen and a 120 px button give (1080 − 120) / 3 = 320.
                    mItemWidth = Math.round(((float) (ViewSizeUtil.screenWidth(getContext()) - mAddButtonWidth)) / (ViewSizeUtil.isShuPing()  ? 3:weekArray.length));

                    int maxLine;
                    // More than ten hour labels means only half the rows fit on screen. For
                    // example, 12 labels give a maxLine of 6, while 8 labels give all 8.
                    if (hourArray.length > 10) {
                        maxLine = hourArray.length / 2;
                    } else {
                        maxLine = hourArray.length;
                    }
                    // For example, a 1920 px screen, a 120 px button and a maxLine of 6 give (1920
                    // − 120) / 6 = 300 px rows.
                    mItemHeight = Math.round(((float) (ViewSizeUtil.screenHeight(getContext()) - mAddButtonHeight)) / maxLine);


                    // The grid's full size is every column by every row. For example, 7 × 320 by
                    // 12 × 300 gives 2240 by 3600 px, larger than the screen, so it must scroll.
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
                    param.width = weekArray.length * mItemWidth;
                    param.height = hourArray.length * mItemHeight;
                    mFrameLayout.setLayoutParams(param);

                    // Header cells are added here, after the cell size is known, because each
                    // label cell is sized from mItemWidth or mItemHeight.
                    for (int i = 0; i < weekArray.length; i++) {
                        createWeekContentView(weekArray[i], i);
                    }

                    for (int i = 0; i < hourArray.length; i++) {
                        String hour = hourArray[i];
                        createHourList(hour, i);
                    }
                    // The grid needs its dimensions before setData, so courses can be placed on
                    // the matching cells.
                    mFrameLayout.updateGridding(mItemWidth, mItemHeight, hourArray.length, weekArray.length);
                    mFrameLayout.setData(mCourses);

                }
            }
        });


    }

    /**
     * Adds one side-column label cell. It is as wide as the add button and as tall as a grid row,
     * with a 1 dp line across its top as a row divider.
     */
    private void createHourList(String hour, int position) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Math.round(mAddButtonWidth), mItemHeight);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.week_text_bg_color));
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.separate_line));
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewSizeUtil.dp2px(getContext(),1));
        lineParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(line,lineParam);
        TextView textView = new TextView(getContext());
        textView.setText(hour);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.week_text_color));

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(textView, p);
        mVerticalLinearLayout.addView(relativeLayout, param);
    }

    /**
     * Adds one top-row label cell. It is as wide as a grid column and as tall as the add button,
     * with a 1 dp line down its left edge as a column divider.
     */
    private void createWeekContentView(String title, int position) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mItemWidth, Math.round(mAddButtonHeight));
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.week_text_bg_color));
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.separate_line));
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(ViewSizeUtil.dp2px(getContext(),1),ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(line,lineParam);
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.week_text_color));

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(textView, p);

        mHorizontalLinearLayout.addView(relativeLayout, param);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Copies one scroll view's offset to the other, so the week header stays over its columns
     * while the content scrolls and the reverse.
     */
    @Override
    public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        switch (scrollView.getId()) {
            case R.id.week_list_horizontal_scroll_view:
                mContentHorizontalScrollView.scrollTo(x, y);
                break;
            case R.id.content_horizontal_scroll_view:
                mWeekListHorizontalScrollView.scrollTo(x, y);
                break;
        }
    }

    /**
     * Implemented by the host to react to the add button; onTopButtonClick is called only when a
     * listener has been set.
     */
    public interface onAddButtonClickListener {
        void onTopButtonClick();
    }
}
