package com.mellario.classschedule.bean;

/**
 * Posted on the EventBus to FindFragment; sign names one of its five pages (1 to 5).
 */
public class AdNoticeBean {
    private int sign;

    public int getSign() {
        return sign;
    }
}
