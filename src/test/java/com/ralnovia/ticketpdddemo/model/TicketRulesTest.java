/*
 * Tests ticket navigation, jumbling of answers and the statistics fold using tickets built by hand
 * rather than loaded. ticket() makes ticket 7 with a given number of two-answer questions, all
 * unanswered and all with answer 1 right. finished() answers five of them with a chosen number of
 * errors. The navigation test then walks a four-question ticket, and the statistics test feeds
 * finished tickets to StatsDao and reads back ticket 7's row.
 */
package com.ralnovia.ticketpdddemo.model;

import com.ralnovia.ticketpdddemo.TestSupport;
import com.ralnovia.ticketpdddemo.room.dao.StatsDao;
import com.ralnovia.ticketpdddemo.room.entity.StatsEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules beneath the question screen and the result: ticket navigation and isFinished,
 * SimpleQuestion.jumble, StatsDao.saveResult.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketRulesTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void navigationWrapsAndLooksForTheNextUnansweredQuestion() {
        Ticket ticket = ticket(4);
        // The current question starts at 1, so stepping back wraps to 4 and stepping forward from
        // 4 wraps back to 1.
        assertEquals(4, ticket.prevQuestion().numberQuestion);
        assertEquals(1, ticket.nextQuestion().numberQuestion);
        // Numbers outside 1..4 give null, and the next assert shows they leave question 1 current.
        assertNull(ticket.selectQuestion(5));
        assertNull(ticket.selectQuestion(0));
        assertEquals(1, ticket.getCurrentQuestion().numberQuestion);
        // Only choices 1 to 5 are stored.
        ticket.setCurrentAnswer(6);
        ticket.setCurrentAnswer(0);
        // 0 is the unanswered value ticket() builds, so neither call above changed it.
        assertEquals(0, ticket.getCurrentAnswer().selectNumber);

        // Question 1 gets a wrong choice (2) and question 3 a right one, which leaves questions 2
        // and 4 open while 3 is current.
        ticket.setCurrentAnswer(2);
        ticket.selectQuestion(3);
        ticket.setCurrentAnswer(1);
        // The search moves the current question. From 3 it finds 4, then from 4 it wraps past the
        // answered 1 to reach 2. Going back from 2, it skips 1 and wraps to 4.
        assertEquals(4, ticket.nextNotCompleteQuestion().numberQuestion);
        assertEquals(2, ticket.nextNotCompleteQuestion().numberQuestion);
        assertEquals(4, ticket.prevNotCompleteQuestion().numberQuestion);
        assertFalse(ticket.isFinished());

        ticket.setCurrentAnswer(1);
        ticket.selectQuestion(2);
        ticket.setCurrentAnswer(1);
        // Every question now has a choice and question 1's is wrong, so being finished depends
        // only on answering.
        assertTrue(ticket.isFinished());
        // Once no question is open, the search gives null.
        assertNull(ticket.nextNotCompleteQuestion());
    }

    @Test
    public void jumbleKeepsTheRightAnswerWithItsText() {
        // jumble is random, so it is repeated 100 times to cover many different placements.
        for (int i = 0; i < 100; i++) {
            // Three answers with B right (trueAnswer 2). answer4 and answer5 are null and must
            // stay out of the shuffle.
            SimpleQuestion three = new SimpleQuestion(1, 1, 1, 1, "Q", "A", "B", "C", null, null, 2, "", "noimage");
            three.jumble();
            // trueAnswer must follow B to wherever it moved.
            assertEquals("B", answer(three, three.trueAnswer));
            assertEquals(new HashSet<>(Arrays.asList("A", "B", "C")),
                    new HashSet<>(Arrays.asList(three.answer1, three.answer2, three.answer3)));
            assertNull(three.answer4);

            // All five answers are filled with E right, so the last position must move correctly
            // too.
            SimpleQuestion five = new SimpleQuestion(1, 1, 1, 1, "Q", "A", "B", "C", "D", "E", 5, "", "noimage");
            five.jumble();
            assertEquals("E", answer(five, five.trueAnswer));
        }
    }

    /** SumTry 0 (new or cleared) takes the attempt as min and max; later tries fold in. */
    @Test
    public void saveResultKeepsMinMaxAndSumsPerTicket() {
        StatsDao dao = DatabaseSingletone.getStatsDatabase().statsDao();
        dao.saveResult(finished(3));
        assertStats(dao, 3, 3, 3, 1);
        // A try with fewer errors lowers only the minimum to 1. SumError becomes 3 + 1 = 4 and
        // SumTry becomes 2.
        dao.saveResult(finished(1));
        assertStats(dao, 1, 3, 4, 2);
        // Five errors raise the maximum to 5, and SumError becomes 4 + 5 = 9.
        dao.saveResult(finished(5));
        assertStats(dao, 1, 5, 9, 3);
        // Only ticket 7's row changed, so ticket 8 still reads SumTry 0.
        assertEquals(0, dao.readItem(8).SumTry);

        // After clearing, the next result counts as a first try again.
        dao.clearStatistic();
        dao.saveResult(finished(2));
        assertStats(dao, 2, 2, 2, 1);
    }

    /** Ticket 7 with the given number of questions, answer 1 right in each, none answered. */
    private static Ticket ticket(int size) {
        // create() is overridden with an empty body, so the questions come only from the loop
        // below.
        Ticket ticket = new Ticket(RuntimeEnvironment.getApplication(), 7, true, false) {
            @Override
            public void create() {
            }
        };
        for (int i = 1; i <= size; i++) {
            // Question i of ticket 7 has two answers, with A right (trueAnswer 1).
            ticket.questions.add(new SimpleQuestion(7, i, 7, i, "Q" + i, "A", "B", null, null, null, 1, "", "noimage"));
            // Selection 0 marks the question as unanswered, which the navigation checks rely on.
            ticket.answers.add(new SimpleAnswer(7, i, 0));
        }
        return ticket;
    }

    private static Ticket finished(int errors) {
        Ticket ticket = ticket(5);
        // The first `errors` questions pick 2 (wrong) and the rest pick 1 (right). For example,
        // finished(3) gives 3 errors out of 5.
        for (int i = 1; i <= 5; i++) ticket.getAnswer(i).setSelectNumber(i <= errors ? 2 : 1);
        return ticket;
    }

    private static void assertStats(StatsDao dao, int min, int max, int sumError, int sumTry) {
        StatsEntity stats = dao.readItem(7);
        assertArrayEquals(new int[]{min, max, sumError, sumTry},
                new int[]{stats.MinError, stats.MaxError, stats.SumError, stats.SumTry});
    }

    private static String answer(SimpleQuestion question, int number) {
        // Turns the 1-based answer number into an index over the five answer fields.
        return new String[]{question.answer1, question.answer2, question.answer3, question.answer4,
                question.answer5}[number - 1];
    }
}
