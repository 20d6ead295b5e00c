/*
 * Builds the result screen shown after a ticket: the error count with a pass or fail verdict, plus
 * two buttons whose text and click action depend on the app mode and fragment mode read from
 * AppState. onCreate takes the activity-scoped view models and the finished ticket, and
 * onCreateView inflates a themed layout and wires everything through initView. Each click handler
 * checks and sets btnClicked, builds the next ticket in TicketViewModel where needed, then
 * replaces the content of generalFrame with the next fragment. When no ticket is present on
 * resume, the first button's action is run at once instead of showing an empty result.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralScreenData;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.model.Ticket;
import com.ralnovia.ticketpdddemo.room.dao.StatsDao;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

public class ButtonResultFragment extends Fragment {
  AppState appState;
  GeneralScreenData generalScreenData;
  GeneralSettingsData generalSettingsData;
  TicketViewModel ticketViewModel;
  Ticket ticket;
  /**
   * Set by the first handled click so a double tap cannot start two fragment transactions. Cleared
   * again in onResume, or at once when the click leaves the screen as it is.
   */
  boolean btnClicked;

  public ButtonResultFragment() {
  }

  public static ButtonResultFragment newInstance() {
    return new ButtonResultFragment();
  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    generalScreenData = ViewModelProviders.of(getActivity()).get(GeneralScreenData.class);
    generalSettingsData = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
    ticketViewModel = ViewModelProviders.of(getActivity()).get(TicketViewModel.class);
    appState = ViewModelProviders.of(getActivity()).get(AppState.class);
    // The ticket is read once here. A view rebuilt later does not run onCreate again, so after
    // onDestroyView clears it the field stays null.
    ticket = ViewModelProviders.of(getActivity()).get(TicketViewModel.class).getTicket();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    int appId;
    // A theme value of 1 selects the dark layout; any other value selects the light one.
    appId = getAppId(generalSettingsData.getThemeToInt());
    View view = inflater.inflate(appId, container, false);
    initView(view);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reset on every resume so that coming back to this screen makes the buttons usable again
    // after a click that left it.
    btnClicked = false;
    // A null ticket means there is no result to show. performClick goes through the first button's
    // listener, and because btnClicked was just reset it runs and moves straight on to ticket or
    // exam selection.
    if (ticket == null) {
      Button btnSelectTicket;
      btnSelectTicket = getActivity().findViewById(R.id.resultButton1);
      if (btnSelectTicket != null)
        btnSelectTicket.performClick();
    }
  }

  @Override
  public void onDestroyView() {
    // Dropping the ticket makes a rebuilt view skip the result texts in initView and forward
    // itself in onResume.
    ticket = null;
    super.onDestroyView();
  }

  private void initView(View view) {
    byte modeApp;
    byte modeFragment;

    modeApp = appState.getAppMode();
    modeFragment = (byte) appState.getFragmentMode();
    Button buttonResultFirst;
    buttonResultFirst = view.findViewById(R.id.resultButton1);
    setupFirstButton(buttonResultFirst, modeApp);
    Button buttonResultSecond;
    buttonResultSecond = view.findViewById(R.id.resultButton2);
    setupSecondButton(buttonResultSecond, modeApp, modeFragment);

    TextView textSuccess;
    textSuccess = view.findViewById(R.id.txtSuccess);
    TextView textErrorAmount;
    textErrorAmount = view.findViewById(R.id.txtErrorAmount);
    // Without a ticket the two text views keep whatever the layout gives them.
    if (ticket != null)
      initTextView(textSuccess, textErrorAmount);
  }

  private void setupFirstButton(Button btnSelectTicket, byte modeApp) {
    View.OnClickListener onClick;
    String btnText;
    // App mode 1 sends the first button to exam selection; every other mode sends it to ticket
    // selection.
    switch (modeApp) {
      // exam mode
      case 1:
        btnText = getString(R.string.TxtSelectExam);
        onClick = onClickSelectExam;
        break;
      default:
        btnText = getResources().getString(R.string.TxtSelectTicket);
        onClick = onClickSelectTicket;
    }
    btnSelectTicket.setText(btnText);
    btnSelectTicket.setOnClickListener(onClick);
    // Removing the transformation method shows the label as the string resource spells it, without
    // the default all-caps transform.
    btnSelectTicket.setTransformationMethod(null);
  }

  private void setupSecondButton(Button btnNextTicket, byte modeApp, byte modeFragment) {
    String btnText;
    View.OnClickListener onClick;
    switch (modeApp) {
      // exam mode
      case 1:
        btnText = getString(R.string.TxtNextExam);
        onClick = onClickNextExam;
        break;
      default:
        btnText = getResources().getString(R.string.TxtNextTicket);
        // In ticket modes the second button depends on where the ticket came from. Theme mode goes
        // to the next theme ticket, bookmark mode has no next ticket, and any other mode goes to
        // the next numbered ticket.
        switch (modeFragment) {
          case SelectTicketFragment.THEME_TICKET_FRAGMENT_MODE:
            onClick = onClickNextThemeTicket;
            break;
          case SelectTicketFragment.BOOKMARK_TICKET_FRAGMENT_MODE:
            onClick = null;
            break;
          default:
            onClick = onClickNextTicket;
        }
    }
    btnNextTicket.setText(btnText);
    if (onClick != null)
      btnNextTicket.setOnClickListener(onClick);
    else {
      // With no action the button is both disabled and removed from the layout, so it takes no
      // space and cannot be clicked.
      btnNextTicket.setEnabled(false);
      btnNextTicket.setVisibility(View.GONE);
    }
    btnNextTicket.setTransformationMethod(null);

  }

  View.OnClickListener onClickNextTicket = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (btnClicked) {
        return;
      }
      btnClicked = true;
      generalScreenData.incSolvedTicket();
      boolean isAB = generalScreenData.getAB();
      boolean isJumble = generalSettingsData.isJumble();

      // Ticket numbers wrap within 1 to 40: ticket 7 leads to 8, and ticket 40 gives 41, which
      // wraps to 1.
      int numberTicket = ticket.getNumberTicket() + 1;
      if (numberTicket > 40) {
        numberTicket = 1;
      }
      // The next ticket is built in the shared view model before GeneralQuestionFragment is
      // created, so the new fragment finds it there.
      ticketViewModel.createDividedNumbersTicket(numberTicket, isAB, isJumble);
      GeneralQuestionFragment generalQuestionFragment;
      generalQuestionFragment = GeneralQuestionFragment.newInstance();
      StaticMethods.replaceTransaction(getActivity(), generalQuestionFragment, R.id.generalFrame, false);

    }
  };

  View.OnClickListener onClickNextThemeTicket = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (btnClicked) {
        return;
      }
      btnClicked = true;
      generalScreenData.incSolvedTicket();
      boolean isAB = generalScreenData.getAB();
      boolean isJumble = generalSettingsData.isJumble();

      // Same wrap as for numbered tickets, but the number is passed to the theme ticket builder.
      int numberTicket = ticket.getNumberTicket() + 1;
      if (numberTicket > 40) {
        numberTicket = 1;
      }
      ticketViewModel.createDividedThemeTicket(numberTicket, isAB, isJumble);
      GeneralQuestionFragment generalQuestionFragment;
      generalQuestionFragment = GeneralQuestionFragment.newInstance();
      StaticMethods.replaceTransaction(getActivity(), generalQuestionFragment, R.id.generalFrame, false);
    }
  };

  View.OnClickListener onClickSelectTicket = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (btnClicked) {
        return;
      }
      btnClicked = true;
      SelectTicketFragment selectTicketFragment;
      selectTicketFragment = SelectTicketFragment.newInstance();
      StaticMethods.replaceTransaction(getActivity(), selectTicketFragment, R.id.generalFrame, false);
    }
  };


  View.OnClickListener onClickSelectExam = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (btnClicked) {
        return;
      }
      btnClicked = true;
      ExamFragment examFragment;
      examFragment = ExamFragment.newInstance();
      StaticMethods.replaceTransaction(getActivity(), examFragment, R.id.generalFrame, false);
    }
  };

  View.OnClickListener onClickNextExam = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (btnClicked) {
        return;
      }
      btnClicked = true;
      // The exam kind is read when the button is clicked, not when the view was built.
      byte modeFragment = appState.getFragmentMode();
      newExam(modeFragment);
    }
  };

  private void newExam(byte examMode) {
    boolean isAB = generalScreenData.getAB();
    // Starts true and is cleared by every branch that builds no new exam ticket, which keeps this
    // screen in place.
    boolean isExamDone = true;
    switch (examMode) {
      // simple exam
      case ExamFragment.SIMPLE_EXAM_MODE:
        ticketViewModel.createSimpleExamTicket(isAB);
        break;
      // exam from bookmarks
      case ExamFragment.BOOKMARK_EXAM_MODE:
        // The bookmark count is checked first so that an exam is never built from an empty
        // bookmark list.
        int count = DatabaseSingletone.getBookmarkDatabase().bookmarkDao().getBookMarkCount();
        if (count > 0) {
          ticketViewModel.createBookMarkExamTicket(isAB);
        } else {
          // With zero bookmarks the user gets a short toast, and the result screen stays.
          Toast.makeText(getContext(), R.string.NoQuestionInBookmark, Toast.LENGTH_SHORT).show();
          isExamDone = false;
        }
        break;
      // marathon
      case ExamFragment.MARATHON_EXAM_MODE:
        ticketViewModel.createMarathonTicket(isAB, true);
        break;
      default:
        isExamDone = false;
        break;
    }
    if (isExamDone) {
      // The solved-ticket counter only moves when a new exam was actually started.
      generalScreenData.incSolvedTicket();
      GeneralQuestionFragment generalQuestionFragment;
      generalQuestionFragment = GeneralQuestionFragment.newInstance();
      StaticMethods.replaceTransaction(getActivity(), generalQuestionFragment, R.id.generalFrame, false);
    } else {
      // The screen stays, so its buttons work again.
      btnClicked = false;
    }
  }

  private void initTextView(TextView txtSuccess, TextView txtErrors) {
    // Подсчет колличества ошибок
    int errors = StatsDao.getError(ticket);
    // Запись в tView колличества ошибок
    String txtError;
    txtError = getResources().getString(R.string.TxtErrorAmount);
    // The count is added after the label with a space, for example the label followed by " 3".
    txtError = txtError + " " + errors;
    txtErrors.setText(txtError);
    //Проверка успешно билет сдан или нет
    if (errors > 2) {
      txtSuccess.setText(R.string.TxtNotSuccess);
      txtSuccess.setTextColor(Color.RED);
    } else {
      txtSuccess.setText(R.string.TxtSuccess);
      txtSuccess.setTextColor(Color.rgb(0, 210, 10));
    }
  }

  /**
   * Despite its name, the method returns a layout resource id: 1 gives the dark result layout, and
   * anything else gives the light one.
   */
  private int getAppId(int modeView) {
    int layoutId;
    switch (modeView) {
      // dark theme
      case 1:
        layoutId = R.layout.buttons_result_dark_frame;
        break;
      default:
        layoutId = R.layout.buttons_result_frame;
    }
    return layoutId;
  }
}
