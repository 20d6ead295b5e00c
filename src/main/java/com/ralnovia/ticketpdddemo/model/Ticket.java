/*
 * Keeps a ticket as two parallel lists, questions and their answers, plus a shared zero-based
 * current index, and fills them on a background task started by the constructor. That task runs
 * the subclass's create() off the main thread and then sets the created LiveData to true on the
 * main thread, so callers should observe it before navigating. Navigation wraps around the list
 * ends and tells every registered TicketListener about the new current question. Selecting an
 * answer writes into the current SimpleAnswer and notifies listeners. getBytes serialises the
 * whole ticket, and destroy() releases the lists and context.
 */
package com.ralnovia.ticketpdddemo.model;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.AsyncTask;

import com.ralnovia.ticketpdddemo.StaticMethods;
import com.ralnovia.ticketpdddemo.interfaces.SubjectModelInterface;
import com.ralnovia.ticketpdddemo.interfaces.TicketListener;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.ArrayList;
import java.util.Random;

public abstract class Ticket implements SubjectModelInterface {

    /**
     * addFiveQuestion adds nothing once the ticket holds 30 or more questions; the check is made
     * before a batch, so a ticket at 28 still gets a batch and can reach 33.
     */
    final int MAX_SIZE = 30;
    protected boolean AB, jumble;
    /**
     * numCurrentQuestion indexes questions and answers alike, so both lists must stay the same
     * length; addFiveQuestion appends to both together.
     */
    protected int questionAmount, numberTicket, numCurrentQuestion;
    protected Context context;
    protected ArrayList<SimpleQuestion> questions;
    protected ArrayList<SimpleAnswer> answers;
    protected ArrayList<TicketListener> listeners = new ArrayList<>();
    /**
     * Starts as false and becomes true only after create() has returned.
     */
    private MutableLiveData<Boolean> created;

    public Ticket(Context context, int numberTicket, boolean ab, boolean jumble) {
        questions = new ArrayList<>();
        answers = new ArrayList<>();
        AB = ab;
        this.numberTicket = numberTicket;
        this.jumble = jumble;
        this.context = context;
        numCurrentQuestion = 0;
        questionAmount = 20;
        created = new MutableLiveData<>();
        created.setValue(false);
        // Started last so that every field create() may read is already set when the background
        // thread runs it.
        new AsyncCreated().execute();
    }

    abstract public void create();

