/*
 * Calls the FrequentIntents helpers and an OpenFileHandler on a set-up activity, then reads back
 * each intent that was started from the activity's shadow. It checks each intent's action, data,
 * type and extras. The PDF test also reads the content URI through the resolver and compares the
 * bytes with the private file.
 */
package org.weltalor.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.util.Map;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

/** The intents that hand tasks to other apps: maps, dialer, mail, and the PDF viewer of OpenFileHandler. */
@RunWith(RobolectricTestRunner.class)
public class FrequentIntentsTest {
	/**
	 * setup takes the activity through create, start and resume, and its shadow records each
	 * activity it starts.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowActivity shadow = shadowOf(activity);

	@Test public void mapShowsGeoPoint() {
		// With an empty label, the query repeats the coordinates, with the comma encoded as %2C.
		FrequentIntents.ShowMapCoordinates(activity, 48.137, 11.575, "");
		Intent map = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:48.137,11.575?q=48.137%2C11.575", map.getDataString());
	}

	@Test public void callOpensDialer() {
		FrequentIntents.CallPhone(activity, "+4989123");
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+4989123", dial.getDataString());
	}

	@Test public void mailOffersChooserOfMailApps() {
		FrequentIntents.SendEmail(activity, "info@company.example", "Hello", "");
		// The chooser is what gets started; the mail intent travels inside it as EXTRA_INTENT.
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send e-mail with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "info@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** A downloaded PDF (private file) opens in a PDF viewer from a copy other apps can read; a missing one fails. */
	@Test public void pdfOpensInViewer() throws Exception {
		byte[] pdf = Files.readAllBytes(Paths.get("stubs/content/brochure.pdf"));
		// Puts the PDF in the private files (location 256), where the handler looks it up by name.
		Files.write(IOUtils.GetFile(256, "att.pdf", activity).toPath(), pdf);
		((Map<?, ?>) getStaticField(FileProvider.class, "sCache")).clear(); // roots of an earlier test's app
		OpenFileHandler handler = OpenFileHandlerFactory.HandlerForMIMEType(activity, "application/pdf");
		handler.openFile(256, "att.pdf");
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The content scheme means the viewer reads through a content provider and not by file
		// path.
		assertEquals("content", view.getData().getScheme());
		// Reading through the resolver shows that the provider serves exactly the stored bytes.
		assertArrayEquals(pdf, activity.getContentResolver().openInputStream(view.getData()).readAllBytes());
		try {
			// With no such file, openFile throws IOException before any intent is started.
			handler.openFile(256, "none.pdf");
			fail();
		} catch (java.io.IOException expected) {
			assertNull(shadow.getNextStartedActivity());
		}
	}
}
