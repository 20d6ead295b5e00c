/*
 * Callback that delivers an integer result together with the request code that asked for it.
 */
package com.ralnovia.ticketpdddemo.interfaces;

public interface GetterResult {
    void getterResult(int requestCode, int result);
}
