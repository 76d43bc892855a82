package com.mellario.classschedule.event;

/**
 * A tap on the row at position of the exam list.
 */
public class ItemClickEvent {
    private int position;

    public ItemClickEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
