/*
 * Holds titled groups of strings and narrows them with a text filter. addTitle appends groups and
 * setFilter recomputes which groups are visible. The getters map a visible position to its group
 * through visibleItems, a list of indexes into dataItems.
 */
package com.ralnovia.ticketpdddemo.model;

import java.util.ArrayList;
import java.util.List;

public class FilteredDataSet {
    private String filter;
    private List<DataItem> dataItems;
    private int titleSize;
    private int visibleSize;
    private List visibleItems;

    public FilteredDataSet() {
        filter = "";
        dataItems = new ArrayList<>();
        visibleItems = new ArrayList();
    }

    public void addTitle(int id, String title, List<String> list) {
        DataItem dataItem = new DataItem();
        dataItem.title = title;
        dataItem.id = id;
        if(list != null) {
            dataItem.items.addAll(list);
        }
        dataItem.visible = true;
        titleSize++;
        dataItems.add(dataItem);
        // A new group is marked visible whatever the current filter is, until setFilter runs
        // again.
        visibleItems.add(dataItems.size() - 1);
    }

    public void setFilter(String filter) {
        this.filter = filter;
        updateDataSet();
    }

    public List<String> getVisibleTitle() {
        List<String> list = new ArrayList<>();
        for(DataItem x : dataItems) {
            if(x.visible) list.add(x.title);
        }
        return list;
    }

    public String getVisibleTitle(int pos) {
        // visibleItems is a raw list of boxed Integer indexes, so the cast unboxes an index into
        // dataItems.
        return dataItems.get((int) visibleItems.get(pos)).title;
    }

    public int getVisibleId(int pos) {
        return dataItems.get((int) visibleItems.get(pos)).id;
    }

    private void updateDataSet() {
        if(filter == null || filter.equals("")) {
            resetDataSet();
        } else {
            applyFilter(filter);
        }
    }

    private void resetDataSet() {
        visibleItems.clear();
        for(int i = 0; i < dataItems.size(); i++) {
            dataItems.get(i).visible = true;
            visibleItems.add(i);
        }
        titleSize = dataItems.size();
        visibleSize = titleSize;
    }

    /**
     * A group shows when its title contains the filter or when any of its items equals the filter
     * exactly; both tests are case-sensitive. titleSize counts title matches, and visibleSize adds
     * exact item matches to that count. For example, groups Signs [stop, yield] and Markings
     * [stop] with filter stop give titleSize 0 and visibleSize 2.
     */
    private void applyFilter(String filter) {
        visibleItems.clear();
        visibleSize = 0;
        titleSize = 0;
        boolean visible;
        for(int i = 0; i < dataItems.size(); i++) {
            DataItem dataItem = dataItems.get(i);
            visible = dataItem.title.contains(filter);
            if(visible) titleSize++;
            for(String item : dataItem.items) {
                if(item.equals(filter)) {
                    visibleSize++;
                    visible = true;
                }
            }
            dataItem.visible = visible;
            if(visible) visibleItems.add(i);
        }
        visibleSize += titleSize;
    }

    public int getSize() {
        // Without a filter the count is titleSize, which equals the number of groups.
        return (filter == null || filter.length() == 0) ? titleSize : visibleSize;
    }

    private class DataItem {
        public String title;
        public int id;
        List<String> items;
        boolean visible;

        DataItem() {
            items = new ArrayList<>();
        }
    }
}
