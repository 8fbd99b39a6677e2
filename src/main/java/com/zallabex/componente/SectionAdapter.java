package com.zallabex.componente;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list of sections, each drawn as its header followed by its rows. Subclasses tell how many
 * sections and rows there are and draw them; a header position's item is null.
 */
public abstract class SectionAdapter extends BaseAdapter {

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += 1 + numberOfRows(section);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] place = place(position);
		return place[1] < 0 ? null : getRowItem(place[0], place[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] place = place(position);
		return place[1] < 0 ? getSectionHeaderView(place[0], convertView, parent)
				: getRowView(place[0], place[1], convertView, parent);
	}

	/**
	 * The section and row of a list position; row -1 is the section's header.
	 */
	private int[] place(int position) {
		for (int section = 0; section < numberOfSections(); section++) {
			int size = 1 + numberOfRows(section);
			if (position < size) {
				return new int[] { section, position - 1 };
			}
			position -= size;
		}
		throw new IndexOutOfBoundsException("position " + position);
	}
}
