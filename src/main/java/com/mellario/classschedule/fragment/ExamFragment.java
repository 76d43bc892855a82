/*
 * Shows the stored exams in a vertical list and lets the user tick and delete them. Exams are
 * loaded in onCreate and handed to an ExamAdapter in onCreateView. The host receives row clicks,
 * edit-mode changes and back-button presses through listeners it registers. The delete icon enters
 * edit mode, where the adapter reports ticked exams into a selection list; the done text asks for
 * confirmation before the adapter removes them. Every path out of edit mode goes through
 * changeToEditMode, which clears the selection.
 */
package com.mellario.classschedule.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ExamAdapter;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExamFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ExamFragment.class.getName();
    private RecyclerView mRecyclerView;
    private ExamAdapter mExamAdapter;
    private ImageView mBackButton;
    private ImageView mDeleteButton;
    private TextView mTitleTextView;
    /**
     * Loaded from storage in onCreate and given to the adapter in onCreateView, so it must be
     * filled before the view is created.
     */
    private List<Exam> examList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Exams the user has ticked in edit mode. It is kept in step with each exam's selected flag
     * and emptied whenever edit mode is left.
     */
    private List<Exam> selectedExamItems = new ArrayList<>();
    private TextView mDoneTextView;
    private OnEditModeChange onEditModeChange;
    /**
     * Called when the back icon is pressed, after the fragment has already left edit mode.
     */
    private View.OnClickListener topItemSelectedListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnEditModeChange(OnEditModeChange onEditModeChange) {
        this.onEditModeChange = onEditModeChange;
    }

    public void setOnTopItemSelected(View.OnClickListener topItemSelectedListener) {
        this.topItemSelectedListener = topItemSelectedListener;
    }

    /**
     * Must run after onCreateView, since the adapter and RecyclerView are created there. It then
     * scrolls to the last row of the adapter's list, where the new exam is expected to appear.
     */
    public void addExam(Exam exam) {
        mExamAdapter.addExam(exam);
        mRecyclerView.scrollToPosition(mExamAdapter.getExamList().size() - 1);
    }

    /**
     * Passes the position of a changed row to the adapter. Like addExam, it needs the view to have
     * been created.
     */
    public void updateList(int updateItemPosition) {
        mExamAdapter.updateList(updateItemPosition);
    }

    public ExamFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Loads every stored Exam. This runs in onCreate so the list exists before onCreateView
        // builds the adapter on it.
        examList = Exam.findAll(Exam.class, true);
    }

    private List<Exam> setupData() {
        List<Exam> tmpList = new ArrayList<>();
        Exam exam = new Exam();
        exam.setName(ResourceUtil.getString(R.string.daxueyingyu));
        exam.setTime(new Time(2017, 10,12,14,30));
        exam.setPlace(ResourceUtil.getString(R.string.gongchenglou));
        exam.setColorId(0);
        Exam exam1 = new Exam();
        exam1.setName(ResourceUtil.getString(R.string.dizhixue));
        exam1.setTime(new Time(2017, 10,30, 16,30));
        exam1.setPlace(ResourceUtil.getString(R.string.gongchenglou));
        exam1.setColorId(1);
        Exam exam2 = new Exam();
        exam2.setName(ResourceUtil.getString(R.string.xianxingdaishu));
        exam2.setTime(new Time(2017, 11,9,9,30));
        exam2.setPlace(ResourceUtil.getString(R.string.gongchenglou));
        exam2.setColorId(2);
        Exam exam3 = new Exam();
        exam3.setName(ResourceUtil.getString(R.string.cailiaolixue));
        exam3.setTime(new Time(2017, 12,5,8,30));
        exam3.setPlace(ResourceUtil.getString(R.string.gongchenglou));
        exam3.setColorId(3);
        Exam exam4 = new Exam();
        exam4.setName(ResourceUtil.getString(R.string.tiyu));
        exam4.setTime(new Time(2017, 10,12,14,30));
        exam4.setPlace(ResourceUtil.getString(R.string.gongchenglou));
        exam4.setColorId(4);
        tmpList.add(exam);
        tmpList.add(exam1);
        tmpList.add(exam2);
        tmpList.add(exam3);
        tmpList.add(exam4);
        return tmpList;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exam, container, false);
        setupRecyclerView(v);
        setupOtherView(v);
        return v;
    }

    private void setupRecyclerView(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the same list reference that getExamList returns.
        mExamAdapter = new ExamAdapter(examList);
        mExamAdapter.setOnItemClickListener(new ExamAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }

            @Override
            public void onItemSelected(View view, Exam exam, int position) {
                // Adds or removes the exam to match its selected flag. The contains checks stop
                // duplicates when the same row reports the same state twice.
                if (exam.isSelected()) {
                    if (!selectedExamItems.contains(exam)) {
                        selectedExamItems.add(exam);
                    }
                } else {
                    if (selectedExamItems.contains(exam)) {
                        selectedExamItems.remove(exam);
                    }
                }
                Log.d(TAG, "onItemSelected: 选中的个数为: " + selectedExamItems.size());

            }

        });
        mRecyclerView.setAdapter(mExamAdapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setupOtherView(View view) {
        mBackButton = (ImageView) view.findViewById(R.id.exam_back_button);
        mBackButton.setOnClickListener(this);
        mTitleTextView = (TextView) view.findViewById(R.id.exam_title);
        mDeleteButton = (ImageView) view.findViewById(R.id.exam_delete_image_button);
        mDeleteButton.setOnClickListener(this);
        mDoneTextView = (TextView) view.findViewById(R.id.exam_delete);
        mDoneTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves edit mode and clears any selection before telling the host, so the host sees
            // the fragment already back in normal mode.
            case R.id.exam_back_button:
                Log.d(TAG, "onClick: 返回");
                changeToEditMode(false);
                if (topItemSelectedListener != null) {
                    topItemSelectedListener.onClick(v);
                }
                break;
            case R.id.exam_delete_image_button:
                Log.d(TAG, "onClick: 删除");
                // 弹出删除按钮
                    changeToEditMode(true);
                break;
            case R.id.exam_delete:
                Log.d(TAG, "onClick: 删除按钮");
                // With no exams or nothing ticked there is nothing to confirm, so edit mode simply
                // ends and no dialog appears.
                if (mExamAdapter.getExamList().size() <= 0 || selectedExamItems.size() <= 0) {
                    changeToEditMode(false);
                    return;
                }
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation. Either button ends edit mode, but only the delete button removes the
     * selected exams first.
     */
    private void showDeleteDialog() {
        new MaterialDialog.Builder(getContext())
                .content(ResourceUtil.getString(R.string.sure_to_delete))
                .positiveText(ResourceUtil.getString(R.string.delete))
                .positiveColor(ResourceUtil.getColor(R.color.delete_color))
                .negativeText(ResourceUtil.getString(android.R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Order matters here: removal must use the selection before
                        // changeToEditMode(false) empties it. For example, ticking two of five
                        // exams and confirming hands those two to the adapter, then resets their
                        // flags and clears the list.
                        deleteSelectedItems();
                        changeToEditMode(false);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        changeToEditMode(false);
                    }
                })
                .show();
    }

    /**
     * Resets the selected flag on each ticked exam and empties the selection list, so the next
     * edit session starts with nothing ticked.
     */
    private void deSelectedItem() {
        for(Exam exam: selectedExamItems) {
            exam.setSelected(false);
        }
        selectedExamItems.clear();
    }

    private void deleteSelectedItems() {
        // Guards against an empty selection, although the done-text path already returns early
        // when nothing is ticked.
        if (selectedExamItems.size() == 0) {
            return;
        }
        mExamAdapter.removeItems(selectedExamItems);
    }

    /**
     * Switches between normal and edit mode. It notifies the host first, clears the selection when
     * leaving, then updates the adapter and shows either the done text (in edit mode) or the
     * delete icon (in normal mode).
     */
    private void changeToEditMode(boolean isEditMode) {
        if (onEditModeChange != null) {
            onEditModeChange.onEditModeChange(isEditMode);
        }
        // Selection flags are cleared before the adapter is told to leave edit mode.
        if (!isEditMode) {
            deSelectedItem();
        }
        mExamAdapter.setEditMode(isEditMode);
        mDeleteButton.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        mDoneTextView.setVisibility(isEditMode ? View.VISIBLE: View.GONE);
    }


    /**
     * Implemented by the host to receive row clicks forwarded from the adapter, with the row
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns the list loaded in onCreate, the same reference given to the adapter.
     */
    public List<Exam> getExamList() {
        return examList;
    }

    /**
     * Host callback run each time changeToEditMode is called, including when leaving edit mode
     * while already in normal mode, as the back and done paths can do.
     */
    public interface OnEditModeChange {
        void onEditModeChange(boolean isEditMode);
    }
}
