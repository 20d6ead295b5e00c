/*
 * Builds the flat row list for a RecyclerView that shows tickets grouped by theme, with a special
 * section at the top. The constructor reads ticket statistics and theme names, then
 * fillTicketAmount counts rows per theme and fillArrays fills two parallel arrays, isTheme and
 * numbers, with one entry per row. View types and binding are read from those arrays by position:
 * rows before subSpecialThemeAmount form the special section and use the theme layout, and later
 * rows are theme headers or ticket rows. Clicked rows carry their number plus 100 as the view tag,
 * and createTicket splits numbers at 100 to choose the kind of ticket.
 */
package com.ralnovia.ticketpdddemo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.abstracts.SelectTicketAbstractAdapter;
import com.ralnovia.ticketpdddemo.room.dao.PddThemeDao;
import com.ralnovia.ticketpdddemo.room.entity.StatsEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.List;

public class SelectTicketAdapterForThemes extends SelectTicketAbstractAdapter {

    /**
     * One flag per adapter row, true for a header row; its length is the item count and always
     * matches numbers.
     */
    private boolean[] isTheme;
    // Если isTheme[i], то номер соответствует номеру темы, иначе - номеру билета с 1
    private int[] numbers;

    /**
     * Statistics rows indexed by ticket number minus one, so ticket 1 reads entry 0.
     */
    private List<StatsEntity> dataBaseStatses;
    /**
     * Counts the special header plus its rows; every position below it gets view type 2.
     */
    private int subSpecialThemeAmount; // Количество элементов специального раздела
    private List<String> themeNames;

    /**
     * Offset between a theme header's stored number and its index in themeNames, and between a
     * ticket number and its stats index.
     */
    private static final int SPECIAL_THEME_AMOUNT = 1; // Всего специальных тем


