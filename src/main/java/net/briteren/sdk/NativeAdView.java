/*
 * A FrameLayout that keeps references to the child views showing each kind of ad asset. Code such
 * as the template view fills these references through the setters. getClickableViews collects the
 * references that are set into a list, and isHalfVisible measures how much of the view is on
 * screen. Setting a reference does not add, move or show any view; the view must already be in the
 * layout.
 */
package net.briteren.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {

    //Media and Image Assets
    private View mainImageView;
    /**
     * Like every reference field here, this stays null until its setter is called, and null means
     * getClickableViews leaves it out.
     */
    private View iconImageView;
    private View logoView;
    private NativeIconView iconView;
    private NativeMediaView mediaView;

    //Text, rating views
    private View titleView;
    private View likesView;
    private View ratingView;
    private View sponsoredView;
    private View descriptionView;
    private View description2View;
    private View downloadsView;
    private View priceView;
    private View salePriceView;
    private View phoneView;
    private View addressView;
    private View displayUrlView;

    //Call to action
    private View callToActionView;

    public View getMainImageView() {
        return mainImageView;
    }

    public View getIconImageView() {
        return iconImageView;
    }

    public View getLogoView() {
        return logoView;
    }

    public NativeIconView getIconView() {
        return iconView;
    }

    public NativeMediaView getMediaView() {
        return mediaView;
    }

    public View getTitleView() {
        return titleView;
    }

    public View getLikesView() {
        return likesView;
    }

    public View getRatingView() {
        return ratingView;
    }

    public View getSponsoredView() {
        return sponsoredView;
    }

    public View getDescriptionView() {
        return descriptionView;
    }

    public View getDescription2View() {
        return description2View;
    }

    public View getDownloadsView() {
        return downloadsView;
    }

    public View getPriceView() {
        return priceView;
    }

    public View getSalePriceView() {
        return salePriceView;
    }

    public View getPhoneView() {
        return phoneView;
    }

    public View getAddressView() {
        return addressView;
    }

    public View getDisplayUrlView() {
        return displayUrlView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    /**
     * Each setter only stores the reference and overwrites any earlier one; passing null removes
     * that asset from getClickableViews.
     */
    public void setMainImageView(View mainImageView) {
        this.mainImageView = mainImageView;
    }

    public void setIconImageView(View iconImageView) {
        this.iconImageView = iconImageView;
    }

    public void setLogoView(View logoView) {
        this.logoView = logoView;
    }

    public void setIconView(NativeIconView iconView) {
        this.iconView = iconView;
    }

    public void setMediaView(NativeMediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setLikesView(View likesView) {
        this.likesView = likesView;
    }

    public void setRatingView(View ratingView) {
        this.ratingView = ratingView;
    }

    public void setSponsoredView(View sponsoredView) {
        this.sponsoredView = sponsoredView;
    }

    public void setDescriptionView(View descriptionView) {
        this.descriptionView = descriptionView;
    }

    public void setDescription2View(View description2View) {
        this.description2View = description2View;
    }

    public void setDownloadsView(View downloadsView) {
        this.downloadsView = downloadsView;
    }

    public void setPriceView(View priceView) {
        this.priceView = priceView;
    }

    public void setSalePriceView(View salePriceView) {
        this.salePriceView = salePriceView;
    }

    public void setPhoneView(View phoneView) {
        this.phoneView = phoneView;
    }

    public void setAddressView(View addressView) {
        this.addressView = addressView;
    }

    public void setDisplayUrlView(View displayUrlView) {
        this.displayUrlView = displayUrlView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    /**
     * Builds a new list on every call, in a fixed order, skipping null references, so it is empty
     * when nothing is set. For example, the small template sets title, description, call to
     * action, sponsored and icon, which gives exactly that order; the medium template puts the
     * media view before the icon. A view stored under two fields appears twice.
     */
    public List<View> getClickableViews(){
        List<View> viewList = new ArrayList<>();
        if(titleView != null){
            viewList.add(titleView);
        }
        if(descriptionView != null){
            viewList.add(descriptionView);
        }
        if(callToActionView != null){
            viewList.add(callToActionView);
        }
        if(ratingView != null){
            viewList.add(ratingView);
        }
        if(sponsoredView != null){
            viewList.add(sponsoredView);
        }
        if(mediaView != null){
            viewList.add(mediaView);
        }
        if(iconView != null){
            viewList.add(iconView);
        }
        if(iconImageView != null){
            viewList.add(iconImageView);
        }
        if(mainImageView != null){
            viewList.add(mainImageView);
        }
        if(logoView != null){
            viewList.add(logoView);
        }
        if(likesView != null){
            viewList.add(likesView);
        }
        if(downloadsView != null){
            viewList.add(downloadsView);
        }
        if(priceView != null){
            viewList.add(priceView);
        }
        if(salePriceView != null){
            viewList.add(salePriceView);
        }
        if(phoneView != null){
            viewList.add(phoneView);
        }
        if(addressView != null){
            viewList.add(addressView);
        }
        if(description2View != null){
            viewList.add(description2View);
        }
        if(displayUrlView != null){
            viewList.add(displayUrlView);
        }
        return  viewList;
    }

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns false if getGlobalVisibleRect reports nothing on screen, or if the view has no area
     * yet (for example before layout). Otherwise it compares the visible area to the full area.
     * For a 200×100 view (20000), a visible 200×50 part (10000) gives 1000000 ≥ 1000000, so true;
     * a visible 200×49 part (9800) gives false.
     */
    public boolean isHalfVisible() {
        Rect bounds = new Rect();
        if (getGlobalVisibleRect(bounds)) {
            int area = (bounds.height()) * bounds.width();
            int adSize = getHeight() * getWidth();
            if (adSize <= 0)
                return false;
            if (area * 100 >= adSize * 50) { // 50% threshold
                return true;
            }
        }
        return false;
    }
}
