package com.dorsazo.phone.flash.call.screen.theme.model;

/**
 * A contact of the ringtone list: id, name, number, and whether it has a ringtone of its own.
 */
public class ContactListModel extends BlockContactItem {

    private boolean ringtone;

    public boolean isRingtone() {
        return ringtone;
    }

    public void setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
    }
}
