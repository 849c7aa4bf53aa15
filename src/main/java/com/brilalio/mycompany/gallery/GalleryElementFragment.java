/*
 * Builds one gallery page: an image plus an optional text panel with a title and a description,
 * which a toggle button slides open and shut. The element arrives as a Serializable argument in
 * configureFromArguments. loadViews finds the views and wires the toggle, then
 * linkViewsAndControllers calls configureViews to fill them. The panel is laid out once at full
 * size to learn its height and is then hidden, and the toggle animates it between closed and that
 * height.
 */
package com.brilalio.mycompany.gallery;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brilalio.animation.CommonAnimations;
import com.brilalio.content.ui.fragment.ContentDetailFragment;
import com.brilalio.mycompany.CompanyApplication;
import com.brilalio.mycompany.R;
import com.brilalio.mycompany.model.ColorSpec;
import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.model.FeedElement;
import com.brilalio.mycompany.model.FeedManager;

import org.weltalor.view.AsyncImageView;
import org.weltalor.view.ViewUtils;

/**
 * This fragment shows a single gallery image with its optional title and description.
 */
public class GalleryElementFragment extends ContentDetailFragment<FeedElement, FeedManager<FeedElement>> {

    public static final String EXTRA_KEY_GALLERY_ELEMENT = "galleryElement";

    protected int               galleryIndex;
    protected GalleryElement    galleryElement;

    protected AsyncImageView image;
    protected ImageButton toggleButton;
    protected ViewGroup contentLayout;
    protected ViewGroup textContainer;
    protected TextView title;
    protected TextView description;

    /**
     * Full height of textContainer, measured on its first layout; the expand animation grows to
     * this value. It is 0 until that layout has happened.
     */
    protected int textContainerHeight;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_gallery;
    }

    @Override
    protected void configureFromArguments(Bundle arguments) {
        super.configureFromArguments(arguments);
        galleryElement = (GalleryElement) arguments.getSerializable(EXTRA_KEY_GALLERY_ELEMENT);
    }

    @Override
    protected void loadViews(View rootView, Bundle arguments) {
        super.loadViews(rootView, arguments);

        image = (AsyncImageView)rootView.findViewById(R.id.image);
        image.getImageView().setAdjustViewBounds(true);
        toggleButton = (ImageButton) rootView.findViewById(R.id.toggleButton);
        contentLayout = (ViewGroup)rootView.findViewById(R.id.contentLayout);
        textContainer = (ViewGroup)rootView.findViewById(R.id.textContainer);
        title = (TextView)rootView.findViewById(R.id.title);
        description = (TextView)rootView.findViewById(R.id.description);

        // Without a gallery background color, the layout's own background stays.
        ColorSpec bgColor = getCompany().getGalleryBackgroundColor();
        if(bgColor != null) {
            ViewUtils.SetBackgroundDrawable(rootView, bgColor.getDrawable());
        }

        toggleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Visibility serves as the open/closed state: anything but VISIBLE counts as
                // closed, so the panel is expanded and the button switches to the close icon.
                if (textContainer.getVisibility() != View.VISIBLE)
                {
                    toggleButton.setImageResource(R.drawable.btn_mehr_info_close);
                    CommonAnimations.ExpandVertical(textContainer, 500, textContainerHeight);
                } else
                {
                    toggleButton.setImageResource(R.drawable.btn_mehr_info);
                    CommonAnimations.CollapseVertical(textContainer, 500);
                }
            }
        });
    }


    protected CompanyApplication getCompanyApplication()
    {
        return (CompanyApplication)getNudgeApplication();
    }

    protected Company getCompany()
    {
        return getCompanyApplication().getCompany();
    }


    @Override
    protected void linkViewsAndControllers(View rootView, Bundle arguments) {
        super.linkViewsAndControllers(rootView, arguments);
        configureViews();
    }


    protected void configureTextView(TextView textView, String text) {
        // Null or empty text hides the view with GONE so it leaves no gap; otherwise the text is
        // shown in black.
        if(text != null && text.length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the views found in loadViews and the element read in configureFromArguments.
     */
    private void configureViews()
    {
        if(galleryElement.hasText()) {
            configureTextView(title, galleryElement.getTitle());
            configureTextView(description, galleryElement.getDescription());

            // The panel and the toggle button get backgrounds from the same color spec.
            ColorSpec textBgColor = getCompany().getGalleryTextBackgroundColor();
            if(textBgColor != null) {
                ViewUtils.SetBackgroundDrawable(textContainer, textBgColor.getDrawable());
                ViewUtils.SetBackgroundDrawable(toggleButton, textBgColor.getDrawable());
            }

            ViewTreeObserver viewTreeObserver = textContainer.getViewTreeObserver();
            if(viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes this run once; otherwise later
                        // layouts, such as those during the expand animation, would measure and
                        // hide the panel again.
                        textContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        textContainerHeight = textContainer.getHeight();
                        // Hiding only after measuring keeps the real height; hiding earlier would
                        // record 0, and the expand would open to nothing.
                        textContainer.setVisibility(View.GONE);
                    }
                });
            }


        } else {
            // With no text, the whole content layout is hidden, and the panel is never measured.
            contentLayout.setVisibility(View.GONE);
        }

        // The image is set whether or not the element has text.
        image.setImageBitmap(getNudgeApplication().getBitmapManager(), galleryElement.getImageKey());
    }
}
