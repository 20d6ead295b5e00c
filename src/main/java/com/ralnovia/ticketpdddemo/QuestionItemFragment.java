/*
 * Renders one ticket question as a page, with its number, text, optional picture and up to five
 * answer buttons, and records the answer the user taps. The question number arrives in the
 * arguments. The question and its answer record are looked up in the Ticket held by the activity's
 * TicketViewModel, so a selection outlives the page and is redrawn in onResume. A tap colours the
 * buttons and, depending on the settings, may change the bookmark and add five extra questions. It
 * then either advances the ticket to the next unfinished question or opens a help dialog whose
 * result, delivered to getterResult, performs the advance. After recreation the page can reattach
 * itself to a help dialog that survived.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.interfaces.GetterResult;
import com.ralnovia.ticketpdddemo.model.SimpleAnswer;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.model.Ticket;
import com.ralnovia.ticketpdddemo.room.util.UpdateBookmarkBase;

public class QuestionItemFragment extends Fragment implements GetterResult {

    Ticket ticket;
    SimpleQuestion simpleQuestion;
    SimpleAnswer simpleAnswer;
    GeneralSettingsData generalSettingsData;
    /**
     * Tag under which the help dialog is shown, so it can be found again in the activity's
     * fragment manager after recreation.
     */
    final String HELP_DIALOG_TAG = "helpDialog";
    /**
     * Argument key for the one-based question number.
     */
    final static String ARGS_QUESTION_NUMBER = "argsQuestionNumber";
    /**
     * Resource type used when looking up the question image by name.
     */
    private final String DRAWABLE = "drawable";
    /**
     * Saved in onAttach and used for the package name in the image lookup.
     */
    Context context;
    AppState appState;

    TextView txtQuestionNumber, txtQuestionText;
    Button btnAnswerA, btnAnswerB, btnAnswerC, btnAnswerD, btnAnswerE;
    ImageView imgQuestion, imgZooming;

    boolean btnClicked = false;

    public QuestionItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * numberQuestion is one-based, as the pager adapter passes it. Keeping it in the arguments
     * lets the framework recreate the page with the same question.
     */
    public static QuestionItemFragment newInstance(int numberQuestion) {
        Bundle args = new Bundle();
        args.putInt(ARGS_QUESTION_NUMBER, numberQuestion);
        QuestionItemFragment fragment = new QuestionItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        ticket = ViewModelProviders.of(getActivity()).get(TicketViewModel.class).getTicket();
        generalSettingsData = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        // Without a ticket the question fields stay null; onCreateView and onResume check the
        // ticket and skip all work that reads them.
        if (ticket == null) return;
        int questionNumber = args.getInt(ARGS_QUESTION_NUMBER);
        simpleQuestion = ticket.getQuestion(questionNumber);
        simpleAnswer = ticket.getAnswer(questionNumber);
        appState = ViewModelProviders.of(getActivity()).get(AppState.class);

        // A saved state means the page is being recreated, and a help dialog shown earlier may
        // still sit in the activity's fragment manager without a listener. It is reattached only
        // in app mode 0 and only from the page of the ticket's current question, so neighbouring
        // pages that the pager also recreates do not attach themselves.
        if (savedInstanceState != null) {
            byte appMode = appState.getAppMode();
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(HELP_DIALOG_TAG);
            if (fragment != null && appMode == 0 &&
                    simpleQuestion.numberQuestion == ticket.getCurrentQuestion().numberQuestion) {
                HelpDialogFragment helpDialogFragment = (HelpDialogFragment) fragment;
                helpDialogFragment.registerListener(this);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GeneralSettingsData generalSettingsData = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        int theme = generalSettingsData.getThemeToInt();

        View view = inflater.inflate(getAppId(theme), container, false);
        if (ticket == null) return view;

        // initView must run first, because hideButton reads the answer texts that initView sets.
        initView(view);
        hideButton();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        btnClicked = false;
        if (ticket == null) return;

        // The view is rebuilt whenever the pager recreates the page, so a stored answer has to be
        // redrawn here, with the buttons disabled and coloured.
        if (isQuestionAnswered()) {
            updateViewForSelectedAnswer();
        }
    }

    @Override
    public void getterResult(int requestCode, int resultCode) {
        ticket.nextNotCompleteQuestion();
    }

    private void initView(View view) {
        // номер вопроса
        txtQuestionNumber = view.findViewById(R.id.txtQuestionNumber);
        // The label is the resource text followed directly by the number, e.g. the template text
        // and then 7 for question 7.
        String templateTextQuestionNumber = getResources().getString(R.string.TxtQuestionNumber) + simpleQuestion.numberQuestion;
        txtQuestionNumber.setText(templateTextQuestionNumber);

        // текст вопроса
        txtQuestionText = view.findViewById(R.id.txtQuestionText);
        txtQuestionText.setText(simpleQuestion.question);

        // варианты ответов
        btnAnswerA = view.findViewById(R.id.btnAnswerA);
        btnAnswerB = view.findViewById(R.id.btnAnswerB);
        btnAnswerC = view.findViewById(R.id.btnAnswerC);
        btnAnswerD = view.findViewById(R.id.btnAnswerD);
        btnAnswerE = view.findViewById(R.id.btnAnswerE);

        btnAnswerA.setText(simpleQuestion.answer1);
        btnAnswerB.setText(simpleQuestion.answer2);
        btnAnswerC.setText(simpleQuestion.answer3);
        btnAnswerD.setText(simpleQuestion.answer4);
        btnAnswerE.setText(simpleQuestion.answer5);

        imgQuestion = view.findViewById(R.id.imgQuestionImage);
        imgZooming = view.findViewById(R.id.imgZooming);

        // Zero means there is no image to show, either because no drawable matches the name or
        // because the settings hide the placeholder image.
        int idImage = getIdImage();

        if (idImage != 0) {
            imgQuestion.setImageBitmap(StaticMethods.decodeResource(getResources(), idImage));
        }

        // With no image, the zoom icon is hidden and neither view opens the enlarged dialog; the
        // image view itself stays as laid out.
        if (idImage == 0) {
            imgZooming.setVisibility(View.GONE);
        } else {
            imgQuestion.setOnClickListener(imgOnClick);
            imgZooming.setOnClickListener(imgOnClick);
        }

        for (int i = 1; i<=5; i++) {
            Button button = getButton(i);
            // Clearing the transformation method turns off the buttons' default all-caps display,
            // so answers appear in their own letter case.
            button.setTransformationMethod(null);
            button.setOnClickListener(btnOnClick);
        }

    }

    /**
     * Answers whose text was set empty get no button, so a question with three answers shows only
     * A, B and C.
     */
    private void hideButton() {

        if (btnAnswerA.getText().equals("")) btnAnswerA.setVisibility(View.GONE);
        if (btnAnswerB.getText().equals("")) btnAnswerB.setVisibility(View.GONE);
        if (btnAnswerC.getText().equals("")) btnAnswerC.setVisibility(View.GONE);
        if (btnAnswerD.getText().equals("")) btnAnswerD.setVisibility(View.GONE);
        if (btnAnswerE.getText().equals("")) btnAnswerE.setVisibility(View.GONE);

    }

    View.OnClickListener imgOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The drawable id is recomputed and handed to the dialog, which decodes the image
            // itself.
            ResizeImageDialog resizeImageDialog = ResizeImageDialog.newInstance(getIdImage());
            resizeImageDialog.show(getActivity().getSupportFragmentManager(), null);
        }
    };

    private int getIdImage() {

        // getIdentifier returns 0 when no drawable has that name.
        int idImage = getResources().getIdentifier(simpleQuestion.nameImage, DRAWABLE, context.getPackageName());
        // Even when a drawable named noimage exists, the invisible-image setting turns its id into
        // 0, so nothing is drawn.
        if (simpleQuestion.nameImage.equals("noimage")) {
            if (generalSettingsData.isInvisibleImage()) {
                idImage = 0;
            }
        }

        return idImage;
    }

    // если на вопрос уже был дан ответ
    private boolean isQuestionAnswered() {
        // selectNumber holds the chosen answer from 1 to 5; zero or less means no answer yet.
        return (simpleAnswer.selectNumber > 0);
    }


    // обновляем view
    private void updateViewForSelectedAnswer() {
        // Disabling all five buttons first means an answered question cannot be answered again.
        disableButtons();
        Button btnTrueAnswer = getButton(simpleQuestion.trueAnswer);
        trueSelectedButton(btnTrueAnswer);
        // For example, a correct answer of 2 and a choice of 4 give a green B and a red D; a
        // correct choice leaves only the green button.
        if (simpleAnswer.selectNumber != simpleQuestion.trueAnswer)
            falseSelectedButton(getButton(simpleAnswer.selectNumber));
    }

    private void disableButtons() {
        for (int i = 1; i<=5; i++) {
            Button button = getButton(i);
            button.setEnabled(false);
        }
    }

    private Button getButton(int number) {
        // Numbers 1 to 5 map to buttons A to E; any other value falls back to A.
        Button button;
        switch (number) {
            case 1: button = btnAnswerA; break;
            case 2: button = btnAnswerB; break;
            case 3: button = btnAnswerC; break;
            case 4: button = btnAnswerD; break;
            case 5: button = btnAnswerE; break;
            default: button = btnAnswerA;
        }

        return button;
    }

    private int getAnswerNumber(Button button) {
        // Reverse of getButton, keyed by view id; an unknown id counts as answer 1.
        int id = button.getId();

        int result;
        switch (id) {
            case R.id.btnAnswerA: result = 1; break;
            case R.id.btnAnswerB: result = 2; break;
            case R.id.btnAnswerC: result = 3; break;
            case R.id.btnAnswerD: result = 4; break;
            case R.id.btnAnswerE: result = 5; break;
            default: result = 1;
        }
        return result;
    }


    View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            int answerNumber = getAnswerNumber(button);
            // The choice is stored in the shared answer record before redrawing, so it survives
            // this page being destroyed.
            simpleAnswer.setSelectNumber(answerNumber);

            updateViewForSelectedAnswer();

            // если дан правильный ответ
            boolean isCorrect = (answerNumber == simpleQuestion.trueAnswer);

            // ошибочный ответ
            if (!isCorrect && !simpleQuestion.isBookMark()) {
                addQuestionInBookmarkWithChecking();
            // правильный ответ
            } else if (isCorrect && simpleQuestion.isBookMark()){
                delQuestionInBookmarkWithChecking();
            }

            // добавляем +5 вопросов к билету
            if (!isCorrect) addQuestionWithChecking();

            boolean autoOpenHelp = generalSettingsData.isAutoShowHelp();
            // True for every mode except 1, so help can open in mode 0 and in any other mode that
            // is not 1.
            boolean isOnlyLearningMode = appState.getAppMode() != 1;

            // Opening the help dialog replaces the immediate advance; getterResult advances once
            // the dialog reports back.
            if (autoOpenHelp && isOnlyLearningMode && !isCorrect)
                openHelpDialog();
            else ticket.nextNotCompleteQuestion();
        }
    };


    private void trueSelectedButton(Button button) {
        button.setBackgroundResource(R.drawable.btn_usual_green);
    }

    private void falseSelectedButton(Button button) {
        button.setBackgroundResource(R.drawable.btn_usual_red);
    }

    // окно помощи с комментарием к вопросу
    private void openHelpDialog() {
        // The dialog gets this page as its listener and is shown under the fixed tag, which
        // onCreate uses to reattach after recreation.
        HelpDialogFragment helpDialogFragment = HelpDialogFragment.newInstance(simpleQuestion.commentary);
        helpDialogFragment.registerListener(this);
        helpDialogFragment.show(getActivity().getSupportFragmentManager(), HELP_DIALOG_TAG);
    }

    private void addQuestionInBookmarkWithChecking() {
        // The setting is read on every wrong answer, so a change takes effect without recreating
        // the page. The question flag is set before the background update is started with that
        // question.
        boolean autoAddBookmark = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class).isAutoAddBookmark();
        if (autoAddBookmark) {
            simpleQuestion.setBookMark(true);
            updateBaseBookmark();
        }
    }

    private void delQuestionInBookmarkWithChecking() {
        // Mirrors the add case: the setting is read on every correct answer of a bookmarked
        // question, and the flag is cleared before the background update starts.
        boolean autoDelBookmark = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class).isAutoDelBookmark();
        if (autoDelBookmark) {
            simpleQuestion.setBookMark(false);
            updateBaseBookmark();
        }
    }

    private void addQuestionWithChecking() {
        // Mode 0 adds questions when auto-adding is on and not limited to exams. Mode 1 adds them
        // when auto-adding is on and the fragment mode is not 2. Any other mode never adds. The
        // ticket receives realNumberQuestion, not the page number.
        byte appMode = appState.getAppMode();
        byte fragmentMode = appState.getFragmentMode();
        boolean autoAddNewQuestion = generalSettingsData.isAutoAddQuestion();
        boolean add = false;
        switch (appMode) {
            case 0: {
                boolean onlyAddNewQuestionDuringExam = generalSettingsData.isAutoAddQuestionOnlyExam();
                add = autoAddNewQuestion && !onlyAddNewQuestionDuringExam;
            } break;
            case 1: {
                add = autoAddNewQuestion && fragmentMode != 2;
            } break;
        }
        if (add) {
            ticket.addFiveQuestion(simpleQuestion.realNumberQuestion);
        }
    }

    private void updateBaseBookmark() {
        // Runs UpdateBookmarkBase for this question on a new thread so the work stays off the UI
        // thread. Nothing waits for it to finish, and it shares the question object with this
        // page.
        Runnable updateBookmarkBase = new UpdateBookmarkBase(simpleQuestion);
        Thread thread = new Thread(updateBookmarkBase);
        thread.start();
    }

    private int getAppId(int theme) {
        // Theme 1 selects the dark layout; any other value selects the normal one.
        switch (theme) {
            case 1:
                return R.layout.question_dark_fragment;
            default:
                return R.layout.question_fragment;
        }
    }
}
