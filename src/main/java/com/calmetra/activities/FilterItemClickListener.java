/*
 * Forwards a tap on any filter list row to its adapter's selectItem, which returns that row's
 * criteria as the activity result and finishes the activity.
 */
package com.calmetra.activities;

import android.view.View;
import android.widget.AdapterView;

public class FilterItemClickListener implements AdapterView.OnItemClickListener{

    public final AgendaFilterActivity.FilterListAdapter adapter;

    public FilterItemClickListener(AgendaFilterActivity agendaFilterActivity, AgendaFilterActivity.FilterListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.selectItem(position);
    }
}
