/*
 * Abstract callback overloaded for two adapter types, each reporting the tapped position, its
 * string item and the new checked state.
 */
package it.mediaset.infinity.listener;

import it.mediaset.infinity.adapter.FilterListAdapter;
import it.mediaset.infinity.adapter.SearchFilterListAdapter;

public abstract class OnFilterListSelectedListener {

    public abstract void onFilterTagSelected(SearchFilterListAdapter adapter, int position, String item, boolean isChecked);

    public abstract void onFilterTagSelected(FilterListAdapter adapter, int position, String item, boolean isChecked);
}
