/*
 * When run, writes a ticket's serialized bytes to a private file in app storage, replacing any
 * earlier copy; MarathonSavedTicket reads the same file name back. The static helpers let callers
 * check for that file or remove it without a ticket.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;

import java.io.File;
import java.io.OutputStream;

public class SaveTicketRunnable implements Runnable {
    private Ticket ticket;

    public static final String FILE_NAME = "MarathonTicket";

    Context context;

    public SaveTicketRunnable(Context context, Ticket ticket) {
        this.context = context;
        this.ticket = ticket;
    }

    @Override
    public void run() {
        byte[] bytes = ticket.getBytes();

        OutputStream outputStream = null;
        try {
            // Any previous save is removed before the new one is opened and written.
            context.deleteFile(FILE_NAME);

            outputStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // A failed write still closes the stream.
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean deleteSavedTicket(Context context) {
        return context.deleteFile(FILE_NAME);
    }

    /**
     * Checks for the file in getFilesDir, the directory that openFileOutput writes to.
     */
    public static boolean ticketWasSaved(Context context) {
        return new File(context.getFilesDir(), FILE_NAME).exists();
    }
}
