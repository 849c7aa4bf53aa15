/*
 * Runs the sample app through its first load and checks the extra data fetched after the main
 * content: every named extra file exists, the shared CSS holds a known class, and the grid's image
 * cells have drawables. It then puts a file that no extra data names into the files folder and
 * starts an update from the menu. Once the update toast shows, that file must be gone and every
 * named file still present. Last it opens the second cell and checks that the first row's HTML
 * points its img at an existing file.
 */
package com.brilalio.mycompany;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brilalio.Waiter;
import com.brilalio.content.ExtraData;
import com.brilalio.mycompany.model.Company;

import java.io.File;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brilalio.mycompany.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyExtraDataTest {
	/** Cell and article images and the CSS are fetched after the main data, shown, and stray images removed on update. */
	@Test public void imagesAndCssAreFetchedShownAndUnusedImagesRemoved() throws Exception {
		MainCompanyActivity main = open();
		Company company = ((CompanyApplication) main.getApplication()).getCompany();
		Collection<ExtraData> named = company.getExtraDatas().values();
		assertEquals(18, named.size());
		for (ExtraData data : named) assertTrue(data.filepath, data.existsFile());
		assertTrue(company.getCommonCSS().contains(".cellFeedMopo"));

		GridView grid = find(nav(main).getTopFragment(), R.id.grid);
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.image)).getDrawable());
		ViewGroup quarters = grid.getChildAt(1).findViewById(R.id.table);
		for (int i = 0; i < 4; i++) {
			// i / 2 picks the row and i % 2 the column of the two-by-two table, so i from 0 to 3
			// visits (0,0), (0,1), (1,0) and (1,1).
			assertNotNull(((ImageView) ((ViewGroup) quarters.getChildAt(i / 2)).getChildAt(i % 2)).getDrawable());
		}
		File stray = new File(main.getFilesDir(), "stray.png");
		assertTrue(stray.createNewFile());
		shadowOf(main).clickMenuItem(R.id.menu_update);
		Waiter.until(() -> main.getString(R.string.update_finished).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stray.exists());
		for (ExtraData data : named) assertTrue(data.filepath, data.existsFile());
		ListView rows = find(tapCell(main, 1), R.id.list);
		String html = shadowOf((WebView) rows.getChildAt(0).findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
		// The leading greedy .* makes the regex capture the src of the last img tag in the HTML;
		// with no img tag, replaceAll leaves the whole HTML as the path.
		assertTrue(new File(html.replaceAll("(?s).*<img src=\"([^\"]*)\".*", "$1")).isFile());
	}
}
