package com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.manager;

import com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.meta.MetaData;

/**
 * Plays one video at a time in the views it is given.
 */
public interface VideoPlayerManager<T extends MetaData> {
}
