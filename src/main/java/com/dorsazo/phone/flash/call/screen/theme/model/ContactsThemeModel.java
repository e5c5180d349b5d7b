package com.dorsazo.phone.flash.call.screen.theme.model;

/**
 * A contact (id, name, number, as a blocked number has them) that has a theme of its own, as
 * stored in SharedPrefs.CONTACT_THEME.
 */
public class ContactsThemeModel extends BlockContactItem {

    private String themeName;
    private String themePath;
    private String themeImagePath;
    private boolean checked;

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemePath() {
        return themePath;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public String getThemeImagePath() {
        return themeImagePath;
    }

    public void setThemeImagePath(String themeImagePath) {
        this.themeImagePath = themeImagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
