/*
 * Draws one numbered cell for a question of the ticket held by the activity-scoped
 * TicketViewModel. Its background is blue for the current question, grey while unanswered, then
 * green or red by whether the stored answer equals the question's trueAnswer. While resumed it is
 * a TicketListener on the ticket; each updateQuestion refreshes the answer flags and redraws only
 * when the computed colour differs from the one last drawn. Tapping the cell asks the ticket to
 * select this question.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.interfaces.TicketListener;
import com.ralnovia.ticketpdddemo.model.SimpleAnswer;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.model.Ticket;

public class QuestionCardFragment extends Fragment implements TicketListener
{
    private static final int GREY = 0;
    private static final int BLUE = 1;
    private static final int RED = 2;
    private static final int GREEN = 3;
    private static final String ARGS_NUMBER = "questionNum";

    Ticket ticket;

    View group;

    int questionNum;
    /**
     * Last colour code drawn; -1 matches none of GREY, BLUE, RED or GREEN, so the next
     * stateChanged check always reports a change.
     */
    int state;
    /**
     * Once answered is true, updateQuestion stops re-reading the ticket, so both flags keep the
     * values from the first answer seen.
     */
    boolean answered,trueAnswered;

    //Создаем фрагмент (заполняем его параметрами)
    public static QuestionCardFragment newInstance(int questionNum)
    {
        QuestionCardFragment currentFragment = new QuestionCardFragment();

        Bundle args = new Bundle();
        args.putInt(ARGS_NUMBER, questionNum);

        currentFragment.setArguments(args);

        return currentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        //Получаем билет
        ticket = ViewModelProviders.of(getActivity()).get(TicketViewModel.class).getTicket();
        questionNum = args.getInt(ARGS_NUMBER);

        answered = false;

        state = -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View currentView = inflater.inflate(R.layout.select_question_item, container,false);
        TextView txtNumber = currentView.findViewById(R.id.txtQuestionNumber);
        txtNumber.setText(String.valueOf(questionNum));

        group = currentView.findViewById(R.id.containerQuestionNumber);
        // A new view has no background yet, so a state kept from an earlier view is dropped.
        state = -1;

        // group must be assigned before this call, because setBackground only draws when it is
        // non-null.
        updateQuestion(ticket.getCurrentQuestion(),false);

        currentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Selection goes through the ticket; the cell recolours only when a later
                // updateQuestion reaches it.
                ticket.selectQuestion(questionNum);
            }
        });

        return currentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(ticket!=null)
        {
            ticket.registerListener(this);
        }
    }

    @Override
    public void onPause()
    {
        if(ticket!=null)
        {
            ticket.deleteListener(this);
        }

        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //Фоновое изображение кнопки

    private void setBackground(int numberQuestion)
    {
        int colorId;

        // Selection wins over answer status: with questionNum 3, numberQuestion 3 gives BLUE even
        // if answered, while numberQuestion 5 with a wrong answer gives RED.
        if(questionNum == numberQuestion)
        {
            colorId = R.drawable.btnblue; //BLUE
            state = BLUE;
        }
        else
        {
            if(!answered)
            {
                colorId = R.drawable.btngrey; //GREY
                state = GREY;
            }
            else
            {
                if(trueAnswered)
                {
                    colorId = R.drawable.btngreen; //GREEN
                    state = GREEN;
                }
                else
                {
                    colorId = R.drawable.btnred; //RED
                    state = RED;
                }
            }
        }

        if(group != null)
        {
            // setBackground exists from API 16 on; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                group.setBackground(new BitmapDrawable(getResources(), StaticMethods.decodeResource(getResources(), colorId)));
            else
                group.setBackgroundDrawable(new BitmapDrawable(getResources(), StaticMethods.decodeResource(getResources(), colorId)));
        }
    }

    /**
     * Repeats setBackground's rules without drawing; both must stay in step or redraws will be
     * skipped or repeated.
     */
    private boolean stateChanged(int numberQuestion)
    {
        int newState;

        if(questionNum == numberQuestion)
        {
            newState = BLUE;
        }
        else
        {
            if(!answered)
            {
                newState = GREY;
            }
            else
            {
                if(trueAnswered)
                {
                    newState = GREEN;
                }
                else
                {
                    newState = RED;
                }
            }
        }

        return state != newState;
    }

    @Override
    public void addQuestions(int numberQuestion)
    {

    }

    @Override
    public void updateQuestion(SimpleQuestion simpleQuestion, boolean isFinish)
    {
        if(!answered)
        {
            SimpleAnswer currentAnswer = ticket.getAnswer(questionNum);

            // selectNumber 0 means no choice yet; e.g. trueAnswer 2 with selectNumber 2 makes the
            // cell green, with selectNumber 1 red.
            answered = currentAnswer.selectNumber != 0;

            SimpleQuestion currentQuestion = ticket.getQuestion(questionNum);

            trueAnswered = (currentQuestion.trueAnswer == currentAnswer.selectNumber);
        }

        // The passed question's number is taken as the selected one and compared with questionNum.
        updateBackground(simpleQuestion.numberQuestion);
    }

    @Override
    public void updateAnswer(SimpleAnswer simpleAnswer)
    {

    }

    /**
     * Skips decoding a new bitmap when the colour would not change.
     */
    private void updateBackground(int numberQuestion)
    {
        if(stateChanged(numberQuestion))
        {
            setBackground(numberQuestion);
        }
    }
}
