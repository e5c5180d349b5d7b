package com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.meta;

/**
 * What a video player manager knows of the item whose video plays.
 */
public interface MetaData {
}
