/*
 * A FrameLayout that inflates a native ad template, finds its asset views once inflation ends, and
 * fills them from the UnifiedNativeAd held by an AdEntry. The constructor inflates the layout
 * named by gnt_template_type into this view, and onFinishInflate then binds the fields that
 * setNativeAd and populateNativeAd use. setNativeAd shows a compact layout with one secondary
 * line, while populateNativeAd gives every asset its own view; both end by registering the ad with
 * the UnifiedNativeAdView. takeNativeAd destroys the held ad and flags its entry as expired.
 */
package com.ixretra;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.videovk.downloader.R;

import app.ads.PlaceholderView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import app.video.AdEntry;

public class TemplateViewOfficial extends FrameLayout {

    /**
     * Entry last given to setNativeAd or populateNativeAd, kept so takeNativeAd can destroy its ad
     * later; its nativeAd field is the UnifiedNativeAd that both fill methods read.
     */
    public AdEntry nativeAd;
    /**
     * The view fields below are assigned only in onFinishInflate, so they stay null if that
     * callback never runs or the layout lacks a matching id.
     */
    public UnifiedNativeAdView nativeAdView;
    public TextView headlineView;
    public TextView advertiserView;
    public RatingBar starRatingView;
    public TextView bodyView;
    public Button callToActionView;
    public ImageView iconView;
    public TextView priceView;
    public TextView storeView;
    public PlaceholderView styles;
    public ViewGroup backgroundView;
    public MediaView mediaView;
    /**
     * Resource id read from gnt_template_type, or the ad_official_template layout when the
     * attribute is absent.
     */
    public int layoutId;

    public TemplateViewOfficial(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateView, 0, 0);

        try {
            // Without gnt_template_type the default official template layout is used.
            layoutId = attributes.getResourceId(R.styleable.TemplateView_gnt_template_type, R.layout.ad_official_template);
        } finally {
            // The TypedArray must be recycled once the id is read, and the finally block does this
            // even if reading throws.
            attributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated template as a child of this FrameLayout, so
        // onFinishInflate can find its views with findViewById.
        inflater.inflate(layoutId, this);
    }

    public void setStyles(PlaceholderView styles) {
        this.styles = styles;
        this.styles.getPlaceholder();
        throw null;
    }

    /**
     * Expects onFinishInflate to have bound nativeAdView, advertiserView, starRatingView,
     * headlineView, callToActionView and iconView, because each is used without a null check.
     */
    public void setNativeAd(AdEntry ad) {
        this.nativeAd = ad;
        UnifiedNativeAd template = this.nativeAd.nativeAd;
        String store = template.getStore();
        String advertiser = template.getAdvertiser();
        String headline = template.getHeadline();
        String body = template.getBody();
        String cta = template.getCallToAction();
        Double starRating = template.getStarRating();
        NativeAd.Image icon = template.getIcon();

        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setMediaView(mediaView);

        String secondaryText;
        advertiserView.setVisibility(VISIBLE);

        // The store is chosen only when the advertiser is empty: for store "S" and advertiser "",
        // the line shows "S" and advertiserView is registered as the store view. If both are set,
        // the advertiser wins. If neither is set, the text is empty and no secondary view is
        // registered.
        if (!TextUtils.isEmpty(template.getStore()) && TextUtils.isEmpty(template.getAdvertiser())) {
            secondaryText = store;
            nativeAdView.setStoreView(advertiserView);
        } else if (!TextUtils.isEmpty(advertiser)) {
            secondaryText = advertiser;
            nativeAdView.setAdvertiserView(advertiserView);
        } else {
            secondaryText = "";
        }

        headlineView.setText(headline);
        callToActionView.setText(cta);

        //  Set the secondary view to be the star rating if available.
        if (starRating != null && starRating > 0) {
            advertiserView.setVisibility(GONE);
            starRatingView.setVisibility(VISIBLE);
            starRatingView.setMax(5);
            starRatingView.setRating(starRating.floatValue());
            nativeAdView.setStarRatingView(starRatingView);
        } else {
            advertiserView.setText(secondaryText);
            advertiserView.setVisibility(VISIBLE);
            starRatingView.setVisibility(GONE);
        }

        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(GONE);
        }

        // Body text is optional in the template, so it is filled and registered only when the
        // layout has an ad_body view.
        if (bodyView != null) {
            bodyView.setText(body);
            nativeAdView.setBodyView(bodyView);
        }

        //  Register the ad with its view.
        nativeAdView.setNativeAd(template);
    }

    public UnifiedNativeAdView getNativeAdView() {
        return nativeAdView;
    }

    /**
     * Releases the held native ad and marks its entry as expired. The template view itself is kept.
     */
    public AdEntry takeNativeAd() {
        if (nativeAd != null) {
            if (nativeAd.nativeAd != null) {
                nativeAd.nativeAd.destroy();
            }
            nativeAd.expired = true;
        }
        return nativeAd;
    }

    /**
     * The framework calls this only when the view is inflated from XML. By then the constructor
     * has already inflated the template, so every lookup below can see it.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        nativeAdView = findViewById(R.id.native_ad_view);
        headlineView = findViewById(R.id.ad_headline);
        advertiserView = findViewById(R.id.secondary);
        starRatingView = findViewById(R.id.ad_stars);
        bodyView = findViewById(R.id.ad_body);
        mediaView = (MediaView) findViewById(R.id.ad_media);
        priceView = findViewById(R.id.ad_price);
        storeView = findViewById(R.id.ad_store);
        // A disabled RatingBar ignores touches, so the stars only display the ad's rating.
        starRatingView.setEnabled(false);
        callToActionView = findViewById(R.id.ad_call_to_action);
        iconView = findViewById(R.id.ad_app_icon);
        backgroundView = findViewById(R.id.background);
    }

    /**
     * Unlike setNativeAd, this registers all nine asset views first and then fills or hides each
     * one. A missing text asset becomes INVISIBLE so the layout keeps its space, while a missing
     * icon becomes GONE.
     */
    public void populateNativeAd(AdEntry ad) {
        this.nativeAd = ad;
        // This local shadows the nativeAd field: it is the UnifiedNativeAd, while the field holds
        // the AdEntry.
        UnifiedNativeAd nativeAd = ad.nativeAd;

        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setPriceView(priceView);
        nativeAdView.setStarRatingView(starRatingView);
        nativeAdView.setStoreView(storeView);
        nativeAdView.setAdvertiserView(advertiserView);

        headlineView.setText(nativeAd.getHeadline());

        // Hide the optional assets the ad doesn't provide.
        if (nativeAd.getBody() == null) {
            // Only null counts as missing, so an empty body string leaves the view visible with no
            // text.
            bodyView.setVisibility(View.INVISIBLE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            callToActionView.setVisibility(View.INVISIBLE);
        } else {
            callToActionView.setVisibility(View.VISIBLE);
            callToActionView.setText(nativeAd.getCallToAction());
        }

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(icon.getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            storeView.setText(nativeAd.getStore());
        }

        // Only null hides the rating here, so a rating of 0 shows empty stars, whereas setNativeAd
        // hides the bar for 0.
        if (nativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            starRatingView.setRating(nativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            advertiserView.setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        nativeAdView.setNativeAd(nativeAd);

        nativeAd.getVideoController();
    }
}
