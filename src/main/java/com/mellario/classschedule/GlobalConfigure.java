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

    public static synchronized GlobalConfigure getInstance() {
        if (instance == null) {
            instance = new GlobalConfigure();
        }
        return instance;
    }

    /**
     * The stored current table with its courses and their time items, read on each call, or null.
     * Its courses are those linked to it and those whose courseTableId names it, so a course saved
     * for the table, then added to getCourseTable().getCourseItems() and saved, is listed once.
     */
    public CourseTable getCourseTable() {
        int id = getCurrentCourseTableId();
        for (CourseTable table : DataSupport.findAll(CourseTable.class, true)) {
            if (table.getCourseTableId() == id) {
                List<Course> courses = table.getCourseItems();
                for (Course course : DataSupport.findAll(Course.class, true)) {
                    if (course.getCourseTableId() == id && !contains(courses, course)) {
                        courses.add(course);
                    }
                }
                for (Course course : courses) {
                    course.getTimeItems();
                }
                return table;
            }
        }
        return null;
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
