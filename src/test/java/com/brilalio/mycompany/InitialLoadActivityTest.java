/*
 * Robolectric tests of the load screen that runs before the main screen. The first test reaches
 * the main screen through a first download. It then rebuilds the content managers with the server
 * stopped, so stored data is read, and advances the clock 25 hours so that data counts as
 * outdated. The second test starts with no server, waits for the try-again button and the failure
 * toast, then restarts the server and retries. The dialog checks read whichever dialog was created
 * last through ShadowDialog.
 */
package com.brilalio.mycompany;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.brilalio.Waiter;
import com.brilalio.content.AbstractUpdatableManager.DataStatus;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

import static org.junit.Assert.*;

// The update interval is measured with System.currentTimeMillis, which follows Robolectric's clock
// only in instrumented classes.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brilalio.content")
public class InitialLoadActivityTest {
	@Test public void firstLoadDownloadsWithDialogAndOpensMainScreen_laterStartReadsLocalData() throws Exception {
		MainCompanyActivity main = AppRun.main();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The load dialog is anchored at the bottom centre, and after the first load it must
		// already be closed.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, dialog.getWindow().getAttributes().gravity);
		assertFalse(dialog.isShowing());
		assertEquals(main.getString(R.string.app_name), main.getTitle().toString());

		// a later start: new managers, as in a new process, and no server
		ContentServer.stop();
		CompanyApplication app = (CompanyApplication) main.getApplication();
		// Calling initializeContentManagers again replaces the managers, so the status checked
		// below comes from what the new managers read from storage, not from the first run's
		// memory.
		app.initializeContentManagers();
		InitialLoadActivity load = AppRun.start();
		Waiter.until(load::isFinishing);
		AppRun.next(load, MainCompanyActivity.class);
		assertEquals(DataStatus.Updated, app.getCompany().getDataStatus());

		// a day later the data is outdated: the update fails without the server, and the app goes on
		ShadowSystemClock.advanceBy(Duration.ofHours(25));
		app.initializeContentManagers();
		InitialLoadActivity later = AppRun.start();
		Waiter.until(later::isFinishing);
		AppRun.next(later, MainCompanyActivity.class);
		// Outdated rather than Updated shows that the failed update kept the stored data and its
		// old status, while the main screen still opened.
		assertEquals(DataStatus.Outdated, app.getCompany().getDataStatus());
	}

	@Test public void failureShowsTryAgainWhichRetries() throws Exception {
		ContentServer.stop();
		InitialLoadActivity load = AppRun.start();
		View tryAgain = load.findViewById(R.id.tryAgainButton);
		// Waiting for the button first means the failed download has finished before the toast and
		// the dialog are checked.
		Waiter.until(tryAgain::isShown);
		assertEquals(load.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ContentServer.start();
		// With the server back, the same load activity must finish and hand over to the main
		// screen after the retry.
		tryAgain.performClick();
		Waiter.until(load::isFinishing);
		AppRun.next(load, MainCompanyActivity.class);
	}
}
