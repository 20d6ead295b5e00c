/*
 * Callback that supplies a Context and is told whether database recreation happened.
 */
package com.ralnovia.ticketpdddemo.room.interfaces;

import android.content.Context;

public interface IDBRecreated {

    Context getContext();
    void recreatedFinish(boolean recreated);
}
