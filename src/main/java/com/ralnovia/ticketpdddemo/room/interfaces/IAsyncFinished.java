/*
 * Callback that receives a result of any type when asynchronous work ends.
 */
package com.ralnovia.ticketpdddemo.room.interfaces;

public interface IAsyncFinished {

     <T> void finished(T result);
}
