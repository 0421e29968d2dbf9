/*
 * Shows a native ad in a small or medium built-in layout. The placement ID and template come from
 * the three-argument constructor or from XML attributes, and setup reads them to create the
 * request and inflate the matching layout as this view's children. loadAd sets the required assets
 * for the template and installs an internal listener that passes each result to the caller's
 * request listener. On success that listener fills the inflated views from the response and
 * registers them, forwarding click events to the caller's event listener. If no placement ID is
 * available, the request stays null and every later use of it becomes a no-op or a null or false
 * result.
 */
package net.briteren.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.EnumSet;

import net.briteren.sdk.ut.UTRequestParameters;
import net.briteren.sdk.utils.Clog;

public class NativeAdTemplateView extends NativeAdView implements Ad {
    /**
     * Must be non-null by the time setup runs, otherwise no request is built and no layout is
     * inflated.
     */
    private String placementID = null;
    private NativeAdEventListener eventListener;
    private NativeAdRequestListener requestListener;
    /**
     * Default used by the XML constructors when the layout gives no template attribute.
     */
    private NativeAdTemplate adTemplate = NativeAdTemplate.SMALL_TEMPLATE;
    /**
     * Null until setup succeeds; the getters then return null, setClickThroughAction does nothing
     * and loadAd returns false.
     */
    private NativeAdRequest nativeAdRequest = null;

    public ClickThroughAction getClickThroughAction() {
        if (nativeAdRequest != null) {
            return nativeAdRequest.getClickThroughAction();
        }
        return null;
    }

    public String getPlacementID() {
        return placementID;
    }

    public NativeAdTemplate getAdTemplate() {
        return adTemplate;
    }

    public AdDispatcher getAdDispatcher() {
        return null;
    }

    public NativeAdEventListener getEventListener() {
        return eventListener;
    }

    public NativeAdRequestListener getRequestListener() {
        return requestListener;
    }

    public UTRequestParameters getRequestParameters() {
        if (nativeAdRequest != null) {
            return nativeAdRequest.getRequestParameters();
        }
        return null;
    }

    public MediaType getMediaType() {
        return MediaType.NATIVE;
    }

    /**
     * Checks run in order and each failure returns false at once: the context must be an Activity,
     * a request must exist, and its parameters must report ready. Only the first two failures log
     * an error.
     */
    public boolean isReadyToStart() {
        if (!(this.getContext() instanceof Activity)) {
            Clog.e(Clog.baseLogTag, Clog.getString(R.string.am_passed_context_error));
            return false;
        }
        if (nativeAdRequest == null) {
            Clog.e(Clog.baseLogTag, Clog.getString(R.string.am_you_should_set_placement_id));
            return false;
        }
        if (!nativeAdRequest.getRequestParameters().isReadyForRequest()) {
            return false;
        }
        return true;
    }

    /**
     * Fields are assigned before setup because setup reads both to build the request and pick the
     * layout; passing null attrs skips XML parsing.
     */
    public NativeAdTemplateView(Context context, String placementID, NativeAdTemplate adTemplate) {
        super(context);
        this.placementID = placementID;
        this.adTemplate = adTemplate;
        setup(context, null);
    }

