/*
 * Runs a swipe-in control panel inside an overlay window of the ControlCenterService context:
 * connectivity, rotation-lock, do-not-disturb and screen-timeout tiles, brightness and volume
 * sliders with expanded views, media buttons and up to eight configurable action slots. The window
 * is parked off screen, and onTouchEvent drags the panel after the finger, fading the wallpaper
 * and arrow, then either settles it or dismisses it. Dismissal chains a slide animation, a
 * wallpaper fade and dismissAndRemove through one animation listener that matches animations by
 * identity. Size or orientation changes rebuild the view tree through reinflate, bindViews,
 * initWindowParams and loadData, in that order.
 */
package com.tellarel.activity;

import android.animation.Animator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.controller.ControllerManager;
import com.tellarel.wallpaper.WallpaperHelper;
import com.tellarel.datamodel.Action;
import com.tellarel.helper.BlurHelper;
import com.tellarel.helper.DeviceCheck;
import com.tellarel.helper.SettingsHelper;
import com.tellarel.data.AppPreferences;
import com.tellarel.screenrecording.view.RecordingFloatingTouchService;
import com.tellarel.service.ControlCenterService;
import com.tellarel.view.LongPressView;
import com.tellarel.view.VerticalSeekBar;

import jp.wasabeef.blurry.Blurry;

public class ControlCenterView extends RelativeLayout {
    public static final String TAG = "ControlCenterView";
    /**
     * The constructor casts its Context to this type, so the view can only be built with a
     * ControlCenterService as context; any other context fails with a ClassCastException before
     * anything is inflated.
     */
    private ControlCenterService service;
    /**
     * Set to true on a touch down, on a settle after release and in updateWindowExpanded; set to
     * false when the dismiss animation starts and after a successful removeFromWindow. loadData
     * only reloads the wallpaper while it is true, and isPanelShown reports it.
     */
    private boolean shown = false;
    private boolean touchActive = false;
    /**
     * Starts at 0, which matches no portrait or landscape value, so the first configuration change
     * that carries a real orientation always rebuilds the layout.
     */
    private int lastOrientation = 0;
    private View rootView;
    private View ccContainer;
    /**
     * Written only in onSizeChanged. Until the first size change both are 0, so the constructor's
     * reinflate gives the inflated tree 0 by 0 layout params; updateLayout then re-inflates it at
     * the real size. The touch math in onTouchEvent also reads these values.
     */
    private int width, height;

    private ViewGroup topContainer1, topContainer11, topContainer12, topContainer13, topContainer14;
    private ViewGroup topContainer2;

    private ViewGroup centerContainer11, centerContainer12, centerContainer13;
    private ViewGroup centerContainer21, centerContainer22;

    private ViewGroup bottomContainer11, bottomContainer12, bottomContainer13, bottomContainer14;
    private ViewGroup bottomContainer21, bottomContainer22, bottomContainer23, bottomContainer24;

    private ImageView topIcon11, topIcon12, topIcon13, topIcon14;
    private ImageView bottomIcon11, bottomIcon12, bottomIcon13, bottomIcon14;
    private ImageView bottomIcon21, bottomIcon22, bottomIcon23, bottomIcon24;
    /**
     * Slot i of both arrays matches position i of the service's action list; 0 to 3 form the first
     * row and 4 to 7 the second, which is the order the click and long-click listeners map ids to.
     */
    private ImageView bottomIcons[];
    private ViewGroup bottomContainers[];
    private ImageView centerIcon11, rotateCircle, dndIcon;

    private ImageView wallpaperView;
    private VerticalSeekBar brightnessBar, volumeBar, brightnessExpandBar;
    private ImageView brightnessIcon, volumeIcon, autoBrightnessIcon;
    private LinearLayout autoBrightnessContainer;
    private FrameLayout arrowContainer;
    private ImageView arrowView;
    /**
     * Created lazily on the first move event, cleared or created again by loadData, and set to
     * null after every release, so each drag gesture starts with fresh velocity samples.
     */
    private VelocityTracker velocityTracker = null;

    private ControllerManager dataManager;

    private Typeface regularFont, boldFont;

    /**
     * Computed in onSizeChanged from the view size on phones or from dimension resources on
     * tablets.
     */
    private int itemSize, itemContainerSize;

    /**
     * Written by StateLoaderTask on its background thread and read in its onPostExecute on the UI
     * thread; no other code reads them.
     */
    private int brightnessLevel, volumeLevel, airplaneModeState, mobileDataState, wifiState, bluetoothState, orientationLockState;
    private boolean doNotDisturbState;

    /**
     * One shared instance that initWindowParams fills and createWindowParams mutates in place;
     * every call returns this same object, so the window manager always receives the latest
     * position and flags.
     */
    private WindowManager.LayoutParams windowParams;
    private BackPressListener backListener;
    /**
     * displayMetrics excludes system bar areas, realMetrics covers the whole display; the window
     * size and off-screen offsets are taken from realMetrics.
     */
    private DisplayMetrics displayMetrics, realMetrics;

    private LinearLayout rootViewParent, screenTimeoutContainer;
    private RelativeLayout musicContainer;
    private LinearLayout previousContainer, playContainer, nextContainer;
    private TextView musicTitle, musicArtist;
    private ImageView playIcon;

    private RelativeLayout brightnessExpandContainer;

    private Animation dismissAnim, dismissLeftAnim, dismissRightAnim, wallpaperFadeAnim;
    private Animation screenTimeoutShowAnim, screenTimeoutHideAnim;
    private Animation screenTimeoutShowLandAnim, screenTimeoutHideLandAnim;
    private Animation screenTimeoutShowFadeAnim, screenTimeoutHideFadeAnim;
    private Animation brightnessExpandShowAnim, brightnessExpandHideAnim;
    private Animation brightnessExpandShowLandAnim, brightnessExpandHideLandAnim;
    private Animation brightnessExpandShowFadeAnim, brightnessExpandHideFadeAnim;
    private Animation overshootAnimA, overshootAnimB, overshootAnimC;
    private Animation itemPaddingAnim;
    private Animation progressPaddingAnim;
    private Animation toastShowAnim, toastUpdateAnim, toastHideAnim;

    /**
     * Reset to true on every attach. The first touch event that reaches the background views
     * afterwards is consumed and ignored, so it cannot run the dismiss path that a later up event
     * on those views triggers.
     */
    boolean skipTouch = true;

    /*
     * VIEW CONSTRUCTING
     */

    public ControlCenterView(Context context) {
        // Field initializers, including all listener lambdas, run before this body, so bindViews
        // can attach them. Order matters: the tree must be inflated before bindViews looks up
        // views, and the fonts must exist before loadData styles the timeout texts.
        // loadData(false) skips the wallpaper because the panel is not shown yet.
        super(context);
        service = (ControlCenterService) context;
        reinflate();
        dataManager = ControllerManager.getInstance(service);
        regularFont = DeviceCheck.getRegularTypeface(service);
        boldFont = DeviceCheck.getBoldTypeface(service);
        bindViews();
        initWindowParams();
        loadAnimations();
        loadData(false);
        setOnTouchListener(touchListener);
    }

    /**
     * Only one listener is kept; it is cleared after a single back press, on dismissAndRemove and
     * on detach.
     */
    public void setBackButtonListener(BackPressListener backListener) {
        this.backListener = backListener;
    }

    public void setShowed(boolean shown) {
        this.shown = shown;
    }

    /**
     * Back is handled on key up only, so the matching down event goes through normal dispatch. The
     * listener is called once and cleared, so a second back press falls through to the superclass.
     * Key events only arrive while the window lacks FLAG_NOT_FOCUSABLE, which is the expanded
     * state from createWindowParams(true).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && backListener != null) {
            backListener.onBackPressed();
            setBackButtonListener(null);
            return true;
        } else return super.dispatchKeyEvent(event);
    }

    public interface BackPressListener {
        void onBackPressed();
    }

    /**
     * hasTouch true puts the window at the origin, full screen, and drops FLAG_NOT_FOCUSABLE so it
     * can take key focus; false moves it off screen and makes it non-focusable again. With a 1080
     * by 2340 display and the bottom position, the collapsed y is 2340 * 12 / 10 = 2808, beyond
     * the screen height, so the centred window is fully hidden.
     */
    public WindowManager.LayoutParams createWindowParams(boolean hasTouch) {

        if (hasTouch) {
            windowParams.y = 0;
            windowParams.x = 0;
            windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            // Position 1 shifts the window one full width to the left (x = -1080 on a 1080 wide
            // display), position 2 one width to the right, and any other value pushes it below the
            // screen.
            if (service.getPanelPosition() == 1) {
                windowParams.x = -realMetrics.widthPixels;
                windowParams.y = 0;
            } else if (service.getPanelPosition() == 2) {
                windowParams.x = realMetrics.widthPixels;
                windowParams.y = 0;
            } else {
                windowParams.x = 0;
                windowParams.y = realMetrics.heightPixels * 12 / 10;
            }
            windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        return windowParams;
    }

    /**
     * Safe to call again: the objects are reused and only the metrics are refreshed, which
     * updateLayout relies on after a rotation so that size and offsets follow the new display
     * dimensions.
     */
    public void initWindowParams() {

        if (windowParams == null) {
            windowParams = new WindowManager.LayoutParams();
        }

        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }

        if (realMetrics == null) {
            realMetrics = new DisplayMetrics();
        }

        // getMetrics fills the app-usable area and getRealMetrics the full display including bars;
        // width, height and offsets below come from the full display.
        service.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        service.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);

        windowParams.height = realMetrics.heightPixels;
        windowParams.width = realMetrics.widthPixels;

