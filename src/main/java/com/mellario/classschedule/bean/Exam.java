/*
 * A stored exam that can also be passed between Android components as a Parcelable. The Parcel
 * constructor reads the fields in the order writeToParcel writes them: id, name, place, the nested
 * Time, colorId, and then alreadyNotice as one byte. selected is left out of the parcel, so an
 * exam read back from one is never marked. equals and hashCode go by the row id, so an unsaved
 * copy matches only itself.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * An exam: name, place, time and an index into colorPickerArray. alreadyNotice records that its
 * calendar reminder is set; selected is only the edit-mode mark and is not stored.
 */
public class Exam extends DataSupport implements Parcelable {
    private int id;
    private String name;
    private String place;
    private Time time;
    private int colorId;
    private boolean alreadyNotice;
    private transient boolean selected;

    public Exam() {
    }

    protected Exam(Parcel in) {
        id = in.readInt();
        name = in.readString();
        place = in.readString();
        // The Time's own class loader is passed so that its CREATOR can be found.
        time = in.readParcelable(Time.class.getClassLoader());
        colorId = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        alreadyNotice = in.readByte() != 0;
    }

    /** Takes over the fields the exam dialog edits. */
    public void update(Exam exam) {
        // id and alreadyNotice are left as they were, so the row this exam is stored in and its
        // reminder flag stay the same.
        name = exam.getName();
        place = exam.getPlace();
        time = exam.getTime();
        colorId = exam.getColorId();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public boolean isAlreadyNotice() {
        return alreadyNotice;
    }

    public void setAlreadyNotice(boolean alreadyNotice) {
        this.alreadyNotice = alreadyNotice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The same object, or the same stored row. */
    @Override
    public boolean equals(Object o) {
        // The id > 0 check stops two unsaved exams, both with id 0, from counting as equal.
        return o == this || (o instanceof Exam && id > 0 && ((Exam) o).id == id);
    }

    @Override
    public int hashCode() {
        // Equal exams share an id and so share a hash. Unsaved exams all hash to 0.
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(place);
        dest.writeParcelable(time, flags);
        dest.writeInt(colorId);
        dest.writeByte((byte) (alreadyNotice ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Exam> CREATOR = new Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel in) {
            return new Exam(in);
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };
}
