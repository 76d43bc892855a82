/*
 * Shows a list of exams as colored cards with title, place, date and countdown, and supports a
 * multi-select edit mode. Each row's click goes to this adapter's onClick, which finds the exam by
 * the position tag set in onBindViewHolder. In edit mode the tap toggles the exam's selected flag
 * and reports onItemSelected; otherwise it reports onItemClick. The row is then rebound.
 * removeItems drops exams from the list and deletes them from storage. The list passed in is used
 * and changed directly, and getExamList returns that same list.
 */
package com.mellario.classschedule.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.classschedule.MyApplicationSplash;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.TimeUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "ExamAdapter";

    private List<Exam> mExamList;
    /**
     * Changed through setEditMode, which rebinds every row.
     */
    private boolean isEditMode = false;

    public ExamAdapter(List<Exam> examList) {
        mExamList = examList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exam_list_item, parent, false);
        ExamAdapter.ViewHolder viewHolder = new ExamAdapter.ViewHolder(view);
        view.setClickable(true);
        // One listener serves all rows and depends on the tag written in onBindViewHolder.
        view.setOnClickListener( this);
        return viewHolder;
    }


    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        notifyDataSetChanged();
    }

    public void addExam(Exam exam) {
        mExamList.add(exam);
        // The exam is appended, so its position is the last index.
        notifyItemInserted(mExamList.size() - 1);
    }

    public void updateList(int updateItemPosition) {
        notifyItemChanged(updateItemPosition);
    }

    public void removeItems(List<Exam> selectedExamItems) {
        for (Exam exam : selectedExamItems) {
            // An exam is deleted from storage only if it was found in the list and removed from
            // it.
            if (mExamList.contains(exam) && mExamList.remove(exam)) {
                exam.delete();
            }
        }
        notifyDataSetChanged();
    }

    public List<Exam> getExamList() {
        return mExamList;
    }

    @Override
    public void onClick(View view) {

        int position = (int) view.getTag();
        // The tag holds the row's position as of its last bind.
        Exam exam = mExamList.get(position);

        if (mOnItemClickListener != null) {
            // Selection toggles only when a listener is set; without one, a tap has no effect.
            if (isEditMode && exam != null) {
                exam.setSelected(!exam.isSelected());
            }

            if (isEditMode) {
                mOnItemClickListener.onItemSelected(view, exam, position);
            } else
                mOnItemClickListener.onItemClick(view, position);
            // Rebinding the row draws its new selected state.
            notifyItemChanged((int) view.getTag());
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Exam exam = mExamList.get(position);
        // A null entry returns before the tag is set, so the holder keeps whatever it showed
        // before.
        if (exam == null) {
            return;
        }

        holder.itemView.setTag(position);
        int[] colors =  ResourceUtil.getColorArrayId(MyApplicationSplash.getAppContext(), R.array.colorPickerArray);

        Log.d(TAG, "onBindViewHolder: " + exam.getColorId());

        holder.titleTextView.setText(exam.getName());
        holder.placeTextView.setText(exam.getPlace());
        if (exam.getTime() != null) {
            long countDown = TimeUtil.getCountDown(exam.getTime());
            // The value from TimeUtil.getCountDown is shown as plain digits.
            holder.countDownTextView.setText("" + countDown );
            holder.timeTextView.setText(TimeUtil.getDateAndTimeString(exam.getTime()));

        } else {
            holder.countDownTextView.setText("");
            holder.timeTextView.setText("");
        }

        // In edit mode the check icon replaces the countdown area; INVISIBLE keeps both views in
        // the layout, so the row does not shift.
        holder.checkImageView.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
        holder.countDownLinearLayout.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);

        if (isEditMode && exam.isSelected()) {
            holder.checkImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.four_icon_del_sel));

            holder.titleTextView.setTextColor(ResourceUtil.getColor(R.color.selected_item_color));
            holder.placeTextView.setTextColor(ResourceUtil.getColor(R.color.selected_item_color));
            holder.timeTextView.setTextColor(ResourceUtil.getColor(R.color.selected_item_color));

            // Selected rows get a dark red card and the selected text color.
            holder.cardView.setCardBackgroundColor(ResourceUtil.getColor(android.R.color.holo_red_dark));

        } else {
            holder.checkImageView.setImageDrawable(null);

            holder.titleTextView.setTextColor(ResourceUtil.getColor(R.color.list_view_item_text_color));
            holder.placeTextView.setTextColor(ResourceUtil.getColor(R.color.list_view_item_text_color));
            holder.timeTextView.setTextColor(ResourceUtil.getColor(R.color.list_view_item_text_color));

            // getColorId indexes colorPickerArray, so it must be within the array's length or the
            // lookup throws.
            int bgColor = ContextCompat.getColor(MyApplicationSplash.getAppContext(), colors[exam.getColorId()]);
            holder.cardView.setCardBackgroundColor(bgColor);
        }
    }

    /**
     * Builds a rounded shape with a 1 dp dark red border, filled with the given color resource.
     */
    private Drawable getBorderDrawable(int colorId) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ResourceUtil.getDimension(R.dimen.cardview_corner_radius));
        gradientDrawable.setStroke(ViewSizeUtil.dp2px(MyApplicationSplash.getAppContext(), 1), ResourceUtil.getColor(android.R.color.holo_red_dark));
        gradientDrawable.setColor(ResourceUtil.getColor(colorId));
        return gradientDrawable;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mExamList != null ? mExamList.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        LinearLayout countDownLinearLayout;
        CardView cardView;
        TextView titleTextView;
        TextView placeTextView;
        TextView timeTextView;
        TextView countDownTextView;
        ImageView checkImageView;

        ViewHolder(View view) {
            super(view);
            itemView = view;
            countDownLinearLayout = (LinearLayout) view.findViewById(R.id.countdown_container);
            cardView = (CardView) view.findViewById(R.id.card_view);
            titleTextView = (TextView) view.findViewById(R.id.title_text_view);
            placeTextView = (TextView) view.findViewById(R.id.place_text_view);
            timeTextView = (TextView) view.findViewById(R.id.time_text_view);
            countDownTextView = (TextView) view.findViewById(R.id.count_down_text_view);
            checkImageView = (ImageView) view.findViewById(R.id.check_image_view);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemSelected(View itemView, Exam exam, int position);
    }


}
