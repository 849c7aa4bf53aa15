package com.brilalio.RSS;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalio.content.ui.IContentViewItem;

/**
 * 	ListItem default implementation for content.
 *	It includes a time/date field, the title of the news and the description.
 */
public abstract class FeedListViewItem extends RelativeLayout implements IContentViewItem<Feed> {

	protected Feed feed;

	protected TextView date;
	protected TextView title;
	protected TextView description;

	public FeedListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		// This runs inside the constructor, before subclass fields are initialised, so the
		// abstract id getters must return constants.
		this.initializeViews();
	}

	protected void initializeViews(){
		// Inflating into this makes the layout's views children of this item, so findViewById
		// below can find them.
		LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this);
		date = (TextView) this.findViewById(getDateResourceId());
		title = (TextView) this.findViewById(getTitleResourceId());
		description = (TextView) this.findViewById(getDescriptionResourceId());
	}
	
	
	@Override
	public void configure(int position, Feed feed) {
		this.feed = feed;

		// A feed's date is never null, so formatting cannot fail on it.
		date.setText(formattedFeedDateString());
		title.setText(feed.getTitle());
		description.setText(feed.getDescription());
	}

	protected String formattedFeedDateString() {
		return DateFormat.format("dd.MM.yyyy HH:mm", feed.getDate()).toString();
	}


	/** 
	 * @return id for the date field in the layout. Same as {@link #getTitleResourceId()}, all fields must be TextView instances.
	 */
	protected abstract int getDateResourceId(); 
	
	/**
	 * @return id for the title field
	 */
	protected abstract int getTitleResourceId();
	
	/**
	 * @return id for the description field
	 */
	protected abstract int getDescriptionResourceId();
	
	
	/**
	 * @return id for the layout file.
	 */
	protected abstract int getLayoutResourceId();
 }
