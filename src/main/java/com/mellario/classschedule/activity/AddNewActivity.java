/*
 * Shows a full-screen banner of three template images; tapping one creates and saves a course
 * table of the matching type, stores its id in shared preferences and closes. Callers start it
 * through launchActivity, which keeps the calling activity in a static field so the tap handler
 * can also close that caller when it is not MainActivity. MainActivity is started on the first tap
 * that finds "first_use" unset.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.MZBannerViewHolder;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

public class AddNewActivity extends AppCompatActivity {

    /**
     * Set by launchActivity before the intent is sent, and read by the page click handler in
     * onCreate.
     */
    private static Activity mActivity;
    private MZBannerView mMZBanner;
    private static final String TAG = AddNewActivity.class.getSimpleName();
    private int[]data={R.drawable.model_colleage_big,R.drawable.model_high_big,R.drawable.model_xiaoxue_big};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is requested only while the FIRST_TIPE preference reads false.
        if(!SharePreferenceUtil.getBoolean(Constants.FIRST_TIPE)){
            //只有首次使用才横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_new);

        mMZBanner=(MZBannerView)findViewById(R.id.mzbanner_view);
        //隐藏小圆点
        mMZBanner.setIndicatorVisible(false);
        //添加数据
        List<Integer> list=new ArrayList<>();
        // The banner takes a list of Integers, so the int resource ids are copied in order; a
        // page's position equals its index in data.
        for(int i=0;i<data.length;i++){
            list.add(data[i]);
        }
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
               // Page order is the reverse of table type: page 0 stores type 2, page 1 stores type
               // 1 and page 2 stores type 0.
               switch (position){
                   case 0:
                       SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", 2);
                       break;
                   case 1:
                       SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", 1);
                       break;
                   case 2:
                       SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", 0);
                       break;
               }
                // The new table takes its type from GlobalConfigure, after the preference write
                // above.
                CourseTable courseTable = new CourseTable(getResources().getString(R.string.course_defl_name),  GlobalConfigure.getInstance().getCurrentTableType(), false);
                courseTable.save();
                SharePreferenceUtil.putInt("COURSE_TABLE_ID",courseTable.getCourseTableId());
                if(!SharePreferenceUtil.getBoolean("first_use")){
                    SharePreferenceUtil.putBoolean("first_use",true);
                    MainActivity.launchActivity(AddNewActivity.this);
                }
                /**
                 * 如果是使用编辑课程表的模块添加，则刷新主页面
                 */
                if(mActivity!=null &&!(mActivity instanceof MainActivity)){
                    mActivity.setResult(RESULT_OK);
                    mActivity.finish();
                }
                AddNewActivity.this.finish();
            }
        });
        mMZBanner.setPages(list,new MZHolderCreator<MZBannerViewHolder>() {
            @Override
            public MZBannerViewHolder createViewHolder() {
                return new MZBannerViewHolder();
            }
        });
    }

    public static void launchActivity(Activity activity){
        mActivity=activity;
        Intent callIntent = new Intent(activity, AddNewActivity.class);
        activity.startActivity(callIntent);
    }
}
