/*
 * Backs the course-table grid: one card per table plus a trailing add card, so the item count is
 * the list size plus one. Each card shows the table name in an EditText, a cached snapshot or a
 * type image, and in edit mode a delete check box. Card taps go through one shared click listener
 * that reads the position from the container's tag and calls OnItemSelectedListener. Checking a
 * delete box calls OnItemSelectedDeleteListener, after which the host calls upDeleat to remove the
 * table, its courses and their time items from the LitePal database. upAlldate switches edit mode
 * for all cards at once.
 */
package com.mellario.classschedule.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.MyApplicationSplash;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.ImageUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CourseEditAdapter extends RecyclerView.Adapter<CourseEditAdapter.ViewHolder> {
    private static final String TAG = CourseEditAdapter.class.getSimpleName();
    /**
     * When true, titles are disabled and delete boxes are shown; only upAlldate and upDeleat
     * change it.
     */
    private boolean isEditing=false;
    /**
     * Kept by reference, so upDeleat's removals change the caller's list as well.
     */
    private List<CourseTable>courseTableList=new ArrayList<>();
    private Activity mActivity;

    public CourseEditAdapter(List<CourseTable> courseTableList,Activity activity) {
        this.courseTableList = courseTableList;
        this.mActivity=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_new_itme, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
         // A position equal to the list size is the extra add card counted in getItemCount.
         if(position== courseTableList.size()){
            //更多的item
             holder.contentIv.setImageResource(R.drawable.guanli_add_big);
             holder.titleTv.setText(R.string.course_add_new);
             // The add card's title is not editable, and it has no delete box.
             holder.titleTv.setEnabled(false);
             holder.deleatCheckBox.setVisibility(View.GONE);
        }else{
            final CourseTable table = courseTableList.get(position);
            holder.titleTv.setText(table.getCourseTableName());
            // Type 0 maps to guanli_two, 1 to guanli_three and 2 to guanli_one; any other type
            // keeps guanli_two.
            int id =R.drawable.guanli_two;
            if(table.getTableType()==0){
                id=R.drawable.guanli_two;
            }else if(table.getTableType()==1){
                id=R.drawable.guanli_three;
            }else if(table.getTableType()==2){
                id=R.drawable.guanli_one;
            }
            if(TextUtils.isEmpty(table.getCacheFilePath())){
                holder.contentIv.setImageResource(id);
            }else{
                // Memory and disk caches are skipped, so the file at the cache path is read again
                // on every bind; the type image is shown if loading fails.
                Glide.with(MyApplicationSplash.getAppContext()).load(table.getCacheFilePath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(id).into(holder.contentIv);
            }
            //当前使用的表格加一个大点的标志。
            holder.titleTv.setTextSize(table.getCourseTableId() == GlobalConfigure.getInstance().getCurrentCourseTableId() ? 13: 12);
            //当前使用的表格用不同的文字颜色表示区别
            holder.titleTv.setTextColor(Color.parseColor(table.getCourseTableId() == GlobalConfigure.getInstance().getCurrentCourseTableId() ? "#72c5ec" : "#333333"));
            //课程表title动作修改监听
            holder.titleTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Saves on a hardware Enter key-down or an IME Send or Done action; returning
                    // false lets the EditText still run its default handling.
                    if ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE)) {
                        if (v instanceof EditText) {
                            v.setCursorVisible(false);
                            updateCoursetableTitle(table, v.getText().toString());
                        }
                    }
                    return false;
                }
            });
            //编辑状态下禁用title
             holder.titleTv.setEnabled(!isEditing);
            //显示删除按键，如果为编辑状态
            if(isEditing){
                holder.deleatCheckBox.setVisibility(View.VISIBLE);
                // Reset before the new listener is set; if a recycled box was checked, the old
                // listener only sees isChecked false and does nothing.
                holder.deleatCheckBox.setChecked(false);
                holder.deleatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked&&deleteListener!=null){
                            // The position is read when the box is checked rather than at bind
                            // time, so it follows cards shifted by earlier deletions.
                            deleteListener.onItemSelected(holder.getAdapterPosition(), (CheckBox) buttonView,isChecked, courseTableList);
                        }
                    }
                });
            }else{
                holder.deleatCheckBox.setVisibility(View.GONE);
            }
        }
        // The shared click listener reads this tag back as the card position.
        holder.container.setTag(holder.getAdapterPosition());
        holder.container.setOnClickListener(onClickListener);
    }

    /**
     * 重命名课程表
     * @param newTitle
     */
    private void updateCoursetableTitle(CourseTable courseTable, String newTitle) {
        courseTable.setCourseTableName(newTitle);
        courseTable.save();
    }

    @Override
    public int getItemCount() {
        /**
         * 增加一个添加按钮
         */
        return courseTableList.size()+1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private EditText titleTv;
        private ImageView contentIv;
        private LinearLayout container;
        private CheckBox deleatCheckBox;
        ViewHolder(View v){
            super(v);
            container=(LinearLayout)v.findViewById(R.id.course_itme);
            titleTv =(EditText)v.findViewById(R.id.course_name);
            contentIv =(ImageView)v.findViewById(R.id.modle_iv);
            deleatCheckBox=(CheckBox)v.findViewById(R.id.course_deleat);
            //隐藏编辑课程表样式
            v.findViewById(R.id.modle_tv_contaner).setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            // The image is a third of the screen width, with height at 0.6 of that; a 1080 px wide
            // screen gives 360 by 216.
            int itmeWith=ViewSizeUtil.screenWidth(mActivity)/3;
            int itmeHeigh=(int)(itmeWith*0.6);
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(itmeWith,itmeHeigh);
            contentIv.setLayoutParams(layoutParams);
            contentIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
    /**
     * 管理课程表操作
     */
    private OnItemSelectedListener selectedListener;
    private OnItemSelectedDeleteListener deleteListener;

    public interface OnItemSelectedListener{
        void onItemSelect(int position, CourseTable courseTable, CheckBox deleatCheckBox);
        void onClickaddNew();
    }
    public interface OnItemSelectedDeleteListener{
        void onItemSelected(int position, CheckBox buttonView, boolean isChecked,List<CourseTable>tableList);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.course_itme:
                    int currentPosition = (int) view.getTag();
                    // An empty list is also treated as a tap on the add card; adding is ignored
                    // while editing.
                    if(currentPosition==courseTableList.size()||courseTableList.size()==0){
                        if(!isEditing&&selectedListener!=null){
                           selectedListener.onClickaddNew();
                        }
                    }else{
                        // The check box is looked up inside the tapped container so the host can
                        // tick it in edit mode.
                        if (selectedListener != null && courseTableList.size() > 0&&currentPosition < courseTableList.size()) {
                            CheckBox deleatCheckBox= (CheckBox) view.findViewById(R.id.course_deleat);
                            selectedListener.onItemSelect(currentPosition,courseTableList.get(currentPosition),deleatCheckBox);
                        }
                    }
                    break;
            }
        }
    };

    public void setSelectedListener(OnItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }
    public void setDeleteListener(OnItemSelectedDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
    /**
     * 对其他item状态的改变  该状态包括可以。删除/编辑title
     * @param isEditing
     */
    public void upAlldate(boolean isEditing) {
        this.isEditing=isEditing;
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * 删除课程表
     * 删除课程表应该先删除该课程表内的课程及课程内的子项
     * 然后删除课程表
     * @param position
     */
    public void upDeleat(int position) {
        // position must be a valid index into the list, or get throws.
        CourseTable table=courseTableList.get(position);
        //课程表内容
        if(this.courseTableList.size()>0){
            // Child rows are deleted first: time items by each course id, then courses by table
            // id, then the snapshot file and finally the table row.
            for(int i=0;i<table.getCourseItems().size();i++){
                Course course=table.getCourseItems().get(i);
                //子项
                for(int k=0;k<course.getTimeItems().size();k++){
                    DataSupport.deleteAll(AddCourseTimeItem.class,"courseId = ?",String.valueOf(course.getId()));
                }
            }
            DataSupport.deleteAll(Course.class,"courseTableId = ?",String.valueOf(table.getCourseTableId()));
            //删除之前的背景图
            deleat(table.getCacheFilePath());
            table.delete();
            courseTableList.remove(position);
            notifyItemRemoved(position);
            // Rebinds from position through the add card; with 3 tables, deleting position 1
            // leaves 2 and refreshes positions 1 and 2, the last being the add card.
            notifyItemRangeChanged(position, courseTableList.size() + 1 - position);
            // When the current table was removed, the first remaining table becomes current.
            if(table.getCourseTableId()==GlobalConfigure.getInstance().getCurrentCourseTableId()&&courseTableList.size()>0){
                SharePreferenceUtil.putInt("COURSE_TABLE_ID",courseTableList.get(0).getCourseTableId());
                SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT",courseTableList.get(0).getTableType());
            }
            //如果没有课程表了退出编辑模式
            if(this.courseTableList.size()<=0){
                // With no tables left, edit mode ends, COURSE_TABLE_ID becomes -1 and every table,
                // course and time item row is cleared.
                isEditing=false;
                SharePreferenceUtil.putInt("COURSE_TABLE_ID",-1);
                DataSupport.deleteAll(CourseTable.class);
                DataSupport.deleteAll(Course.class);
                DataSupport.deleteAll(AddCourseTimeItem.class);
            }
        }

    }
    /**
     * A null path is skipped. The result of deleteDir is not used.
     */
    private void deleat(String path){
        if(path!=null){
            File file=new File(path);
            ImageUtil.deleteDir(file);
        }
    }
}
