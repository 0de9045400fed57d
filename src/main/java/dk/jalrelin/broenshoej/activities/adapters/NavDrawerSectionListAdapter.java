/*
 * Builds the navigation drawer's list from two kinds of ListObject rows, ordinary items and
 * section headers, kept together in one list in the order they were added. addItem and
 * addSectionItem append to mData and notify the list. addSectionItem also records the new index in
 * mSectionSet, which getItemViewType reads to pick the row kind. getView then inflates or reuses a
 * view of that kind through a ViewHolder and sets its title in the KBHTekst font, plus an icon for
 * item rows.
 */
package dk.jalrelin.broenshoej.activities.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.objects.ListObject;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Custom adapter used by the navigationdrawer, contains sections.
 */
public class NavDrawerSectionListAdapter extends BaseAdapter {
	public static class ViewHolder {
	    public TextView titleView;
	    public ImageView imageView;
	}

	private final String FONT_NORMAL = "KBHTekst.ttf";
	private ArrayList<ListObject> mData = new ArrayList<>();
	/**
	 * Indices in mData that hold section headers; rows are only appended, so a recorded index
	 * keeps pointing at its header.
	 */
	private TreeSet<Integer> mSectionSet = new TreeSet<>();

	private LayoutInflater mInflater;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	/**
	 * getViewTypeCount returns 2, which must exceed every value getItemViewType can return (0 or
	 * 1).
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

	private Context context;
	
	// Constructor
	public NavDrawerSectionListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void addItem(final ListObject item) {
		mData.add(item);
		notifyDataSetChanged();
	}
	
	public void addSectionItem(final ListObject item) {
		mData.add(item);
		// After addItem, addItem, addSectionItem the size is 3, so index 2 is stored as a section.
		mSectionSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		return mSectionSet.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ListObject getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		Typeface face = Typeface.createFromAsset(context.getAssets(), FONT_NORMAL);
		// Recycled views are handed back per view type, so a reused holder already has the fields
		// this row's type needs.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.drawer_list_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
		        holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
				break;
			case TYPE_SECTION:
				convertView = mInflater.inflate(R.layout.list_section, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.textSeparator);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Populate each viewholder with the data retreived from the data set
		ListObject listObject = mData.get(position);
		holder.titleView.setText(listObject.getTopicTitle());
		holder.titleView.setTypeface(face);
		// Section rows never set imageView, so it stays null for them and only item rows get an
		// icon.
		if (holder.imageView != null)
		    holder.imageView.setImageDrawable(listObject.getIcon());
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
}
