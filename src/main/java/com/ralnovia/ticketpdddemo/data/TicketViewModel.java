/*
 * Owns at most one Ticket at a time and lets callers choose which kind to build. Each create
 * method first calls clearTicket to destroy the previous ticket, then constructs the new one with
 * the application context and exposes that ticket's created LiveData through the public field.
 * Callers should re-read created after each create call, because the field is replaced every time
 * and reset to null when cleared.
 */
package com.ralnovia.ticketpdddemo.data;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.ralnovia.ticketpdddemo.model.BookMarkExamTicket;
import com.ralnovia.ticketpdddemo.model.BookMarkTicket;
import com.ralnovia.ticketpdddemo.model.ChangedQuestionTicket;
import com.ralnovia.ticketpdddemo.model.DividedNumbersTicket;
import com.ralnovia.ticketpdddemo.model.DividedThemeTicket;
import com.ralnovia.ticketpdddemo.model.MarathonSavedTicket;
import com.ralnovia.ticketpdddemo.model.MarathonTicket;
import com.ralnovia.ticketpdddemo.model.SimpleExamTicket;
import com.ralnovia.ticketpdddemo.model.Ticket;

public class TicketViewModel extends AndroidViewModel {

    /**
     * The single active ticket; null before the first create call and after clearTicket.
     */
    private Ticket ticket;
    /**
     * Points to the current ticket's LiveData; a reference taken earlier still belongs to the old
     * ticket after a new one is created.
     */
    public LiveData<Boolean> created;

    public TicketViewModel(@NonNull Application application) {
        super(application);
        created = null;
    }

    /**
     * Destroys the current ticket if there is one and drops both references, so getTicket and
     * created return null afterward.
     */
    public void clearTicket(){
        if(ticket != null) ticket.destroy();
        ticket = null;
        created = null;
    }

    public Ticket getTicket(){
        return ticket;
    }

    public Ticket createDividedNumbersTicket(int ticketNumber, boolean ab, boolean jumble){
        // Clearing first ensures the old ticket is destroyed before it is replaced, rather than
        // left alive.
        clearTicket();
        ticket = new DividedNumbersTicket(getApplication(), ticketNumber, ab, jumble);
        // Taken from the new ticket right after construction so observers can follow that ticket's
        // creation.
        created = ticket.getCreated();
        return ticket;
    }

    public Ticket createDividedThemeTicket(int ticketNumber, boolean ab, boolean jumble){
        clearTicket();
        ticket = new DividedThemeTicket(getApplication(), ticketNumber, ab, jumble);
        created = ticket.getCreated();
        return ticket;
    }

    public Ticket createSimpleExamTicket(boolean ab){
        clearTicket();
        ticket = new SimpleExamTicket(getApplication(), ab);
        created = ticket.getCreated();
        return ticket;
    }

    public Ticket createMarathonTicket(boolean ab, boolean jumble){
        clearTicket();
        ticket = new MarathonTicket(getApplication(), ab, jumble);
        created = ticket.getCreated();
        return ticket;
    }

    public Ticket createMarathonSavedTicket(){
        clearTicket();
        ticket = new MarathonSavedTicket(getApplication());
        created = ticket.getCreated();
        return ticket;
    }

    public Ticket createBookMarkTicket(int ticketNumber, boolean jumble){
        clearTicket();
        ticket = new BookMarkTicket(getApplication(), ticketNumber, jumble);
        created = ticket.getCreated();
        return ticket;
    }

    public Ticket createBookMarkExamTicket(boolean ab){
        clearTicket();
        ticket = new BookMarkExamTicket(getApplication(), ab);
        created = ticket.getCreated();
        return ticket;
    }

    public Ticket createChangedQuestionTicket(int ticketNumber, boolean jumble){
        clearTicket();
        ticket = new ChangedQuestionTicket(getApplication(), ticketNumber, jumble);
        created = ticket.getCreated();
        return ticket;
    }
}