    /**
     * Statistics and theme names must be loaded before fillTicketAmount, because the array sizes
     * come from themeNames.
     */
    public SelectTicketAdapterForThemes(Fragment fragment) {
        super(fragment);
        dataBaseStatses = DatabaseSingletone.getStatsThemeDatabase().statsDao().readArray();
        PddThemeDao dao = DatabaseSingletone.getPddDatabase().pddThemeDao();
        themeNames = dao.getThemeNames();
        fillTicketAmount(dao);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        int theme = generalSettingsData.getThemeToInt();

        // Special-section rows, whether header or ticket, use the theme layout; only ordinary
        // tickets use the ticket item layout.
        switch (viewType) {
            case 0://тема
            case 2:// специальная тема
                view = LayoutInflater.from(parent.getContext()).inflate(getAppId(theme, 0), parent, false);
                break;
            default:// билет
                view = LayoutInflater.from(parent.getContext()).inflate(getAppId(theme, 1), parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    protected int getAppId(int theme) {
        return 0;
    }

    /**
     * Theme value 1 picks the dark layouts and any other value the light ones; type 1 means a
     * ticket row and any other type means a theme row.
     */
    protected int getAppId(int theme, int type) {
        switch (type) {
            case 1:
                switch (theme) {
                    case 1:
                        return R.layout.select_ticket_dark_item;
                    case 0:
                    default:
                        return R.layout.select_ticket_item;
                }
            default:
                switch (theme) {
                    case 1:
                        return R.layout.select_ticket_dark_theme;
                    case 0:
                    default:
                        return R.layout.select_ticket_theme;
                }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View mainView = holder.mainView;
        // Header rows above subSpecialThemeAmount get the special caption, and non-header rows
        // there are looked up by name rather than drawn with statistics.
        if (isTheme[position]) {
            if (position < subSpecialThemeAmount) {
                updateSpecialThemeView(mainView, position);
            } else {
                updateThemeView(mainView, position);
            }
        } else {
            if (position < subSpecialThemeAmount) {
                updateSpecialNumberView(mainView, position);
            } else {
                updateNumberView(mainView, position, numbers, dataBaseStatses, activity, onClick);
            }
        }
    }

    @Override
    public int getItemCount() {
        return isTheme.length;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < subSpecialThemeAmount) {
            return 2; // Специальная тема
        }
        return isTheme[position] ? 0 : 1; // Билет или тема
    }

    /**
     * ticketAmount[0] holds the special section's count and each later slot holds one theme's
     * tickets, and every theme adds one header row. Example: 3 theme names, 2 new questions,
     * themes with 3 and 2 tickets give subSpecialThemeAmount 3 and a total of 3 + (1 + 3) + (1 +
     * 2) = 10.
     */
    private void fillTicketAmount(PddThemeDao dao) {
        // временный массив со значением количества билетов в срезу на тему
        int[] ticketAmount = new int[themeNames.size()];

        int totalItemsAmount = subSpecialThemeAmount = fillSpecialTicketAmount(ticketAmount);
        for (int i = SPECIAL_THEME_AMOUNT; i < ticketAmount.length; i++) {
            // saving first item for theme name
            totalItemsAmount++;

            // Slot i maps to the theme number i passed to the DAO, since SPECIAL_THEME_AMOUNT is
            // 1.
            ticketAmount[i] = dao.getCountTickets(i - SPECIAL_THEME_AMOUNT + 1);
            totalItemsAmount += ticketAmount[i];
        }
        fillArrays(ticketAmount, totalItemsAmount);
    }

    private int fillSpecialTicketAmount(int[] ticketAmount) {
        ticketAmount[0] = DatabaseSingletone.getPddDatabase().newQuestionThemeDao().getCount();
        // The extra one makes room for the special header row.
        return ticketAmount[0] + SPECIAL_THEME_AMOUNT;
    }

    /**
     * Header rows are placed at running offsets and every other row becomes a ticket. With
     * ticketAmount {2, 3, 2} and special rows 0..2, a header goes at 3 (number 2), tickets 1..3 at
     * 4..6, a header at 7 (number 3), and tickets 4..5 at 8..9.
     */
    private void fillArrays(int[] ticketAmount, int totalItemsAmount) {
        isTheme = new boolean[totalItemsAmount];
        numbers = new int[totalItemsAmount];

        int themeNumber = SPECIAL_THEME_AMOUNT; // current theme number
        int ticketNumber = 0; // current ticket number
        int indexLastTheme = fillSpecialArrays();
        for (int i = indexLastTheme; i < isTheme.length; i++) {
            if (i == indexLastTheme) {
                // addition first block for new theme
                isTheme[i] = true;
                // Stored one higher than the theme slot so that updateThemeView can subtract
                // SPECIAL_THEME_AMOUNT to get the index into themeNames.
                numbers[i] = themeNumber + 1;
                // position of next theme
                indexLastTheme += ticketAmount[themeNumber] + 1;
                themeNumber++;
            } else {
                // addition tickets for current theme
                isTheme[i] = false;
                // Ticket numbers run across all themes without restarting, so they match the
                // statistics index.
                ticketNumber++;
                numbers[i] = ticketNumber;
            }
        }
    }

    /**
     * Row 0 is the special header and the following rows hold the values returned by getAppVer;
     * the returned index is where the first ordinary theme header goes.
     */
    private int fillSpecialArrays() {

        isTheme[0] = true; // special theme
        numbers[0] = 1; // number in themes

        // Доп. билеты, когда появляется новая версия приложения
        int[] appVer = DatabaseSingletone.getPddDatabase().newQuestionThemeDao().getAppVer();
        for (int i = 0; i < appVer.length; i++) {
            isTheme[i + 1] = false;
            numbers[i + 1] = appVer[i];
        }
        return appVer.length + SPECIAL_THEME_AMOUNT;
    }

    private void updateThemeView(View view, int position) {
        TextView txtThemeNumber = view.findViewById(R.id.txtThemeNumber);
        TextView txtThemeName = view.findViewById(R.id.txtThemeName);

        // The shown theme number is the stored number minus one, so the first ordinary theme is
        // shown as 1.
        txtThemeNumber.setText(activity.getResources().getString(R.string.TxtThemeNumber) + (numbers[position] - SPECIAL_THEME_AMOUNT));
        txtThemeName.setText(themeNames.get(numbers[position] - SPECIAL_THEME_AMOUNT));

    }

    private void updateSpecialThemeView(View view, int position) {
        TextView txtThemeNumber = view.findViewById(R.id.txtThemeNumber);
        TextView txtThemeName = view.findViewById(R.id.txtThemeName);

        txtThemeNumber.setText(R.string.TxtSpecTheme);
        txtThemeName.setText(themeNames.get(numbers[position] - SPECIAL_THEME_AMOUNT));

    }

    // Static so that SelectTicketAdapterForNumbers draws its rows the same way.
    static void updateNumberView(View view, int position, int[] numbers, List<StatsEntity> dataBaseStatses,
                                 FragmentActivity activity, View.OnClickListener onClick) {
        // Shared by both adapters: sets the click handler and draws the ticket row from the
        // statistics entry of that ticket number.
        view.setOnClickListener(onClick);
        // The offset of 100 is what createTicket uses to tell this kind of click apart from
        // numbers below 100.
        view.setTag(numbers[position] + 100);
        ImageView imgTicketState = view.findViewById(R.id.imgTicket);
        TextView txtNumberTicket = view.findViewById(R.id.txtNumberTicket);
        TextView txtMinErrors = view.findViewById(R.id.txtMinErrors);
        TextView txtAverageErrors = view.findViewById(R.id.txtAverageErrors);

        txtNumberTicket.setText(activity.getResources().getString(R.string.TxtTrainMode) + numbers[position]);

        int minError = dataBaseStatses.get(numbers[position] - SPECIAL_THEME_AMOUNT).MinError;
        txtMinErrors.setText(activity.getResources().getString(R.string.TxtMinErrors) + " " + minError);

        int sumTry = dataBaseStatses.get(numbers[position] - SPECIAL_THEME_AMOUNT).SumTry;
        // Integer division rounds down: 7 errors over 3 tries shows 2, and zero tries shows 0
        // instead of dividing by zero.
        int averageError = (sumTry == 0) ? 0 : (dataBaseStatses.get(numbers[position] - SPECIAL_THEME_AMOUNT).SumError / sumTry);
        txtAverageErrors.setText(activity.getResources().getString(R.string.TxtAverageErrors) + " " + averageError);

        // The icon is empty before any try, OK when the best result has at most 2 errors, and an
        // error icon otherwise.
        if (sumTry == 0)
            imgTicketState.setImageResource(R.drawable.ticket_empty);
        else if (minError <= 2)
            imgTicketState.setImageResource(R.drawable.ticket_ok);
        else
            imgTicketState.setImageResource(R.drawable.ticket_error);
    }

    private void updateSpecialNumberView(View view, int position) {

        TextView txtThemeName = view.findViewById(R.id.txtThemeName);
        String themeName = DatabaseSingletone.getPddDatabase().newQuestionThemeDao().getThemeName(numbers[position]);
        // With no stored name the row is left without text, click handler or tag.
        if (themeName == null)
            return;

        txtThemeName.setText(themeName);
        view.setOnClickListener(onClick);
        view.setTag(numbers[position] + 100);
    }

    @Override
    protected void onClickAction(View view) {

    }

    @Override
    protected void createTicket(int num, boolean ab, boolean jumble) {
        if (num < 100) {
            ticketViewModel.createDividedThemeTicket(num, ab, jumble);
        } else {
            ticketViewModel.createChangedQuestionTicket(num, jumble);
        }
    }

    @Override
    protected void updateView(View view, int position) {

    }
}
