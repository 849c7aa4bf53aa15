/*
 * Shows a non-cancelable progress dialog whose content is built in code: a spinner above a text
 * line for the rate. The gravity, dimming and background setters only store values that
 * onCreateDialog reads, so they must be called before show. setShowsRate and setProgressRate can
 * be called at any time; both go through updateRate, which does nothing until the text view
 * exists, and onCreateDialog calls it once more to apply values stored earlier.
 */
package org.weltalor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * A load dialog: a spinner and, while setShowsRate(true), the progress rate (0..1) as a
 * percentage. Gravity, dimming and background are set before show.
 */
public class LoadDialogFragment extends SherlockDialogFragment {

	/**
	 * Read once in onCreateDialog; later changes do not reach a dialog already built.
	 */
	private int gravity = Gravity.CENTER;
	private boolean dimsBackground = true;
	private Drawable background;
	private boolean showsRate;
	private float rate;
	private TextView rateText;

	public static LoadDialogFragment newInstance() {
		return new LoadDialogFragment();
	}

	public void setGravity(int gravity) { this.gravity = gravity; }
	public void setDimsBackground(boolean dims) { this.dimsBackground = dims; }
	public void setBackground(Drawable background) { this.background = background; }

	public void setShowsRate(boolean shows) {
		showsRate = shows;
		updateRate();
	}

	public void setProgressRate(float rate) {
		this.rate = rate;
		updateRate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// only the owner's update closes it
		setCancelable(false);
		if (savedInstanceState != null) {
			// restored after its owner was recreated: the owner no longer knows it, so it goes away
			setShowsDialog(false);
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Context c = getActivity();
		// 16 dp of padding in pixels, e.g. 32 px at density 2.
		int pad = (int)(16 * c.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(pad, pad, pad, pad);
		ProgressBar spinner = new ProgressBar(c);
		spinner.setIndeterminate(true);
		root.addView(spinner);
		rateText = new TextView(c);
		rateText.setGravity(Gravity.CENTER);
		root.addView(rateText);
		// The no-title feature must be requested before content is set, or the window rejects it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);

		Window w = dialog.getWindow();
		w.setGravity(gravity);
		if (!dimsBackground) w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		if (background != null) w.setBackgroundDrawable(background);
		updateRate();
		return dialog;
	}

	private void updateRate() {
		if (rateText == null) return;
		rateText.setVisibility(showsRate ? View.VISIBLE : View.GONE);
		// e.g. rate 0.457 gives Math.round(45.7) = 46 and shows "46%".
		rateText.setText(Math.round(rate * 100) + "%");
	}
}
