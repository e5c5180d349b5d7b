package com.dorsazo.phone.flash.call.screen.theme.model;

/**
 * A contact cached in AllContactDatabaseHandler: an id, a name and a number, as a blocked number
 * has them.
 */
public class AllContactModel extends BlockContactItem {
}
