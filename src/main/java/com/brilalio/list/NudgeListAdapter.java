package com.brilalio.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of models. Rows are built by initializeView (or recycled) and filled by
 * configureView.
 */
public abstract class NudgeListAdapter<Model, ViewClass extends View> extends BaseAdapter {
	protected final List<Model> models;

	@SuppressWarnings("unchecked")
	public NudgeListAdapter(Context context, List<? extends Model> models) {
		// Only read here, so viewing the list as List<Model> is safe.
		this.models = (List<Model>) models;
	}

	@Override public int getCount() { return models.size(); }
	@Override public Object getItem(int position) { return models.get(position); }
	@Override public long getItemId(int position) { return position; }

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewClass view = convertView != null ? (ViewClass) convertView : initializeView(position);
		configureView(view, position, models.get(position));
		return view;
	}

	protected abstract ViewClass initializeView(int position);
	protected abstract void configureView(ViewClass view, int position, Model model);
}
