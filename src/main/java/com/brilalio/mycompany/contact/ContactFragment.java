/*
 * Shows the company's contact details in a dialog: a logo, a title, a formatted address, and
 * buttons that start a phone call or an email to the stored contact. onCreateDialog inflates a
 * title layout and a content layout into new RelativeLayouts, looks up the child views, and then
 * calls configureViews. configureViews fills those views from the ContactDescriptor of the Company
 * held by the application. The content background and the text color come from the company's cell
 * settings.
 */
package com.brilalio.mycompany.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.brilalio.mycompany.CompanyApplication;
import com.brilalio.mycompany.MainCompanyActivity;
import com.brilalio.mycompany.R;
import com.brilalio.mycompany.model.Company;

import java.util.Objects;

import org.weltalor.bitmap.IndexedBitmaps;
import org.weltalor.util.FrequentIntents;
import org.weltalor.view.AsyncImageView;
import org.weltalor.view.ViewUtils;

public class ContactFragment extends SherlockDialogFragment
{
	protected ViewGroup	contentLayout;
	protected AsyncImageView   	logo;
	protected TextView    		title;
	protected TextView	 	 	address;
	protected Button      		email;
	protected Button      		call;
	
	protected ViewGroup contentView;
	
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		RelativeLayout titleView = new RelativeLayout(getActivity());
		getActivity().getLayoutInflater().inflate(R.layout.fragment_contact_title, titleView);
		alertDialogBuilder.setCustomTitle(titleView);
		
		// The views are looked up before configureViews runs, because configureViews writes to
		// each of these six fields.
		contentView = new RelativeLayout(getActivity());
		getActivity().getLayoutInflater().inflate(R.layout.fragment_contact, contentView);
		
		contentLayout = (ViewGroup)contentView.findViewById(R.id.contentLayout);
		logo = (AsyncImageView)contentView.findViewById(R.id.logo);
		title = (TextView)contentView.findViewById(R.id.title);
		address = (TextView)contentView.findViewById(R.id.address);
		email = (Button)contentView.findViewById(R.id.email);
		call = (Button)contentView.findViewById(R.id.call);

		alertDialogBuilder.setView(contentView);
		
		configureViews();
		
		return alertDialogBuilder.create();
	}
	
	
	protected void configureViews()
	{
		// Declared final so the two click listeners below can capture it; they read the phone and
		// mail only when clicked.
		final ContactDescriptor descriptor = getCompany().getContactDescriptor();
		
		Drawable background = getCompany().getCellColor().getDrawable();
		ViewUtils.SetBackgroundDrawable(contentLayout, background);
		title.setText(descriptor.getTitle());
		address.setText(getFormattedAddress(descriptor));
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				FrequentIntents.CallPhone(getActivity(), descriptor.getPhone());
			}
		});
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				FrequentIntents.SendEmail(getActivity(), descriptor.getMail(), getString(R.string.email_subject), "");
			}
		});

		IndexedBitmaps bitmaps = descriptor.getBitmaps();
		// Only the first bitmap of the descriptor is shown; with none, the logo is set to GONE so
		// it takes no space.
		if (bitmaps.size() > 0)
		{
			logo.setVisibility(View.VISIBLE);
			logo.setImageBitmap(bitmaps.getBitmapManager(), bitmaps.getKeyAt(0));
		} else
		{
			logo.setVisibility(View.GONE);
		}
		logo.getImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		// Title and address share the first color of the cell font color spec.
		int textColor = getCompany().getCellFontColor().getFirstColor();
		title.setTextColor(textColor);
		address.setTextColor(textColor);
	}


	/**
	 * Builds three lines, e.g. "Main St 5\n12345 Springfield\nSpain". An absent address part is
	 * left empty.
	 */
	protected String getFormattedAddress(ContactDescriptor descriptor)
	{
		// Null parts become empty strings but the separators stay, so when every part is null the
		// result is " \n \n".
		return new StringBuilder().
				append(Objects.toString(descriptor.getAddressStreet(), "")).append(" ").
				append(Objects.toString(descriptor.getAddressNumber(), "")).append("\n").
				append(Objects.toString(descriptor.getAddressZip(), "")).append(" ").
				append(Objects.toString(descriptor.getAddressCity(), "")).append("\n").
				append(Objects.toString(descriptor.getAddressCountry(), "")).
				toString();
	}
	
	
	/**
	 * Casts the activity's application, so the fragment must be attached and the app must run as a
	 * CompanyApplication.
	 */
	protected CompanyApplication getCompanyApplication()
	{
		return (CompanyApplication)getActivity().getApplication();
	}
	
	
	
	/**
	 * Throws ClassCastException if the hosting activity is not a MainCompanyActivity.
	 */
	protected MainCompanyActivity getCompanyActivity()
	{
		return (MainCompanyActivity)getActivity();
	}
	
	
	
	protected Company getCompany()
	{
		return getCompanyApplication().getCompany();
	}
}
