package com.mellario.classschedule.event;

/**
 * Posted by a page that becomes visible: the title, and whether and which icon to show beside it.
 */
public class ChangeTitleEvent {
    private String title;
    private boolean showIcon;
    private int iconRes;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
