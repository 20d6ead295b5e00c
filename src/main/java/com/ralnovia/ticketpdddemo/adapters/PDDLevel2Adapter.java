package com.ralnovia.ticketpdddemo.adapters;

import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.PDDRunFragment;
import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.StaticMethods;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.model.FilteredDataSet;

import java.util.Arrays;

/**
 * The chapters of one rules section. Each chapter is a title in a FilteredDataSet with its search
 * words as children and its text string id as the id; a click opens that text in PDDRunFragment.
 */
public class PDDLevel2Adapter extends RecyclerView.Adapter<ViewHolder> {

    private FragmentActivity activity;
    private GeneralSettingsData generalSettingsData;
    private FilteredDataSet dataSet;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int idString = dataSet.getVisibleId((int) view.getTag());
            StaticMethods.replaceTransaction(activity, PDDRunFragment.newInstance(idString),
                    R.id.generalFrame, false);
        }
    };

    public PDDLevel2Adapter(Fragment fragment, byte section) {
        activity = fragment.getActivity();
        generalSettingsData = ViewModelProviders.of(activity).get(GeneralSettingsData.class);
        dataSet = new FilteredDataSet();
        fillDataSet(activity.getResources(), section);
    }

    /**
     * The three section arrays are parallel: item i of pddSectionTitles, pddSectionWords and
     * pddSectionTexts names the title, word and text arrays of section i.
     */
    private void fillDataSet(Resources res, byte section) {
        TypedArray titleArrays = res.obtainTypedArray(R.array.pddSectionTitles);
        TypedArray wordArrays = res.obtainTypedArray(R.array.pddSectionWords);
        TypedArray textArrays = res.obtainTypedArray(R.array.pddSectionTexts);
        String[] titles = res.getStringArray(titleArrays.getResourceId(section, 0));
        String[] words = res.getStringArray(wordArrays.getResourceId(section, 0));
        TypedArray texts = res.obtainTypedArray(textArrays.getResourceId(section, 0));
        for (int i = 0; i < titles.length; i++) {
            // A chapter's words are separated by spaces; each one must match the filter exactly.
            dataSet.addTitle(texts.getResourceId(i, 0), titles[i], Arrays.asList(words[i].split(" ")));
        }
        texts.recycle();
        titleArrays.recycle();
        wordArrays.recycle();
        textArrays.recycle();
    }

    public void setFilter(String filter) {
        dataSet.setFilter(filter);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(PDDLevel1Adapter.getAppId(generalSettingsData.getThemeToInt()), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View view = holder.mainView;
        TextView txtPddTitle = view.findViewById(R.id.txtPddTitle);
        txtPddTitle.setText(dataSet.getVisibleTitle(position));
        // The tag is the position among the visible titles.
        view.setTag(position);
        view.setOnClickListener(onClick);
    }

    /**
     * Counts the visible titles only: FilteredDataSet.getSize() adds the matching words as well,
     * which would make rows past the last visible title.
     */
    @Override
    public int getItemCount() {
        return dataSet.getVisibleTitle().size();
    }
}
