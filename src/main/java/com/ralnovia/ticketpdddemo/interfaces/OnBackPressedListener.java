/*
 * Single callback, with no arguments, invoked when back is pressed.
 */
package com.ralnovia.ticketpdddemo.interfaces;

public interface OnBackPressedListener {
    void onBackPressed();
}
