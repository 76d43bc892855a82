package com.mellario.classschedule;

import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The current course table, named by the "COURSE_TABLE_ID" and "COURSE_TABLE_CURRENT" preferences.
 */
public class GlobalConfigure {
    private static GlobalConfigure instance;
    /** The table the last getCourseTable call returned. */
    private CourseTable courseTable;

    public static synchronized GlobalConfigure getInstance() {
        if (instance == null) {
            instance = new GlobalConfigure();
        }
        return instance;
    }

    /**
     * The stored current table with its courses and their time items, read on each call, or null.
     * Stored courses added to the last returned table's list stay in the list, so
     * getCourseTable().getCourseItems().add(course), then getCourseTable().save(), links them.
     */
    public CourseTable getCourseTable() {
        int id = getCurrentCourseTableId();
        CourseTable table = null;
        for (CourseTable t : DataSupport.findAll(CourseTable.class, true)) {
            if (t.getCourseTableId() == id) {
                table = t;
            }
        }
        if (table != null) {
            List<Course> courses = table.getCourseItems();
            if (courseTable != null && courseTable.getCourseTableId() == id) {
                List<Course> stored = DataSupport.findAll(Course.class, false);
                for (Course course : courseTable.getCourseItems()) {
                    if (!contains(courses, course) && contains(stored, course)) {
                        courses.add(course);
                    }
                }
            }
            for (Course course : courses) {
                course.getTimeItems();
            }
        }
        courseTable = table;
        return table;
    }

    private static boolean contains(List<Course> courses, Course course) {
        for (Course c : courses) {
            if (c.getId() == course.getId()) {
                return true;
            }
        }
        return false;
    }

    /** The template type of the current table (0, 1 or 2). */
    public int getCurrentTableType() {
        return SharePreferenceUtil.getInt("COURSE_TABLE_CURRENT");
    }

    /** The id of the current table, -1 when there is none. */
    public int getCurrentCourseTableId() {
        return SharePreferenceUtil.getInt("COURSE_TABLE_ID");
    }
}
