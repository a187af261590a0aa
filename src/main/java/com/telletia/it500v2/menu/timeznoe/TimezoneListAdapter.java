/*
 * Adapts a caller-owned list of timezone labels, taking the count, items and ids from that list
 * rather than from ArrayAdapter's own storage.
 */
package com.telletia.it500v2.menu.timeznoe;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class TimezoneListAdapter extends ArrayAdapter<String>
{
	private List<String> timezones;
	
	public TimezoneListAdapter(Context context, List<String> timezones)
	{
		// No items are handed to ArrayAdapter itself, so only the overrides below give the adapter
		// its contents.
		super(context, android.R.layout.simple_list_item_1);
		this.timezones = timezones;
	}
	
	@Override
	public int getCount()
	{
		return this.timezones.size();
	}
	
	@Override
	public String getItem(int position)
	{
		return this.timezones.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The id comes from the label's hashCode, so duplicate labels share one id.
		return timezones.get(position).hashCode();
	}
}
