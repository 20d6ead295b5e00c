/*
 * Represents one test question: up to five answer texts, the index of the correct one, a
 * commentary and an image name, plus its display position and its real ticket and question
 * numbers. It can be built from a database row or from parsed fields. It can shuffle its answers
 * while keeping trueAnswer on the right text, and it compares itself field by field with another
 * question. It also serializes itself into the length-prefixed block that
 * MarathonSavedTicket.addQuestionFromArray parses.
 */
package com.ralnovia.ticketpdddemo.model;

import com.ralnovia.ticketpdddemo.StaticMethods;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;

import java.util.Random;

public class SimpleQuestion {
    /**
     * numberTicket and numberQuestion give where the question sits in the ticket being built,
     * while realNumberTicket and realNumberQuestion identify its source row. trueAnswer is 1-based
     * over answer1 to answer5.
     */
    public int numberTicket, realNumberTicket, numberQuestion, realNumberQuestion, trueAnswer;
    public String question, answer1, answer2, answer3, answer4, answer5, commentary, nameImage;
    boolean bookMark, AB, CD;
    /**
     * These are the words written by getBytes: the total length, five ints, the flags byte, then a
     * length and a text for each of the eight strings (1 + 5 + 1 + 16 = 23).
     */
    public static final int WORD_AMOUNT = 23;

    public boolean isBookMark() {
        return bookMark;
    }

    public void setBookMark(boolean bookMark) {
        this.bookMark = bookMark;
    }

    public boolean getAB() {
        return AB;
    }
    public void setAB(boolean AB) { this.AB = AB; }
    public boolean getCD() {
        return CD;
    }
    public void setCD(boolean CD) { this.CD = CD; }

    public SimpleQuestion(int numberTicket, int numberQuestion, int realNumberTicket, int realNumberQuestion,
                          String question, String answer1, String answer2, String answer3, String answer4, String answer5,
                          int trueAnswer,
                          String commentary, String nameImage) {
        this.numberTicket = numberTicket;
        this.numberQuestion = numberQuestion;

        this.realNumberTicket = realNumberTicket;
        this.realNumberQuestion = realNumberQuestion;

        this.question = question;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        this.answer5 = answer5;

        this.trueAnswer = trueAnswer;

        this.commentary = commentary;
        this.nameImage = nameImage;

        bookMark = false;
    }

    /**
     * The display numbers come from the caller; the real numbers and all texts are copied from the
     * database row.
     */
    public SimpleQuestion(int numberTicket, int numberQuestion, PddDbEntity pddDbEntity) {
        this.numberTicket = numberTicket;
        this.numberQuestion = numberQuestion;

        this.realNumberTicket = pddDbEntity.Ticket;
        this.realNumberQuestion = pddDbEntity.Number;

        this.question = pddDbEntity.TextQuestion;
        this.answer1 = pddDbEntity.Answer1;
        this.answer2 = pddDbEntity.Answer2;
        this.answer3 = pddDbEntity.Answer3;
        this.answer4 = pddDbEntity.Answer4;
        this.answer5 = pddDbEntity.Answer5;

        this.trueAnswer = pddDbEntity.AnswerTrue;

        this.commentary = pddDbEntity.Commentary;
        this.nameImage = pddDbEntity.NameImage;

        bookMark = false;
    }

    /**
     * Shuffles the non-empty answers in place. It counts them into amountNotNull, then fills slots
     * 1 to amountNotNull one at a time, marking each picked original with an empty string so it
     * cannot be picked again. Only the first amountNotNull originals are candidates, so the filled
     * answers are expected to come first. Slots past amountNotNull keep their old values.
     */
    public void jumble() {
        int amountNotNull = 0;

        String[] strings = new String[5];

        strings[0] = answer1;
        amountNotNull += notNull(answer1);
        strings[1] = answer2;
        amountNotNull += notNull(answer2);
        strings[2] = answer3;
        amountNotNull += notNull(answer3);
        strings[3] = answer4;
        amountNotNull += notNull(answer4);
        strings[4] = answer5;
        amountNotNull += notNull(answer5);

        Random random = new Random();
        boolean trueAnswerUnmoved = true;
        for (int n = 0; n < amountNotNull; n++) {
            // random start, then the next answer not taken yet
            int index = 1 + random.nextInt(amountNotNull);
            // The walk wraps from amountNotNull back to 1. It always stops, because after n picks,
            // amountNotNull - n originals are still unmarked.
            while (strings[index - 1].equals("")) {
                index++;
                if (index > amountNotNull)
                    index = 1;
            }


            switch (n) {
                case 0:
                    answer1 = strings[index - 1];
                    break;
                case 1:
                    answer2 = strings[index - 1];
                    break;
                case 2:
                    answer3 = strings[index - 1];
                    break;
                case 3:
                    answer4 = strings[index - 1];
                    break;
                case 4:
                    answer5 = strings[index - 1];
                    break;
            }

            strings[index - 1] = "";

            // trueAnswerUnmoved allows only one update. After trueAnswer becomes n + 1, a later pick
            // of slot n + 1 would otherwise match again.
            if (index - 1 == trueAnswer - 1 && trueAnswerUnmoved) {
                trueAnswer = n + 1;
                trueAnswerUnmoved = false;
            }
        }
    }

