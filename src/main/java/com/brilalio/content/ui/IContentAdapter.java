/*
 * ListAdapter contract for content lists that adds freeMemory and notifyDataSetChanged, which
 * BaseAdapter subclasses such as ContentAdapter already provide, alongside the restated count,
 * item and view methods.
 */
package com.brilalio.content.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;

public interface IContentAdapter<
  ElementClass extends IContentElement,
  ManagerClass extends IContentManager<? extends IContentElement>,
  ViewClass extends IContentViewItem<? extends IContentElement>
>
  extends ListAdapter {

	public void freeMemory();

	public int getCount();

	public Object getItem(int position);

	public View getView(int position, View convertView, ViewGroup parent);

	public void notifyDataSetChanged();
}
