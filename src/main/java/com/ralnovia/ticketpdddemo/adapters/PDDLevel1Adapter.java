/*
 * Lists the rules sections read once from a string array at construction, with each row inflated
 * from the dark or light layout according to the theme value. Binding puts the section title in
 * the row and stores the row's position as its tag. The shared click listener turns that tag into
 * a section byte, records it as the fragment mode in the activity's AppState, and replaces
 * generalFrame's content with that section's chapter list. PDDLevel2Adapter reuses the static
 * layout chooser defined here.
 */
package com.ralnovia.ticketpdddemo.adapters;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.PDDLevel2Fragment;
import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.StaticMethods;
import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;

/**
 * One row per rules section (R.array.pddSections). A click stores the section as the fragment mode
 * in AppState, where PDDRunFragment's back reads it, and opens the section's chapters.
 */
public class PDDLevel1Adapter extends RecyclerView.Adapter<ViewHolder> {

    private FragmentActivity activity;
    private GeneralSettingsData generalSettingsData;
    private String[] sections;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // setTag(position) boxed an Integer; the double cast unboxes it and then narrows it to
            // byte, which keeps positions 0 to 127 unchanged.
            byte section = (byte) (int) view.getTag();
            AppState appState = ViewModelProviders.of(activity).get(AppState.class);
            // The mode is set before the replace, so it is already in place when the next screen
            // reads it.
            appState.setFragmentMode(section);
            StaticMethods.replaceTransaction(activity, PDDLevel2Fragment.newInstance(section),
                    R.id.generalFrame, false);
        }
    };

    public PDDLevel1Adapter(Fragment fragment) {
        activity = fragment.getActivity();
        generalSettingsData = ViewModelProviders.of(activity).get(GeneralSettingsData.class);
        // getItemCount and binding both index this one array, so the row count and the titles
        // always agree.
        sections = activity.getResources().getStringArray(R.array.pddSections);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getAppId(generalSettingsData.getThemeToInt()), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View view = holder.mainView;
        TextView txtPddTitle = view.findViewById(R.id.txtPddTitle);
        txtPddTitle.setText(sections[position]);
        // The tag is the section number, counted from 0.
        view.setTag(position);
        view.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        return sections.length;
    }

    /**
     * Theme 1 gives the dark row; any other value gives the light one.
     */
    static int getAppId(int theme) {
        switch (theme) {
            case 1:
                return R.layout.pdd_dark_item;
            default:
                return R.layout.pdd_item;
        }
    }
}
