/*
 * A search box built from an inflated layout holding an edit field and a clear button, which
 * splits its text into whitespace-separated terms and passes them to every registered Listener. A
 * search runs when the keyboard's search action fires, which also removes focus, or on each text
 * change while instant search is on, which keeps focus. The cursor and clear button stay hidden
 * until the field is tapped and are hidden again after a search that removes focus.
 * onFinishInflate must run before any method that touches editText or clearButton.
 */
package com.brilalio.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalio.utils.R;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout implements TextView.OnEditorActionListener, TextWatcher {
	public interface Listener {
		void searchRequested(SearchView view, String[] terms, boolean removeFocus);
	}
	
	protected List<Listener> delegates = new ArrayList<Listener>();
	public List<Listener> getDelegates() { return delegates; }
	
	protected EditText editText;
	protected ImageButton clearButton;
	protected boolean instantSearch;
	
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isInstantSearch() { return instantSearch; }
	public void setInstantSearch(boolean instantSearch) { this.instantSearch = instantSearch; }
	
	public void addDelegate(Listener del) { delegates.add(del); }
	public void removeDelegate(Listener del) { delegates.remove(del); }

	/////////////////////// user interface //////////////////////////////////

	@Override
	protected void onFinishInflate () {
		super.onFinishInflate();
		
		// Inflates the child layout into this view; the findViewById calls below depend on it.
		inflate(getContext(), R.layout.view_search, this);
		
		editText = (EditText)findViewById(R.id.editText);
		clearButton = (ImageButton)findViewById(R.id.clearButton);
		
		editText.setOnEditorActionListener(this);
		editText.addTextChangedListener(this);
		editText.setCursorVisible(false);
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setCursorVisible(true);
				clearButton.setVisibility(View.VISIBLE);
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged, so with instant search on the
				// listeners are asked to search again.
				editText.setText("");
			}
		});
	}
	
	public void requestSearch(boolean removeFocus) {
		String[] terms = getSearchTerms();
		if (terms.length > 0) {
			for (Listener d: delegates) {
				d.searchRequested(this, terms, removeFocus);
			}
			if (removeFocus) {
				editText.setCursorVisible(false);
				clearButton.setVisibility(View.GONE);
			}
		}
	}
	
	public String[] getSearchTerms() {
		// Splits on runs of whitespace: "red  fox" gives red and fox, leading whitespace gives an
		// empty first term, and trailing whitespace is dropped.
		return editText.getText().toString().split("\\s+");
	}
	public void setSearchTerms(String[] terms) {
		StringBuilder b = new StringBuilder();
		for (String s: terms) {
			// Joins with single spaces, so setSearchTerms(getSearchTerms()) turns "red  fox" into
			// "red fox".
			if (b.length() > 0) b.append(' ');
			b.append(s);
		}
		// setText triggers afterTextChanged, so with instant search on this also runs a search.
		editText.setText(b.toString());
	}
	public void setSearchTerm(String term) {
		editText.setText(term);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editText.setEnabled(enabled);
	}
	
	@Override
	public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
	    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	    	requestSearch(true);
	    }
		// Runs for every editor action, not only search; returning true marks the action as
		// handled.
		clearButton.setVisibility(v.getText().length() == 0? View.GONE: View.VISIBLE);
	    return true;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (instantSearch) {
			requestSearch(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) { }
}
