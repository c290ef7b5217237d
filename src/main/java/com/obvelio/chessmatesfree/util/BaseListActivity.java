/*
 * Gives an AppCompatActivity ListActivity-style access to the ListView with id android.R.id.list,
 * which is looked up once and cached.
 */
package com.obvelio.chessmatesfree.util;

import android.widget.ListAdapter;
import android.widget.ListView;

public abstract  class BaseListActivity extends android.support.v7.app.AppCompatActivity {
    private ListView listView;


    protected void setListAdapter(ListAdapter listAdapter) {
        getListView().setAdapter(listAdapter);
    }

    protected ListView getListView() {
        // The lookup happens lazily, so the content view must already be set; if the layout has no
        // such view, setAdapter fails on null.
        if (listView == null) {
            listView = (ListView) this.findViewById(android.R.id.list);
        }
        return listView;
    }

}
