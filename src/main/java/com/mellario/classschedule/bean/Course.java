package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A course of one table (courseTableId): its name, an index into colorPickerArray and its time
 * items. oldTimeItems holds the time items of the old app version, read once by the migration.
 * A parcel carries the course's own fields; its time items come back from the database by id.
 */
public class Course extends DataSupport implements Parcelable {
    private int id;
    private String courseName;
    private int markColorIndex;
    private int courseTableId;
    private List<AddCourseTimeItem> timeItems = new ArrayList<>();
    private List<AddCourseTimeItem> oldTimeItems = new ArrayList<>();

    public Course() {
    }

    protected Course(Parcel in) {
        id = in.readInt();
        courseName = in.readString();
        markColorIndex = in.readInt();
        courseTableId = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getMarkColorIndex() {
        return markColorIndex;
    }

    public void setMarkColorIndex(int markColorIndex) {
        this.markColorIndex = markColorIndex;
    }

    public int getCourseTableId() {
        return courseTableId;
    }

    public void setCourseTableId(int courseTableId) {
        this.courseTableId = courseTableId;
    }

    /** An empty list of a stored course is read from the database, by courseId. */
    public List<AddCourseTimeItem> getTimeItems() {
        if (timeItems == null || timeItems.isEmpty()) {
            timeItems = new ArrayList<>();
            if (id > 0) {
                for (AddCourseTimeItem item : DataSupport.findAll(AddCourseTimeItem.class, false)) {
                    if (item.getCourseId() == id) {
                        timeItems.add(item);
                    }
                }
            }
        }
        return timeItems;
    }

    public void setTimeItems(List<AddCourseTimeItem> timeItems) {
        this.timeItems = timeItems;
    }

    public List<AddCourseTimeItem> getOldTimeItems() {
        if (oldTimeItems == null) {
            oldTimeItems = new ArrayList<>();
        }
        return oldTimeItems;
    }

    public void setOldTimeItems(List<AddCourseTimeItem> oldTimeItems) {
        this.oldTimeItems = oldTimeItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(courseName);
        dest.writeInt(markColorIndex);
        dest.writeInt(courseTableId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