    /**
     * Counts 1 only for a non-null, non-empty text, so jumble treats empty answers as absent.
     */
    private int notNull(String string) {
        if (string != null && !string.equals(""))
            return 1;
        else
            return 0;
    }

    /**
     * Each flag is set only if the one before it is set, so a mismatch anywhere makes every later
     * flag false. The final nameImage flag is therefore true only when everything matched. Two
     * null texts count as equal; bookMark, AB and CD are not compared.
     */
    public boolean isEqual(SimpleQuestion simpleQuestion) {
        boolean numberTicket = false;
        boolean question = false;
        boolean answer1 = false;
        boolean answer2 = false;
        boolean answer3 = false;
        boolean answer4 = false;
        boolean answer5 = false;
        boolean trueAnswer = false;
        boolean commentary = false;
        boolean nameImage = false;

        // Here numberTicket stands for all four numbers: display ticket and question, plus real
        // ticket and question.
        if (this.numberTicket == simpleQuestion.numberTicket && this.numberQuestion == simpleQuestion.numberQuestion &&
                this.realNumberTicket == simpleQuestion.realNumberTicket && this.realNumberQuestion == simpleQuestion.realNumberQuestion)
            numberTicket = true;

        if (this.question == null) {
            if (numberTicket && simpleQuestion.question == null)
                question = true;
        } else {
            if (numberTicket && this.question.equals(simpleQuestion.question))
                question = true;
        }

        if (this.answer1 == null) {
            if (question && simpleQuestion.answer1 == null)
                answer1 = true;
        } else {
            if (question && this.answer1.equals(simpleQuestion.answer1))
                answer1 = true;
        }

        if (this.answer2 == null) {
            if (answer1 && simpleQuestion.answer2 == null)
                answer2 = true;
        } else {
            if (answer1 && this.answer2.equals(simpleQuestion.answer2))
                answer2 = true;
        }

        if (this.answer3 == null) {
            if (answer2 && simpleQuestion.answer3 == null)
                answer3 = true;
        } else {
            if (answer2 && this.answer3.equals(simpleQuestion.answer3))
                answer3 = true;
        }

        if (this.answer4 == null) {
            if (answer3 && simpleQuestion.answer4 == null)
                answer4 = true;
        } else {
            if (answer3 && this.answer4.equals(simpleQuestion.answer4))
                answer4 = true;
        }

        if (this.answer5 == null) {
            if (answer4 && simpleQuestion.answer5 == null)
                answer5 = true;
        } else {
            if (answer4 && this.answer5.equals(simpleQuestion.answer5))
                answer5 = true;
        }

        if (answer5 && this.trueAnswer == simpleQuestion.trueAnswer)
            trueAnswer = true;

        if (this.commentary == null) {
            if (trueAnswer && simpleQuestion.commentary == null)
                commentary = true;
        } else {
            if (trueAnswer && this.commentary.equals(simpleQuestion.commentary))
                commentary = true;
        }

        if (this.nameImage == null) {
            if (commentary && simpleQuestion.nameImage == null)
                nameImage = true;
        } else {
            if (commentary && this.nameImage.equals(simpleQuestion.nameImage))
                nameImage = true;
        }

        return nameImage;
    }

