/*
 * Checks the utility library's custom views inside one plain Robolectric activity. It covers how
 * SearchView splits typed text into terms and handles its clear button, the Helvetica text views
 * with their bracket codes, CodeFormatter's conversions, and NudgeViewPager's swipe switch.
 */
package com.brilalio.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.brilalio.utils.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	final Activity activity = Robolectric.setupActivity(Activity.class);
	/**
	 * Each search the delegate receives, recorded as the terms' toString followed by the
	 * removeFocus flag; JUnit builds a fresh instance, and so a fresh list, for each test.
	 */
	final List<String> searches = new ArrayList<String>();

	/**
	 * Inflates the searchable list layout and takes its SearchView, so the view has the children
	 * the layout gives it; instant decides whether typing searches at once.
	 */
	SearchView searchView(boolean instant) {
		SearchView v = (SearchView)LayoutInflater.from(activity).inflate(R.layout.fragment_list_searchable, null).findViewById(R.id.search_view);
		v.setInstantSearch(instant);
		v.addDelegate((view, terms, removeFocus) -> searches.add(Arrays.toString(terms) + removeFocus));
		return v;
	}

	@Test public void typingSearches() {
		SearchView v = searchView(true);
		// With instant search on, setting the text searches at once; the double space yields no
		// empty term, and removeFocus is false while typing.
		v.editText.setText("red  car");
		assertEquals("[[red, car]false]", searches.toString());
		// The keyboard's search action searches again, this time with removeFocus true, and hides
		// the cursor.
		v.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("[red, car]true", searches.get(1));
		assertFalse(v.editText.isCursorVisible());
	}

	@Test public void searchTermsRules() {
		SearchView v = searchView(false);
		v.setSearchTerms(new String[] {"a", "b"});
		// Setting the terms from code fires no search.
		assertEquals(0, searches.size());
		assertArrayEquals(new String[] {"a", "b"}, v.getSearchTerms());
		// The clear button stays hidden until the text field is clicked.
		assertEquals(View.GONE, v.clearButton.getVisibility());
		v.editText.performClick();
		assertEquals(View.VISIBLE, v.clearButton.getVisibility());
		// Instant search is switched on here so that clearing the text fires a search.
		v.setInstantSearch(true);
		v.clearButton.performClick(); // searches for the emptied text, one empty term
		assertEquals("[[]false]", searches.toString());
	}

	@Test public void helveticaViewsAndCodes() {
		HelveticaFormattedTextView t = new HelveticaFormattedTextView(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "[b]Hi[/b]->x").build());
		// [b] turns into bold and -> into the arrow U+2192; the codes themselves vanish from the
		// shown text.
		assertEquals("Hi\u2192x", t.getText().toString());
		assertEquals(Typeface.BOLD, ((Spanned)t.getText()).getSpans(0, 2, StyleSpan.class)[0].getStyle());
		Typeface helvetica = t.getTypeface();
		assertNotNull(helvetica);
		// The Helvetica face differs from a plain TextView's, and assertSame shows that all three
		// views share one Typeface instance.
		assertNotEquals(new android.widget.TextView(activity).getTypeface(), helvetica);
		assertSame(helvetica, new HelveticaButton(activity, null).getTypeface());
		assertSame(helvetica, new HelveticaCheckBox(activity, null).getTypeface());
	}

	@Test public void codeFormatterRules() {
		// Both a newline and [br] become <br>, and [sup] and [sub] content is wrapped in two
		// <small> levels.
		assertEquals("a<br>b<br><i>c</i><sup><small><small>2</small></small></sup>", CodeFormatter.FormattedTextToHTML("a\nb[br][i]c[/i][sup]2[/sup]"));
		// For plain text, [br] becomes a newline, style and script codes are dropped, and ->
		// becomes the arrow.
		assertEquals("a\nb\nc2\u2192d", CodeFormatter.FormattedTextToPlain("a[br]b\n[b]c[/b][sub]2[/sub]->d"));
		assertEquals("H<sub><small><small>2</small></small></sub>O", CodeFormatter.HTMLToFixedHTML("H<sub>2</sub>O"));
	}

	/**
	 * Sends a horizontal drag at y=100: a DOWN, then five MOVE events 10 ms apart at equal steps,
	 * then an UP at 60 ms. From 400 to 50 the moves land at 330, 260, 190, 120 and 50.
	 */
	void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test public void pagerSwipesOnlyWhenEnabled() {
		NudgeViewPager p = new NudgeViewPager(activity, null);
		// Three pages of empty views, so a leftward swipe from page 0 has a page 1 to reach.
		p.setAdapter(new PagerAdapter() {
			@Override public int getCount() { return 3; }
			@Override public boolean isViewFromObject(View v, Object o) { return v == o; }
			@Override public Object instantiateItem(ViewGroup c, int i) { View v = new View(activity); c.addView(v); return v; }
			@Override public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View)o); }
		});
		activity.setContentView(p);
		// Sized by hand to 480x800, so the drag covers a known share of the width: 350 of 480
		// pixels.
		p.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		p.layout(0, 0, 480, 800);
		drag(p, 400, 50);
		// The leftward drag moves the pager from page 0 to page 1.
		assertEquals(1, p.getCurrentItem());
		p.setSwipeEnabled(false);
		drag(p, 400, 50);
		// With swiping off, the same drag leaves the pager on page 1.
		assertEquals(1, p.getCurrentItem());
	}
}
