/*
 * Adapts a list of filter tag strings to toggleable text views, with a boolean array parallel to
 * the list recording which tags are selected. getView binds text and background, and attaches a
 * toggling click handler only to non-empty tags when a listener exists; each toggle is reported to
 * OnFilterListSelectedListener. setBackground also keeps at least one tag selected by falling back
 * to index 0.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.mediaset.infinity.listener.OnFilterListSelectedListener;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class SearchFilterListAdapter extends BaseAdapter {

	private ArrayList<String> data;
	private OnFilterListSelectedListener listener;
	private Context context;
	private int padding;
	private boolean[] selectedList;
	private boolean allBlank;

	public SearchFilterListAdapter(Context context, ArrayList<String> data, OnFilterListSelectedListener listener, boolean preSelect) {
		this.context = context;
		this.data = data;
		this.listener = listener;
		// One flag per entry; with preSelect every non-empty string starts selected, and empty
		// ones never do.
		selectedList = new boolean[data.size()];
		if(preSelect){
			for (int i = 0; i < selectedList.length; i++) {
				if(data.get(i).isEmpty()) selectedList[i] = false;
				else selectedList[i]=true;
			}
		}
		padding = (int)context.getResources().getDimension(R.dimen.padding_big);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		final View curView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.filter_tag_list_item, arg2, false);
		}
		curView = view;
		// setBackground may select entry 0 and call notifyDataSetChanged when nothing is selected,
		// so drawing a row can trigger a refresh.
		setBackground(view, selectedList[pos]);
		((TextView) view).setText(data.get(pos));
		allBlank = true;

		if(listener != null && !data.get(pos).isEmpty())
			view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < data.size(); i++) {
					// The toggle happens only if at least one entry in the list is non-null.
					if(data.get(i)!=null) allBlank = false;
				}
					if(!allBlank){
						selectedList[pos] = !selectedList[pos];
						setBackground(curView, selectedList[pos]);
						listener.onFilterTagSelected(SearchFilterListAdapter.this, pos, data.get(pos), selectedList[pos]);
					}
					else{
						setBackground(curView, selectedList[pos]);
						selectedList[pos]=true;
					}
			}
		});
		else view.setOnClickListener(null);
		return view;
	}

	private void setBackground(View view, boolean isSelected) {
		view.setBackgroundResource(isSelected?R.drawable.infinity_filter_box_checked:R.drawable.infinity_filter_box_plain);
		view.setPadding(padding, padding, padding, padding);
		boolean foundOne = false;
		// Example: with only entry 1 selected, clicking it clears its flag and this scan finds
		// nothing. Entry 0 then becomes selected and the list redraws, while the listener is still
		// told entry 1 was deselected.
		for (int i = 0; i < selectedList.length; i++) {
			if (selectedList[i]) {
				foundOne = true;
				break;
			}
		}

		if (!foundOne) {
			selectedList[0] = true;
			notifyDataSetChanged();
		}
	}

	public boolean isSelected(int pos) {
		return selectedList[pos];
	}

	public void setSelected(int pos, boolean isSelected) {
		selectedList[pos] = isSelected;
		notifyDataSetChanged();
	}

	public void clearAllValueCheck() {
		for (int i = 0; i < selectedList.length; i++) {
			selectedList[i] = false;
		}
		selectedList[0] = true;
		notifyDataSetChanged();
	}
}