    /**
     * question, answer1, answer2, commentary and nameImage must be non-null, because getBytes is
     * called on each of them unconditionally. Texts are encoded with the platform default charset,
     * the same one the parser's new String call uses.
     */
    public byte[] getBytes() {
        byte[] byteQuestion = this.question.getBytes();
        byte[] byteAnswer1 = this.answer1.getBytes();
        byte[] byteAnswer2 = this.answer2.getBytes();
        byte[] byteAnswer3 = null,
                byteAnswer4 = null,
                byteAnswer5 = null;
        // The nesting encodes answer4 only when answer3 is present, and answer5 only when answer4
        // is. This matches the loop below, which stops at the first missing length.
        if (answer3 != null) {
            byteAnswer3 = this.answer3.getBytes();
            if (answer4 != null) {
                byteAnswer4 = this.answer4.getBytes();
                if (answer5 != null)
                    byteAnswer5 = this.answer5.getBytes();
            }
        }
        byte[] byteCommentary = this.commentary.getBytes();
        byte[] byteNameImage = this.nameImage.getBytes();
        // Bit 1 holds the bookmark and bit 2 the AB flag; for example, a bookmarked AB question
        // gives 3.
        byte[] booleanArray = new byte[]{(byte) ((bookMark ? 1 : 0) + (AB ? 2 : 0))};

        // Example: a 10-byte question, answer1 of 3 bytes, answer2 of 4, commentary of 5, an empty
        // image name and no third answer give 10 + 4 + 20 + 1 + 20 + 3 + 4 + 5 + 0 = 67. The total
        // includes its own four-byte word, which lets the reader step from block to block.
        int byteAmount = byteQuestion.length + 4 + 5 * 4 + booleanArray.length + 5 * 4 + //total length + numberTicket, numberQuestion, realNumberTicket, realNumberQuestion, trueAnswer + flags byte + lengths of question, commentary, nameImage, answer1, answer2
                byteAnswer1.length + byteAnswer2.length +
                (byteAnswer3 == null ? 0 : byteAnswer3.length + 4) +
                (byteAnswer4 == null ? 0 : byteAnswer4.length + 4) +
                (byteAnswer5 == null ? 0 : byteAnswer5.length + 4) +
                byteCommentary.length + byteNameImage.length;
        byte[] result = new byte[byteAmount];
        int seek = 0;

        // Each case yields the next piece in order, and seek advances by its size. When the loop
        // ends, seek equals byteAmount, because absent answers were left out of both.
        for (int i = 0; i < WORD_AMOUNT; i++) {

            byte[] bytes;

            switch (i) {
                case 1:
                    bytes = StaticMethods.intToByteArray(numberTicket);
                    break;
                case 2:
                    bytes = StaticMethods.intToByteArray(numberQuestion);
                    break;
                case 3:
                    bytes = StaticMethods.intToByteArray(realNumberTicket);
                    break;
                case 4:
                    bytes = StaticMethods.intToByteArray(realNumberQuestion);
                    break;
                case 5:
                    bytes = StaticMethods.intToByteArray(trueAnswer);
                    break;
                case 6: //bookmark and AB flags
                    bytes = booleanArray;
                    break;

                case 7: //string length
                    bytes = StaticMethods.intToByteArray(byteQuestion.length);
                    break;
                case 8:
                    bytes = byteQuestion;
                    break;
                case 9: //string length
                    bytes = StaticMethods.intToByteArray(byteCommentary.length);
                    break;
                case 10:
                    bytes = byteCommentary;
                    break;
                case 11: //string length
                    bytes = StaticMethods.intToByteArray(byteNameImage.length);
                    break;
                case 12:
                    bytes = byteNameImage;
                    break;
                case 13: //string length
                    bytes = StaticMethods.intToByteArray(byteAnswer1.length);
                    break;
                case 14:
                    bytes = byteAnswer1;
                    break;
                case 15: //string length
                    bytes = StaticMethods.intToByteArray(byteAnswer2.length);
                    break;
                case 16:
                    bytes = byteAnswer2;
                    break;
                case 17: //string length
                    bytes = (byteAnswer3 == null ? null : StaticMethods.intToByteArray(byteAnswer3.length));
                    break;
                case 18:
                    bytes = byteAnswer3;
                    break;
                case 19: //string length
                    bytes = (byteAnswer4 == null ? null : StaticMethods.intToByteArray(byteAnswer4.length));
                    break;
                case 20:
                    bytes = byteAnswer4;
                    break;
                case 21: //string length
                    bytes = (byteAnswer5 == null ? null : StaticMethods.intToByteArray(byteAnswer5.length));
                    break;
                case 22:
                    bytes = byteAnswer5;
                    break;
                // Word 0 lands here and writes the block's total length first.
                default:
                    bytes = StaticMethods.intToByteArray(byteAmount);
                    break;
            }

            // A null piece ends the block. Only the optional answer lengths in cases 17, 19 and 21
            // can be null.
            if (bytes != null) {
                System.arraycopy(bytes, 0, result, seek, bytes.length);
                seek += bytes.length;
            } else
                break;
        }

        return result;
    }
}
