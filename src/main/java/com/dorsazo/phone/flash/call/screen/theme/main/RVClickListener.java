package com.dorsazo.phone.flash.call.screen.theme.main;

/**
 * Callback that receives the position of a clicked item.
 */
public interface RVClickListener {
    void onItemClick(int position);
}
