package com.ralnovia.ticketpdddemo.adapters;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.abstracts.SelectTicketAbstractAdapter;
import com.ralnovia.ticketpdddemo.model.SimpleAnswer;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.model.Ticket;

/**
 * One row per question of the finished ticket: its number, text, the chosen and the right answer.
 * The number and the chosen answer are green when right and red when wrong. Rows are not
 * clickable. Without a ticket the list is empty.
 */
public class GeneralResultFragmentAdapter extends SelectTicketAbstractAdapter {

    private Ticket ticket;

    public GeneralResultFragmentAdapter(Fragment fragment) {
        super(fragment);
        ticket = ticketViewModel.getTicket();
    }

    @Override
    public int getItemCount() {
        return ticket == null ? 0 : ticket.size();
    }

    /**
     * Theme 1 picks the dark variant; every other value picks the light one.
     */
    @Override
    protected int getAppId(int theme) {
        switch (theme) {
            case 1:
                return R.layout.general_result_dark_item;
            default:
                return R.layout.general_result_item;
        }
    }

    @Override
    protected void updateView(View view, int position) {
        // getQuestion and getAnswer are 1-based.
        SimpleQuestion question = ticket.getQuestion(position + 1);
        SimpleAnswer answer = ticket.getAnswer(position + 1);

        TextView txtNumber = view.findViewById(R.id.txtResultNumber);
        TextView txtQuestion = view.findViewById(R.id.txtResultQuestion);
        TextView txtSelectAnswer = view.findViewById(R.id.txtResultSelectAnswer);
        TextView txtTrueAnswer = view.findViewById(R.id.txtResultTrueAnswer);

        txtNumber.setText(activity.getResources().getString(R.string.TxtResultQuestion) + " " + question.numberQuestion);
        txtQuestion.setText(question.question);

        // selectNumber 0 means the question was left unanswered (the exam timer ran out).
        String selectText = answer.selectNumber == 0
                ? activity.getResources().getString(R.string.TxtResultNoAnswer)
                : getAnswerText(question, answer.selectNumber);
        txtSelectAnswer.setText(activity.getResources().getString(R.string.TxtResultSelectAnswer) + " " + selectText);
        txtTrueAnswer.setText(activity.getResources().getString(R.string.TxtResultTrueAnswer) + " "
                + getAnswerText(question, question.trueAnswer));

        // The same colours as the passed / failed caption of ButtonResultFragment.
        int color = question.trueAnswer == answer.selectNumber ? Color.rgb(0, 210, 10) : Color.RED;
        txtNumber.setTextColor(color);
        txtSelectAnswer.setTextColor(color);
    }

    /**
     * number is 1-based, as trueAnswer and selectNumber.
     */
    private String getAnswerText(SimpleQuestion question, int number) {
        switch (number) {
            case 1:
                return question.answer1;
            case 2:
                return question.answer2;
            case 3:
                return question.answer3;
            case 4:
                return question.answer4;
            case 5:
                return question.answer5;
            default:
                return "";
        }
    }

    @Override
    protected void onClickAction(View view) {

    }

    @Override
    protected void createTicket(int num, boolean ab, boolean jumble) {

    }
}
