/*
 * Rebuilds a marathon ticket from the file that SaveTicketRunnable writes under the same name.
 * create reads the whole file into memory. createTicketFromArray then takes the leading
 * current-question index and walks the length-prefixed blocks, handing them in turn to
 * addQuestionFromArray and addAnswerFromArray, which fill the inherited questions and answers
 * lists. Bookmarks are not restored from the file; each one is looked up again in the bookmark
 * database. After parsing, the saved question is selected on the main thread, and create drops a
 * trailing question that has no answer.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.ralnovia.ticketpdddemo.StaticMethods;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.io.File;
import java.io.FileInputStream;

public class MarathonSavedTicket extends Ticket {

    /**
     * Both flags passed here are false; each question's AB flag is restored from its own block
     * instead.
     */
    public MarathonSavedTicket(Context context) {
        super(context, 0, false, false);
    }

    @Override
    public void create() {
        File file = new File(context.getFilesDir(), "MarathonTicket");
        try {
            FileInputStream fileInputStream = new FileInputStream(file);

            // The buffer is sized to the whole file and passed to a single read call.
            byte[] bytes = new byte[(int) file.length()];

            fileInputStream.read(bytes);
            fileInputStream.close();

            createTicketFromArray(bytes);

        } catch (Exception e) {
            // Any failure, including a missing file or a malformed layout hit while parsing, ends
            // in this toast. Questions and answers added before the error stay in the ticket, in
            // whole pairs (below).
            // create() runs on a background thread, so the toast is posted to the main one.
            final Context toastContext = context;
            new Handler(toastContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(toastContext, "Ошибка", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // A file cut short can end after a question block; that question has no answer and goes.
        if (answers.size() < questions.size()) questions.remove(questions.size() - 1);
    }

    // layout: current question index, then alternating question and answer blocks, each starting with its own length
    private void createTicketFromArray(byte[] array) {
        int length = array.length;
        byte[] bytes = new byte[4];
        int start;
        int number, blockLength;
        boolean isAnswer = false;

        // The first four bytes hold the index of the question that was current when the ticket was
        // saved; it is applied only after every block is parsed.
        System.arraycopy(array, 0, bytes, 0, 4);
        int currentQuestion = StaticMethods.byteArrayToInt(bytes);

        // start always points at a block's own length word, and that stored length includes those
        // four bytes, so adding it jumps to the next block. For example, after the 4-byte header,
        // a 67-byte question block moves start from 4 to 71, and the 16-byte answer block after it
        // moves start to 87.
        for (start = 4; start < length; ) {
            System.arraycopy(array, start, bytes, 0, 4);
            blockLength = StaticMethods.byteArrayToInt(bytes);

            // The buffer is reused across blocks and only ever grown, so it is never shorter than
            // the block copied into it.
            if (bytes.length < blockLength)
                bytes = new byte[blockLength];
            // The copy keeps the block's length prefix, because both parsers expect it at offset
            // 0.
            System.arraycopy(array, start, bytes, 0, blockLength);

            number = blockLength;
            start += number;

            // Blocks alternate strictly, a question and then its answer; isAnswer flips after each
            // block.
            if (!isAnswer) {
                addQuestionFromArray(bytes);
                isAnswer = true;
            }
            else {
                addAnswerFromArray(bytes);
                isAnswer = false;
            }
        }

        // Posting defers selectQuestion to the main looper, where it runs once both lists are
        // filled.
        new Handler(context.getMainLooper()).post(new SelectQuestionRunnable(currentQuestion));
    }

    /**
     * Holds the saved index so the posted task can pass it to selectQuestion later.
     */
    private class SelectQuestionRunnable implements Runnable {
        int currentQuestion;
        public SelectQuestionRunnable(int currentQuestion) {
            this.currentQuestion = currentQuestion;
        }
        @Override
        public void run() {
            selectQuestion(currentQuestion);
        }
    }

    /**
     * Parses one block in the SimpleQuestion.getBytes layout. lengthArray is the block's own total
     * length, and the reads of the fields that follow are bounded by it.
     */
    private void addQuestionFromArray(byte[] array) {
        byte[] bytes = new byte[4];
        int number, length = 0;
        int start;
        String text = null;
        String question = null, answer1 = null, answer2 = null, answer3 = null, answer4 = null, answer5 = null, commentary = null, nameImage = null;
        int numberQuestion = 0, numberTicket = 0;
        int realNumberQuestion = 0, realNumberTicket = 0;
        int trueAnswer = 0;
        boolean ab = false, bookmark;

        System.arraycopy(array, 0, bytes, 0, 4);
        int lengthArray = StaticMethods.byteArrayToInt(bytes);

        // the leading block length is already read, so every field index is one less than in SimpleQuestion.getBytes()
        for (start = 4, number = 0; number < SimpleQuestion.WORD_AMOUNT - 1; number++) {
            if (number == 5) { //flags byte
                System.arraycopy(array, start, bytes, 0, 1);
                // The flags byte is kept in length. Only bit 2 (AB) is used; bit 1 (bookmark) is
                // replaced by the database lookup below.
                length = bytes[0];
                start++;
            }
            else if (number == 7 || number == 9 || number == 11 || number == 13 || number == 15 || number == 17 || number == 19 || number == 21) { //string, its length was read on the previous step
                if (length > 0) {
                    if (bytes.length < length)
                        bytes = new byte[length];
                    System.arraycopy(array, start, bytes, 0, length);

                    text = new String(bytes, 0, length);

                    start += length;
                } else
                    text = null;
            }
            else { //int
                // An int at or past the block's end defaults to 0, and the string after it is then
                // read as null. This is how missing third to fifth answers come back as null.
                if (start < lengthArray) {
                    System.arraycopy(array, start, bytes, 0, 4);
                    length = StaticMethods.byteArrayToInt(bytes);
                    start = start + 4;
                } else
                    length = 0;
            }

            switch (number) {
                case 0:
                    numberTicket = length;
                    break;
                case 1:
                    numberQuestion = length;
                    break;
                case 2:
                    realNumberTicket = length;
                    break;
                case 3:
                    realNumberQuestion = length;
                    break;
                case 4:
                    trueAnswer = length;
                    break;
                case 5:
                    // Example: flags byte 3 (bookmark and AB) gives ab true, and flags byte 1
                    // gives false.
                    ab = (length & 2) == 2;
                    break;
                case 7:
                    question = text;
                    break;
                case 9:
                    commentary = text;
                    break;
                case 11:
                    nameImage = text;
                    break;
                case 13:
                    answer1 = text;
                    break;
                case 15:
                    answer2 = text;
                    break;
                case 17:
                    answer3 = text;
                    break;
                case 19:
                    answer4 = text;
                    break;
                case 21:
                    answer5 = text;
                    break;
            }
        }

        SimpleQuestion simpleQuestion = new SimpleQuestion(numberTicket, numberQuestion, realNumberTicket, realNumberQuestion,
                question, answer1, answer2, answer3, answer4, answer5, trueAnswer, commentary, nameImage);

        simpleQuestion.setAB(ab);

        // The bookmark is looked up by real ticket, real question and AB, so bookmarks changed
        // since the save are picked up.
        bookmark = DatabaseSingletone.getBookmarkDatabase().bookmarkDao().isExist(realNumberTicket, realNumberQuestion, ab);

        simpleQuestion.setBookMark(bookmark);

        questions.add(simpleQuestion);
    }

    /**
     * Parses one 16-byte block in the SimpleAnswer.getBytes layout. It skips the length word at
     * offset 0, then reads the ticket number, question number and selected number at offsets 4, 8
     * and 12.
     */
    private void addAnswerFromArray(byte[] array) {
        byte firstByte = array[0];

        byte[] bytes = new byte[4];
        int number = 0;
        int start;
        int numberQuestion = 0, numberTicket = 0, selectedNumber = 0;

        // the leading block length is skipped
        for (start = 4, number = 0; number < SimpleAnswer.WORD_AMOUNT - 1; number++) {
            System.arraycopy(array, start, bytes, 0, 4);
            int length = StaticMethods.byteArrayToInt(bytes);
            start += 4;

            switch (number) {
                case 0:
                    numberTicket = length;
                    break;
                case 1:
                    numberQuestion = length;
                    break;
                case 2:
                    selectedNumber = length;
                    break;
            }
        }

        SimpleAnswer simpleAnswer = new SimpleAnswer(numberTicket, numberQuestion, selectedNumber);

        answers.add(simpleAnswer);
    }
}
