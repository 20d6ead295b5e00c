/*
 * Registration contract that adds and removes AdViewListener callbacks through a matched pair of
 * methods.
 */
package com.ralnovia.ticketpdddemo.interfaces;

public interface AdViewRegister {
    void registerListener(AdViewListener listener);
    void deleteListener(AdViewListener listener);
}
