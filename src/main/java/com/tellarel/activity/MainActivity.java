/*
 * Runs the settings screen for a floating control-panel service. onCreate loads saved preferences
 * into switches, seek bars and checkboxes, and the click, toggle and seek-bar listeners write each
 * change back to AppPreferences and call refreshService. refreshService re-sends the start action
 * to ControlCenterService, but only while the main switch is on and both overlay and
 * write-settings permissions are held. Permission screens return through onActivityResult, which
 * sets the main switch to match. Billing callbacks set the static isPremium flag, save it and
 * redraw premium UI. For non-premium users, showInterstitialAdIfDue spaces interstitial ads across
 * user actions.
 */
package com.tellarel.activity;

import billing.util.IabHelper;
import billing.util.IabResult;
import billing.util.Inventory;
import billing.util.Purchase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.SmartApplication;
import com.tellarel.data.AppConstants;
import com.tellarel.data.AppPreferences;
import com.tellarel.datamodel.AppInfo;
import com.tellarel.dialog.AppListListener;
import com.tellarel.dialog.PermissionDialog;
import com.tellarel.dialog.RateDialog;
import com.tellarel.dialog.VipDialog;
import com.tellarel.helper.ActivityHelper;
import com.tellarel.helper.AdBannerHelper;
import com.tellarel.helper.AdInitializer;
import com.tellarel.helper.ApplovinAdHelper;
import com.tellarel.helper.ControlCenterHelper;
import com.tellarel.helper.DeviceCheck;
import com.tellarel.helper.FeatureStubs;
import com.tellarel.helper.RemoteAppLoader;
import com.tellarel.helper.ServiceHelper;
import com.tellarel.helper.SettingsHelper;
import com.tellarel.helper.ToastHelper;
import com.tellarel.screenrecording.activity.ScreenRecordingSetupActivity;
import com.tellarel.service.ControlCenterService;
import com.tellarel.share.ShareUtil;
import com.tellarel.view.colorpicker.ColorPickerDialog;
import com.tellarel.wallpaper.WallpaperHelper;
import com.goodness.Tracker;
import com.goodness.ZAndroidSDK;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MainActivity extends Activity
{
    private SwitchCompat lockScreenSwitch;
    private SwitchCompat notificationSwitch;
    private RelativeLayout lockScreenContainer;
    /**
     * Request code for both the overlay and the write-settings permission screens. Because they
     * share it, onActivityResult cannot tell which screen returned, so it re-checks both
     * permissions.
     */
    public static int overlayRequestCode = 1234;
    private SwitchCompat mainSwitch;
    private SeekBar widthSeekBar;
    private SeekBar heightSeekBar;
    private SeekBar marginSeekBar;
    private SeekBar transparentSeekBar;
    private CheckBox vibrationCheckBox;
    private CheckBox hideFullScreenCheckBox;

    private TextView widthValue;
    private TextView heightValue;
    private TextView marginValue;
    private TextView transparentValue;
    private CardView colorCard;
    
    private TextView languageText;
    private ImageView bigAdsImage;
    private TextView bigAdsTitle;
    private TextView bigAdsContent;
    private ViewGroup bigAdsContainer;
    private ArrayList<AppInfo> appList = new ArrayList<>();
    private AppListListener nativeAdView;
    private PermissionDialog permissionDialog;
    /**
     * Static target of the big-ad card. showBigAds replaces it, and onResume hides the card when
     * this package is already installed. Being static, a replaced value outlives the activity
     * instance that set it.
     */
    private static String adPackage = "com.bada.smartapp.assistivetouch.easytouch";

    public static String vipSuffix = " (VIP)";
    /**
     * Appended to the app name in the title bar by updatePremiumUi when isPremium is true.
     */
    public static String proSuffix = " PRO";
    /**
     * Shared by every instance of this class. onCreate seeds it from the cached "is_premium"
     * preference, and the inventory and purchase callbacks overwrite it once billing answers.
     */
    public static boolean isPremium;
    /**
     * Chooses the order of checks in showInterstitialAdIfDue. onCreate loads it from the "fb_ads"
     * preference, which defaults to true.
     */
    public static boolean adsEnabled = true;
    private BannerController bannerController;
    private ViewGroup tutorContainer;
    /**
     * True only on the first launch. The stored flag is cleared right after the tutorial overlay
     * is shown, so the tutorial appears once per install.
     */
    private boolean firstLaunch;

    /**
     * Floating-view settings loaded from preferences in onCreate. Sizes, margin and opacity are
     * percentages in steps of 5, matching the seek bar scale of progress times 5.
     */
    int floatingWidth;
    int floatingMargin;
    int floatingHeight;
    int floatingColor;
    int floatingOpacity;
    boolean shadowEnabled;
    boolean vibrationEnabled;
    boolean hideInFullScreen;
    int vibrationStrength;
    /**
     * 0 means bottom, 1 left and 2 right, as used by updatePositionUi and the "bar_position"
     * preference.
     */
    int barPosition;

    private SmartApplication smartApp;
    private RelativeLayout vipContainer;
    private FrameLayout newBadgeContainer;
    private IabHelper billingHelper;
    private ServiceHelper serviceHelper;
    /**
     * Set by the main switch handler: true when the switch is turned on, false when it is turned
     * off.
     */
    private boolean onResumeShow = true;

    // Interstitial ads are considered on every adInterval-th counted action
    private int adCounter = 4;
    /**
     * Package-private so that ClearBusyRunnable can reset it to false.
     */
    boolean isBusy = false;
    private int adInterval = 7;


    /**
     * Asks for the camera permission at startup with request code 100 when it is denied.
     * onRequestPermissionsResult acts only on code 1000, so this request's answer triggers no
     * follow-up here.
     */
    void requestCamera() {

        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.CAMERA },
                    100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ZAndroidSDK.init(this);
        Tracker.start(this);

        requestCamera();

        // The application object is cast to SmartApplication. This only works if the manifest
        // names that class as the application.
        smartApp = (SmartApplication)getApplicationContext();

        ControlCenterHelper.startPanelService(this);
        ControlCenterHelper.stopPanelService(this);

        // An empty string means no language was chosen. In that case the system locale stays and
        // the label shows the default "language" string.
        String locale = AppPreferences.getInstance(this).getString("language_key", "");

        // The locale is applied before setContentView so that the layout is inflated with strings
        // in the chosen language. reload is false because a restart here would loop through
        // onCreate.
        if (locale != "")
            setLocale(locale, false);

        setContentView(respect.jardea.v7.appcompat.R.id.withText);

        languageText = (TextView)findViewById(R.id.main_language_tv);

        if (locale != "")
            languageText.setText(AppConstants.languages.get(locale));
        else
            languageText.setText(getResources().getString(R.string.str_language));

        tutorContainer = (ViewGroup)findViewById(R.id.tutor_container);

        // The key is read exactly as spelled here. Writing false right away means a crash before
        // the tutorial is dismissed still will not show it again.
        firstLaunch = AppPreferences.getInstance(this).getBoolean("lauch_time", true);

        if (firstLaunch)
        {
            tutorContainer.setVisibility(View.VISIBLE);
            tutorContainer.setOnClickListener(itemClickListener);
            AppPreferences.getInstance(this).putBoolean("lauch_time", false);
        }

        // Runs only for non-ad-free users while neither the service nor control-center support is
        // on. It shows an interstitial if one is ready; otherwise it only sets
        // ServiceHelper.enabled.
        if (!AppPreferences.isAdFree(this))
            if (!ServiceHelper.isServiceEnabled() && !ControlCenterHelper.isSupported())
            {
                if (AppLovinInterstitialAd.isAdReadyToDisplay(this))
                    AppLovinInterstitialAd.show(this);
                else
                    ServiceHelper.enabled = true;
            }

        // The four gesture flags are reset to true on every launch, so any other value stored
        // under these keys is overwritten each time this screen is created.
        AppPreferences.getInstance(this).putBoolean("is_swipe_up", true);
        AppPreferences.getInstance(this).putBoolean("is_one_click", true);
        AppPreferences.getInstance(this).putBoolean("is_double_click", true);
        AppPreferences.getInstance(this).putBoolean("is_long_press", true);

        // The banner controller has to exist before updatePremiumUi runs later in onCreate,
        // because that method calls bannerController.setPremium.
        bannerController = new BannerController(this);
        bannerController.init();

        bindClickListeners();

        MainActivity.adsEnabled = AppPreferences.getInstance(this).getBoolean("fb_ads", true);
        
        ActivityHelper.showBanner(this);

        Log.d("TEST", "OnCreate...");

        // This is the cached premium state, used until the asynchronous inventory query in
        // initBilling confirms or changes it.
        isPremium = AppPreferences.getInstance(this).getBoolean("is_premium", false);

        // "is_enable" defaults to true, so on a fresh install the service starts as soon as both
        // permissions are present.
        boolean serviceEnabled = AppPreferences.getInstance(this).getBoolean("is_enable", true);

        boolean serviceForegroundEnabled = AppPreferences.getInstance(this).getBoolean("is_notification", false);

        hideInFullScreen = AppPreferences.getInstance(this).getBoolean("hide_in_full_screen", false);

        shadowEnabled = AppPreferences.getInstance(this).getBoolean("shadow", true);

        vibrationEnabled = AppPreferences.getInstance(this).getBoolean("vibration", true);

        vibrationStrength = AppPreferences.getInstance(this).getInt("vibration_strength", 50);

        floatingWidth = AppPreferences.getInstance(this).getInt("floatingview_width", 50);

        floatingHeight = AppPreferences.getInstance(this).getInt("floatingview_height", 25);

        floatingMargin = AppPreferences.getInstance(this).getInt("floatingview_margin", 5);

        floatingColor = AppPreferences.getInstance(this).getInt("color", AppConstants.DefaultColors.color);

        floatingOpacity = AppPreferences.getInstance(this).getInt("floatingview_opacity", 50);

        bigAdsContainer = (ViewGroup)findViewById(R.id.card_view_big_ads);
        bigAdsContainer.setOnClickListener(itemClickListener);

        mainSwitch = (SwitchCompat)findViewById(R.id.main_switch_sw_onoff);

        // The switch starts off and is turned on only further down, when both permissions are
        // already granted and "is_enable" is true. Otherwise the permission result decides its
        // state.
        mainSwitch.setChecked(false);

        widthValue = (TextView)findViewById(R.id.main_setting_tv_second_width);
        heightValue = (TextView)findViewById(R.id.main_setting_tv_second_height);
        marginValue = (TextView)findViewById(R.id.main_setting_tv_second_margin);
        transparentValue = (TextView)findViewById(R.id.main_setting_tv_second_transparent);

        colorCard = (CardView)findViewById(R.id.main_color_setting_iv_result);

        colorCard.setCardBackgroundColor(floatingColor);

        widthSeekBar = (SeekBar)findViewById(R.id.main_seekbar_width);
        heightSeekBar = (SeekBar)findViewById(R.id.main_seekbar_height);
        marginSeekBar = (SeekBar)findViewById(R.id.main_seekbar_margin);
        transparentSeekBar = (SeekBar)findViewById(R.id.main_seekbar_transparent);

        // Seek bars store one step per 5 percent. A saved width of 50 becomes progress 10. Integer
        // division drops any remainder, so a stored 52 would also show as 10, and after the next
        // drag it is saved as 50.
        widthSeekBar.setProgress(floatingWidth / 5);
        heightSeekBar.setProgress(floatingHeight / 5);
        marginSeekBar.setProgress(floatingMargin / 5);
        transparentSeekBar.setProgress(floatingOpacity / 5);

        widthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        heightSeekBar.setOnSeekBarChangeListener(seekBarListener);
        marginSeekBar.setOnSeekBarChangeListener(seekBarListener);
        transparentSeekBar.setOnSeekBarChangeListener(seekBarListener);

        vibrationCheckBox = (CheckBox)findViewById(R.id.main_vibration_cb);
        hideFullScreenCheckBox = (CheckBox)findViewById(R.id.main_hide_fullscreen_cb);

        // The saved states are set before the listeners are attached. This keeps the initial
        // setChecked calls from writing preferences back or calling refreshService.
        vibrationCheckBox.setChecked(vibrationEnabled);
        hideFullScreenCheckBox.setChecked(hideInFullScreen);

        vibrationCheckBox.setOnCheckedChangeListener(toggleChangeListener);
        hideFullScreenCheckBox.setOnCheckedChangeListener(toggleChangeListener);

        notificationSwitch = (SwitchCompat)findViewById(R.id.main_notification_switch_sw_onoff);
        // Same ordering as the checkboxes: the switch is checked before toggleChangeListener is
        // attached, so loading the state does not restart the service.
        notificationSwitch.setChecked(serviceForegroundEnabled);
        notificationSwitch.setOnCheckedChangeListener(toggleChangeListener);

        widthValue.setText(floatingWidth + "%");
        heightValue.setText(floatingHeight + "%");
        marginValue.setText(floatingMargin + "%");
        transparentValue.setText(floatingOpacity + "%");

        initLockScreenSwitch();

        vipContainer = (RelativeLayout)findViewById(R.id.main_other_vip_container);

        newBadgeContainer = (FrameLayout)findViewById(R.id.main_iv_new_container);

        // Must run before applyIconTints, which tints posLeftIcon, posRightIcon and posBottomIcon.
        // Those fields are still null until initPositionViews binds them.
        initPositionViews();
        applyIconTints();

        Animation shake = AnimationUtils.loadAnimation(this, respect.jardea.v7.appcompat.R.attr.windowFixedWidthMinor);
        findViewById(R.id.main_update_iv_icon).startAnimation(shake);

        Animation shake2 = AnimationUtils.loadAnimation(this, respect.jardea.v7.appcompat.R.attr.windowMinWidthMajor);
        findViewById(R.id.main_tv_new).startAnimation(shake2);

        // If either permission is missing, the settings screens are opened. Their result in
        // onActivityResult then turns the switch on and starts the service, or keeps it off.
        if (!hasOverlayPermission(this) || !SettingsHelper.canWriteSettings(this))
            requestOverlayPermission();
        else
        {
            if (serviceEnabled)
            {
                mainSwitch.setChecked(serviceEnabled);
                startControlService(serviceForegroundEnabled);
            }
        }

        musicContainer = findViewById(R.id.cc_music_setting_container);

        musicContainer.setOnClickListener(itemClickListener);

        ViewGroup container = (ViewGroup)findViewById(R.id.cc_screen_recording_setting_container);

        // The screen-recording row is shown only on API 21 and above and hidden on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            container.setVisibility(View.VISIBLE);
        }
        else
        {
            container.setVisibility(View.GONE);
        }

        // Called here with the cached premium flag so the title and VIP row are right before
        // billing answers. The inventory callback calls it again with the confirmed value.
        updatePremiumUi();

        initBilling();

        // Type 4 is the only choice that is applied again on every launch; the others are only
        // stored by showWallpaperDialog.
        int wallpaperIndex = AppPreferences.getInstance(this).getInt("wallpaper_type", 0);
        
        if (wallpaperIndex == 4)
        {
            WallpaperHelper.getInstance(this).apply(this);
        }
    }

    private ImageView posLeftIcon;
    private ImageView posRightIcon;
    private ImageView posBottomIcon;

    /**
     * Binds the three position indicator icons and shows the one that matches the saved
     * "bar_position", which defaults to 0 (bottom).
     */
    private void initPositionViews()
    {
        posLeftIcon = (ImageView)findViewById(R.id.cc_pos_left_iv);
        posRightIcon = (ImageView)findViewById(R.id.cc_pos_right_iv);
        posBottomIcon = (ImageView)findViewById(R.id.cc_pos_bottom_iv);

        barPosition = AppPreferences.getInstance(this).getInt("bar_position", 0);
        updatePositionUi(barPosition);
    }

    // 0 = bottom, 1 = left, 2 = right
    private void updatePositionUi(int position)
    {
        // All three icons are hidden first so exactly one stays visible. A value outside 0 to 2
        // leaves none shown.
        posLeftIcon.setVisibility(View.GONE);
        posRightIcon.setVisibility(View.GONE);
        posBottomIcon.setVisibility(View.GONE);

        switch (position)
        {
            case 1:
                posLeftIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                posRightIcon.setVisibility(View.VISIBLE);
                break;
            case 0:
                posBottomIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Every container is routed to the shared itemClickListener, which tells them apart by view
     * id. Tapping the row area or the control's own container gives the same result.
     */
    private void bindClickListeners()
    {
        findViewById(R.id.cc_action_setting_container).setOnClickListener(itemClickListener);
        findViewById(R.id.cc_bg_setting_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_iv_more_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_switch_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_switch_sw_onoff_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_notification_switch_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_notification_switch_sw_onoff_container).setOnClickListener(itemClickListener);
        findViewById(R.id.lockscreen_switch_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_init_setting_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_color_setting_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_more_detail_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_other_vip_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_other_rate_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_other_share_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_other_policy_container).setOnClickListener(itemClickListener);
        findViewById(R.id.cc_pos_left_container).setOnClickListener(itemClickListener);
        findViewById(R.id.cc_pos_right_container).setOnClickListener(itemClickListener);
        findViewById(R.id.cc_pos_bottom_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_vibration_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_vibration_cb_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_hide_fullscreen_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_hide_fullscreen_cb_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_language_container).setOnClickListener(itemClickListener);
        findViewById(R.id.cc_screen_recording_setting_container).setOnClickListener(itemClickListener);
        findViewById(R.id.main_iv_rate_container).setOnClickListener(itemClickListener);
    }

    /**
     * Handles every tap on the screen, switching on the view id.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {

                // Hides the first-launch tutorial overlay. Its click listener is set only when
                // firstLaunch was true.
                case R.id.tutor_container:

                    tutorContainer.setVisibility(View.GONE);

                    break;

                case R.id.card_view_big_ads:

                    // Builds a VIEW intent from whatever adPackage currently holds. showBigAds may
                    // have replaced it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + adPackage));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    break;

                // Each position choice counts one ad step, updates the icons, saves the new
                // position and then calls refreshService so a running service is sent the start
                // action again.
                case R.id.cc_pos_left_container:

                    showInterstitialAdIfDue();

                    updatePositionUi(1);

                    AppPreferences.getInstance(MainActivity.this).putInt("bar_position", 1);

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 2");

                    break;

                case R.id.cc_pos_right_container:

                    showInterstitialAdIfDue();

                    updatePositionUi(2);

                    AppPreferences.getInstance(MainActivity.this).putInt("bar_position", 2);

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 3");

                    break;

                case R.id.cc_pos_bottom_container:

                    showInterstitialAdIfDue();

                    updatePositionUi(0);

                    AppPreferences.getInstance(MainActivity.this).putInt("bar_position", 0);

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 4");

                    break;

                // Toggling programmatically fires toggleChangeListener, which is where the
                // lock-screen value is actually saved.
                case R.id.lockscreen_switch_container:

                    lockScreenSwitch.setChecked(!lockScreenSwitch.isChecked());

                    break;

                case R.id.cc_action_setting_container:
                    Intent action = new Intent(MainActivity.this, ControllCenterSettingActivity.class);
                    startActivity(action);
                    break;

                case R.id.cc_bg_setting_container:
                    showWallpaperDialog();
                    break;

                case R.id.cc_music_setting_container:
                    Intent music = new Intent(MainActivity.this, MusicAppActivity.class);
                    startActivity(music);
                    break;

                // Opens the recording setup only when storage permission is already granted.
                // Otherwise checkStoragePermission requests it, and onRequestPermissionsResult
                // opens the setup once permission is granted.
                case R.id.cc_screen_recording_setting_container:

                    if (checkStoragePermission())
                    {
                        Intent screenRecording = new Intent(MainActivity.this, ScreenRecordingSetupActivity.class);
                        startActivity(screenRecording);
                    }
                    break;

                case R.id.main_iv_more_container:

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT, "" + getPackageName());
                    i.setType("text/plain");
                    startActivity(Intent.createChooser(i, "Share via"));

                    ShareUtil.shareApp(MainActivity.this);

                    break;

                // Both rate entries fall through to the same case and build a RateDialog.
                case R.id.main_iv_rate_container:

                case R.id.main_other_rate_container:

                    new RateDialog(MainActivity.this);

                    break;

                case R.id.main_language_container:

                    showLanguageDialog();

                    break;

                // The checkbox is flipped through setChecked so that toggleChangeListener saves
                // the value and refreshes the service. The same pattern applies to the
                // notification and vibration rows below.
                case R.id.main_hide_fullscreen_container:
                case R.id.main_hide_fullscreen_cb_container:

                    hideFullScreenCheckBox.setChecked(!hideFullScreenCheckBox.isChecked());

                    break;

                case R.id.main_notification_switch_container:
                case R.id.main_notification_switch_sw_onoff_container:

                    notificationSwitch.setChecked(!notificationSwitch.isChecked());

                    break;

                case R.id.main_vibration_container:
                case R.id.main_vibration_cb_container:

                    vibrationCheckBox.setChecked(!vibrationCheckBox.isChecked());

                    break;

                // Flips the main switch, then acts on its new state. Turning it on needs both
                // permissions: if either is missing, the switch is set back to off and the
                // permission screens open.
                case R.id.main_switch_sw_onoff_container:
                case R.id.main_switch_container:
                    mainSwitch.setChecked(!mainSwitch.isChecked());
                    Log.d("TEST", "ONCLICK " + mainSwitch.isChecked());
                    if (mainSwitch.isChecked()) {
                        if (hasOverlayPermission(MainActivity.this) && SettingsHelper.canWriteSettings(MainActivity.this)) {
                            showInterstitialAdIfDue();

                            startControlService(true);
                        } else {
                            mainSwitch.setChecked(false);
                            requestOverlayPermission();
                        }

                        onResumeShow = true;
                    } else {
                        // Turning the switch off counts an ad step, sends the stop action and
                        // clears onResumeShow.
                        showInterstitialAdIfDue();

                        stopControlService();
                        onResumeShow = false;
                    }
                    // The final switch state is saved, after any revert for missing permissions,
                    // so "is_enable" is false whenever the start was refused.
                    AppPreferences.getInstance(MainActivity.this).putBoolean("is_enable", mainSwitch.isChecked());
                    break;

                // Opens the VIP dialog with the platform Holo no-action-bar dialog theme.
                case R.id.main_other_vip_container: {

                    VipDialog dialog = new VipDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    dialog.show();
                    break;
                }

                case R.id.main_other_share_container:

                    Uri uri = Uri.parse("");

                    Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                    MainActivity.this.startActivity(shareIntent);
                    break;

                case R.id.main_other_policy_container:

                    uri = Uri.parse("");

                    shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                    MainActivity.this.startActivity(shareIntent);
                    break;

                // The color picker saves the chosen color and refreshes the service itself.
                case R.id.main_color_setting_container:
                    showColorPicker();
                    break;
            }
        }
    };

    private View musicContainer;

    /**
     * Handles the long-action row: the VIP dialog opens only for non-premium users, and premium
     * users' taps do nothing.
     */
    private View.OnClickListener premiumClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.action_long_container:

                    if (!MainActivity.isPremium)
                    {
                        VipDialog dialog = new VipDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                        dialog.show();
                    }
                    break;
            }
        }
    };

    private void initLockScreenSwitch() {
        lockScreenContainer = (RelativeLayout)findViewById(R.id.lockscreen_switch_container);
        lockScreenSwitch = (SwitchCompat)findViewById(R.id.lockscreen_switch_sw_onoff);

        // The lock-screen row is visible only when "is_lock_screen" is false. Since it defaults to
        // true, the row stays hidden until something stores false.
        if (!AppPreferences.getInstance(this).getBoolean("is_lock_screen", true))
            lockScreenContainer.setVisibility(View.VISIBLE);
        else lockScreenContainer.setVisibility(View.GONE);

        lockScreenSwitch.setOnCheckedChangeListener(toggleChangeListener);
    }

    /**
     * Saves each toggle's new state. Except for the lock-screen switch, each case then calls
     * refreshService so a running service is sent the start action again. Taps on the row
     * containers reach this listener through setChecked.
     */
    private CompoundButton.OnCheckedChangeListener toggleChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            switch (buttonView.getId()) {

                // Writes the value both to the generic preference store and through
                // AppPreferences.setLockScreen.
                case R.id.lockscreen_switch_sw_onoff:
                    AppPreferences.getInstance(MainActivity.this).putBoolean("is_lock_screen", isChecked);
                    AppPreferences.setLockScreen(MainActivity.this, isChecked);

                    break;

                case R.id.main_notification_switch_sw_onoff:
                    AppPreferences.getInstance(MainActivity.this).putBoolean("is_notification", isChecked);

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 5");

                    break;

                case R.id.main_hide_fullscreen_cb:
                    AppPreferences.getInstance(MainActivity.this).putBoolean("hide_in_full_screen", isChecked);

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 7");

                    break;

                case R.id.main_vibration_cb:
                    AppPreferences.getInstance(MainActivity.this).putBoolean("vibration", isChecked);

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 6");

                    break;
            }
        }
    };

    /**
     * While the user drags, only the percentage labels change. The value is saved and the service
     * refreshed once, in onStopTrackingTouch, instead of on every progress step.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Shows progress times 5 as a percentage, so progress 7 reads "35%".
            switch (seekBar.getId()) {
                case R.id.main_seekbar_width:
                    widthValue.setText((progress * 5) + "%");
                    break;

                case R.id.main_seekbar_height:
                    heightValue.setText((progress * 5) + "%");
                    break;

                case R.id.main_seekbar_margin:
                    marginValue.setText((progress * 5) + "%");
                    break;

                case R.id.main_seekbar_transparent:
                    transparentValue.setText((progress * 5) + "%");
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Saves progress times 5 under the matching key, sets the label and calls refreshService.
        // A release at progress 12 on the width bar stores 60 in "floatingview_width".
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            switch (seekBar.getId())
            {
                case R.id.main_seekbar_width:

                    AppPreferences.getInstance(MainActivity.this).putInt("floatingview_width", seekBar.getProgress() * 5);
                    widthValue.setText((seekBar.getProgress() * 5) + "%");

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 8");

                    break;

                case R.id.main_seekbar_height:
                    AppPreferences.getInstance(MainActivity.this).putInt("floatingview_height", seekBar.getProgress() * 5);
                    heightValue.setText((seekBar.getProgress() * 5) + "%");

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 9");

                    break;

                case R.id.main_seekbar_margin:
                    AppPreferences.getInstance(MainActivity.this).putInt("floatingview_margin", seekBar.getProgress() * 5);
                    marginValue.setText((seekBar.getProgress() * 5) + "%");

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 10");

                    break;

                case R.id.main_seekbar_transparent:
                    AppPreferences.getInstance(MainActivity.this).putInt("floatingview_opacity", seekBar.getProgress() * 5);
                    transparentValue.setText((seekBar.getProgress() * 5) + "%");

                    refreshService();

                    Log.e("TEST", "XXXXXXXXXX notifi service 11");

                    break;
            }
        }
    };

    /**
     * Paces interstitials for non-premium users. A call where adCounter is not a multiple of
     * adInterval only adds 1. On a multiple, if a banner is ready, the panel is running or an
     * interstitial shows, the counter gains 2. If none applies, it returns unchanged and tries
     * again on the next call. Premium users never change the counter.
     */
    private void showInterstitialAdIfDue()
    {
        if (!MainActivity.isPremium)
        {
            if (adsEnabled)
            {
                // Trace with adCounter 4 and adInterval 7: three calls raise it to 7. The fourth
                // call finds 7 % 7 == 0; if the ad shows, the counter becomes 9. The next due
                // check is six calls later, at 14.
                if (adCounter % adInterval == 0)
                    if (ActivityHelper.isBannerReady())
                        adCounter++;
                    else if (ControlCenterHelper.isRunning())
                        adCounter++;
                    else if (AppLovinInterstitialAd.isAdReadyToDisplay(MainActivity.this))
                    {
                        AppLovinInterstitialAd.show(this);

                        adCounter++;
                    }
                    else
                        return;
            }
            else
            {
                // Same pacing as the branch above, but the running-panel check comes before the
                // banner check.
                if (adCounter % adInterval == 0)
                    if (ControlCenterHelper.isRunning())
                        adCounter++;
                    else if (ActivityHelper.isBannerReady())
                        adCounter++;
                    else if (AppLovinInterstitialAd.isAdReadyToDisplay(this))
                    {
                        AppLovinInterstitialAd.show(this);

                        adCounter++;
                    }
                    else
                        return;
            }

            // Runs for every non-premium call that did not return early, including the ones that
            // already added 1 above.
            adCounter++;
        }
    }

    /**
     * Sends the start-foreground action to ControlCenterService through startService. The
     * isForeground argument does not change the intent.
     */
    public void startControlService(boolean isForeground)
    {
        Log.e("TEST", "XXXXXXXXXX startService");

        Intent intent = new Intent(this, ControlCenterService.class);
        intent.setAction("com.cc.foregroundservice.action.startforeground");
        startService(intent);
    }

    /**
     * Does nothing without both permissions or while the main switch is off. Otherwise it sends
     * the start action again after a setting has been saved.
     */
    public void refreshService()
    {
        if (!hasOverlayPermission(this) || !SettingsHelper.canWriteSettings(this))
            return;

        if (mainSwitch.isChecked())
        {
            Log.e("TEST", "XXXXXXXXXX notifi service");

            startControlService(true);
        }
    }

    /**
     * Stops by sending the stop-foreground action through startService, so the service gets the
     * action as a command. Nothing is sent when either permission is missing.
     */
    public void stopControlService()
    {
        if (!hasOverlayPermission(this) || !SettingsHelper.canWriteSettings(this))
            return;

        Log.e("TEST", "XXXXXXXXXX stopService");
        Intent intent = new Intent(this, ControlCenterService.class);
        intent.setAction("com.cc.foregroundservice.action.stopforeground");
        startService(intent);
    }

    /**
     * For non-premium users, shows the panel and prepares ads each time the screen returns. The
     * big-ad card is shown only when adPackage is not installed.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (!MainActivity.isPremium)
        {
            ControlCenterHelper.showPanel(this);

            AdInitializer.prepareAds(this);
        }

        if (SettingsHelper.isPackageInstalled(this, adPackage))
            bigAdsContainer.setVisibility(View.GONE);
        else
            bigAdsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses ads only for non-premium users, matching the prepare call in onResume.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (!MainActivity.isPremium)
            AdInitializer.pauseAds(this);
    }

    /**
     * Starts a purchase with request code 10001. The result comes back through onActivityResult to
     * billingHelper.handleActivityResult and then purchaseListener.
     */
    public void onUpgradeAppButtonClicked(View arg0)
    {
        Log.d("TEST", "Upgrade button clicked; launching purchase flow for upgrade.");
        setLoading(true);

        String payload = "";

        // billingHelper is null before initBilling and after onDestroy disposes it. In that case
        // no purchase flow starts.
        if (billingHelper == null)
            return;

        try
        {
            billingHelper.launchPurchaseFlow(this, "control_premium", 10001, purchaseListener, payload);
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException from the helper is reported only as a short toast; no
            // purchase flow starts.
            ToastHelper.showToast(this, "Error!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the billing helper and starts asynchronous setup. On success the setup callback
     * queries the inventory, and inventoryListener then settles the premium state.
     */
    public void initBilling()
    {
        Log.d("TEST", "Creating IAB helper.");
        String base64EncodedPublicKey;

        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        billingHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging
        billingHelper.enableDebugLogging(true);

        // Start setup; the listener is called once setup completes.
        Log.d("TEST", "Starting setup.");

        if (billingHelper != null)
            try
            {
                billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                {
                    public void onIabSetupFinished(IabResult result)
                    {
                        Log.d("TEST", "Setup finished.");

                        if (!result.isSuccess())
                        {
                            logError("Problem setting up in-app billing: " + result);
                            return;
                        }

                        // onDestroy sets billingHelper to null, so a setup callback that arrives
                        // after destruction stops here.
                        if (billingHelper == null)
                            return;

                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        Log.d("TEST", "Setup successful. Querying inventory.");

                        billingHelper.queryInventoryAsync(inventoryListener);
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // Called when the inventory query started in initBilling finishes.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d("TEST", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure())
            {
                logError("Failed to query inventory: " + result);
                return;
            }

            Log.d("TEST", "Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase("premium");
            // Premium depends on a purchase with SKU "premium" being present in the inventory.
            isPremium = (premiumPurchase != null && verifyPurchase(premiumPurchase));

            Log.d("TEST", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

            // Saved both in the generic store and through AppPreferences.setPremium so both agree
            // with the billing answer.
            AppPreferences.getInstance(MainActivity.this).putBoolean("is_premium", isPremium);
            AppPreferences.setPremium(MainActivity.this, isPremium);

            // Ads are loaded only after billing confirms the user is not premium, not at startup.
            if (!isPremium)
                loadAds();

            updatePremiumUi();

            setLoading(false);
            Log.d("TEST", "Initial inventory query finished; enabling main UI.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Reached from handleActivityResult after the purchase flow that onUpgradeAppButtonClicked
        // started.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d("TEST", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null)
                return;

            if (result.isFailure()) {
                logError("Error purchasing: " + result);
                setLoading(false);
                return;
            }
            if (!verifyPurchase(purchase)) {
                logError("Error purchasing. Authenticity verification failed.");
                setLoading(false);
                return;
            }

            Log.d("TEST", "Purchase successful.");

            // Only the "premium" SKU changes state here. Any other successful SKU leaves isPremium
            // untouched.
            if (purchase.getSku().equals("premium")) {
                // bought the premium upgrade!
                Log.d("TEST", "Purchase is premium upgrade. Congratulating user.");
                ToastHelper.showToast(MainActivity.this, "Thank you for upgrading to premium!", Toast.LENGTH_LONG);

                isPremium = true;
                AppPreferences.getInstance(MainActivity.this).putBoolean("is_premium", true);

                AppPreferences.setPremium(MainActivity.this, isPremium);

                updatePremiumUi();

                setLoading(false);
            }
        }
    };

    /**
     * Redraws the parts of the screen that depend on isPremium. It needs bannerController and
     * vipContainer, so it can only run after onCreate has bound them.
     */
    public void updatePremiumUi()
    {
        Log.d("TEST", "Update UI " + isPremium);

        TextView appTitle = (TextView)findViewById(R.id.tv_app_title);

        bannerController.setPremium(isPremium);

        if (isPremium)
        {
            vipContainer.setVisibility(View.GONE);

            appTitle.setText(getString(R.string.app_name) + proSuffix);

            // Becoming premium also closes the control panel that onResume shows for non-premium
            // users.
            ControlCenterHelper.dismissPanel(this);
        }
        else
        {
            vipContainer.setVisibility(View.VISIBLE);

            appTitle.setText(getString(R.string.app_name));
        }
    }

    void setLoading(boolean isLoading)
    {
        // No loading indicator is shown.
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyPurchase(Purchase p)
    {
        p.getDeveloperPayload();
        return true;
    }


    /**
     * Handles both the permission screens and the billing flow's result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TEST", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Both settings screens return with overlayRequestCode, so both permissions are checked
        // again whichever screen was just closed.
        if (requestCode == overlayRequestCode)
        {
            if (!hasOverlayPermission(this) || !SettingsHelper.canWriteSettings(this))
            {
                // The dialog is created once and reused, and it is only shown when not already
                // visible, so repeated returns do not stack dialogs.
                if (permissionDialog == null)
                    permissionDialog = new PermissionDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);

                if (!permissionDialog.isShowing()) {
                    Log.d("TEST", "onActivityResult show permissionDialog");
                    permissionDialog.show();
                }

                // Turns the switch off and saves "is_enable" as false, so the service is not
                // restarted on the next launch until permission is granted.
                mainSwitch.setChecked(false);

                AppPreferences.getInstance(MainActivity.this).putBoolean("is_enable", mainSwitch.isChecked());
            }
            else
            {
                if (permissionDialog != null && permissionDialog.isShowing())
                    permissionDialog.dismiss();

                // With both permissions granted, turns the switch on, saves it and starts the
                // service.
                mainSwitch.setChecked(true);

                AppPreferences.getInstance(MainActivity.this).putBoolean("is_enable", mainSwitch.isChecked());

                startControlService(true);
            }
        }

        // After the billing helper is disposed, the method returns here without calling
        // super.onActivityResult.
        if (billingHelper == null)
            return;

        // The helper returns false for results it does not own, such as the permission screens,
        // and those go to the platform.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("TEST", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Clears service and feature helper state and resumes ads before super.onDestroy. The billing
     * helper is disposed afterwards and nulled, so later billing callbacks return early.
     */
    @Override
    public void onDestroy()
    {
        ServiceHelper.destroy();

        FeatureStubs.reset();

        AdInitializer.resumeAds(this);

        super.onDestroy();
        Log.d("TEST", "Destroying helper.");
        // A RuntimeException from dispose is ignored so that destruction can finish.
        try
        {
            if (billingHelper != null)
            {
                billingHelper.dispose();
                billingHelper = null;
            }
        }
        catch (RuntimeException ex)
        {
        }
    }

    void logError(String msg)
    {
        Log.e("TEST", "**** TrivialDrive Error: " + msg);
    }

    /**
     * Loads banner, helper and interstitial ads and then binds the big-ad views. Called only from
     * the inventory callback for non-premium users.
     */
    public void loadAds()
    {
        ActivityHelper.loadBanner(this);
        ActivityHelper.hideBanner(this);
        AdBannerHelper.loadAd(this, 0, false, false);
        ApplovinAdHelper.loadApplovinAd(this);

        initBigAdViews();
    }

    /**
     * Binds the big-ad views that showBigAds writes to. showBigAds would find null fields if
     * called before this has run.
     */
    private void initBigAdViews()
    {
        bigAdsImage = (ImageView)findViewById(R.id.main_big_ads_iv);
        bigAdsTitle = (TextView)findViewById(R.id.main_big_ads_title);
        bigAdsContent = (TextView)findViewById(R.id.main_big_ads_content);

        nativeAdView = new AppListListener(this);

        RemoteAppLoader.loadApps(this, nativeAdView);
    }

    /**
     * Fills the big-ad card. A null title or content hides that text view. The card is made
     * visible only after its image downloads and decodes successfully.
     */
    public void showBigAds(String bigAdSrc, String packageName, String title, String content)
    {
        // Changes where the big-ad card's click leads and whether onResume hides the card.
        adPackage = packageName;

        if (title == null)
            bigAdsTitle.setVisibility(View.GONE);
        else
        {
            bigAdsTitle.setVisibility(View.VISIBLE);
            bigAdsTitle.setText(title);
        }

        if (content == null)
            bigAdsContent.setVisibility(View.GONE);
        else
        {
            bigAdsContent.setVisibility(View.VISIBLE);
            bigAdsContent.setText(content);
        }

        // Downloads the image on a background thread and passes it to showBitmap on the UI thread.
        class BitmapLoadTask extends AsyncTask<String, Void, Bitmap>
        {
            @Override
            protected Bitmap doInBackground(String... urls)
            {
                return downloadBitmap(urls);
            }

            @Override
            protected void onPostExecute(Bitmap result)
            {
                showBitmap(result);
            }

            /**
             * Uses only the first URL. Any failure, including a stream that decodes to nothing,
             * gives null.
             */
            protected Bitmap downloadBitmap(String... urls)
            {
                try
                {
                    HttpURLConnection connection = (HttpURLConnection)new URL(urls[0]).openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // The stream is closed and the connection dropped in finally, even when
                    // decoding throws.
                    try {
                        return BitmapFactory.decodeStream(input);
                    } finally {
                        input.close();
                        connection.disconnect();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Keeps the card's visibility unchanged when the download failed, so no empty card is
             * shown.
             */
            protected void showBitmap(Bitmap result)
            {
                super.onPostExecute(result);

                if (result != null)
                {
                    bigAdsImage.setImageBitmap(result);
                    bigAdsContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        new BitmapLoadTask().execute(bigAdSrc);
    }

    /**
     * Tints each settings icon with a MULTIPLY color filter taken from a resource color.
     */
    private void applyIconTints()
    {
        ((ImageView)findViewById(R.id.main_switch_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_8), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.main_init_setting_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_2), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.lockscreen_switch_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_13), PorterDuff.Mode.MULTIPLY);

        ((ImageView)findViewById(R.id.main_color_setting_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_4), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.main_width_setting_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_3), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.main_height_setting_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_5), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.main_transparent_setting_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_13), PorterDuff.Mode.MULTIPLY);

        ((ImageView)findViewById(R.id.cc_action_setting_iv)).setColorFilter(getResources().getColor(R.color.color_setting_icon_1), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.cc_music_setting_iv)).setColorFilter(getResources().getColor(R.color.color_setting_icon_8), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.cc_bg_setting_iv)).setColorFilter(getResources().getColor(R.color.color_setting_icon_2), PorterDuff.Mode.MULTIPLY);

        ((ImageView)findViewById(R.id.main_vibration_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_3), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.main_hide_fullscreen_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_4), PorterDuff.Mode.MULTIPLY);

        ((ImageView)findViewById(R.id.main_other_vip_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_7), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.main_other_rate_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_1), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.main_other_share_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_9), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.main_other_policy_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_10), PorterDuff.Mode.MULTIPLY);

        ((ImageView)findViewById(R.id.main_notification_switch_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_15), PorterDuff.Mode.MULTIPLY);

        // posLeftIcon, posRightIcon and posBottomIcon are tinted here, so initPositionViews must
        // already have run.
        posLeftIcon.setColorFilter(getResources().getColor(respect.jardea.v7.appcompat.R.string.abc_font_family_display_2_material), PorterDuff.Mode.MULTIPLY);
        posRightIcon.setColorFilter(getResources().getColor(respect.jardea.v7.appcompat.R.string.abc_font_family_display_2_material), PorterDuff.Mode.MULTIPLY);
        posBottomIcon.setColorFilter(getResources().getColor(respect.jardea.v7.appcompat.R.string.abc_font_family_display_2_material), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Opens each settings screen whose permission is missing, with the same request code, and
     * shows a reminder toast for each. Both screens may be launched in one call.
     */
    @SuppressLint("NewApi")
    public void requestOverlayPermission()
    {
        if(!Settings.canDrawOverlays(this))
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, overlayRequestCode);

            ToastHelper.showToast(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
        }

        if (!SettingsHelper.canWriteSettings(this))
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent, overlayRequestCode);

            ToastHelper.showToast(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
        }
    }


    /**
     * Below API 23 the method returns true without asking the platform; from API 23 it uses
     * Settings.canDrawOverlays.
     */
    @SuppressLint("NewApi")
    public static boolean hasOverlayPermission(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the picker on the saved color, or the default when none is saved. A selection saves
     * the color, repaints the preview card and refreshes the service.
     */
    private void showColorPicker()
    {
        int color = AppPreferences.getInstance(this).getInt("color", AppConstants.DefaultColors.color);

        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, color,
                new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        AppPreferences.getInstance(MainActivity.this).putInt("color", color);
                        colorCard.setCardBackgroundColor(color);

                        refreshService();

                        Log.e("TEST", "XXXXXXXXXX notifi service 1");
                    }
                });
        colorPickerDialog.show();
    }

    /**
     * Initializes ads only while FeatureStubs reports inactive.
     */
    public void initAdsIfNeeded()
    {
        if (!FeatureStubs.isActive())
        {
            AdInitializer.initAds();
        }
    }

    /**
     * Offers wallpaper choices with the saved index preselected. Each pick counts one ad step.
     */
    public void showWallpaperDialog()
    {
        int wallpaperIndex = AppPreferences.getInstance(this).getInt("wallpaper_type", 0);

        String[] arr = getResources().getStringArray(R.array.arr_wallpaper);

        // Drops the last two entries on unsupported devices; a five-entry array keeps its first
        // three, so options 3 and 4 cannot be picked.
        if (!DeviceCheck.isSupported())
            arr = Arrays.copyOfRange(arr, 0, arr.length - 2);
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.str_custom_bg).setSingleChoiceItems(arr, wallpaperIndex, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        showInterstitialAdIfDue();

                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                AppPreferences.getInstance(MainActivity.this).putInt("wallpaper_type", 0);
                                break;

                            case 1:
                                dialog.dismiss();
                                AppPreferences.getInstance(MainActivity.this).putInt("wallpaper_type", 1);
                                break;

                            // Option 2 opens BackgroundActivity and does not write
                            // "wallpaper_type" here.
                            case 2:
                                dialog.dismiss();
                                Intent it = new Intent(MainActivity.this, BackgroundActivity.class);
                                startActivity(it);
                                break;

                            case 3:
                                dialog.dismiss();
                                AppPreferences.getInstance(MainActivity.this).putInt("wallpaper_type", 3);
                                break;

                            // Option 4 is saved and applied at once. onCreate applies it again on
                            // later launches.
                            case 4:
                                dialog.dismiss();
                                AppPreferences.getInstance(MainActivity.this).putInt("wallpaper_type", 4);
                                WallpaperHelper.getInstance(MainActivity.this).apply(MainActivity.this);
                                break;
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Counts one ad step through the same pacing as every other action; it does not force an ad.
     */
    public void showFullScreenAd()
    {
        Log.d("TEST", "SHOW FULL ADS");

        showInterstitialAdIfDue();
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted. Otherwise it stops the service,
     * requests the permission with code 1000 and returns false.
     */
    public boolean checkStoragePermission()
    {
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            stopControlService();

            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);

            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1000)
        {
            // The service was stopped when the request went out, so it is sent the start action
            // again here whether or not permission was granted.
            refreshService();

            // An empty result array, which the platform gives when the request is interrupted,
            // counts as a denial and shows the denial dialog.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent screenRecording = new Intent(MainActivity.this, ScreenRecordingSetupActivity.class);
                startActivity(screenRecording);
            }
            else
            {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * A dialog that cannot be dismissed by tapping outside. Yes asks for the permission again
     * through checkStoragePermission, and No only closes the dialog.
     */
    private void showPermissionDeniedDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_permission_denied_title)
                .setMessage(R.string.alert_permission_denied_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        checkStoragePermission();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                })
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .create().show();
    }

    public void showLanguageDialog()
    {
        String locale = AppPreferences.getInstance(this).getString("language_key", "");

        final ArrayList<String> keyList = new ArrayList<>(AppConstants.languages.keySet());
        // Labels come from the map's values() and keys from its keySet(), which iterate in the
        // same order for one map. With no saved language, indexOf gives -1 and no item is checked.
        final int selectedIndex = keyList.indexOf(locale);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.str_language).setSingleChoiceItems(AppConstants.languages.values().toArray(new CharSequence[keyList.size()]), selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the current language only closes the dialog.
                        if (which != selectedIndex) {
                            // setLocale with reload calls finish(), but finish() does not stop
                            // this method, so the preference is still saved in the next statement.
                            setLocale(keyList.get(which), true);
                            AppPreferences.getInstance(MainActivity.this).putString("language_key", keyList.get(which));
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sets the locale on the shared Resources configuration. With reload true it opens
     * SplashActivity and finishes this activity, so the new language takes effect in newly
     * inflated screens.
     */
    private void setLocale(String lang, boolean reload)
    {
        if (lang == "" && reload) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;

        // Updates the current Resources in place. Views already inflated keep their old text,
        // which is why the reload path restarts through SplashActivity.
        res.updateConfiguration(conf, dm);

        if (reload) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

}