    public LiveData<Boolean> getCreated() {
        return created;
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncCreated extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            create();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, where LiveData.setValue may be called;
            // doInBackground could not call setValue.
            created.setValue(true);
        }
    }

    public void destroy() {
        listeners.clear();
        listeners = null;
        questions.clear();
        questions = null;
        answers.clear();
        answers = null;
        context = null;
    }

    /**
     * Wraps forward: with 20 questions, index 19 becomes 0.
     */
    private void addNumCurrentQuestion() {
        numCurrentQuestion++;
        if (numCurrentQuestion >= questions.size()) numCurrentQuestion = 0;
    }

    /**
     * Wraps backward: index 0 becomes size() - 1, for example 19 with 20 questions.
     */
    private void subNumCurrentQuestion() {
        numCurrentQuestion--;
        if (numCurrentQuestion < 0) numCurrentQuestion = questions.size() - 1;
    }

    public void setCurrentAnswer(int selectNumber) {
        // Only 1..5 are accepted; 0 marks an unanswered question for isFinished and the
        // not-complete searches, so an answer cannot be cleared here.
        if (selectNumber <= 0 || selectNumber > 5) return;
        getCurrentAnswer().selectNumber = selectNumber;
        notifyAnswerListener();
    }

    public SimpleQuestion getCurrentQuestion() {
        return questions.get(numCurrentQuestion);
    }

    public SimpleAnswer getCurrentAnswer() {
        return answers.get(numCurrentQuestion);
    }

    public SimpleQuestion nextQuestion() {
        addNumCurrentQuestion();
        notifyQuestionListener();
        return getCurrentQuestion();
    }

    public SimpleQuestion prevQuestion() {
        subNumCurrentQuestion();
        notifyQuestionListener();
        return getCurrentQuestion();
    }

    /**
     * The number is one-based, so selectQuestion(1) selects index 0. Out-of-range numbers return
     * null without moving, and listeners hear only about a real change of position.
     */
    public SimpleQuestion selectQuestion(int number) {
        number--;
        if (number >= questions.size() || number < 0) return null;
        if (number != numCurrentQuestion) {
            numCurrentQuestion = number;
            notifyQuestionListener();
        }
        return getCurrentQuestion();
    }

    public SimpleQuestion getQuestion(int number) {
        // One-based: getQuestion(size()) returns the last question, and 0 returns null.
        if (number > questions.size() || number < 1) return null;
        return questions.get(number - 1);
    }

    public SimpleAnswer getAnswer(int number) {
        if (number > answers.size() || number < 1) return null;
        return answers.get(number - 1);
    }

    /**
     * Always steps at least once, so an unanswered current question is skipped and reached again
     * only after a full lap. The loop ends because !isFinished() guarantees that some answer is
     * still 0. When all are answered, listeners are still notified and null is returned.
     */
    public SimpleQuestion nextNotCompleteQuestion() {
        if (!isFinished()) {
            addNumCurrentQuestion();
            while (answers.get(numCurrentQuestion).selectNumber != 0) {
                addNumCurrentQuestion();
            }
            notifyQuestionListener();
            return getCurrentQuestion();
        } else {
            notifyQuestionListener();
            return null;
        }
    }

    /**
     * Mirror of nextNotCompleteQuestion that searches backward with wrap-around.
     */
    public SimpleQuestion prevNotCompleteQuestion() {
        if (!isFinished()) {
            subNumCurrentQuestion();
            while (answers.get(numCurrentQuestion).selectNumber != 0) {
                subNumCurrentQuestion();
            }
            notifyQuestionListener();
            return getCurrentQuestion();
        } else {
            notifyQuestionListener();
            return null;
        }
    }

    /**
     * Stops at the first answer still 0. An empty ticket counts as finished because the loop never
     * runs.
     */
    public boolean isFinished() {    // проверка что все вопросы в полностью заполнены
        boolean equal = true;
        for (int i = 0; i < questions.size() && equal; i++) {
            equal = (answers.get(i).selectNumber != 0);
        }
        return equal;
    }

    public int size() {
        return questions.size();
    }

    @Override
    public void registerListener(TicketListener listener) {
        if (listeners == null) return;  // иначе nullpointer
        listeners.add(listener);
    }

    @Override
    public void deleteListener(TicketListener listener) {
        if (listeners == null) return;  // иначе nullpointer
        // Removes only the first occurrence. registerListener allows duplicates, so a listener
        // added twice needs two deletes.
        int index = listeners.indexOf(listener);
        if (index >= 0) listeners.remove(index);
    }

    @Override
    public void notifyQuestionListener() {  // дернуть listener обновления данных вопроса
        if (listeners == null) return;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).updateQuestion(getCurrentQuestion(), isFinished());
        }
    }

    @Override
    public void notifyAnswerListener() {  // дернуть listener обновления данных ответа
        if (listeners == null) return;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).updateAnswer(getCurrentAnswer());
        }
    }

    @Override
    public void notifyAddQuestion(int amount) {
        if (listeners == null) return;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).addQuestions(amount);
        }
    }

    /**
     * Reads the same ticket and question twice, with the AB flag true and then false, and compares
     * the two via SimpleQuestion.isEqual. Both database reads run on the calling thread.
     */
    public static boolean equalABCD(int numberTicket, int numberQuestion) {
        PddDbDao pddDbDao = DatabaseSingletone.getPddDatabase().pddDbDao();
        PddDbEntity a = pddDbDao.readItem(numberTicket, numberQuestion, true);
        SimpleQuestion ta = new SimpleQuestion(numberTicket, numberQuestion, a);
        PddDbEntity b = pddDbDao.readItem(numberTicket, numberQuestion, false);
        SimpleQuestion tb = new SimpleQuestion(numberTicket, numberQuestion, b);
        return ta.isEqual(tb);
    }

    public void SaveInFile() {
        // Saving runs on a new plain thread that receives this ticket and the context.
        new Thread(new SaveTicketRunnable(context, this)).start();
    }

    /**
     * Layout: 4 bytes holding the current question's numberQuestion, then for each position that
     * question's bytes followed by its answer's bytes. A first pass collects the arrays and the
     * total length, and a second pass copies them. With two questions the result is 4 + q1 + a1 +
     * q2 + a2 bytes.
     */
    public byte[] getBytes() {
        SimpleQuestion q;
        SimpleAnswer a;
        byte[] b;
        ArrayList<byte[]> data = new ArrayList<>();
        int len = 4;
        int i = 0;
        // i is incremented before use because getQuestion and getAnswer are one-based.
        while (i < size()) {
            i++;
            q = getQuestion(i);
            a = getAnswer(i);
            b = q.getBytes();
            len += b.length;
            data.add(b);
            b = a.getBytes();
            len += b.length;
            data.add(b);
        }
        byte[] out = new byte[len];
        // Reads the current question, so the ticket must hold at least one question.
        b = StaticMethods.intToByteArray(getCurrentQuestion().numberQuestion);
        System.arraycopy(b, 0, out, 0, 4);
        int pos = 4;
        for (int j = 0; j < data.size(); j++) {
            b = data.get(j);
            System.arraycopy(b, 0, out, pos, b.length);
            pos += b.length;
        }
        return out;
    }

    public int getNumberTicket() {
        return numberTicket;
    }

    /**
     * The numberQuestion parameter selects questions and tags the answers. Each of
     * the five picks starts at a random number 1..40 and scans upward with wrap-around until
     * fullTicketContain returns false. After the second wrap the pick is dropped, so fewer than
     * five may be added.
     */
    public void addFiveQuestion(int numberQuestion) {   // add 5 questions
        if (size() >= MAX_SIZE) return;
        // destroy() sets context to null, so a destroyed ticket takes no more questions.
        if (context == null) return;
        PddDbEntity entity;
        SimpleQuestion question;
        SimpleAnswer answer;
        int count = 0;
        int num;
        PddDbDao pddDbDao = DatabaseSingletone.getPddDatabase().pddDbDao();
        Random random = new Random();
        int i = 1;
        while (i <= 5) {
            // nextInt(40) gives 0..39; the num++ at the start of the scan makes the first
            // candidate 1..40.
            num = random.nextInt(40);
            count = 0;
            boolean newQuestion;
            do {
                num++;
                if (num > 40) {
                    num = 1;
                    count++;
                }
                newQuestion = fullTicketContain(num, numberQuestion);
            } while (newQuestion && count < 2);
            if (!newQuestion) {
                entity = pddDbDao.readItem(num, numberQuestion, AB);
                // The new question is numbered size() + 1, its one-based position, which matches
                // getQuestion; num is the ticket it was read from.
                question = new SimpleQuestion(num, questions.size() + 1, entity);
                if (jumble) question.jumble();
                question.setAB(AB);
                questions.add(question);
                // The matching answer starts with selection 0, meaning unanswered.
                answer = new SimpleAnswer(num, numberQuestion, 0);
                answers.add(answer);
            }
            i++;
        }
        notifyAddQuestion(5);
    }

    /**
     * Linear scan using the one-based getQuestion. It is true as soon as an existing question has
     * both the given real ticket number and the given real question number.
     */
    private boolean fullTicketContain(int numTicket, int numQuestion) {
        boolean equal = false;
        SimpleQuestion q;
        int i = 0;
        while (!equal && i < questions.size()) {
            i++;
            q = getQuestion(i);
            equal = (q.realNumberQuestion == numQuestion && q.realNumberTicket == numTicket);
        }
        return equal;
    }

}
