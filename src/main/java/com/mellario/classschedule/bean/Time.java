/*
 * A date and time kept to the minute, stored as its own row and parcelled field by field.
 * writeToParcel writes year, month, day, hour and minute, then id. The Parcel constructor reads
 * them back in that same order.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * A moment to the minute; month runs 1 to 12.
 */
public class Time extends DataSupport implements Parcelable {
    private int id;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public Time() {
    }

    public Time(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    protected Time(Parcel in) {
        // Java evaluates arguments left to right, so the five reads land on year, month, day, hour
        // and minute in the order they were written.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        // id was written last, so it is read after the five fields.
        id = in.readInt();
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        // id is parcelled too, so a copy read back keeps the id of the stored row.
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };
}
