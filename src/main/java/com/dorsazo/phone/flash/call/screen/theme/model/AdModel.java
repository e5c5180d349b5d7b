package com.dorsazo.phone.flash.call.screen.theme.model;

/**
 * An entry of the full-screen ad list (Share.full_ad).
 */
public class AdModel {
}
