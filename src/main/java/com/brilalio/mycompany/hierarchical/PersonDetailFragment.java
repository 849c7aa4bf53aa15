/*
 * Shows one person from the tree and lets the user act on it. loadViews finds the views and routes
 * the three buttons to onClick, and configureViews fills in the name, position, photo and
 * background. onClick opens the dialer or an email chooser, or adds the person to the device
 * contacts. Adding first calls contactExists, which looks the person up by phone number, and only
 * then addContact, which writes a raw contact and its data rows in one batch.
 */
package com.brilalio.mycompany.hierarchical;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brilalio.mycompany.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.weltalor.util.Logger;
import org.weltalor.view.AsyncImageView;

public class PersonDetailFragment extends HierarchicalElementFragment implements View.OnClickListener {

    protected TextView name;
    protected TextView position;
    protected AsyncImageView photo;
    protected ViewGroup photoLayout;
    protected Button call;
    protected Button email;
    protected ImageButton addContact;

    @Override
    protected void loadViews(View rootView, Bundle arguments) {
        super.loadViews(rootView, arguments);
        name = (TextView) rootView.findViewById(R.id.name);
        position = (TextView) rootView.findViewById(R.id.position);
        photo = (AsyncImageView) rootView.findViewById(R.id.photo);
        // Lets the image view adjust its bounds to keep the photo's aspect ratio.
        photo.getImageView().setAdjustViewBounds(true);
        photoLayout = (ViewGroup) rootView.findViewById(R.id.photoLayout);
        call = (Button) rootView.findViewById(R.id.call);
        email = (Button) rootView.findViewById(R.id.email);
        addContact = (ImageButton) rootView.findViewById(R.id.add_contact);

        call.setOnClickListener(this);
        email.setOnClickListener(this);
        addContact.setOnClickListener(this);
    }

    @Override
    protected void configureViews() {
        PersonElement person = (PersonElement) element;
        // Uppercased with German locale rules, so the result does not depend on the device locale.
        name.setText(person.getFullName().toUpperCase(Locale.GERMAN));
        position.setText(person.getPosition());
        String imagePath = person.getImagePath();
        // Without an image key, the drawable placeholder is shown.
        if (imagePath != null) {
            photo.setImageBitmap(manager.getBitmapManager(), imagePath);
        } else {
            photo.setImageResource(R.drawable.person_placeholder);
        }
        // Picks one of two backgrounds at random each time the views are configured. Any odd
        // value, including a negative one whose remainder is -1, selects person_bg_1.
        Random r = new Random(System.currentTimeMillis());
        if (r.nextInt() % 2 == 0) {
            photoLayout.setBackgroundResource(R.drawable.person_bg_0);
        } else {
            photoLayout.setBackgroundResource(R.drawable.person_bg_1);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_person;
    }

    @Override
    public void onClick(View v) {
        PersonElement currentPerson = (PersonElement) element;
        if (v == call) {
            // ACTION_DIAL only puts the number into the dialer, and the user still places the
            // call. If no dialer app exists, a toast is shown.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + currentPerson.getPhone()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException except) {
                Logger.except(getClass(), except);
                Toast.makeText(getActivity(), R.string.call_error, Toast.LENGTH_SHORT).show();
            }
        } else if (v == email) {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{currentPerson.getEmail()});
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
            i.putExtra(Intent.EXTRA_TEXT, "");
            try {
                Intent chooserIntent = Intent.createChooser(i, getString(R.string.email_choose));
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), R.string.email_error, Toast.LENGTH_SHORT).show();
            }
        } else if (v == addContact) {
            // A contact that already has the same phone number blocks the insert, so repeated taps
            // do not create duplicates.
            if (!contactExists()) {
                addContact();
            } else {
                Toast.makeText(getActivity(), getString(R.string.contact_add_already_exists), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Queries the PhoneLookup filter for the person's phone number and returns true when at least
     * one contact matches; name and email are not compared. The cursor is closed in the finally
     * block.
     */
    public boolean contactExists() {
        boolean ret = false;
        PersonElement currentPerson = (PersonElement) element;
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(currentPerson.getPhone()));
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = getActivity().getContentResolver().query(lookupUri, projection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                ret = true;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return ret;
    }

    protected void addContact() {
        PersonElement currentPerson = (PersonElement) element;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // Position of the raw contact insert in the batch, 0 here. Each later row uses it as a
        // back reference, so its RAW_CONTACT_ID becomes the id created by that first insert.
        int rawContactInsertIndex = ops.size();
        // A null account type and name create a contact not tied to any sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build()
        );

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)

                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        currentPerson.getFullName())
                .build()
        );

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, currentPerson.getPhone())
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.DATA, currentPerson.getEmail())
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                .build());

        String imagePath = currentPerson.getImagePath();
        // A photo row is added only when the bitmap file exists; the image is re-encoded as JPEG
        // at quality 100 and stored as bytes.
        if (getBitmapManager().existsBitmapFile(imagePath)) {
            Bitmap bitmap = getBitmapManager().get(imagePath);
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, image.toByteArray())
                    .build());
        }

        try {
            // The whole batch goes to the contacts provider in one call, and success or failure is
            // reported to the user by toast.
            getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(getActivity(), getString(R.string.contact_add_success, currentPerson.getFullName()), Toast.LENGTH_SHORT).show();
        } catch (RemoteException | OperationApplicationException e) {
            Toast.makeText(getActivity(), getString(R.string.contact_add_error), Toast.LENGTH_SHORT).show();
        }
    }

}
