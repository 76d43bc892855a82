/*
 * Lists every saved course table in a grid and lets the user switch to a table, add one or delete
 * some. CourseEditAdapter draws the cards and reports taps. A tap outside edit mode stores the
 * table's id and type in shared preferences and finishes with RESULT_OK. The top delete button
 * toggles the adapter's edit mode. In edit mode a tap ticks the card's check box, and its listener
 * opens a confirmation dialog before adapter.upDeleat removes the table. Every exit path sets
 * RESULT_OK so the opener can reload.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.CourseEditAdapter;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.EditTipeDialog;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @基本功能 课程表管理页面
 */

public class CourseEditActivity extends AppCompatActivity {
    private RecyclerView courseRecyclerView;
    private static final String TAG = CourseEditActivity.class.getSimpleName();
    private CourseEditAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_course_editer);
        initView();
    }

    /**
     * Started for a result; the back key, the top back button and choosing a table all answer
     * RESULT_OK.
     */
    public static void  launchActivity(Activity activity, int requestCode){
        Intent callIntent = new Intent(activity, CourseEditActivity.class);
        activity.startActivityForResult(callIntent,requestCode);
    }

    private void initView() {
        /**
         * 根据屏幕方向  使用不同的布局方式
         */
        final List<CourseTable> courseTableList = DataSupport.findAll(CourseTable.class, false);
        // Two columns when ViewSizeUtil.isShuPing() is true, three otherwise.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,ViewSizeUtil.isShuPing()?2:3);
        courseRecyclerView =(RecyclerView)findViewById(R.id.edit_course_recyclerView);
        courseRecyclerView.setLayoutManager(gridLayoutManager);
        adapter=new CourseEditAdapter(courseTableList,this);
        courseRecyclerView.setAdapter(adapter);
        adapter.setSelectedListener(new CourseEditAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelect(int position, CourseTable courseTable,CheckBox deleatCheckBox) {
                // Checking the box fires the adapter's check-changed listener, which leads to the
                // delete dialog below rather than to selecting the table.
                if(adapter.isEditing()){
                    deleatCheckBox.setChecked(true);
                }else{
                    SharePreferenceUtil.putInt("COURSE_TABLE_ID", courseTable.getCourseTableId());
                    SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", courseTable.getTableType());
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onClickaddNew() {
                // Passing this activity lets AddNewActivity finish it with RESULT_OK once a table
                // has been created.
                AddNewActivity.launchActivity(CourseEditActivity.this);
            }
        });
        adapter.setDeleteListener(new CourseEditAdapter.OnItemSelectedDeleteListener() {
            @Override
            public void onItemSelected(final int position, final CheckBox buttonView, boolean isChecked,List<CourseTable> tableList) {
                // Only a check opens the dialog; the cancel branch unchecks the box, and that
                // unchecked event passes through here with no effect.
                if(isChecked){
                    EditTipeDialog tipeDialog=new EditTipeDialog(CourseEditActivity.this,R.style.dialogTransparent);
                    tipeDialog.setmOnclickListener(new EditTipeDialog.OnclickListener() {
                        @Override
                        public void onItmeClick(EditTipeDialog editTipeDialog, int id) {
                            switch (id){
                                /**
                                 * 不删除，什么都不发生
                                 */
                                case R.id.edit_tipe_dialog_cancel:
                                    buttonView.setChecked(false);
                                    editTipeDialog.dismiss();
                                    break;
                                case R.id.edit_tipe_dialog_ok:
                                    // The position was read from holder.getAdapterPosition() when
                                    // the box was checked.
                                    adapter.upDeleat(position);
                                    editTipeDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    tipeDialog.show();
                }
            }
        });
        findViewById(R.id.edit_course_top_back).setOnClickListener(clickListener);
        findViewById(R.id.edit_course_top_deleat).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           switch (view.getId()){
               case R.id.edit_course_top_back:
                   setResult(RESULT_OK);
                   finish();
                   break;
               case R.id.edit_course_top_deleat:
                   // Toggles edit mode; upAlldate rebinds every card, which shows or hides the
                   // check boxes and locks or unlocks the titles.
                   adapter.upAlldate(adapter.isEditing()?false:true);
                   break;
           }
        }
    };

    //返回键
    @Override
    public void onBackPressed() {
        // The result is set before super so the opener receives RESULT_OK after the back key.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
