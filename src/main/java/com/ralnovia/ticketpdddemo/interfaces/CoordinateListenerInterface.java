/*
 * Single-method callback that receives a latitude and longitude pair as doubles.
 */
package com.ralnovia.ticketpdddemo.interfaces;

public interface CoordinateListenerInterface {
    void updateCoordinate(double latitude, double longitude);
}
