package com.mellario.classschedule.bean;

/**
 * A settings row: its title and the line under it.
 */
public class SettingItem {
    private String title;
    private String subTitle;

    public SettingItem(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
