/*
 * Lists the upcoming exams, meaning those whose time passes TimeUtil.isLessCommon, and lets the
 * user open, add, edit or swipe-delete them. Exams are loaded from the database into examList.
 * getToEditList fills getOnList with the exams that pass, for display, and fills getOnListPoints
 * with each one's index in examList. A click, from the adapter or an ItemClickEvent, reloads and
 * remaps the exams, stores the examList index in mPosition and opens HomeExamDialog. An edit
 * arriving later as a TransferDataEvent changes the exam at that index. The fragment listens to
 * EventBus from onCreateView to onDestroyView, and the swipe listener is attached only between
 * onResume and onPause.
 */
package com.mellario.classschedule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ExamAdapter;
import com.mellario.classschedule.api.RecyclerTouchListener;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.event.ItemClickEvent;
import com.mellario.classschedule.event.StartUpDialogEvent;
import com.mellario.classschedule.event.TransferDataEvent;
import com.mellario.classschedule.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabFragment extends Fragment{
    // 所有的考试
    private List<Exam> examList = new ArrayList<Exam>();
    // 所有选中的待删除的考试
    private List<Exam> selectedExamItems = new ArrayList<Exam>();
    private RecyclerTouchListener onTouchListener;
    Unbinder unbinder;
    private View view;
    /**
     * Index in examList of the exam last opened from the list; an edit event writes back to this
     * entry.
     */
    private int mPosition;

    private ExamAdapter mExamAdapter;

    @BindView(R.id.rv_tab_exam_ing)
    RecyclerView rvTabExamIng;

    /**
     * The rows shown by the adapter; getToEditList refills this same list object, which initView
     * passes to the adapter.
     */
    private List<Exam> getOnList = new ArrayList<>();
    /**
     * Same length as getOnList: entry k is the examList index of row k.
     */
    private List<Integer> getOnListPoints = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads exams here so examList is filled before initView builds the rows in
        // onActivityCreated.
        initData();
    }

    /**
     * 从数据库获取所有考试
     */
    private void initData() {
        // 初始化所有考试
        examList = Exam.findAll(Exam.class, true);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab_exam_ing, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onTouchListener is created in initView, which runs in onActivityCreated before the first
        // onResume, so it is not null here.
        rvTabExamIng.addOnItemTouchListener(onTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed on pause so that the next onResume does not add the listener a second time.
        rvTabExamIng.removeOnItemTouchListener(onTouchListener);
    }

    private void initView() {
        getOnList.clear();
        mExamAdapter = new ExamAdapter(getToEditList());
        mExamAdapter.setOnItemClickListener(new ExamAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reloads and remaps so that the row position translates against the current
                // examList. For example, if only exams 0 and 2 pass the filter, getOnListPoints is
                // [0, 2] and a tap on row 1 sets mPosition to 2.
                initData();
                getToEditList();
                // Translates the row position into an examList index before the exam is looked up.
                mPosition = getOnListPoints.get(position);
                showExamDialog(examList.get(mPosition));
            }
            @Override
            public void onItemSelected(View view, Exam exam, int position) {
            }
        });
        rvTabExamIng.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTabExamIng.setAdapter(mExamAdapter);
        initRecyclerTouchListener();
    }

    /**
     * 获取未进行完的考试
     * @return
     */
    private List<Exam> getToEditList() {
        // 清空之前的list
        getOnListPoints.clear();
        getOnList.clear();
        for(int i = 0; i < examList.size(); i++) {
            Exam exam = examList.get(i);
            // Only exams with a time that passes TimeUtil.isLessCommon are listed. The rest stay in
            // examList but get no row.
            if(exam.getTime() != null && TimeUtil.isLessCommon(exam.getTime())) {
                this.getOnListPoints.add(i);
                getOnList.add(exam);
            }
        }
        return getOnList;
    }

    /**
     * 监听考试的添加或编辑，添加则加入list，编辑则更新list
     * @param transferDataEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TransferDataEvent(TransferDataEvent transferDataEvent) {
        // A new exam only goes to the adapter here; updating an existing exam saves it to the
        // database.
        if (transferDataEvent.isNewExam) {
            addExam(transferDataEvent.getExam());
        } else {
            // edit
            Exam updateExam  = examList.get(mPosition);
            updateExam.update(transferDataEvent.getExam());
            // Resets the notice flag so the edited exam can be announced again.
            updateExam.setAlreadyNotice(false);
            updateExam.save();
            // indexOf finds the edited exam's row by equality in getOnList, and returns -1 when it
            // is not among the listed exams.
            updateList(getOnList.indexOf(updateExam));
        }

    }

    /*
    * 启动dialog
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TransferDataEvent(StartUpDialogEvent startUpDialogEvent) {
        // Passes a null exam, which opens the dialog for a new exam instead of one from the list.
        showExamDialog(null);
    }

    /*
    * 列表点击了某一个考试
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ItemClickEvent(ItemClickEvent itemClickEvent) {
        initData();
        getToEditList();
        mPosition = getOnListPoints.get(itemClickEvent.getPosition());
        showExamDialog(examList.get(mPosition));
    }

    /**
     * initializes the onTouchListener
     */
    public void initRecyclerTouchListener() {
        // Needs rvTabExamIng, so it must run after ButterKnife has bound the view.
        onTouchListener = new RecyclerTouchListener(getActivity(), rvTabExamIng);
        onTouchListener
                .setIndependentViews(R.id.place_text_view)
                .setViewsToFade(R.id.place_text_view)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                    }
                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {

                    @Override
                    public void onRowLongClicked(int position) {
                    }

                })
                .setSwipeOptionViews(R.id.delete)
                .setSwipeable(R.id.card_view, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        switch (viewID) {
                            case R.id.delete:
                                // The position is a row in getOnList, not in examList. The
                                // contains check stops a repeated swipe from queuing the same exam
                                // twice.
                                if (!selectedExamItems.contains(getOnList.get(position))) {
                                    selectedExamItems.add(getOnList.get(position));
                                    deleteSelectedItems();
                                }
                                break;
                        }
                    }
                });
    }

    private void showExamDialog(Exam exam) {
        // exam may be null; see the StartUpDialogEvent handler.
        final HomeExamDialog homeExamDialog = new HomeExamDialog(getActivity(), R.style.dialogTransparent, exam);
        homeExamDialog.setmOnclickListener(new HomeExamDialog.OnclickListener() {
            @Override
            public void onItmeClick(HomeExamDialog dialog, int viewid) {
                switch (viewid){
                    case R.id.dialog_course_cancel:
                        // Only the cancel button is handled here, and it just closes the dialog.
                        dialog.dismiss();
                        break;
                }
            }
            @Override
            public void onItmeOkClick(HomeExamDialog dialog, Exam exam, boolean isNewCourse) {
            }
        });
        homeExamDialog.show();
    }

    /**
     * 添加考试
     *
     * @param exam
     */
    public void addExam(Exam exam) {
        mExamAdapter.addExam(exam);
        // Scrolls to the last row of getOnList after the adapter adds the exam.
        rvTabExamIng.scrollToPosition(getOnList.size() - 1);
    }

    /**
     *
     * 更新考试
     * @param updateItemPosition
     */
    public void updateList(int updateItemPosition) {
        // The position is a row index in the displayed list, as computed by the edit handler.
        mExamAdapter.updateList(updateItemPosition);
    }

    /**
     * deletes the cards and items which have been selected for deletion
     */
    private void deleteSelectedItems() {
        // Acts only when something is selected, so the toast is not shown for an empty selection.
        if (selectedExamItems.size() != 0) {
            mExamAdapter.removeItems(selectedExamItems);
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views and unregisters from EventBus together, mirroring onCreateView, so no
        // events reach a destroyed view.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}