    /**
     * Passes a default style of 0; the placement ID and template can only come from the XML
     * attributes here.
     */
    public NativeAdTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setup(context, attrs);
    }

    public NativeAdTemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    /**
     * XML values are read first so they are in place before the placement ID check. An early
     * return leaves the view empty, with no children and no request. The layout defaults to the
     * small one, so a template value outside the two cases still gets the small layout. Inflating
     * with attachToRoot true adds the layout as children of this view, which is what lets the show
     * methods find the template views with findViewById.
     */
    public void setup(Context context, AttributeSet attrs) {
        if (attrs != null) {
            loadVariablesFromXML(context, attrs);
        }
        if (placementID == null) {
            Clog.e(Clog.nativeLogTag, Clog.getString(R.string.am_you_should_set_placement_id));
            return;
        }
        this.nativeAdRequest = new NativeAdRequest(context, placementID);
        int resource = R.layout.am_small_template_view;
        switch (this.adTemplate) {
            case SMALL_TEMPLATE:
                resource = R.layout.am_small_template_view;
                break;
            case MEDIUM_TEMPLATE:
                resource = R.layout.am_medium_template_view;
                break;
        }
        LayoutInflater.from(context).inflate(resource, this, true);
    }

    /**
     * Walks only the attributes actually present in the XML (getIndexCount), so attributes left
     * out keep their current field values. The template integer is mapped through
     * NativeAdTemplate.getTemplateForInt, with 0 as the fallback value. The TypedArray is recycled
     * after use, as Android requires.
     */
    public void loadVariablesFromXML(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NativeAdView);
        final int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attribute = a.getIndex(i);
            if (attribute == R.styleable.NativeAdView_placement_id) {
                placementID = a.getString(attribute);
                Clog.d(Clog.xmlLogTag, Clog.getString(R.string.am_placement_id, a.getString(attribute)));
            } else if (attribute == R.styleable.NativeAdView_template) {
                int tempTemplate = a.getInt(attribute, 0);
                adTemplate = NativeAdTemplate.getTemplateForInt(tempTemplate);
            }
        }
        a.recycle();
    }

    public void setEventListener(NativeAdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setRequestListener(NativeAdRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Has no effect if setup created no request, so call it only after a valid placement ID is in
     * place.
     */
    public void setClickThroughAction(ClickThroughAction clickThroughAction) {
        if (nativeAdRequest != null) {
            nativeAdRequest.setClickThroughAction(clickThroughAction);
        }
    }

    /**
     * Returns false without a request. Otherwise the template decides the required assets: five
     * for the small template, and those five plus IMAGE_MAIN for the medium one. Any other
     * template returns false before the listener is set. Each call installs a new listener on the
     * request, and the result is whatever the request's own loadAd returns.
     */
    public boolean loadAd() {
        if (nativeAdRequest == null) {
            Clog.e(Clog.nativeLogTag, Clog.getString(R.string.am_you_should_set_placement_id));
            return false;
        }
        switch (this.adTemplate) {
            case SMALL_TEMPLATE:
                EnumSet assets;
                assets = EnumSet.of(NativeAdAsset.IMAGE_ICON, NativeAdAsset.TITLE, NativeAdAsset.DESCRIPTION, NativeAdAsset.CTA, NativeAdAsset.SPONSORED);
                nativeAdRequest.setRequiredAssets(assets);
                break;
            case MEDIUM_TEMPLATE:
                assets = EnumSet.of(NativeAdAsset.IMAGE_ICON, NativeAdAsset.TITLE, NativeAdAsset.DESCRIPTION, NativeAdAsset.IMAGE_MAIN, NativeAdAsset.CTA, NativeAdAsset.SPONSORED);
                nativeAdRequest.setRequiredAssets(assets);
                break;
            default:
                return false;
        }

        // requestListener is read when the callback fires, not when loadAd is called, so a
        // listener set after loadAd still gets the result. A null listener simply drops it.
        nativeAdRequest.setListener(new NativeAdRequestListener() {
            @Override
            public void onAdLoaded(NativeAdResponse nativeAdResponse) {
                if (null != requestListener) {
                    requestListener.onAdLoaded(nativeAdResponse);
                }
                // The caller is notified before the views are filled. The template is read at
                // callback time, so the layout is filled for the template currently stored.
                switch (adTemplate) {
                    case SMALL_TEMPLATE:
                        showSmallTemplate(nativeAdResponse);
                        break;
                    case MEDIUM_TEMPLATE:
                        showMediumTemplate(nativeAdResponse);
                        break;
                }
            }

            @Override
            public void onAdFailed(ResultCode resultCode) {
                if (null != requestListener) {
                    requestListener.onAdFailed(resultCode);
                }
            }
        });
        return nativeAdRequest.loadAd();
    }

    /**
     * Seven views are required, each with the expected id and type: the ad container, icon, main
     * image, title, description, sponsored text and call-to-action button. If any is missing or
     * has the wrong type, an error is logged, nothing is filled and nothing is registered.
     */
    private void showMediumTemplate(NativeAdResponse nativeAdResponse) {
        if (findViewById(R.id.am_template_native_ad_view) != null && findViewById(R.id.am_template_native_ad_view) instanceof NativeAdView
                && findViewById(R.id.am_template_icon) != null && findViewById(R.id.am_template_icon) instanceof NativeIconView
                && findViewById(R.id.am_template_main_image) != null && findViewById(R.id.am_template_main_image) instanceof NativeMediaView
                && findViewById(R.id.am_template_title) != null && findViewById(R.id.am_template_title) instanceof TextView
                && findViewById(R.id.am_template_desc) != null && findViewById(R.id.am_template_desc) instanceof TextView
                && findViewById(R.id.am_template_sponsored) != null && findViewById(R.id.am_template_sponsored) instanceof TextView
                && findViewById(R.id.am_template_cta) != null && findViewById(R.id.am_template_cta) instanceof Button) {

            // Each child is made visible and stored on the container, so the container's
            // getClickableViews returns it. Only the text views and the button get text from the
            // response; the icon and media views are only shown and attached here.
            final NativeAdView adView = (NativeAdView) findViewById(R.id.am_template_native_ad_view);
            NativeIconView iconView = (NativeIconView) findViewById(R.id.am_template_icon);
            iconView.setVisibility(View.VISIBLE);
            adView.setIconView(iconView);

            NativeMediaView mediaView = (NativeMediaView) findViewById(R.id.am_template_main_image);
            mediaView.setVisibility(View.VISIBLE);
            adView.setMediaView(mediaView);

            TextView title = (TextView) findViewById(R.id.am_template_title);
            title.setText(nativeAdResponse.getTitle());
            title.setVisibility(View.VISIBLE);
            adView.setTitleView(title);

            TextView desc = (TextView) findViewById(R.id.am_template_desc);
            desc.setText(nativeAdResponse.getDescription());
            desc.setVisibility(View.VISIBLE);
            adView.setDescriptionView(desc);

            TextView sponsored = (TextView) findViewById(R.id.am_template_sponsored);
            sponsored.setText(nativeAdResponse.getSponsoredBy());
            sponsored.setVisibility(View.VISIBLE);
            adView.setSponsoredView(sponsored);

            Button CTA = (Button) findViewById(R.id.am_template_cta);
            CTA.setText(nativeAdResponse.getCallToAction());
            CTA.setVisibility(View.VISIBLE);
            adView.setCallToActionView(CTA);

            // Each wrapper method reads eventListener when the event arrives, so a later
            // setEventListener call takes effect, and events are dropped while it is null.
            nativeAdResponse.registerViews(adView, new NativeAdEventListener() {
                @Override
                public void onAdWasClicked() {
                    if (eventListener != null) {
                        eventListener.onAdWasClicked();
                    }
                }

                @Override
                public void onAdWillLeaveApplication() {
                    if (eventListener != null) {
                        eventListener.onAdWillLeaveApplication();
                    }
                }

                @Override
                public void onAdWasClicked(String uri, String fallbackUrl) {
                    if (eventListener != null) {
                        eventListener.onAdWasClicked(uri, fallbackUrl);
                    }
                }

            });
        } else {
            Clog.e(Clog.nativeLogTag, Clog.getString(R.string.define_all_views_in_your_custom_template));
        }
    }

    /**
     * Works like the medium path but with six required views, because there is no main image. The
     * container is therefore registered without a media view.
     */
    private void showSmallTemplate(NativeAdResponse nativeAdResponse) {
        if (findViewById(R.id.am_template_native_ad_view) != null && findViewById(R.id.am_template_native_ad_view) instanceof NativeAdView
                && findViewById(R.id.am_template_icon) != null && findViewById(R.id.am_template_icon) instanceof NativeIconView
                && findViewById(R.id.am_template_title) != null && findViewById(R.id.am_template_title) instanceof TextView
                && findViewById(R.id.am_template_desc) != null && findViewById(R.id.am_template_desc) instanceof TextView
                && findViewById(R.id.am_template_sponsored) != null && findViewById(R.id.am_template_sponsored) instanceof TextView
                && findViewById(R.id.am_template_cta) != null && findViewById(R.id.am_template_cta) instanceof Button) {

            final NativeAdView adView = (NativeAdView) findViewById(R.id.am_template_native_ad_view);
            NativeIconView iconView = (NativeIconView) findViewById(R.id.am_template_icon);
            iconView.setVisibility(View.VISIBLE);
            adView.setIconView(iconView);

            TextView title = (TextView) findViewById(R.id.am_template_title);
            title.setText(nativeAdResponse.getTitle());
            title.setVisibility(View.VISIBLE);
            adView.setTitleView(title);

            TextView desc = (TextView) findViewById(R.id.am_template_desc);
            desc.setText(nativeAdResponse.getDescription());
            desc.setVisibility(View.VISIBLE);
            adView.setDescriptionView(desc);

            TextView sponsored = (TextView) findViewById(R.id.am_template_sponsored);
            sponsored.setText(nativeAdResponse.getSponsoredBy());
            sponsored.setVisibility(View.VISIBLE);
            adView.setSponsoredView(sponsored);

            Button CTA = (Button) findViewById(R.id.am_template_cta);
            CTA.setText(nativeAdResponse.getCallToAction());
            CTA.setVisibility(View.VISIBLE);
            adView.setCallToActionView(CTA);

            // Forwards the same three events as the medium path, with the same null check at the
            // time of each event.
            nativeAdResponse.registerViews(adView, new NativeAdEventListener() {
                @Override
                public void onAdWasClicked() {
                    if (eventListener != null) {
                        eventListener.onAdWasClicked();
                    }
                }

                @Override
                public void onAdWillLeaveApplication() {
                    if (eventListener != null) {
                        eventListener.onAdWillLeaveApplication();
                    }
                }

                @Override
                public void onAdWasClicked(String uri, String fallbackUrl) {
                    if (eventListener != null) {
                        eventListener.onAdWasClicked(uri, fallbackUrl);
                    }
                }

            });
        } else {
            Clog.e(Clog.nativeLogTag, Clog.getString(R.string.define_all_views_in_your_custom_template));
        }
    }
}
