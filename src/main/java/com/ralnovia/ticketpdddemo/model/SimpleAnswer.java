/*
 * Holds the user's choice for one question, identified by ticket and question number. It
 * serializes to a fixed 16-byte block: the block length, then ticket number, question number and
 * selected number, each as a four-byte int from StaticMethods.
 * MarathonSavedTicket.addAnswerFromArray reads this block back in the same order.
 */
package com.ralnovia.ticketpdddemo.model;

import com.ralnovia.ticketpdddemo.StaticMethods;

public class SimpleAnswer {
    /**
     * Four words of four bytes each; the value is written as the first word so that a reader can
     * step over a whole block.
     */
    private static final int byteAmount = 16;
    public int numberTicket, numberQuestion, selectNumber;
    public static final int WORD_AMOUNT = 4;

    public SimpleAnswer(int numberTicket, int numberQuestion, int selectNumber) {
        this.numberTicket = numberTicket;
        this.numberQuestion = numberQuestion;
        this.selectNumber = selectNumber;
    }

    public void setSelectNumber(int selectNumber) {
        this.selectNumber = selectNumber;
    }

    public byte[] getBytes() {
        byte[] result = new byte[byteAmount];
        int seek = 0;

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
                    bytes = StaticMethods.intToByteArray(selectNumber);
                    break;
                // Word 0 lands here and writes the total length, 16.
                default:
                    bytes = StaticMethods.intToByteArray(byteAmount);
                    break;
            }

            if (bytes != null) {
                System.arraycopy(bytes, 0, result, seek, bytes.length);
                seek += bytes.length;
            } else
                break;
        }

        return result;
    }
}
