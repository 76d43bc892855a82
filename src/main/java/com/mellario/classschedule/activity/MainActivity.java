/*
 * Main screen that hosts three fragments in the R.id.center container: the course grid, the exam
 * list and settings, at indexes 0, 1 and 2. It switches between them by index through
 * onTabItemSelected and replaceFragment, and keeps currentFragmentIndex across state save and
 * restore. Whenever course data changes, the grid is rebuilt from GlobalConfigure's course table
 * by refreshFragment. Dialogs opened from the grid, the exam list and the floating button feed
 * edits back: courses go through LitePal and into the grid, and exams go into the exam fragment at
 * mUpdateItemPosition. Sharing checks storage permission, renders the grid to an image, then
 * offers share, save or cancel; a shared file is deleted on the next resume.
 */
package com.mellario.classschedule.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.common.base.BaseActivity;
import com.cysano.common.preferences.CommonConfig;
import com.cysano.common.rate.AppRater;
import com.cysano.common.rate.FeedbackSender;
import com.cysano.common.rate.RateDialog;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.HomeCourseDialog;
import com.mellario.classschedule.dialog.HomeDialog;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.dialog.ShareDialog;
import com.mellario.classschedule.fragment.ExamFragment;
import com.mellario.classschedule.fragment.GridFragment;
import com.mellario.classschedule.fragment.SettingFragment;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ShareUtil;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.mellario.classschedule.view.GridFrameLayout;
import com.mellario.classschedule.view.ShareView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_COURSE_DATA = "EXTRA_COURSE_DATA";//课程的详细数据
    public static final String EXTRA_START_TIME_INDEX_DATA = "EXTRA_START_TIME_INDEX_DATA";//课程开始的整体index
    public static final String EXTRA_WEEK_DAY_INDEX_DATA = "EXTRA_WEEK_DAY_INDEX_DATA";//课程对应的星期几 是第几个坐标
    public static final String EXAM_DATA = "EXAM_DATA";//考试数据
    /**
     * Request codes route results in onActivityResult and onRequestPermissionsResult, so each must
     * stay distinct from the others.
     */
    private static final int REQUEST_ADD_NEW_EXAM_ACTIVITY_CODE = 1002;//增加考试界面code
    private static final int REQUEST_UPDATE_EXAM_ACTIVITY_CODE = 1003;//更新考试界面code
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 1004;//写sd卡权限
    private static final int REQUEST_ADD_NEW_COURSE_ACTIVITY_CODE = 1005;//增加课程表的界面
    public static final int REQUEST_CALENDAR_CODE = 1006;//读写日历权限，设置界面开启提醒时申请
    private static final String TAG = MainActivity.class.getName();

    private FloatingActionButton mFab;
    private ExamFragment mExamFragment;
    private FragmentManager mFragmentManager;
    private GridFragment mGridFragment;
    /**
     * The fragment last committed by replaceFragment. onTabItemSelected compares against it by
     * identity to skip committing the same fragment again.
     */
    private Fragment mCurrentFragment;
    /**
     * Slot 0 is the grid, 1 the exams and 2 the settings. currentFragmentIndex, the dialog menu
     * and the FAB rule (visible only at 1) all rely on this order. refreshFragment swaps slot 0
     * for a new grid instance.
     */
    private Fragment[] mFragments;
    /**
     * Index into mFragments of the tab shown. It starts at 0 and is written back by
     * onRestoreInstanceState.
     */
    private int currentFragmentIndex = 0;
    /**
     * Set when an exam row is clicked. It is read later by both the exam dialog's OK path and the
     * update branch of onActivityResult, so both write back to the same list entry.
     */
    private int mUpdateItemPosition;//更新的考试项目position
    /**
     * Progress dialog shown while the grid image is generated. It is dismissed in both share
     * callbacks.
     */
    private MaterialDialog mDialog;
    /**
     * Path of the last generated share image. onResume uses it to delete the file after a share.
     */
    private String mFilePath;
    private boolean isNeededToDeletePhoto = false;//是否需要删除分享生成的文件
    private LinearLayout bannerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While the Constants.FIRST_TIPE preference reads false, the screen is locked to
        // landscape, in either landscape direction the sensor and user settings allow.
        if (!SharePreferenceUtil.getBoolean(Constants.FIRST_TIPE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        //Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        LogUtil.setLevel(Log.ERROR);
        ShareUtil.initPhotoError();

        // Opens the LitePal database, creating its tables if needed. This must happen before
        // GlobalConfigure and the fragments read course tables below.
        Connector.getDatabase();
        GlobalConfigure.getInstance();
        // Needs the content view set above, because it looks up the FAB. It also builds the grid,
        // which reads the current course table.
        setupView();
        //开启服务
        startNotificationService();

    }

    /**
     * BaseActivity hook. The banner container is looked up once and then cached in the field.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        }

        return bannerViewContainer;
    }


    /**
     * Plain start with no flags and no result expected.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 通知服务
     */
    private void startNotificationService() {
        //是否需要通知学生上课，是否需要通知学生有考试
        boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY);
        // The service is started if either preference is on and skipped when both are off. Nothing
        // here stops a service that is already running.
        boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY);
        //只要以上两个其中有一个为true,就开启通知
        if (isClassNotice || isExamNotice) {
            Intent intent = new Intent(this, NotificationService.class);
            startService(intent);
            Log.d(TAG, "startOrStopNotificationService: 开启通知");
        }
    }

    /**
     * 运行时权限
     */
    private void requestWriteExternalStoragePermission() {
        // When permission is missing, the request's answer arrives in onRequestPermissionsResult
        // under code 1004, which shares on grant. When it is already held, sharing starts at once,
        // so shareClassSchedule is reached only with the permission.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            /*权限未授予，进行授予*/
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
        } else {
            /*权限已经授予，直接操作**/
            shareClassSchedule();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        /*处理权限授予结果*/
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE_CODE:
                // Android hands back empty arrays when the request is interrupted, hence the
                // length check. Only one permission was asked for, so only the first result
                // matters.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareClassSchedule();
                } else {
                    Toast.makeText(this, ResourceUtil.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CALENDAR_CODE:
                // Granted or not, the service runs: without the permissions it shows the failure
                // toast and marks nothing.
                startNotificationService();
                break;
        }
    }

    /**
     * 分享课程表
     */
    private void shareClassSchedule() {
        // With no grid fragment, nothing happens and the user sees no feedback.
        if (mGridFragment != null) {
            mDialog = new MaterialDialog
                    .Builder(this)
                    .content(ResourceUtil.getString(R.string.generating_picture))
                    .progress(true, 0)
                    .show();
            // Both results are shown through runOnUiThread, so the share menu and the toast run on
            // the main thread whatever thread ShareView reports on. mDialog.dismiss() is called
            // directly in the callback, before that post.
            mGridFragment.share(new ShareView.OnResult() {
                @Override
                public void onSuccess(final String filePath) {
                    mDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showShareMenu(filePath);
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    mDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, ResourceUtil.getString(R.string.create_image_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示分享选择
     */
    private void showShareMenu(final String filePath) {
        // Kept so onResume can delete this file once a share has been handed off.
        mFilePath = filePath;
        // BitmapFactory.decodeFile returns null when the file cannot be decoded. That value is
        // passed to setImage as is.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        new ShareDialog(this)
                .setImage(bitmap)//设置图片
                .onPositive(new MaterialDialog.SingleButtonCallback() {//设置分享按钮回调
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //刷新数据
                        refreshFragment();
                        Log.d(TAG, "onPositive: 分享");
                        // The grid is rebuilt before the share intent starts. The flag set next
                        // makes the first onResume after returning from the share target delete
                        // the file.
                        ShareUtil.shareFile(MainActivity.this, filePath);
                        isNeededToDeletePhoto = true;//分享后就标记需要删除这个文件
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {//设置存储按钮回调
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        refreshFragment();
                        LogUtil.d(TAG, "onSelection: 保存图片到本地相册中");
                        Toast.makeText(MainActivity.this, ResourceUtil.getString(R.string.save_success) + filePath, Toast.LENGTH_SHORT).show();
                        // Saving keeps the image on disk, so any pending delete from an earlier
                        // share is cleared.
                        isNeededToDeletePhoto = false;
                    }
                })
                .onCancel(new DialogInterface.OnCancelListener() {//设置取消回调
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "onCancel: 取消了");
                        // Cancelling deletes the image right away rather than waiting for
                        // onResume.
                        deletePhotoFile(filePath);//取消删除这个分享的图片
                        refreshFragment();//重新加载数据
                    }
                }).show();
    }

    /**
     * 删除分享文件
     *
     * @param filePath 分享文件路径地址
     */
    private boolean deletePhotoFile(String filePath) {
        // Returns true only when a non-empty path names an existing file and File.delete succeeds.
        // It returns false for a null or empty path or a missing file. Callers here ignore the
        // result.
        boolean delete = false;
        if (!TextUtils.isEmpty(filePath)) {
            File deleteFile = new File(filePath);
            if (deleteFile.exists()) {    //判断文件是否存在
                delete = deleteFile.delete();
            }
        }
        return delete;
    }

    /**
     * 重新从数据库中更新数据
     */
    private void refreshFragment() {
        //刷新布局，清除叠加在上面课程表的alphe为0
        mGridFragment = createGridFragment();
        // Replacing slot 0 makes later switches to index 0 show the new instance and not the stale
        // one. replaceFragment commits it even when another tab is showing. currentFragmentIndex
        // and the FAB are left as they are, so callers such as onClick set the index first.
        mFragments[0] = mGridFragment;
        replaceFragment(mGridFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before deleting, so each share triggers at most one delete attempt.
        if (isNeededToDeletePhoto) {
            isNeededToDeletePhoto = false;
            if (!TextUtils.isEmpty(mFilePath)) {
                deletePhotoFile(mFilePath);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_NEW_EXAM_ACTIVITY_CODE://添加考试返回的
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "onActivityResult: 从添加考试界面返回");
                    Exam exam = data.getParcelableExtra("NEW_EXAM_DATA");
                    if (exam != null) {
                        // LitePal stores an association only to an object that is already saved,
                        // so the exam's time is saved before the exam itself.
                        exam.getTime().save();
                        exam.save();
                        mExamFragment.addExam(exam);
                    }
                }
                break;

            case REQUEST_UPDATE_EXAM_ACTIVITY_CODE://更新考试返回的
                Log.d(TAG, "onActivityResult: 更新本地存储的数据");
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Exam exam = data.getParcelableExtra("NEW_EXAM_DATA");
                        // Edits the stored list object in place at the position saved on click.
                        // Its time is saved again, and it is marked as not yet noticed, so the
                        // changed exam is treated as not yet notified.
                        Exam updateExam = mExamFragment.getExamList().get(mUpdateItemPosition);
                        updateExam.update(exam);
                        updateExam.getTime().save();
                        updateExam.setAlreadyNotice(false);//只更新数据,那么就需要更新是否提醒
                        updateExam.save();
                        mExamFragment.updateList(mUpdateItemPosition);
                    }
                }
                break;
            case REQUEST_ADD_NEW_COURSE_ACTIVITY_CODE://增加课程的返回
                if (resultCode == RESULT_OK) {
                    // The course editor reports success, so the grid is rebuilt from the database.
                    refreshFragment();//刷新界面
                }
                break;

            default:
                break;
        }
    }


    private void setupView() {
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null exam opens the dialog for a new exam rather than an edit.
                showExamDialog(null);
            }
        });
        setupFragment();
    }

    private void setupFragment() {
        mFragmentManager = getSupportFragmentManager();  //便于对fragment 的管理
        mGridFragment = createGridFragment();
        mExamFragment = createExamFragment();

        SettingFragment settingFragment = new SettingFragment();
        settingFragment.setTopItemSelectedListener(this);
        // The array order fixes the tab indexes that the rest of the class uses. The settings
        // fragment is built only here and is never rebuilt.
        mFragments = new Fragment[]{mGridFragment, mExamFragment, settingFragment};
        // Shows index 0 on a fresh start. After recreation, onRestoreInstanceState later switches
        // to the saved index.
        onTabItemSelected(currentFragmentIndex);
    }

    /**
     * 考试界面
     *
     * @return
     */
    private ExamFragment createExamFragment() {
        ExamFragment examFragment = new ExamFragment();
        examFragment.setOnItemClickListener(new ExamFragment.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击这一项之后，进入到更新这一项考试的状态
                mUpdateItemPosition = position;//保存当前的更新项position

                // The listener is attached before mExamFragment is assigned. Clicks only arrive
                // later, once the field is set.
                if (mExamFragment != null) {
                    List<Exam> list = mExamFragment.getExamList();
                    showExamDialog(list.get(position));
                }
            }
        });
        ///编辑模式改变回调
        examFragment.setOnEditModeChange(new ExamFragment.OnEditModeChange() {
            @Override
            public void onEditModeChange(boolean isEditMode) {
                //编辑模式就隐藏fab，不是编辑模式就显示
                mFab.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // The activity's onClick receives the fragment's top-bar back button.
        examFragment.setOnTopItemSelected(this);
        return examFragment;
    }

    /**
     * 课程表界面
     *
     * @return
     */
    private GridFragment createGridFragment() {

        // With no course table, AddNewActivity is launched, but a grid is still built with an
        // empty list. Because refreshFragment also calls this, every refresh without a table
        // launches it again.
        if (GlobalConfigure.getInstance().getCourseTable() == null) {
            AddNewActivity.launchActivity(this);
        }
        List<Course> courses = new ArrayList<>();
        GridFragment gridFragment = new GridFragment();
        if (GlobalConfigure.getInstance().getCourseTable() != null) {
            courses = GlobalConfigure.getInstance().getCourseTable().getCourseItems();
        }
        // Receives an empty list when no table exists, so the grid still has data to draw.
        gridFragment.updateData(courses);
        //顶部按钮监听
        gridFragment.setOnAddButtonClickListener(new GridFragment.onAddButtonClickListener() {
            @Override
            public void onTopButtonClick() {
                showDialog();
            }
        });
        //点击课程回调
        gridFragment.setOnItemClickListener(new GridFrameLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Course course) {
                LogUtil.d(TAG, "onItemClick: " + course.getCourseName());
                // An existing course opens the dialog with indexes 0, 0. A blank cell instead
                // passes its start-time and weekday indexes so the new-course dialog starts at
                // that slot.
                showCourseDialog(course, 0, 0);
            }

            @Override
            public void onBlankClick(int startTimeIndex, int weekDayIndex) {
                showCourseDialog(null, startTimeIndex, weekDayIndex);
                LogUtil.d(TAG, "onBlankClick: X" + startTimeIndex + "\nweekDayIndex: " + weekDayIndex);
            }
        });
        gridFragment.setOnTopItemSelected(this);
        return gridFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back buttons from the exam and settings fragments return to the grid. Pressing them
            // while already on the grid does nothing.
            case R.id.exam_back_button://考试界面的返回
                /*如果不是课程表界面就切换到课程表界面**/
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    // The index was just set to 0, so this test is false and the FAB always ends
                    // up GONE here.
                    mFab.setVisibility(currentFragmentIndex == 1 ? View.VISIBLE : View.GONE);
                    if (ViewSizeUtil.isShuPing()) {
                        // When ViewSizeUtil.isShuPing() is true, the FAB is shifted 200 pixels up;
                        // setTranslationY works in pixels.
                        mFab.setTranslationY(-200);
                    }
                    // refreshFragment is used instead of onTabItemSelected, so the grid is rebuilt
                    // with the latest stored courses rather than reusing slot 0.
                    refreshFragment();
                }
                break;
            case R.id.set_back_button:
                /*如果不是课程表界面就切换到课程表界面**/
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    mFab.setVisibility(currentFragmentIndex == 1 ? View.VISIBLE : View.GONE);
                    refreshFragment();
                }
                break;
        }
    }

    /**
     * test数据库的存储
     */
    private void test() {
        // Total and interval are both 2000 ms, so onFinish runs once, two seconds after start.
        CountDownTimer countDownTimer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                /*测试数据库关联关系*/
                List<Course> courses = GlobalConfigure.getInstance().getCourseTable().getCourseItems();
                String st = "";
                // The toast text stays empty when there are no courses. When the first course has
                // time items, the message switches to the detailed form with its first item's
                // subtitle and weekday.
                if (courses.size() > 0 && courses.get(0) != null) {
                    st = "课程 = " + courses.get(0).getCourseName() + "课程时间没有关联上 = " + courses.get(0).getTimeItems().size();
                    if (courses.get(0).getTimeItems().size() > 0) {
                        st = "课程 = " + courses.get(0).getCourseName() +
                                " " + courses.get(0).getTimeItems().size() + " " + courses.get(0).getTimeItems().get(0).getSubTitle() + " " + courses.get(0).getTimeItems().get(0).getWeekDay();
                    }
                }
                Toast.makeText(MainActivity.this, st, Toast.LENGTH_SHORT).show();
            }
        };
        countDownTimer.start();//开始计时
    }


    /*增加dialog弹窗*/
    private void showDialog() {
        // 定义Dialog布局和参数
        HomeDialog dialog = new HomeDialog(this, R.style.dialogTransparent);
        // Menu dialog opened by the grid's top button. Each item either switches tabs or starts an
        // action.
        dialog.setmOnclickListener(new HomeDialog.OnclickListener() {
            @Override
            public void onItmeClick(HomeDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_course:
                        CourseTable table = GlobalConfigure.getInstance().getCourseTable();
                        // Before leaving or editing the grid, it is rendered to a cache file named
                        // after the table id. The path is stored on the table and saved.
                        if (mGridFragment != null && table != null) {
                            String filePath = mGridFragment.saveToCache(table.getCourseTableId() + "");
                            //用来存放图片
                            table.setCacheFilePath(filePath);
                            table.save();
                        }
                        // From another tab this only returns to the grid. Only on the grid does it
                        // open CourseEditActivity, whose OK result rebuilds the grid through
                        // onActivityResult.
                        if (currentFragmentIndex != 0) {
                            currentFragmentIndex = 0;
                            onTabItemSelected(currentFragmentIndex);
                        } else  //在课程表界面 可以跳转到课程编辑界面
                        {
                            CourseEditActivity.launchActivity(MainActivity.this, REQUEST_ADD_NEW_COURSE_ACTIVITY_CODE);
                        }
                        break;
                    case R.id.dialog_exam:
                        if (currentFragmentIndex != 1) {
                            currentFragmentIndex = 1;
                            onTabItemSelected(currentFragmentIndex);
                        }
                        break;
                    case R.id.dialog_set:
                        if (currentFragmentIndex != 2) {
                            currentFragmentIndex = 2;
                            onTabItemSelected(currentFragmentIndex);
                        }
                        break;
                    case R.id.dialog_share:
                        // Sharing goes through the permission check, which calls
                        // shareClassSchedule once the permission is held.
                        requestWriteExternalStoragePermission();
                        break;
                }
            }
        });
        dialog.show();
    }

    /* dialog 课程*/
    private void showCourseDialog(Course course, int startIndex, int weekDayIndex) {
        // 定义Dialog布局和参数
        HomeCourseDialog homeCourseDialog = new HomeCourseDialog(this, R.style.dialogTransparent, course);
        // These indexes matter for a blank-cell click; for an existing course they are 0.
        homeCourseDialog.setmStartTimeIndex(startIndex);
        homeCourseDialog.setmWeekdayIndex(weekDayIndex);
        homeCourseDialog.setmOnclickListener(new HomeCourseDialog.OnclickListener() {
            @Override
            public void onItmeClick(HomeCourseDialog dialog, int viewId) {

                switch (viewId) {
                    case R.id.dialog_course_cancel:
                        dialog.dismiss();
                        break;
                }
            }

            @Override
            public void onItmeOkClick(HomeCourseDialog dialog, Course olderCourse, Course course) {//1、保存的课程。2用户变更课程
                dialog.dismiss();
                // An edit is applied as remove-then-add, so the old course leaves the grid before
                // the changed one is added.
                if (olderCourse != null) {
                    mGridFragment.removeCourse(olderCourse);
                }
                if (course != null) {
                    //先找找看看，有没有课程表
                    List<CourseTable> mCourseTable = DataSupport.findAll(CourseTable.class, false);
                    // The new table is saved first so it has an id. That id goes into the
                    // COURSE_TABLE_ID preference, then the table is saved again with the course
                    // attached.
                    if (mCourseTable.size() == 0) {//本来都没有课程表就先创建一个课程表
                        CourseTable courseTable = new CourseTable(
                                "默认课程表",
                                GlobalConfigure.getInstance().getCurrentTableType(),
                                false
                        );
                        courseTable.save();
                        SharePreferenceUtil.putInt("COURSE_TABLE_ID", courseTable.getCourseTableId());
                        //更新课程表，将课程添加
                        courseTable.getCourseItems().add(course);
                        courseTable.save();
                        mGridFragment.addCourse(course);
                    } else {
                        // Otherwise the course joins the table GlobalConfigure currently holds,
                        // and that table is saved to store the new association.
                        GlobalConfigure.getInstance().getCourseTable().getCourseItems().add(course);
                        GlobalConfigure.getInstance().getCourseTable().save();//需要更新课程表的时候保存
                        mGridFragment.addCourse(course);
                    }
                }


            }

            @Override
            public void onItmeDeleatClick(HomeCourseDialog dialog, Course olderCourse) {//删除课程 更新ui即可
                dialog.dismiss();
                if (olderCourse != null) {
                    mGridFragment.removeCourse(olderCourse);
                }
            }
        });

        homeCourseDialog.show();
    }

    /**
     * 考试弹窗
     *
     * @link HomeExamDialog
     */
    private void showExamDialog(final Exam exam) {
        // 定义Dialog布局和参数
        final HomeExamDialog homeExamDialog = new HomeExamDialog(this, R.style.dialogTransparent, exam);
        homeExamDialog.setmOnclickListener(new HomeExamDialog.OnclickListener() {
            @Override
            public void onItmeClick(HomeExamDialog dialog, int viewId) {

                switch (viewId) {

                    case R.id.dialog_course_cancel:
                        dialog.dismiss();
                        break;

                }
            }


            @Override
            public void onItmeOkClick(HomeExamDialog dialog, Exam exam, boolean isNewCourse) {//1、新增的考试。2用户变更考试
                // A new exam goes to the fragment through addExam only.
                if (isNewCourse) {

                    mExamFragment.addExam(exam);
                } else {
                    // The update path relies on mUpdateItemPosition from the last row click. It
                    // resets the notice flag and saves the exam before the fragment redraws that
                    // row.
                    Exam updateExam = mExamFragment.getExamList().get(mUpdateItemPosition);
                    updateExam.update(exam);
                    updateExam.setAlreadyNotice(false);//只更新数据,那么就需要更新是否提醒
                    updateExam.save();
                    mExamFragment.updateList(mUpdateItemPosition);
                }


            }

        });
        homeExamDialog.show();
    }

    private void onTabItemSelected(int position) {
        if (mFragments != null) {
            // position must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
            Fragment fragment = mFragments[position];
            // The FAB is visible only on the exam tab (1). Example: position 2 gives GONE.
            mFab.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            // Because refreshFragment updates both mFragments[0] and mCurrentFragment, a rebuilt
            // grid still compares equal here and is not committed twice.
            if (mCurrentFragment == fragment) {
                Log.d(TAG, "onTabItemSelected: 选择的是同一个fragment,不需要进行额外的切换操作");
            } else {
                if (fragment != null) {
                    replaceFragment(fragment);
                }
            }
        }
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.center, fragment);
        // commitAllowingStateLoss lets this run after onSaveInstanceState, for instance from
        // dialog or result callbacks, without an IllegalStateException. The cost is that such a
        // change can be lost if state is restored.
        transaction.commitAllowingStateLoss();//commmit()可见，可能异常
        // Updated immediately, even though the transaction itself is carried out asynchronously.
        mCurrentFragment = fragment;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // action_settings is reported as handled with no further work here. Other items go to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 生成一些假数据
     *
     * @return
     */
    private List<Course> setupData() {
        // Wipes all tables, courses and time items before writing sample data, so calling this
        // destroys the user's schedule.
        DataSupport.deleteAll(CourseTable.class);
        DataSupport.deleteAll(Course.class);
        DataSupport.deleteAll(AddCourseTimeItem.class);

        // Sample table with type 2, holding ten courses in the steps below.
        CourseTable courseTable = new CourseTable("默认课程表", 2, true);
        courseTable.save();

        ArrayList<Course> arrayList = new ArrayList<>();

        Course course = new Course();//这是第一个课程
        // Each course is saved before its time items are built, so getId() returns a row id that
        // the items store through setCourseId.
        course.save();
        course.setCourseName(ResourceUtil.getString(R.string.wuli));
        course.setMarkColorIndex(0);
        ArrayList<AddCourseTimeItem> courseList = new ArrayList<>();
        //添加时间
        courseList.add(new AddCourseTimeItem(getResources().getString(R.string.Monday), 8 * 60, 100, 1));//周一
        courseList.add(new AddCourseTimeItem(getResources().getString(R.string.Friday), 8 * 60, 100, 1));
        for (AddCourseTimeItem item : courseList) {  //这里取数据是课程取时间
            item.setCourseId(course.getId());
            item.save();
        }
        course.setTimeItems(courseList);
        course.setCourseTableId(courseTable.getCourseTableId());
        // The second save writes the name, color, time items and table id set after the first
        // save.
        course.save();

        Course course1 = new Course();//这是第二个课程
        course1.save();
        course1.setCourseName(ResourceUtil.getString(R.string.tiyu));
        course1.setMarkColorIndex(3);
        ArrayList<AddCourseTimeItem> courseList1 = new ArrayList<>();
        //添加时间
        courseList1.add(new AddCourseTimeItem(getResources().getString(R.string.Monday), 10 * 60, 100, 2));
        for (AddCourseTimeItem item : courseList1) {
            item.setCourseId(course1.getId());
            item.save();
        }
        course1.setTimeItems(courseList1);
        course1.setCourseTableId(courseTable.getCourseTableId());
        course1.save();

        Course course2 = new Course();//这是第三个课程
        course2.save();
        course2.setCourseName(ResourceUtil.getString(R.string.xianxingdaishu));
        course2.setMarkColorIndex(2);
        ArrayList<AddCourseTimeItem> courseList2 = new ArrayList<>();
        //添加时间
        courseList2.add(new AddCourseTimeItem(getResources().getString(R.string.Wednesday), 13 * 60, 100, 2));
        for (AddCourseTimeItem item : courseList2) {
            item.setCourseId(course2.getId());
            item.save();
        }
        course2.setTimeItems(courseList2);
        course2.setCourseTableId(courseTable.getCourseTableId());
        course2.save();

        Course course3 = new Course();//这是第4个课程
        course3.save();
        course3.setCourseName(ResourceUtil.getString(R.string.cailiaolixue));
        course3.setMarkColorIndex(3);
        ArrayList<AddCourseTimeItem> courseList3 = new ArrayList<>();//总共选中了3个时间
        //添加时间
        courseList3.add(new AddCourseTimeItem(getResources().getString(R.string.Monday), 16 * 60, 100, 2));
        courseList3.add(new AddCourseTimeItem(getResources().getString(R.string.Tuesday), 16 * 60, 100, 2));
        courseList3.add(new AddCourseTimeItem(getResources().getString(R.string.Friday), 16 * 60, 100, 2));
        for (AddCourseTimeItem item : courseList3) {
            item.setCourseId(course3.getId());
            item.save();
        }
        course3.setTimeItems(courseList3);
        course3.setCourseTableId(courseTable.getCourseTableId());
        course3.save();

        Course course4 = new Course();//这是第5个课程
        course4.save();
        course4.setCourseName(ResourceUtil.getString(R.string.daxuehuaxue));
        course4.setMarkColorIndex(4);
        ArrayList<AddCourseTimeItem> courseList4 = new ArrayList<>();
        //添加时间
        courseList4.add(new AddCourseTimeItem(getResources().getString(R.string.Monday), 19 * 60, 90, 2));
        courseList4.add(new AddCourseTimeItem(getResources().getString(R.string.Wednesday), 19 * 60, 90, 2));
        for (AddCourseTimeItem item : courseList4) {
            item.setCourseId(course4.getId());
            item.save();
        }
        course4.setTimeItems(courseList4);
        course4.setCourseTableId(courseTable.getCourseTableId());
        course4.save();

        Course course5 = new Course();
        course5.save();
        course5.setCourseName(ResourceUtil.getString(R.string.cyuyan));
        course5.setMarkColorIndex(5);
        ArrayList<AddCourseTimeItem> courseList5 = new ArrayList<>();
        //添加时间
        courseList5.add(new AddCourseTimeItem(getResources().getString(R.string.Tuesday), 14 * 60, 100, 2));
        courseList5.add(new AddCourseTimeItem(getResources().getString(R.string.Friday), 10 * 60, 100, 2));
        for (AddCourseTimeItem item : courseList5) {
            item.setCourseId(course5.getId());
            item.save();
        }
        course5.setTimeItems(courseList5);
        course5.setCourseTableId(courseTable.getCourseTableId());
        course5.save();

        Course course6 = new Course();
        course6.save();
        course6.setCourseName(ResourceUtil.getString(R.string.tulixue));
        course6.setMarkColorIndex(6);
        ArrayList<AddCourseTimeItem> courseList6 = new ArrayList<>();//总共选中了3个时间
        //添加时间
        courseList6.add(new AddCourseTimeItem(getResources().getString(R.string.Tuesday), 19 * 60, 90, 2));
        courseList6.add(new AddCourseTimeItem(getResources().getString(R.string.Wednesday), 16 * 60, 100, 2));
        courseList6.add(new AddCourseTimeItem(getResources().getString(R.string.Thursday), 8 * 60, 100, 2));
        for (AddCourseTimeItem item : courseList6) {
            item.setCourseId(course6.getId());
            item.save();
        }
        course6.setTimeItems(courseList6);
        course6.setCourseTableId(courseTable.getCourseTableId());
        course6.save();

        Course course7 = new Course();
        course7.save();
        course7.setCourseName(ResourceUtil.getString(R.string.lilunlixue));
        course7.setMarkColorIndex(7);
        ArrayList<AddCourseTimeItem> courseList7 = new ArrayList<>();
        //添加时间
        courseList7.add(new AddCourseTimeItem(getResources().getString(R.string.Wednesday), 10 * 60, 100, 2));
        courseList7.add(new AddCourseTimeItem(getResources().getString(R.string.Friday), 8 * 60, 100, 2));
        for (AddCourseTimeItem item : courseList7) {
            item.setCourseId(course7.getId());
            item.save();
        }
        course7.setTimeItems(courseList7);
        course7.setCourseTableId(courseTable.getCourseTableId());
        course7.save();

        Course course8 = new Course();
        course8.save();
        course8.setCourseName(ResourceUtil.getString(R.string.daxueyingyu));
        course8.setMarkColorIndex(8);
        ArrayList<AddCourseTimeItem> courseList8 = new ArrayList<>();
        //添加时间
        courseList8.add(new AddCourseTimeItem(getResources().getString(R.string.Saturday), 8 * 60, 100, 2));
        for (AddCourseTimeItem item : courseList8) {
            item.setCourseId(course8.getId());
            item.save();
        }
        course8.setTimeItems(courseList8);
        course8.setCourseTableId(courseTable.getCourseTableId());
        course8.save();

        Course course9 = new Course();
        course9.save();
        course9.setCourseName(ResourceUtil.getString(R.string.dizhixue));
        course9.setMarkColorIndex(2);
        ArrayList<AddCourseTimeItem> courseList9 = new ArrayList<>();
        //添加时间
        courseList9.add(new AddCourseTimeItem(getResources().getString(R.string.Sunday), 10 * 60, 100, 2));
        for (AddCourseTimeItem item : courseList9) {
            item.setCourseId(course9.getId());
            item.save();
        }
        course9.setTimeItems(courseList9);
        course9.setCourseTableId(courseTable.getCourseTableId());
        course9.save();

        //关联课程
        arrayList.add(course);
        arrayList.add(course1);
        arrayList.add(course2);
        arrayList.add(course3);
        arrayList.add(course4);
        arrayList.add(course5);
        arrayList.add(course6);
        arrayList.add(course7);
        arrayList.add(course8);
        arrayList.add(course9);
        //设置在关系中，课程表
        courseTable.setCourseItems(arrayList);
        courseTable.save();//保存课程表
        return arrayList;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //这里要保存当前被选中的fragment
        outState.putInt("current_index", currentFragmentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //恢复当前被选中的fragment
        int index = savedInstanceState.getInt("current_index");
        if (index >= 0) {
            currentFragmentIndex = index;
            // Runs after onCreate has already shown tab 0 with fresh fragments, so this switches
            // to the saved tab.
            onTabItemSelected(currentFragmentIndex);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, a rate dialog is built from AppRater's default texts instead of
        // closing. super.onKeyDown is not called for back, so Activity's default back handling
        // never starts. The activity closes only through the dialog's exit button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final AppRater.RateText rateText = AppRater.defaultAppRater.getRateText(this);

            RateDialog.Builder builder = new RateDialog.Builder(this);

            builder.setStarImageResId(rateText.starImageResId);

            builder.setMessage(rateText.message);

            builder.setBottomLayout(true);

            builder.setCancelable(true);

            builder.setOnRateButtonClickListener(rateText.rateButtonTitle, new RateDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(RateDialog dialog, String buttonTitle) {

                    // Rate and suggestion hand off to AppRater and FeedbackSender. The suggestion
                    // uses the feedback address from CommonConfig.
                    AppRater.defaultAppRater.goRating(MainActivity.this);
                }
            });
            builder.setOnExitButtonClickListener(rateText.exitButtonTitle, new RateDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(RateDialog dialog, String buttonTitle) {

                    finish();
                }
            });
            builder.setOnSuggestionButtonClickListener(rateText.suggestionButtonTitle, new RateDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(RateDialog dialog, String buttonTitle) {

                    FeedbackSender.sendEmail(CommonConfig.sharedCommonConfig.feedbackEmailAddress, MainActivity.this);
                }
            });
            builder.setOnCancelListener(new RateDialog.OnCancelListener() {

                @Override
                public void onCancel(RateDialog dialog) {
                    // Cancelling the dialog only shows the "again to exit" hint toast.
                    Toast.makeText(MainActivity.this, getString(R.string.again_to_exit_app), Toast.LENGTH_SHORT).show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 2000);
                }
            });
            builder.setOnDismissListener(new RateDialog.OnDismissListener() {

                @Override
                public void onDismiss(RateDialog dialog) {
                }
            });
            builder.show();

        } else {

            // Any key other than back keeps the default handling.
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }


}
