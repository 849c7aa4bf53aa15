/*
 * A slide menu row that inflates a layout with a text and an image and shows an Entry's text, icon
 * and selection colour.
 */
package com.brilalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalio.utils.R;

public class SlideMenuListItemView extends FrameLayout implements SlideMenuAdapter.ISlideMenuListItemView {
	protected TextView title;
	protected ImageView image;
	
	public SlideMenuListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.slide_menu_listitem, this);

		title = (TextView)findViewById(R.id.text);
		image = (ImageView)findViewById(R.id.image);
	}

	@Override
	public void configure(SlideMenuAdapter.Entry entry) {
		title.setText(entry.text);
		// An icon resource of 0 means no icon: the image is hidden and the text fully centred;
		// otherwise the icon is shown and the text is centred only vertically.
		if (entry.iconResource != 0) {
			image.setImageResource(entry.iconResource);
			image.setVisibility(View.VISIBLE);
			
			title.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			title.setGravity(Gravity.CENTER);
			image.setVisibility(View.GONE);
			
		}
		// Both branches set a colour, so a reused row never keeps the previous entry's colour.
		if (entry.selected) {
			title.setTextColor(getResources().getColor(R.color.slide_menu_text_selected));
		}
		else {
			title.setTextColor(getResources().getColor(R.color.slide_menu_text_unselected));
		}
	}
}
