package com.mellario.classschedule.event;

/**
 * Posted by SelectTimeDialog: the picked start hour, start minute, end hour and end minute of the
 * time item at position.
 */
public class ReviseClassTimesEvent {
    private int[] times;
    private int position;

    public ReviseClassTimesEvent(int[] times, int position) {
        this.times = times;
        this.position = position;
    }

    public int[] getTimes() {
        return times;
    }

    public int getPosition() {
        return position;
    }
}
