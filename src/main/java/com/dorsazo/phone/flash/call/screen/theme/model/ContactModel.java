package com.dorsazo.phone.flash.call.screen.theme.model;

/**
 * A device contact as the contact lists show it: an id, a name and a number, as a blocked number
 * has them, and the theme chosen for it.
 */
public class ContactModel extends BlockContactItem {

    private String themeName;
    private String themePath;
    private boolean setTheme;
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

    public boolean isSetTheme() {
        return setTheme;
    }

    public void setSetTheme(boolean setTheme) {
        this.setTheme = setTheme;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