        if (service.getPanelPosition() == 1) {
            windowParams.x = -realMetrics.widthPixels;
            windowParams.y = 0;
        } else if (service.getPanelPosition() == 2) {
            windowParams.x = realMetrics.widthPixels;
            windowParams.y = 0;
        } else {
            windowParams.x = 0;
            windowParams.y = realMetrics.heightPixels * 12 / 10;
        }

        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; earlier
        // releases use the older priority-phone type.
        if (!DeviceCheck.isOreoOrLater()) {
            windowParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // A transparent pixel format lets the wallpaper alpha fade reveal what lies under the
        // window.
        windowParams.format = PixelFormat.TRANSPARENT;
        windowParams.gravity = Gravity.CENTER;
        // Lays out behind the status and navigation bars and hides them, with sticky immersive
        // mode so they only reappear briefly on an edge swipe.
        windowParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        windowParams.windowAnimations = R.style.ControlPanelAnimationFade;

        Log.e(TAG, "DEVICE " + windowParams.width + " " + windowParams.height + " " + windowParams.y);
    }

    /**
     * Runs once: the null check on the first animation makes later calls return at once, and
     * updateLayout does not call it, so these Animation objects survive every re-inflate. Every
     * hide, dismiss and status-text animation must get the shared listener, because their end
     * callbacks set views GONE or continue the dismiss chain.
     */
    public void loadAnimations() {

        if (overshootAnimA != null) return;

        overshootAnimA = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.hideOnContentScroll);
        overshootAnimB = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.contentInsetEnd);
        overshootAnimC = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.contentInsetRight);

        // An overshoot tension of 1 makes these animations pass their end value slightly before
        // settling back.
        overshootAnimA.setInterpolator(new OvershootInterpolator(1f));
        overshootAnimB.setInterpolator(new OvershootInterpolator(1f));
        overshootAnimC.setInterpolator(new OvershootInterpolator(1f));

        dismissAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.contentInsetStart);
        dismissLeftAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.contentInsetLeft);
        dismissRightAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.contentInsetStartWithNavigation);

        wallpaperFadeAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.contentInsetEndWithActions);

        soundExpandHideAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.windowActionModeOverlay);

        screenTimeoutShowAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.srcCompat);
        screenTimeoutShowLandAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.tickMark);
        screenTimeoutShowFadeAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.tickMarkTint);

        screenTimeoutHideAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.tickMarkTintMode);
        screenTimeoutHideLandAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.textAllCaps);
        screenTimeoutHideFadeAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.windowActionBar);

        brightnessExpandShowAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.backgroundStacked);
        brightnessExpandShowLandAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.backgroundSplit);
        brightnessExpandShowFadeAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.customNavigationLayout);

        brightnessExpandHideAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.homeLayout);
        brightnessExpandHideLandAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.progressBarStyle);
        brightnessExpandHideFadeAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.indeterminateProgressStyle);


        // Only animations whose end must change state get the shared listener; show animations
        // have none because nothing follows them. The listener tells animations apart by
        // reference, so each role needs its own Animation object.
        dismissAnim.setAnimationListener(animationListener);
        dismissLeftAnim.setAnimationListener(animationListener);
        dismissRightAnim.setAnimationListener(animationListener);
        wallpaperFadeAnim.setAnimationListener(animationListener);
        soundExpandHideAnim.setAnimationListener(animationListener);
        screenTimeoutHideAnim.setAnimationListener(animationListener);
        screenTimeoutHideLandAnim.setAnimationListener(animationListener);
        screenTimeoutHideFadeAnim.setAnimationListener(animationListener);
        brightnessExpandHideAnim.setAnimationListener(animationListener);
        brightnessExpandHideLandAnim.setAnimationListener(animationListener);
        brightnessExpandHideFadeAnim.setAnimationListener(animationListener);

        // These load against the service context instead of getContext(); both refer to the same
        // service here.
        toastShowAnim = AnimationUtils.loadAnimation(service, respect.jardea.v7.appcompat.R.attr.divider);
        toastUpdateAnim = AnimationUtils.loadAnimation(service, respect.jardea.v7.appcompat.R.attr.background);

        toastShowAnim.setAnimationListener(animationListener);
        toastUpdateAnim.setAnimationListener(animationListener);

        // Uses the platform fade-out; its end callback hides the arrow.
        toastHideAnim = AnimationUtils.loadAnimation(service, android.R.anim.fade_out);
        toastHideAnim.setAnimationListener(animationListener);
    }

    /**
     * Throws away every child and inflates a fresh tree, so every view field is stale until
     * bindViews runs again; callers must always pair the two. The new root is sized from width and
     * height as last recorded.
     */
    private void reinflate() {
        Log.e(TAG, "Set layout content");
        this.removeAllViews();
        View view = inflate(getContext(), respect.jardea.v7.appcompat.R.id.always, null);

        view.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
        this.addView(view);
    }

    /**
     * Each interactive view gets touchListener for press feedback and, where it has one, the click
     * and long-click listener. touchListener returns false for these views, so Android still
     * delivers the click or long click after it.
     */
    private void bindViews() {
        Log.e(TAG, "initView");
        wallpaperView = findViewById(R.id.iv_wallpaper);

        topContainer1 = findViewById(R.id.top_container_1);
        topContainer2 = findViewById(R.id.top_container_2);

        topContainer11 = findViewById(R.id.top_container_11);
        topContainer12 = findViewById(R.id.top_container_12);
        topContainer13 = findViewById(R.id.top_container_13);
        topContainer14 = findViewById(R.id.top_container_14);

        centerContainer11 = findViewById(R.id.center_container_11);
        centerContainer12 = findViewById(R.id.center_container_12);
        centerContainer13 = findViewById(R.id.center_container_13);

        centerContainer21 = findViewById(R.id.center_container_21);
        centerContainer22 = findViewById(R.id.center_container_22);

        bottomContainer11 = findViewById(R.id.bottom_container_11);
        bottomContainer12 = findViewById(R.id.bottom_container_12);
        bottomContainer13 = findViewById(R.id.bottom_container_13);
        bottomContainer14 = findViewById(R.id.bottom_container_14);

        bottomContainer21 = findViewById(R.id.bottom_container_21);
        bottomContainer22 = findViewById(R.id.bottom_container_22);
        bottomContainer23 = findViewById(R.id.bottom_container_23);
        bottomContainer24 = findViewById(R.id.bottom_container_24);

        rootView = findViewById(R.id.root_view);
        // Touches on the panel background and its container reach touchListener, where an up event
        // on them dismisses the panel.
        rootView.setOnTouchListener(touchListener);
        ccContainer = findViewById(R.id.cc_container);
        ccContainer.setOnTouchListener(touchListener);

        itemPaddingAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.itemPadding);
        progressPaddingAnim = AnimationUtils.loadAnimation(getContext(), respect.jardea.v7.appcompat.R.attr.progressBarPadding);

        topContainer11.setOnTouchListener(touchListener);
        topContainer12.setOnTouchListener(touchListener);
        topContainer13.setOnTouchListener(touchListener);
        topContainer14.setOnTouchListener(touchListener);
        topContainer2.setOnTouchListener(touchListener);

        centerContainer11.setOnTouchListener(touchListener);
        centerContainer12.setOnTouchListener(touchListener);
        centerContainer13.setOnTouchListener(touchListener);

        bottomContainer11.setOnTouchListener(touchListener);
        bottomContainer12.setOnTouchListener(touchListener);
        bottomContainer13.setOnTouchListener(touchListener);
        bottomContainer14.setOnTouchListener(touchListener);

        bottomContainer21.setOnTouchListener(touchListener);
        bottomContainer22.setOnTouchListener(touchListener);
        bottomContainer23.setOnTouchListener(touchListener);
        bottomContainer24.setOnTouchListener(touchListener);

        topContainer11.setOnClickListener(clickListener);
        topContainer12.setOnClickListener(clickListener);
        topContainer13.setOnClickListener(clickListener);
        topContainer14.setOnClickListener(clickListener);

        topContainer11.setOnLongClickListener(longClickListener);
        topContainer12.setOnLongClickListener(longClickListener);
        topContainer13.setOnLongClickListener(longClickListener);
        topContainer14.setOnLongClickListener(longClickListener);

        centerContainer11.setOnClickListener(clickListener);
        centerContainer12.setOnClickListener(clickListener);
        centerContainer13.setOnClickListener(clickListener);

        bottomContainer11.setOnClickListener(clickListener);
        bottomContainer12.setOnClickListener(clickListener);
        bottomContainer13.setOnClickListener(clickListener);
        bottomContainer14.setOnClickListener(clickListener);

        bottomContainer21.setOnClickListener(clickListener);
        bottomContainer22.setOnClickListener(clickListener);
        bottomContainer23.setOnClickListener(clickListener);
        bottomContainer24.setOnClickListener(clickListener);

        bottomContainer11.setOnLongClickListener(longClickListener);
        bottomContainer12.setOnLongClickListener(longClickListener);
        bottomContainer13.setOnLongClickListener(longClickListener);
        bottomContainer14.setOnLongClickListener(longClickListener);

        bottomContainer21.setOnLongClickListener(longClickListener);
        bottomContainer22.setOnLongClickListener(longClickListener);
        bottomContainer23.setOnLongClickListener(longClickListener);
        bottomContainer24.setOnLongClickListener(longClickListener);

        brightnessBar = findViewById(R.id.sb_brightness);
        brightnessExpandBar = findViewById(R.id.sb_brightness_expand);
        volumeBar = findViewById(R.id.sb_volume);

        // Must run here so the sound expand views are bound before seekBarListener can receive
        // events for them.
        bindSoundViews();

        brightnessIcon = findViewById(R.id.iv_brightness);
        brightnessExpandIcon = findViewById(R.id.iv_brightness_expand);
        autoBrightnessIcon = findViewById(R.id.iv_auto_brightness);
        volumeIcon = findViewById(R.id.iv_volume);
        autoBrightnessContainer = findViewById(R.id.iv_auto_brightness_container);

        autoBrightnessIcon.setOnClickListener(clickListener);
        autoBrightnessIcon.setOnTouchListener(touchListener);

        brightnessBar.setOnSeekBarChangeListener(seekBarListener);
        brightnessExpandBar.setOnSeekBarChangeListener(seekBarListener);
        volumeBar.setOnSeekBarChangeListener(seekBarListener);

        brightnessBar.setOnTouchListener(touchListener);
        brightnessExpandBar.setOnTouchListener(touchListener);
        volumeBar.setOnTouchListener(touchListener);

        // Long pressing the small brightness or volume slider opens its expanded view through
        // longPressListener.
        brightnessBar.setOnLongPressListener(longPressListener);
        volumeBar.setOnLongPressListener(longPressListener);

        arrowContainer = findViewById(R.id.iv_arrow_container);
        arrowView = findViewById(R.id.iv_arrow);

        topIcon11 = findViewById(R.id.top_iv_11);
        topIcon12 = findViewById(R.id.top_iv_12);
        topIcon13 = findViewById(R.id.top_iv_13);
        topIcon14 = findViewById(R.id.top_iv_14);

        bottomIcon11 = findViewById(R.id.bottom_iv_11);
        bottomIcon12 = findViewById(R.id.bottom_iv_12);
        bottomIcon13 = findViewById(R.id.bottom_iv_13);
        bottomIcon14 = findViewById(R.id.bottom_iv_14);
        bottomIcon21 = findViewById(R.id.bottom_iv_21);
        bottomIcon22 = findViewById(R.id.bottom_iv_22);
        bottomIcon23 = findViewById(R.id.bottom_iv_23);
        bottomIcon24 = findViewById(R.id.bottom_iv_24);
        // Array order matches the 0 to 7 index mapping in clickListener and longClickListener and
        // the action list positions used in loadData.
        bottomIcons = new ImageView[]{
                bottomIcon11, bottomIcon12, bottomIcon13, bottomIcon14,
                bottomIcon21, bottomIcon22, bottomIcon23, bottomIcon24};
        bottomContainers = new ViewGroup[]{
                bottomContainer11, bottomContainer12, bottomContainer13, bottomContainer14,
                bottomContainer21, bottomContainer22, bottomContainer23, bottomContainer24};
        centerIcon11 = findViewById(R.id.center_iv_11);
        rotateCircle = findViewById(R.id.center_iv_rote_circle);
        dndIcon = findViewById(R.id.center_iv_12);

        // root view
        findViewById(R.id.root_view_parent).setOnTouchListener(touchListener);

        // music container
        musicContainer = findViewById(R.id.music_top_cotainer);
        musicTitle = findViewById(R.id.music_tv_first);
        musicArtist = findViewById(R.id.music_tv_second);
        playIcon = findViewById(R.id.iv_play);

        playContainer = findViewById(R.id.iv_play_container);
        previousContainer = findViewById(R.id.iv_previous_container);
        nextContainer = findViewById(R.id.iv_next_container);

        musicContainer.setOnTouchListener(touchListener);
        playContainer.setOnTouchListener(touchListener);
        previousContainer.setOnTouchListener(touchListener);
        nextContainer.setOnTouchListener(touchListener);

        musicContainer.setOnClickListener(clickListener);
        playContainer.setOnClickListener(clickListener);
        previousContainer.setOnClickListener(clickListener);
        nextContainer.setOnClickListener(clickListener);

        musicContainer.setOnLongClickListener(longClickListener);

        // A TextView only scrolls marquee text while it is selected, hence setSelected(true)
        // together with single line and marquee ellipsizing.
        musicArtist.setSelected(true);
        musicArtist.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        musicArtist.setSingleLine();

        rootViewParent = findViewById(R.id.root_view_parent);

        screenTimeoutContainer = findViewById(R.id.screen_timeout_container);
        brightnessExpandContainer = findViewById(R.id.brightness_expand_container);
        brightnessExpandContainer.setOnClickListener(clickListener);

        // The six choices map to timeout indices 0 to 5 in clickListener and setScreenTimeoutView.
        screenTimeoutText1 = findViewById(R.id.tv_screen_timeout_1);
        screenTimeoutText2 = findViewById(R.id.tv_screen_timeout_2);
        screenTimeoutText3 = findViewById(R.id.tv_screen_timeout_3);
        screenTimeoutText4 = findViewById(R.id.tv_screen_timeout_4);
        screenTimeoutText5 = findViewById(R.id.tv_screen_timeout_5);
        screenTimeoutText6 = findViewById(R.id.tv_screen_timeout_6);

        screenTimeoutText1.setOnClickListener(clickListener);
        screenTimeoutText2.setOnClickListener(clickListener);
        screenTimeoutText3.setOnClickListener(clickListener);
        screenTimeoutText4.setOnClickListener(clickListener);
        screenTimeoutText5.setOnClickListener(clickListener);
        screenTimeoutText6.setOnClickListener(clickListener);

        screenTimeoutText1.setOnTouchListener(touchListener);
        screenTimeoutText2.setOnTouchListener(touchListener);
        screenTimeoutText3.setOnTouchListener(touchListener);
        screenTimeoutText4.setOnTouchListener(touchListener);
        screenTimeoutText5.setOnTouchListener(touchListener);
        screenTimeoutText6.setOnTouchListener(touchListener);

        statusText = findViewById(R.id.tv_status);
    }

    /**
     * With setWallPaper true and the panel shown, the wallpaper source comes from the
     * wallpaper_type preference: 2 uses the service's own bitmap (blurred when is_blur is set), 1
     * blurs the system wallpaper, 0 sets a fixed resource, 4 asks WallpaperHelper for a screenshot
     * and any other value is transparent. A type 2 without a service bitmap falls through to the
     * type 1 branch check and, failing that, the transparent image.
     */
    public void loadData(boolean setWallPaper) {
        Log.e(TAG, "initData " + (setWallPaper && shown));
        long time = System.currentTimeMillis();
        if (setWallPaper && shown) {
            int wallpaperType = AppPreferences.getInstance(service).getInt("wallpaper_type", 0);
            if (wallpaperType == 2 && service.getWallpaperBitmap() != null) {
                if (AppPreferences.getInstance(service).getBoolean("is_blur", false))
                    wallpaperView.setImageBitmap(service.getBlurredWallpaperBitmap());
                else wallpaperView.setImageBitmap(service.getWallpaperBitmap());
            } else if (wallpaperType == 1) {
                Bitmap wpBitmap = ((BitmapDrawable) WallpaperManager.getInstance(service).getDrawable()).getBitmap();
                // Blurry scales the bitmap down by the sampling factor of 7 before blurring with
                // radius 20, then sets the result on wallpaperView.
                Blurry.with(service).radius(20).sampling(7).from(wpBitmap).into(wallpaperView);
            } else if (wallpaperType == 0) {
                wallpaperView.setImageResource(respect.jardea.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog);
            } else if (wallpaperType == 4) {
                Log.d("TEST", "request start screenshot");
                WallpaperHelper.getInstance(service).requestScreenshot();
            } else {
                wallpaperView.setImageResource(R.drawable.transparent_wallpaper);
            }
        }
        Log.d(TAG, "TIME 1 " + String.valueOf(System.currentTimeMillis() - time) + "ms");

        // Tile and slider state is read off the UI thread; the bars and icons only update when the
        // task's onPostExecute runs, after this method has returned.
        new StateLoaderTask().execute();

        Action action;
        // For example, with 5 actions slots 0 to 4 get the action icons and slots 5 to 7 get no
        // drawable.
        for (int i = 0; i < bottomIcons.length; i++) {
            action = i < service.getActions().size() ? service.getActions().get(i) : null;
            // A slot without an action shows no icon.
            if (action == null) {
                bottomIcons[i].setImageDrawable(null);
                continue;
            }
            bottomIcons[i].setImageDrawable(action.getIcon());
            ((View) bottomIcons[i].getParent()).setBackgroundResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_Light_ActionBar_TabText);
        }

        // Only the second row is hidden; the first four slots stay visible even when empty. With 6
        // actions, actionSize - 4 = 2, so containers 4 and 5 are shown and 6 and 7 hidden; with 4
        // or fewer actions the whole second row is hidden.
        if (service.getActions().size() <= 4) {
            for (int i = 0; i < 4; i++) {
                bottomContainers[i+4].setVisibility(View.GONE);
            }
        } else {
            int actionSize = service.getActions().size();
            for (int i = 0; i < 4; i++) {
                if (i < actionSize - 4) {
                    bottomContainers[i+4].setVisibility(View.VISIBLE);
                } else {
                    bottomContainers[i+4].setVisibility(View.GONE);
                }
            }
        }

        // Shows the current timeout choice in bold from the controller's index.
        setScreenTimeoutView(dataManager.getBrightnessController().getScreenTimeoutIndex());

        updateMusicInfo();
        updateMusicPlayState();

        // Starts the next gesture with an empty tracker instead of samples left from an earlier
        // drag.
        resetVelocityTracker();
    }

    /**
     * Only one thing is closed per call, in priority order: the main panel slides out if visible,
     * otherwise a visible timeout chooser, brightness view or sound view closes and returns to the
     * main panel. The slide-out's end starts the wallpaper fade, whose end calls dismissAndRemove.
     */
    public void dismissWithAnimation() {
        Log.e(TAG, "dismissWithAnim " + rootView.getVisibility());
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            // shown becomes false and the arrow is hidden at once, before the slide animation has
            // run.
            shown = false;
            arrowContainer.setAlpha(0f);
            Animation anim = dismissAnim;

            // Picks the slide direction matching the side the panel came from; the bottom position
            // uses dismissAnim.
            if (service.getPanelPosition() == 1) {
                anim = dismissLeftAnim;
            } else if (service.getPanelPosition() == 2) {
                anim = dismissRightAnim;
            }

            rootView.startAnimation(anim);
        } else if (screenTimeoutContainer != null && screenTimeoutContainer.getVisibility() == View.VISIBLE) {
            hideScreenTimeout();
        } else if (brightnessExpandContainer != null && brightnessExpandContainer.getVisibility() == View.VISIBLE) {
            hideBrightnessExpand();
        } else if (soundExpandContainer != null && soundExpandContainer.getVisibility() == View.VISIBLE) {
            hideSoundExpand();
        }
    }

    /**
     * Bottom slots only set an index here and act in the code below the switch; tiles, sliders'
     * helpers and media buttons act inside the switch.
     */
    private View.OnClickListener clickListener = (view) -> {
        int id = view.getId();
        // index of the tapped bottom action, -1 for all other views
        int index = -1;
        switch (id) {
            case R.id.bottom_container_11:
                index = 0;
                break;
            case R.id.bottom_container_12:
                index = 1;
                break;
            case R.id.bottom_container_13:
                index = 2;
                break;
            case R.id.bottom_container_14:
                index = 3;
                break;
            case R.id.bottom_container_21:
                index = 4;
                break;
            case R.id.bottom_container_22:
                index = 5;
                break;
            case R.id.bottom_container_23:
                index = 6;
                break;
            case R.id.bottom_container_24:
                index = 7;
                break;
            // The icons are set to the controller state read before the toggle, which is the level
            // for the new lock state. Controller state 0 means the lock is on: from state 1 the
            // new state is 0, so the status text says On, the same inversion StateLoaderTask
            // applies.
            case R.id.center_container_11: {
                int rotationState = dataManager.getRotationController().getState();
                centerIcon11.setImageLevel(rotationState);
                rotateCircle.setImageLevel(rotationState);
                if (rotationState == 1) {
                    rotateCircle.clearAnimation();
                    rotateCircle.startAnimation(AnimationUtils.loadAnimation(service,
                            respect.jardea.v7.appcompat.R.attr.listItemLayout));
                } else {
                    rotateCircle.clearAnimation();
                    rotateCircle.startAnimation(AnimationUtils.loadAnimation(service,
                            respect.jardea.v7.appcompat.R.attr.singleChoiceItemLayout));
                }
                centerIcon11.clearAnimation();
                centerIcon11.startAnimation(AnimationUtils.loadAnimation(service,
                        respect.jardea.v7.appcompat.R.attr.showTitle));
                int rotationLockState = dataManager.getRotationController().getState() == 1 ? 0 : 1;
                dataManager.getRotationController().setState(rotationLockState);
                showStatusText(service.getString(R.string.str_portrait_orientation_lock), rotationLockState != 1);
                break;
            }
            case R.id.center_container_12: {
                // Without notification policy access the tap does nothing at all, not even visual
                // feedback.
                if (!SettingsHelper.hasNotificationPolicyAccess(service)) {
                    break;
                }
                dataManager.getDoNotDisturbController().toggle();
                boolean doNotDisturb = dataManager.getDoNotDisturbController().isEnabled();
                if (doNotDisturb) {
                    dndIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_DrawerArrowToggle_Common);
                    ((AnimationDrawable) dndIcon.getDrawable()).start();
                    centerContainer12.setBackgroundResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_Light_ActionBar_TabView);
                } else {
                    dndIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_Light_ActionBar);
                    ((AnimationDrawable) dndIcon.getDrawable()).start();
                    centerContainer12.setBackgroundResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_Light_ActionBar_TabText);
                }
                showStatusText(service.getString(R.string.str_do_not_disturb), doNotDisturb);
                break;
            }
            case R.id.center_container_13:
                showScreenTimeout();
                break;
            // These two tiles do not switch anything here; they open the matching settings screen
            // and park the panel off screen.
            case R.id.top_container_11:
                dataManager.getAirplaneModeController().openSettings();
                dismissAndRemove();
                break;
            case R.id.top_container_12:
                dataManager.getMobileDataController().openSettings();
                dismissAndRemove();
                Log.e(TAG, "Click: " + service.getActions().size());
                break;
            case R.id.top_container_13: {
                // The new state is derived from the current one before toggling, so the icon and
                // status text update at once: a current state of 1 gives 0 and the text reads Off.
                int newWifiState = dataManager.getWifiController().getState() == 1 ? 0 : 1;
                topIcon13.setImageLevel(newWifiState);
                dataManager.getWifiController().toggle();
                showStatusText(service.getString(R.string.str_wifi_connection), newWifiState == 1);
                break;
            }
            case R.id.top_container_14: {
                // Unlike Wi-Fi, the new state is passed to setState explicitly instead of calling
                // a toggle.
                int newBluetoothState = dataManager.getBluetoothController().getState() == 1 ? 0 : 1;
                topIcon14.setImageLevel(newBluetoothState);
                dataManager.getBluetoothController().setState(newBluetoothState);
                showStatusText(service.getString(R.string.str_bluetooth_connection), newBluetoothState == 1);
                break;
            }
            // Each choice saves its index, closes the chooser and re-styles the six labels so the
            // chosen one is bold.
            case R.id.tv_screen_timeout_1:
                dataManager.getBrightnessController().setScreenTimeout(0);
                hideScreenTimeout();
                setScreenTimeoutView(0);
                break;
            case R.id.tv_screen_timeout_2:
                dataManager.getBrightnessController().setScreenTimeout(1);
                hideScreenTimeout();
                setScreenTimeoutView(1);
                break;
            case R.id.tv_screen_timeout_3:
                dataManager.getBrightnessController().setScreenTimeout(2);
                hideScreenTimeout();
                setScreenTimeoutView(2);
                break;
            case R.id.tv_screen_timeout_4:
                dataManager.getBrightnessController().setScreenTimeout(3);
                hideScreenTimeout();
                setScreenTimeoutView(3);
                break;
            case R.id.tv_screen_timeout_5:
                dataManager.getBrightnessController().setScreenTimeout(4);
                hideScreenTimeout();
                setScreenTimeoutView(4);
                break;
            case R.id.tv_screen_timeout_6:
                dataManager.getBrightnessController().setScreenTimeout(5);
                hideScreenTimeout();
                setScreenTimeoutView(5);
                break;
            case R.id.brightness_expand_container:
                hideBrightnessExpand();
                break;
            // The icon level is computed from the negated current value before the setting is
            // flipped, so both end on the new state.
            case R.id.iv_auto_brightness:
                autoBrightnessIcon.setImageLevel(!dataManager.getBrightnessController().isAutoBrightness() ? 1 : 0);
                dataManager.getBrightnessController().setAutoBrightness(!dataManager.getBrightnessController().isAutoBrightness());
                break;
            case R.id.iv_next_container:
                // Media buttons send key events through the service's media controller and leave
                // the panel open.
                service.getMediaController().sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case R.id.iv_play_container:
                service.getMediaController().sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                break;
            case R.id.iv_previous_container:
                service.getMediaController().sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            case R.id.music_top_cotainer: {
                // An empty stored package means no music app was chosen, so the tap does nothing.
                String musicPackage = AppPreferences.getInstance(service).getString("music_app_package", "");
                if (!TextUtils.isEmpty(musicPackage)) {
                    dataManager.getAppLauncher().launch(musicPackage);
                    dismissAndRemove();
                }
                break;
            }
            case R.id.sound_expand_container:
                hideSoundExpand();
                break;
            default:
                break;
        }

        // A tap on a slot with no action starts the slide-out instead; for example with 3 actions,
        // tapping slot 3 in the first row dismisses the panel.
        if (index != -1 && index >= service.getActions().size()) {
            rootView.startAnimation(dismissAnim);
            return;
        }

        // After the check above, only indices below the action count reach here, so get(index)
        // finds an action.
        if (index != -1 && service.getActions().size() >= index) {
            Action action = service.getActions().get(index);
            int type = action.getType();
            String packageName = action.getPackageName();
            String className = action.getClassName();
            // Types 1010 and 1021 need a runtime permission first; without it the permission is
            // requested and the panel is parked. 1028, 1000 and 1001 launch a chosen app when a
            // package is stored, and the last two otherwise open the app picker titled Clock or
            // Calculator.
            switch (type) {
                case 1010:
                    if (!SettingsHelper.hasPermission(service, "android.permission.CAMERA")) {
                        SettingsHelper.requestPermission(service, "android.permission.CAMERA");
                        dismissAndRemove();
                    } else {
                        // Flips the flashlight, then reads the state back so icon, tint and tile
                        // background follow the real result.
                        dataManager.getFlashlightController().setOn(!dataManager.getFlashlightController().isOn());
                        int flashLevel = dataManager.getFlashlightController().isOn() ? 1 : 0;
                        bottomIcons[index].setImageLevel(flashLevel);
                        if (flashLevel == 1) {
                            view.setBackgroundResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_Light_ActionBar_TabView);
                            bottomIcons[index].setImageResource(respect.jardea.v7.appcompat.R.style.AlertDialog_AppCompat_Light);
                            // SRC_ATOP tints only the opaque pixels of the new icon with the
                            // chosen color.
                            bottomIcons[index].getDrawable().setColorFilter(
                                    service.getResources().getColor(R.color.icon_flash_on), PorterDuff.Mode.SRC_ATOP);
                        } else if (flashLevel == 0) {
                            view.setBackgroundResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_Light_ActionBar_TabText);
                            bottomIcons[index].setImageResource(respect.jardea.v7.appcompat.R.style.AlertDialog_AppCompat);
                            bottomIcons[index].getDrawable().setColorFilter(
                                    service.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    break;
                case 1021:
                    if (!SettingsHelper.hasPermission(service, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        SettingsHelper.requestPermission(service, "android.permission.WRITE_EXTERNAL_STORAGE");
                        dismissAndRemove();
                    } else {
                        dismissAndRemove();
                        Intent intent = new Intent(service, ScreenShotActivity.class);
                        // Starting an activity from a service context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(intent);
                    }
                    break;
                case 1028:
                    if (!TextUtils.isEmpty(packageName)) {
                        launchApp(packageName, className);
                    } else {
                        dismissAndRemove();
                        DeviceCheck.openCamera(service);
                    }
                    break;
                case 1032:
                    startScreenRecording();
                    break;
                case 2000:
                    if (!TextUtils.isEmpty(packageName)) {
                        launchApp(packageName, className);
                    }
                    break;
                case 1000:
                    if (!TextUtils.isEmpty(packageName)) {
                        launchApp(packageName, className);
                        break;
                    }
                    openAppList("Clock", index);
                    break;
                case 1001:
                    if (!TextUtils.isEmpty(packageName)) {
                        launchApp(packageName, className);
                        break;
                    }
                    openAppList("Calculator", index);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs for every bound view before click handling. The panel background consumes its first
     * event after attach and every down event, since only a view that consumes the down receives
     * the up; an up on it then dismisses. All other views get press scaling and dimming on down,
     * undone on up or cancel, and false is returned so clicks still fire.
     */
    private View.OnTouchListener touchListener = (view, event) -> {
        int action = event.getAction();
        int id = view.getId();
        if (id == R.id.root_view_parent || id == R.id.root_view || id == R.id.cc_container) {
            if (skipTouch) {
                skipTouch = false;
                return true;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (action == MotionEvent.ACTION_UP) {
                dismissWithAnimation();
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            switch (id) {
                case R.id.iv_play_container:
                case R.id.iv_next_container:
                case R.id.iv_previous_container:
                case R.id.music_top_cotainer:
                    // Media buttons enlarge the whole music card while the pressed button itself
                    // shrinks to 0.8 and fades to 0.6 alpha.
                    animateScaleUp(topContainer2);
                    animateScale(view, 0.8f);
                    view.setAlpha(0.6f);
                    break;
                case R.id.top_container_11:
                case R.id.top_container_12:
                case R.id.top_container_13:
                case R.id.top_container_14:
                    animateScaleUp(topContainer1);
                    view.setAlpha(0.8f);
                    break;
                case R.id.tv_screen_timeout_1:
                case R.id.tv_screen_timeout_2:
                case R.id.tv_screen_timeout_3:
                case R.id.tv_screen_timeout_4:
                case R.id.tv_screen_timeout_5:
                case R.id.tv_screen_timeout_6:
                    animateScale(view, 1.5f);
                    break;
                case R.id.top_container_2:
                    animateScaleUp(view);
                    break;
                case R.id.sb_brightness:
                case R.id.sb_volume:
                    animateScaleUp((View) view.getParent());
                    break;
                // The expanded brightness bar gets no press animation, so a drag on it is not
                // scaled.
                case R.id.sb_brightness_expand:
                    break;
                default:
                    // Default feedback: scale up to 1.08 and dim to 0.8 alpha.
                    animateScaleUp(view);
                    dimView(view);
                    break;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            switch (id) {
                case R.id.iv_play_container:
                case R.id.iv_next_container:
                case R.id.iv_previous_container:
                case R.id.music_top_cotainer:
                    resetScale(topContainer2);
                    resetScale(view);
                    break;
                case R.id.top_container_11:
                case R.id.top_container_12:
                case R.id.top_container_13:
                case R.id.top_container_14:
                    resetScale(topContainer1);
                    break;
                case R.id.sb_brightness:
                case R.id.sb_volume:
                    resetScale((View) view.getParent());
                    break;
                default:
                    resetScale(view);
                    break;
            }
            // Alpha returns to 1 for every view on release, including views dimmed in the down
            // branch.
            view.setAlpha(1f);
        }
        return false;
    };
    /**
     * Top tiles open their settings screen and consume the long press. Bottom slots with an action
     * open the app picker chosen by the action type; types without a picker still return true, so
     * no tap follows.
     */
    private View.OnLongClickListener longClickListener = (view) -> {
        int id = view.getId();
        // index of the long-pressed bottom action, -1 for all other views
        int index = -1;
        switch (id) {
            case R.id.music_top_cotainer:
                break;
            case R.id.bottom_container_11:
                index = 0;
                break;
            case R.id.bottom_container_12:
                index = 1;
                break;
            case R.id.bottom_container_13:
                index = 2;
                break;
            case R.id.bottom_container_14:
                index = 3;
                break;
            case R.id.bottom_container_21:
                index = 4;
                break;
            case R.id.bottom_container_22:
                index = 5;
                break;
            case R.id.bottom_container_23:
                index = 6;
                break;
            case R.id.bottom_container_24:
                index = 7;
                break;
            case R.id.top_container_11:
                dataManager.getAirplaneModeController().openSettings();
                dismissAndRemove();
                return true;
            case R.id.top_container_12:
                dataManager.getMobileDataController().openSettings();
                dismissAndRemove();
                return true;
            case R.id.top_container_13:
                dataManager.getWifiController().openSettings();
                dismissAndRemove();
                return true;
            case R.id.top_container_14:
                dataManager.getBluetoothController().openSettings();
                dismissAndRemove();
                return true;
            default:
                break;
        }

        // Long press on a bottom slot opens the app picker for the slot's type. A long press on a
        // tile or on a slot with an action returns true, so its tap does not run too; empty slots
        // return false, so the long press is not consumed.
        if (index != -1 && service.getActions().size() >= index) {
            // Slots beyond the action list return false so the long press is not consumed and the
            // tap handler may run.
            if (index >= service.getActions().size()) {
                return false;
            }
            int type = service.getActions().get(index).getType();
            switch (type) {
                case 1028:
                    openAppList("Camera", index);
                    break;
                case 2000:
                    openAppList("one", index);
                    break;
                case 1000:
                    openAppList("Clock", index);
                    break;
                case 1001:
                    openAppList("Calculator", index);
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    };

    /**
     * One listener serves all six vertical bars and switches on the bar's id. Every change is
     * ignored without permission to write system settings, and starting a drag in that state sends
     * the user to request it instead.
     */
    private VerticalSeekBar.OnSeekBarChangeListener seekBarListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            if (!SettingsHelper.canWriteSettings(service)) {
                return;
            }
            switch (seekBar.getId()) {
                case R.id.sb_brightness: {
                    // While the expanded brightness view is open, the small bar only mirrors its
                    // value onto the expanded bar, whose own callback then sets the brightness.
                    if (brightnessExpandContainer.getVisibility() == View.VISIBLE) {
                        brightnessExpandBar.setProgress(progress);
                        break;
                    }
                    dataManager.getBrightnessController().setBrightness(seekBar.getProgress());
                    int max = seekBar.getMax();
                    // With a max of 100, progress 50 and up shows the high icon, 10 to 49 the
                    // middle one and 0 to 9 the low one; integer division rounds the thresholds
                    // down.
                    if (progress >= max / 2) {
                        brightnessIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Widget_AppCompat_NotificationActionText);
                    } else if (progress >= max / 10) {
                        brightnessIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Notification_Title_Media);
                    } else if (progress >= 0) {
                        brightnessIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Notification_Time);
                    }
                    break;
                }
                case R.id.sb_brightness_expand: {
                    dataManager.getBrightnessController().setBrightness(seekBar.getProgress());
                    int max = seekBar.getMax();
                    if (progress >= max / 2) {
                        brightnessExpandIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_V22_Theme_AppCompat);
                    } else if (progress >= max / 10) {
                        brightnessExpandIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Widget_AppCompat_NotificationActionContainer);
                    } else if (progress >= 0) {
                        brightnessExpandIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Notification_Time_Media);
                    }
                    break;
                }
                case R.id.sb_sound_music_expand:
                    dataManager.getVolumeController().setVolume(AudioManager.STREAM_MUSIC, progress);
                    // Volume icons have four levels: with a max of 100, 66 and up is high, 33 to
                    // 65 middle, 1 to 32 low and 0 muted.
                    if (progress >= seekBar.getMax() * 2 / 3) {
                        musicIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Title);
                    } else if (progress >= seekBar.getMax() / 3) {
                        musicIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Subtitle);
                    } else if (progress > 0) {
                        musicIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Large_Inverse);
                    } else if (progress == 0) {
                        musicIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large);
                    }
                    break;
                case R.id.sb_sound_notification_expand:
                    dataManager.getVolumeController().setVolume(AudioManager.STREAM_NOTIFICATION, progress);
                    if (progress >= seekBar.getMax() * 2 / 3) {
                        notificationIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Title);
                    } else if (progress >= seekBar.getMax() / 3) {
                        notificationIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Subtitle);
                    } else if (progress > 0) {
                        notificationIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Large_Inverse);
                    } else if (progress == 0) {
                        notificationIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large);
                    }
                    break;
                case R.id.sb_sound_ringtone_expand:
                    // Changing the ring stream is skipped entirely without notification policy
                    // access, leaving the bar moved but the volume and icon unchanged.
                    if (!SettingsHelper.hasNotificationPolicyAccess(service)) {
                        break;
                    }
                    dataManager.getVolumeController().setVolume(AudioManager.STREAM_RING, progress);
                    if (progress >= seekBar.getMax() * 2 / 3) {
                        ringtoneIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Title);
                    } else if (progress >= seekBar.getMax() / 3) {
                        ringtoneIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Subtitle);
                    } else if (progress > 0) {
                        ringtoneIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Large_Inverse);
                    } else if (progress == 0) {
                        ringtoneIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large);
                    }
                    break;
                case R.id.sb_volume: {
                    // While the sound view is open, the small volume bar forwards its value to the
                    // expanded music bar instead of writing the volume itself.
                    if (soundExpandContainer.getVisibility() == View.VISIBLE) {
                        musicBar.setProgress(progress);
                        break;
                    }
                    // The controller turns the bar's progress into a stream volume, unlike the
                    // expanded bars, which pass progress straight to setVolume.
                    dataManager.getVolumeController().setMusicVolumeFromProgress(progress);
                    int max = seekBar.getMax();
                    if (progress >= max * 2 / 3) {
                        volumeIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Title);
                    } else if (progress >= max / 3) {
                        volumeIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Subtitle);
                    } else if (progress > 0) {
                        volumeIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Large_Inverse);
                    } else if (progress == 0) {
                        volumeIcon.setImageResource(respect.jardea.v7.appcompat.R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            if (!SettingsHelper.canWriteSettings(service)) {
                SettingsHelper.requestWriteSettings(service);
                return;
            }
            if ((seekBar.getId() == R.id.sb_brightness || seekBar.getId() == R.id.sb_brightness_expand)
                    && dataManager.getBrightnessController().isAutoBrightness()) {
                dataManager.getBrightnessController().setAutoBrightness(false);
                autoBrightnessIcon.setImageLevel(0);
            }
        }

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        }
    };
    /**
     * A long press gives a 30 ms vibration and opens the expanded view for the pressed slider;
     * other views are ignored.
     */
    private LongPressView.OnLongPressListener longPressListener = new LongPressView.OnLongPressListener() {
        @Override
        public void onLongPress(LongPressView v) {
            int id = v.getId();
            if (id == R.id.sb_brightness) {
                ((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
                showBrightnessExpand();
            } else if (id == R.id.sb_volume) {
                ((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
                showSoundExpand();
            }
        }
    };

    /**
     * Matches animations by reference to decide what happens at their end, so the view's state
     * after an animation depends on which field that Animation object is stored in.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Last step of dismissal: the wallpaper stays invisible and the window is parked off
            // screen.
            if (animation == wallpaperFadeAnim) {
                wallpaperView.setAlpha(0f);
                dismissAndRemove();
            } else if (animation == dismissAnim || animation == dismissRightAnim || animation == dismissLeftAnim) {
                // After the slide-out, rootView is made transparent so it stays hidden once the
                // view animation ends; onTouchEvent or resetAlpha sets it back to 1 on the next
                // opening.
                wallpaperView.startAnimation(wallpaperFadeAnim);
                rootView.setAlpha(0f);
            } else if (animation == screenTimeoutHideAnim || animation == screenTimeoutHideLandAnim || animation == screenTimeoutHideFadeAnim) {
                screenTimeoutContainer.setVisibility(View.GONE);
            } else if (animation == brightnessExpandHideAnim || animation == brightnessExpandHideLandAnim || animation == brightnessExpandHideFadeAnim) {
                brightnessExpandContainer.setVisibility(View.GONE);
            } else if (animation == soundExpandHideAnim) {
                soundExpandContainer.setVisibility(View.GONE);
            } else if (animation == toastHideAnim) {
                arrowView.setVisibility(View.GONE);
            } else if (animation == toastShowAnim || animation == toastUpdateAnim) {
                // The status text lasts only as long as its show or update animation; then it is
                // hidden and the arrow fades back in over the platform's medium animation time.
                statusText.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setAlpha(0f);
                arrowView.animate().alpha(1f)
                        .setDuration(service.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /*
     * VIEW
     */

    private void animateScaleUp(View view) {
        // Scales to 1.08 in both axes over 250 ms with an overshoot.
        view.animate().scaleX(1.08f).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
        view.animate().scaleY(1.08f).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
    }

    private void animateScale(View view, float scale) {
        view.animate().scaleX(scale).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
        view.animate().scaleY(scale).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * Uses the animator's default duration.
     */
    private void dimView(View view) {
        view.animate().alpha(0.8f).start();
    }

    /**
     * Cancelling first stops any running press animation, including a dim, so the scale starts
     * back to 1 from its current value; alpha is restored by the caller.
     */
    private void resetScale(View view) {
        view.animate().cancel();
        view.animate().scaleX(1f).setDuration(150).setInterpolator(new OvershootInterpolator()).start();
        view.animate().scaleY(1f).setDuration(150).setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * Parks the panel first, then opens the app picker in a new task with the picker title and the
     * slot index as extras.
     */
    private void openAppList(String type, int index) {
        dismissAndRemove();
        Intent intent = new Intent(service, AllAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("all_app_title", type);
        intent.putExtra("index_click", index);
        service.startActivity(intent);
    }

    /**
     * Launches an app by package and class name.
     *
     * @param packageName Target activity package
     * @param className   Target activity class
     */
    private void launchApp(String packageName, String className) {
        // The panel is parked before the launch, so the launched app is not covered by the
        // overlay.
        dismissAndRemove();
        dataManager.getAppLauncher().launch(packageName, className);
    }

    /**
     * A null title falls back to the generic music string; the artist is set as given. Selecting
     * the artist again keeps its marquee running after the text changes.
     */
    public void updateMusicInfo() {
        if (musicTitle != null && musicArtist != null) {
            if (service.getMusicInfo().getTitle() == null) {
                musicTitle.setText(service.getString(R.string.str_music));
            } else {
                musicTitle.setText(service.getMusicInfo().getTitle());
            }
            musicArtist.setText(service.getMusicInfo().getArtist());
            musicArtist.setSelected(true);

        }
    }

    /**
     * Shows one icon while the service reports playback and another otherwise.
     */
    public void updateMusicPlayState() {
        if (service.getMusicInfo().isPlaying()) {
            playIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item);
        } else {
            playIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_Theme_AppCompat_CompactMenu);
        }
    }

    /**
     * Swaps the main panel for the chooser at once; the show animation is a fade on tablets, a
     * landscape variant in landscape, and the portrait variant otherwise.
     */
    private void showScreenTimeout() {
        rootView.setVisibility(View.GONE);
        screenTimeoutContainer.setVisibility(View.VISIBLE);

        if (DeviceCheck.isTablet(service)) {
            screenTimeoutContainer.startAnimation(screenTimeoutShowFadeAnim);
        } else if (service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenTimeoutContainer.startAnimation(screenTimeoutShowLandAnim);
        } else {
            screenTimeoutContainer.startAnimation(screenTimeoutShowAnim);
        }
    }

    /**
     * Fades the main panel back in from alpha 0 while the chooser's hide animation plays; the
     * shared listener sets the chooser GONE when it ends. The AnimatorListener stays set on
     * rootView's ViewPropertyAnimator, so later animate() runs on rootView also end with alpha
     * forced to 1.
     */
    private void hideScreenTimeout() {
        rootView.setAlpha(0f);
        rootView.setVisibility(View.VISIBLE);
        rootView.animate().alpha(1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

        if (DeviceCheck.isTablet(service)) {
            screenTimeoutContainer.startAnimation(screenTimeoutHideFadeAnim);
        } else if (service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenTimeoutContainer.startAnimation(screenTimeoutHideLandAnim);
        } else {
            screenTimeoutContainer.startAnimation(screenTimeoutHideAnim);
        }
    }

    /*
     * BRIGHTNESS EXPAND VIEW
     */
    private ImageView brightnessExpandIcon;
    /**
     * Hides the main panel and arrow, shows the auto-brightness control with its icon level read
     * from the current setting, and animates the expanded bar in with the same tablet, landscape
     * or portrait choice as the timeout chooser.
     */
    private void showBrightnessExpand() {
        rootView.setVisibility(View.GONE);
        arrowContainer.setVisibility(View.GONE);
        brightnessExpandContainer.setVisibility(View.VISIBLE);

        autoBrightnessIcon.setImageLevel(dataManager.getBrightnessController().isAutoBrightness() ? 1 : 0);
        autoBrightnessContainer.setVisibility(View.VISIBLE);
        brightnessExpandIcon.setVisibility(View.VISIBLE);
        if (DeviceCheck.isTablet(service)) {
            brightnessExpandBar.startAnimation(brightnessExpandShowFadeAnim);
        } else if (service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            brightnessExpandBar.startAnimation(brightnessExpandShowLandAnim);
        } else {
            brightnessExpandBar.startAnimation(brightnessExpandShowAnim);
        }
    }

    /**
     * Fade-in duration comes from an integer resource. The small bar is refreshed from the
     * controller at the end, because changes made on the expanded bar did not move it.
     */
    private void hideBrightnessExpand() {
        arrowContainer.setVisibility(View.VISIBLE);
        rootView.setAlpha(0f);
        rootView.setVisibility(View.VISIBLE);
        rootView.animate().alpha(1f).setDuration(getResources().getInteger(respect.jardea.v7.appcompat.R.color.accent_material_dark)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
        autoBrightnessContainer.setVisibility(View.GONE);
        brightnessExpandIcon.setVisibility(View.GONE);

        if (DeviceCheck.isTablet(service)) {
            brightnessExpandBar.startAnimation(brightnessExpandHideFadeAnim);
        } else if (service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            brightnessExpandBar.startAnimation(brightnessExpandHideLandAnim);
        } else {
            brightnessExpandBar.startAnimation(brightnessExpandHideAnim);
        }

        brightnessBar.setProgress(dataManager.getBrightnessController().getBrightness());
    }

    /*
     * SOUND EXPAND VIEW
     */
    private VerticalSeekBar ringtoneBar, musicBar, notificationBar;
    private ImageView ringtoneIcon, musicIcon, notificationIcon;
    private ViewGroup musicIconContainer, ringtoneIconContainer, notificationIconContainer;
    private ViewGroup musicTextContainer, ringtoneTextContainer, notificationTextContainer;
    private ViewGroup soundExpandContainer;

    /**
     * Tapping the sound view's background closes it through clickListener.
     */
    private void bindSoundViews() {
        soundExpandContainer = findViewById(R.id.sound_expand_container);
        soundExpandContainer.setOnClickListener(clickListener);
        ringtoneBar = findViewById(R.id.sb_sound_ringtone_expand);
        musicBar = findViewById(R.id.sb_sound_music_expand);
        notificationBar = findViewById(R.id.sb_sound_notification_expand);

        ringtoneIcon = findViewById(R.id.iv_sound_ringtone_expand);
        musicIcon = findViewById(R.id.iv_sound_music_expand);
        notificationIcon = findViewById(R.id.iv_sound_notification_expand);

        ringtoneBar.setOnSeekBarChangeListener(seekBarListener);
        musicBar.setOnSeekBarChangeListener(seekBarListener);
        notificationBar.setOnSeekBarChangeListener(seekBarListener);

        musicIconContainer = findViewById(R.id.iv_sound_music_expand_container);
        ringtoneIconContainer = findViewById(R.id.iv_sound_ringtone_expand_container);
        notificationIconContainer = findViewById(R.id.iv_sound_notification_expand_container);

        musicTextContainer = findViewById(R.id.tv_sound_music_expand_container);
        ringtoneTextContainer = findViewById(R.id.tv_sound_ringtone_expand_container);
        notificationTextContainer = findViewById(R.id.tv_sound_notification_expand_container);
    }

    /**
     * Each bar is scaled from stream volume to bar range: with a bar max of 100, a stream at 7 of
     * 15 gives 7 * 100 / 15 = 46. The current volume comes from the sound controller and the
     * maximum from the volume controller. The brightness show animations are reused; they carry no
     * listener, so sharing them has no end effect.
     */
    private void showSoundExpand() {
        rootView.setVisibility(View.GONE);
        arrowContainer.setVisibility(View.GONE);
        soundExpandContainer.setVisibility(View.VISIBLE);

        ringtoneIcon.setVisibility(View.VISIBLE);
        musicIcon.setVisibility(View.VISIBLE);
        notificationIcon.setVisibility(View.VISIBLE);

        musicIconContainer.setVisibility(View.VISIBLE);
        ringtoneIconContainer.setVisibility(View.VISIBLE);
        notificationIconContainer.setVisibility(View.VISIBLE);

        musicTextContainer.setVisibility(View.VISIBLE);
        ringtoneTextContainer.setVisibility(View.VISIBLE);
        notificationTextContainer.setVisibility(View.VISIBLE);

        ringtoneBar.setProgress(dataManager.getSoundController().getStreamVolume(AudioManager.STREAM_RING) * ringtoneBar.getMax()/ dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_RING));
        musicBar.setProgress(dataManager.getSoundController().getStreamVolume(AudioManager.STREAM_MUSIC) * musicBar.getMax()/ dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_MUSIC));
        notificationBar.setProgress(dataManager.getSoundController().getStreamVolume(AudioManager.STREAM_NOTIFICATION) * notificationBar.getMax()/ dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_NOTIFICATION));

        if (DeviceCheck.isTablet(service)) {
            ringtoneBar.startAnimation(brightnessExpandShowFadeAnim);
            musicBar.startAnimation(brightnessExpandShowFadeAnim);
            notificationBar.startAnimation(brightnessExpandShowFadeAnim);
        } else if (service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ringtoneBar.startAnimation(brightnessExpandShowLandAnim);
            musicBar.startAnimation(brightnessExpandShowLandAnim);
            notificationBar.startAnimation(brightnessExpandShowLandAnim);
        } else {
            ringtoneBar.startAnimation(brightnessExpandShowAnim);
            musicBar.startAnimation(brightnessExpandShowAnim);
            notificationBar.startAnimation(brightnessExpandShowAnim);
        }
    }

    private Animation soundExpandHideAnim;
    private TextView statusText;
    /**
     * Hides labels and icons at once, fades the main panel back in and plays one hide animation on
     * all three bars in every orientation; its end sets the container GONE. The small volume bar
     * is then rescaled from the music stream with the same formula as in showSoundExpand.
     */
    private void hideSoundExpand() {
        musicIconContainer.setVisibility(View.GONE);
        ringtoneIconContainer.setVisibility(View.GONE);
        notificationIconContainer.setVisibility(View.GONE);

        musicTextContainer.setVisibility(View.GONE);
        ringtoneTextContainer.setVisibility(View.GONE);
        notificationTextContainer.setVisibility(View.GONE);
        arrowContainer.setVisibility(View.VISIBLE);
        rootView.setAlpha(0f);
        rootView.setVisibility(View.VISIBLE);
        rootView.animate().alpha(1f).setDuration(getResources().getInteger(respect.jardea.v7.appcompat.R.color.accent_material_dark)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

        musicIcon.setVisibility(View.GONE);
        ringtoneIcon.setVisibility(View.GONE);
        notificationIcon.setVisibility(View.GONE);

        ringtoneBar.startAnimation(soundExpandHideAnim);
        musicBar.startAnimation(soundExpandHideAnim);
        notificationBar.startAnimation(soundExpandHideAnim);

        volumeBar.setProgress(dataManager.getVolumeController().getVolume(AudioManager.STREAM_MUSIC) * volumeBar.getMax() / dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_MUSIC));
    }

    private TextView screenTimeoutText1, screenTimeoutText2, screenTimeoutText3, screenTimeoutText4, screenTimeoutText5, screenTimeoutText6;

    /**
     * The chosen label gets 20sp bold and the rest 17sp regular; an index outside 0 to 5 leaves
     * all six regular.
     */
    public void setScreenTimeoutView(int index) {
        TextView textViews[] = {screenTimeoutText1, screenTimeoutText2, screenTimeoutText3,
                screenTimeoutText4, screenTimeoutText5, screenTimeoutText6};

        for (int i = 0; i < textViews.length; i++) {
            if (i == index) {
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                textViews[i].setTypeface(boldFont);
            } else {
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                textViews[i].setTypeface(regularFont);
            }
        }
    }

    /*
     * VIEW FUNCTIONS
     */

    private void dismissAndRemove() {
        // Does not remove the view from the window manager: it clears the back listener and moves
        // the window off screen through removeFromWindow.
        Log.e(TAG, "Dismiss and remove");
        setBackButtonListener(null);
        removeFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow " );
        skipTouch = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the back listener so no key handling outlives the window.
        super.onDetachedFromWindow();
        setBackButtonListener(null);
    }

    /**
     * On phones the tile size comes from the shorter side: a 1080 wide portrait view gives 1080 *
     * 94 / 104 / 2 = 488 before the margin is subtracted. Tablets use fixed dimensions. Every size
     * change ends in updateLayout, which rebuilds the whole view tree.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;

        if (!DeviceCheck.isTablet(service)) {
            if (width > height) {
                itemSize = height * 94 / 104 / 2 - DeviceCheck.dpToPx(service, (int) service.getResources().getDimension(R.dimen.item_margin));
                itemContainerSize = itemSize - DeviceCheck.dpToPx(service, (int) service.getResources().getDimension(R.dimen.item_margin) * 2) / 2;
            } else {
                itemSize = width * 94 / 104 / 2 - DeviceCheck.dpToPx(service, (int) service.getResources().getDimension(R.dimen.item_margin));
                itemContainerSize = (itemSize - DeviceCheck.dpToPx(service, (int) service.getResources().getDimension(R.dimen.item_margin) * 2)) / 2;
            }
        } else {
            itemSize = DeviceCheck.dpToPx(service, (int) service.getResources().getDimension(R.dimen.item_size));
            itemContainerSize = DeviceCheck.dpToPx(service, (int) service.getResources().getDimension(R.dimen.item_container_size));
        }
        Log.e(TAG, "onSizeChanged " + realMetrics.heightPixels + " " + height);
        updateLayout();
    }

    /**
     * The tree is rebuilt only when the orientation really changes, but the panel is parked off
     * screen on every configuration change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "onConfigurationChanged " + newConfig.orientation);
        if (lastOrientation != newConfig.orientation) {
            updateLayout();
            lastOrientation = newConfig.orientation;
        }
        dismissAndRemove();
    }

    /**
     * Order matters: views must be re-inflated before they are bound, metrics refreshed before the
     * window is used again, and data loaded last into the new views. Animations are not reloaded
     * because loadAnimations keeps its first set.
     */
    private void updateLayout() {
        Log.d(TAG, "updateLayout");
        reinflate();
        bindViews();
        initWindowParams();
        loadData(true);
    }

    /**
     * Receives the drag that opens the panel. Down marks the panel shown; each move feeds the
     * velocity tracker in pixels per second and moves rootView after the raw finger position; up
     * or cancel either springs the panel back to its resting place or dismisses it, depending on
     * side and fling speed. The superclass result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerIndex, pointerId, orientation;
        pointerIndex = event.getActionIndex();
        int action = event.getActionMasked();
        pointerId = event.getPointerId(pointerIndex);

        rootView.setAlpha(1f);
        orientation = service.getResources().getConfiguration().orientation;
        // Looked up again if missing and hidden, since the arrow alpha is written on every move
        // below.
        if (arrowContainer == null) {
            arrowContainer = findViewById(R.id.iv_arrow_container);
            arrowContainer.setAlpha(0f);
        }

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            touchActive = true;
            if (action == MotionEvent.ACTION_MOVE) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
            } else {
                shown = true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            touchActive = false;

            // A bottom panel settles unless flung downward faster than height / 8 px/s (292 on a
            // 2340 high view). A left panel settles unless flung left faster than width / 8, a
            // right panel unless flung right faster than width / 8. With no tracker, as after a
            // down and up with no move, the panel is dismissed.
            if (service.getPanelPosition() == 0) {
                if (velocityTracker != null && velocityTracker.getYVelocity(pointerId) <= height / 8) {
                    rootView.animate().translationY(0).setInterpolator(new OvershootInterpolator()).setDuration(getResources().getInteger(respect.jardea.v7.appcompat.R.color.background_floating_material_dark)).start();
                    wallpaperView.animate().alpha(1f).start();
                    arrowContainer.animate().alpha(1f).start();
                    shown = true;
                } else {
                    dismissWithAnimation();
                }
            } else if (service.getPanelPosition() == 1) {
                if (velocityTracker != null && velocityTracker.getXVelocity(pointerId) >= -(width / 8)) {
                    rootView.animate().translationX(0).setInterpolator(new OvershootInterpolator()).setDuration(getResources().getInteger(respect.jardea.v7.appcompat.R.color.background_floating_material_dark)).start();
                    wallpaperView.animate().alpha(1f).start();
                    arrowContainer.animate().alpha(1f).start();
                    shown = true;
                } else {
                    dismissWithAnimation();
                }
            } else if (service.getPanelPosition() == 2) {
                if (velocityTracker != null && velocityTracker.getXVelocity(pointerId) <= width / 8) {
                    rootView.animate().translationX(0).setInterpolator(new OvershootInterpolator()).setDuration(getResources().getInteger(respect.jardea.v7.appcompat.R.color.background_floating_material_dark)).start();
                    wallpaperView.animate().alpha(1f).start();
                    arrowContainer.animate().alpha(1f).start();
                    shown = true;
                } else {
                    dismissWithAnimation();
                }
            }

            // The next move event obtains a new tracker.
            velocityTracker = null;
        }

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float x = event.getRawX();
            float y = event.getRawY();

            // Left panel in portrait: translationX = x - width, so a finger at the right edge
            // opens it fully and one at x = 0 keeps it a full width off screen. In landscape the
            // narrower panel is centred by subtracting half the free width.
            if (service.getPanelPosition() == 1) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rootView.setTranslationX(x - width);
                } else {
                    rootView.setTranslationX(x - rootView.getWidth() - (width - rootView.getWidth()) / 2);
                }
                rootView.setTranslationY(0);

                // Wallpaper alpha rises from 0 at 30% of the width to 1 near 97%: at x = 540 of
                // 1080, (0.5 - 0.3) * 1.5 = 0.3. The arrow fades in between 80% and 90%, at ten
                // times the rate.
                float alpha = (float) ((Math.abs(x) / width) - 0.3) * 3f / 2f;
                if (alpha < 0f) alpha = 0f;
                if (alpha > 1f) alpha = 1f;
                wallpaperView.setAlpha(alpha);

                alpha = (float) ((Math.abs(x) / width) - 0.8) * 10f;
                if (alpha < 0f) alpha = 0f;
                if (alpha > 1f) alpha = 1f;
                arrowContainer.setAlpha(alpha);
            } else if (service.getPanelPosition() == 2) {
                // Mirror of the left case: the panel follows x directly and both alphas use the
                // distance from the right edge, width - x.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rootView.setTranslationX(x);
                } else {
                    rootView.setTranslationX(x - (width - rootView.getWidth()) / 2);
                }
                rootView.setTranslationY(0);

                float alpha = (float) ((Math.abs(width - x) / width) - 0.3) * 3f / 2f;
                if (alpha < 0f) alpha = 0f;
                if (alpha > 1f) alpha = 1f;
                wallpaperView.setAlpha(alpha);

                alpha = (float) ((Math.abs((width - x) / width) - 0.8) * 10.0);
                if (alpha < 0f) alpha = 0f;
                if (alpha > 1f) alpha = 1f;
                arrowContainer.setAlpha(alpha);
            } else { // BOTTOM PANEL
                // offset is 0 when the panel's top sits at the finger. Above that the pull is
                // halved as resistance: with a height of 2340 and a panel of 1600, y = 540 gives
                // -200 and a translation of -100.
                float offset = y - height + rootView.getHeight();

                if (offset < 0) {
                    rootView.setTranslationY(offset / 2);
                } else {
                    rootView.setTranslationY(offset);
                }

                rootView.setTranslationX(0);

                // Alphas use the fraction of the panel height pulled up, with the same 30% and 80%
                // starting points as the side panels.
                float alpha = (float) ((Math.abs(height - y) / rootView.getHeight()) - 0.3) * 3f / 2f;
                if (alpha < 0f) alpha = 0f;
                if (alpha > 1f) alpha = 1f;
                wallpaperView.setAlpha(alpha);

                alpha = (float) (((Math.abs(height - y) / rootView.getHeight()) - 0.8) * 10.0);
                if (alpha < 0f) alpha = 0f;
                if (alpha > 1f) alpha = 1f;
                arrowContainer.setAlpha(alpha);
            }
        }

        return super.onTouchEvent(event);
    }

    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }


    /**
     * Adds the view with the collapsed, off-screen params, so it is attached but hidden until a
     * drag or updateWindowExpanded brings it in.
     */
    public void addToWindow(boolean touch) {
        Log.e(TAG, "addWallpaperView");
        service.getWindowManager().addView(this, createWindowParams(false));
    }

    /**
     * Brings the window to the origin and makes it focusable. updateViewLayout throws when the
     * view is not attached; the exception is only logged.
     */
    public void updateWindowExpanded() {
        Log.d(TAG, "updateControlCenterView");
        shown = true;
        try {
            service.getWindowManager().updateViewLayout(this, createWindowParams(true));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void updateWindowCollapsed() {
        Log.d(TAG, "updateViewLayout false");
        try {
            service.getWindowManager().updateViewLayout(this, createWindowParams(false));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Keeps the view attached and just re-lays it off screen; shown is cleared only when that
     * update succeeds.
     */
    public void removeFromWindow() {
        Log.d(TAG, "updateViewLayout removefalse");
        try {
            service.getWindowManager().updateViewLayout(this, createWindowParams(false));
            shown = false;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Without storage permission it requests it and parks the panel; with it, it parks the panel
     * and starts the floating recording service.
     */
    private void startScreenRecording() {
        boolean hasPermission = SettingsHelper.hasPermission(service, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!hasPermission) {
            SettingsHelper.requestPermission(service, "android.permission.WRITE_EXTERNAL_STORAGE");
            dismissAndRemove();
        } else {
            dismissAndRemove();
            Intent mIntent = new Intent(service, RecordingFloatingTouchService.class);
            service.startService(mIntent);
        }
    }

    /**
     * BlurHelper gets a 0.25 scale and a radius of 15 and writes the result into wallpaperView.
     */
    public void setWallpaper(Bitmap wallpaper) {
        BlurHelper.blurImage(service, wallpaper, 0.25f, 15, wallpaperView);
    }

    public boolean isPanelShown() {
        return shown;
    }

    /**
     * If a status message is already showing, the text is swapped with the update animation;
     * otherwise the arrow fades out and the text appears. The text reads label, colon, then On or
     * Off, and the end of either animation hides it again.
     */
    private void showStatusText(String text, boolean on) {
        if (statusText.getVisibility() == View.VISIBLE) {
            statusText.startAnimation(toastUpdateAnim);
            statusText.setText(text + ": " + (on ? "On" : "Off"));
        } else {
            arrowView.startAnimation(toastHideAnim);
            statusText.setVisibility(View.VISIBLE);
            statusText.startAnimation(toastShowAnim);
            statusText.setText(text + ": " + (on ? "On" : "Off"));
        }
    }

    /**
     * Restores full alpha after a dismissal left the panel, wallpaper and arrow transparent; it
     * does nothing before views are bound.
     */
    public void resetAlpha() {
        if (rootView != null) {
            rootView.setAlpha(1f);
            wallpaperView.setAlpha(1f);
            arrowContainer.setAlpha(1f);
        }
    }

    /**
     * Reads brightness, volume and tile states on a background thread into fields, then applies
     * them to bars and icons on the UI thread. A new task runs on each loadData call.
     */
    class StateLoaderTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            brightnessLevel = dataManager.getBrightnessController().getBrightness();
            // Music volume is scaled to the bar's range, which the sound view's bars share. For
            // example, 5 of max 15 gives 500 / 15 = 33.
            volumeLevel = (dataManager.getVolumeController().getVolume(AudioManager.STREAM_MUSIC) * volumeBar.getMax() / dataManager.getVolumeController().getMaxVolume(AudioManager.STREAM_MUSIC));
            airplaneModeState = dataManager.getAirplaneModeController().isEnabled() ? 1 : 0;
            mobileDataState = dataManager.getMobileDataController().getState();
            wifiState = dataManager.getWifiController().getState();
            bluetoothState = dataManager.getBluetoothController().getState();
            // Inverted: controller state 0 is shown as icon level 1, the same mapping the rotation
            // tile's click handler relies on.
            orientationLockState = dataManager.getRotationController().getState() == 0 ? 1 : 0;
            doNotDisturbState = dataManager.getDoNotDisturbController().isEnabled();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            long time = System.currentTimeMillis();
            brightnessBar.setProgress(brightnessLevel);
            // Both brightness bars start at the same value, so opening the expanded view shows the
            // current brightness.
            brightnessExpandBar.setProgress(brightnessLevel);
            volumeBar.setProgress(volumeLevel);

            topIcon11.setImageLevel(airplaneModeState);
            topIcon12.setImageLevel(mobileDataState);
            topIcon13.setImageLevel(wifiState);
            topIcon14.setImageLevel(bluetoothState);

            centerIcon11.setImageLevel(orientationLockState);
            rotateCircle.setImageLevel(orientationLockState);

            // Unlike the click handler, a static image is set here instead of starting an
            // animation, and the tile background follows the do-not-disturb state.
            if(doNotDisturbState){
                dndIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_ActivityChooserView);
                centerContainer12.setBackgroundResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_Light_ActionBar_TabView);

            }else {
                dndIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_ActionBar);
                centerContainer12.setBackgroundResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_Light_ActionBar_TabText);
            }
            Log.d(TAG, "TIME 2x " + String.valueOf(System.currentTimeMillis() - time) + "ms");
        }
    }

}
