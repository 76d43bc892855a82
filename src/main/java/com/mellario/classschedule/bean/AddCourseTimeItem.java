package com.mellario.classschedule.bean;

import org.litepal.crud.DataSupport;

import java.util.Locale;

/**
 * One weekly meeting of a course: the weekday's name (the text of R.string.Monday..Sunday), the
 * start in minutes after midnight and the length in minutes.
 */
public class AddCourseTimeItem extends DataSupport {
    private int id;
    private String weekDay;
    private int startMinutes;
    private int durationMinutes;
    private int courseId;

    public AddCourseTimeItem() {
    }

    /** The last argument is not used. */
    public AddCourseTimeItem(String weekDay, int startMinutes, int durationMinutes, int x) {
        this.weekDay = weekDay;
        this.startMinutes = startMinutes;
        this.durationMinutes = durationMinutes;
    }

    public int getId() {
        return id;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public int getStartMinutes() {
        return startMinutes;
    }

    public void setStartMinutes(int startMinutes) {
        this.startMinutes = startMinutes;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /** Start and end, e.g. "08:00-09:40". */
    public String getSubTitle() {
        int end = startMinutes + durationMinutes;
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", startMinutes / 60, startMinutes % 60, end / 60, end % 60);
    }
}
