package com.mellario.classschedule.bean;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A timetable: its name, its template type (0, 1 or 2, picking the grid's hour and week labels),
 * the path of its cached picture and its courses. Its row id is its courseTableId.
 */
public class CourseTable extends DataSupport {
    private int id;
    private String courseTableName;
    private int tableType;
    private String cacheFilePath;
    private List<Course> courseItems = new ArrayList<>();

    public CourseTable() {
    }

    /** The last argument is not used. */
    public CourseTable(String name, int tableType, boolean x) {
        this.courseTableName = name;
        this.tableType = tableType;
    }

    public int getCourseTableId() {
        return id;
    }

    public String getCourseTableName() {
        return courseTableName;
    }

    public void setCourseTableName(String courseTableName) {
        this.courseTableName = courseTableName;
    }

    public int getTableType() {
        return tableType;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    /** An empty list of a stored table is read from the database, by courseTableId. */
    public List<Course> getCourseItems() {
        if (courseItems == null || courseItems.isEmpty()) {
            courseItems = new ArrayList<>();
            if (id > 0) {
                for (Course course : DataSupport.findAll(Course.class, true)) {
                    if (course.getCourseTableId() == id) {
                        courseItems.add(course);
                    }
                }
            }
        }
        return courseItems;
    }

    public void setCourseItems(List<Course> courseItems) {
        this.courseItems = courseItems;
    }
}
