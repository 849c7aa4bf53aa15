package com.brilalio.mycompany;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;

import com.brilalio.Waiter;
import com.brilalio.content.AbstractUpdatableManager.DataStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitialLoadActivityTest {
	@Test public void firstLoadDownloadsWithDialogAndOpensMainScreen_laterStartReadsLocalData() throws Exception {
		MainCompanyActivity main = AppRun.main();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, dialog.getWindow().getAttributes().gravity);
		assertFalse(dialog.isShowing());
		assertEquals(main.getString(R.string.app_name), main.getTitle().toString());

		// a later start: new managers, as in a new process, and no server
		ContentServer.stop();
		CompanyApplication app = (CompanyApplication) main.getApplication();
		app.initializeContentManagers();
		InitialLoadActivity load = AppRun.start();
		Waiter.until(load::isFinishing);
		AppRun.next(load, MainCompanyActivity.class);
		assertEquals(DataStatus.Updated, app.getCompany().getDataStatus());
	}

	@Test public void failureShowsTryAgainWhichRetries() throws Exception {
		ContentServer.stop();
		InitialLoadActivity load = AppRun.start();
		View tryAgain = load.findViewById(R.id.tryAgainButton);
		Waiter.until(tryAgain::isShown);
		assertEquals(load.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// without a network the update can't start, which fails the same way
		ConnectivityManager connectivity = (ConnectivityManager) load.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		network.setActiveNetworkInfo(null);
		ShadowToast.reset();
		tryAgain.performClick();
		assertTrue(tryAgain.isShown());
		assertEquals(load.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());

		network.setActiveNetworkInfo(connected);
		ContentServer.start();
		tryAgain.performClick();
		Waiter.until(load::isFinishing);
		AppRun.next(load, MainCompanyActivity.class);
	}
}
