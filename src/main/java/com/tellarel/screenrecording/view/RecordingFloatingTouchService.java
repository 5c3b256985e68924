/*
 * Shows a floating control view for screen recording and keeps the service in the foreground with
 * a notification. onCreate inflates the controls into a FloatingMenuView and builds both
 * notifications. Only when overlay permission is held does it also set up the window manager,
 * handler and broadcast receiver. Each onStartCommand attaches the view through
 * FloatingViewController and calls startForeground with the running notification. Tapping the view
 * opens the record-request activity or sends a stop action to RecorderService, depending on
 * recordingState. RecordingReceiver updates that state from start/stop broadcasts and drives the
 * one-second timerTask that writes elapsed time into statusText.
 */
package com.tellarel.screenrecording.view;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.tellarel.activity.MainActivity;
import com.tellarel.activity.ShowIconActivity;
import com.tellarel.service.ControlCenterService;
import com.tellarel.helper.DeviceCheck;
import com.tellarel.helper.ToastHelper;
import com.tellarel.interfaces.control.ControlController;
import com.tellarel.screenrecording.model.RecordingState;
import com.tellarel.screenrecording.activity.ScreenRecordRequestActivity;
import com.tellarel.screenrecording.service.RecorderService;
import com.control.appsforiphone.ios13.controlcenter.R;

public class RecordingFloatingTouchService extends Service implements ControlController {
    public static String floatingName="floating";
    //Xml views
    private LinearLayout controlsLayout;
    private ImageView startStopIcon;
    private ImageView closeIcon;
    private LinearLayout closeContainer;
    private TextView statusText;
    private FloatingMenuView floatingView;

    //Screen info
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;

    //Actions
    private RecordingState recordingState=RecordingState.STOPPED;
    /**
     * Both are built once in onCreate by initNotifications; onStartCommand reposts
     * runningNotification under id 101 on every start command.
     */
    private Notification runningNotification;
    private Notification returnNotification;

    private boolean foregroundStarted = false;
    /**
     * Created and registered only when overlay permission is held; onDestroy unregisters it only
     * on Oreo or newer.
     */
    private RecordingReceiver recordingReceiver;

    /**
     * Created in onCreate before the permission check, so it exists even when the handler and
     * receiver do not; onDestroy detaches through it and then clears it.
     */
    private FloatingViewController controller;
    private FloatingViewController.Params controlParams;
    /**
     * The order matters: permission check, attach, startForeground, then the stop-action check. A
     * stop intent therefore still attaches the view and posts the notification before the service
     * stops itself. A null intent skips only the stop check.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command also starts ControlCenterService.
        startService(new Intent(this, ControlCenterService.class));

        Log.i("TEST", "Received Start Foreground Intent ");
        // Without overlay permission the service ends before touching the controller; onCreate
        // also skipped the handler and receiver in this case.
        if(!MainActivity.hasOverlayPermission(this)) {
            stopForeground(true);
            stopSelf();
            return Service.START_STICKY;
        }
        // A failed attach gets one detach and a single retry; an exception thrown by the retry is
        // not caught and leaves onStartCommand.
        try {
            controller.attach(floatingView, controlParams);
            floatingView.setScale(1.0f);
        }catch (Exception e){
            e.printStackTrace();
            controller.detach();
            controller.attach(floatingView, controlParams);
            floatingView.setScale(1.0f);
        }
        startForeground(101,runningNotification);

        // The action must match this exact string, and both null guards are needed because a
        // sticky restart can deliver a null intent.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cc.foregroundservice.action.stopforeground")) {
            Log.i("TEST", "Received Stop Foreground Intent");
            stopForeground(true);
            stopSelf();
        }

        return Service.START_STICKY;
    }

    /**
     * The view hierarchy, notifications and controller are always built; the window manager,
     * display metrics, handler and receiver are built only when overlay permission is held, so
     * those fields can stay null.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        initNotifications();
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        controlsLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_floating_controls, null, false);
        startStopIcon = (ImageView) controlsLayout.findViewById(R.id.iv_start_stop);

        closeIcon = (ImageView) controlsLayout.findViewById(R.id.iv_close);
        closeContainer = (LinearLayout) controlsLayout.findViewById(R.id.iv_close_container);
        statusText = (TextView) controlsLayout.findViewById(R.id.tv_status);
        floatingView = new FloatingMenuView(this);

        floatingView.addView(controlsLayout);
        // STOPPED opens the request screen, and any other state sends a stop request; the state
        // itself changes only when RecordingReceiver gets a broadcast.
        floatingView.setOnItemClickListener(new FloatingMenuView.OnItemClickListener() {

            @Override
            public void onItemClick(FloatingMenuView caller) {
                if(recordingState == RecordingState.STOPPED){
                    openRecordRequest();
                }
                else {
                    stopRecording();
                }
            }

            // stopSelf leads to onDestroy, which detaches the floating view and stops the timer.
            @Override
            public void onCloseRequested(FloatingMenuView caller) {
                stopSelf();
                ToastHelper.showToast(RecordingFloatingTouchService.this,"Quit Screen Recorder", Toast.LENGTH_SHORT);
            }
        });
        controller = new FloatingViewController(this, this);
        controlParams = new FloatingViewController.Params();
        // The scale is set here for attach, and onStartCommand also sets it on the view itself
        // after every attach.
        controlParams.scale = 1.0f;

        if(!MainActivity.hasOverlayPermission(this)) return;

        windowManager =(WindowManager)getSystemService(Service.WINDOW_SERVICE);

        displayMetrics =new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Created on the thread running onCreate, the main thread, so timerTask's text updates run
        // there too.
        handler = new Handler();
        recordingReceiver = new RecordingReceiver();
        registerRecordingReceiver();
    }
    private Handler handler;
    /**
     * Reset to 0 on each start broadcast and incremented once per timer tick.
     */
    private int elapsedSeconds;
    private void initNotifications(){

        runningNotification = buildNotification(true);
        returnNotification = buildNotification(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        stopController();
        controller = null;

        // Failures are only logged.
        if(DeviceCheck.isOreoOrNewer()) {
            try {
                unregisterReceiver(recordingReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The handler is only created when the overlay permission was granted
        if (handler != null) {
            handler.removeCallbacks(timerTask);
        }
    }
    /**
     * The null check covers a second call after onDestroy has cleared controller.
     */
    private void stopController() {
        if(controller != null) {
            controller.detach();
        }
    }
    /**
     * Builds one of two variants: running opens MainActivity in a cleared task, while the other
     * opens ShowIconActivity. The custom RemoteViews is assigned as contentView after build, so it
     * replaces the collapsed layout the builder made from the title and text. On Oreo or newer the
     * channel is created on every call, which means twice from initNotifications.
     */
    private Notification buildNotification(boolean running) {

        Notification notification;
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);


        Intent showIconIntent = new Intent(this, ShowIconActivity.class);
        // This changes the flags of the MainActivity intent, not showIconIntent. Both getActivity
        // calls use request code 0.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent showIconPendingIntent = PendingIntent.getActivity(this, 0, showIconIntent, 0);


        Intent intentCancel = new Intent(this, MainActivity.class);
        PendingIntent pendingIntentCancel = PendingIntent.getActivity(this, 0, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), respect.jardea.v7.appcompat.R.style.Base_AlertDialog_AppCompat_Light);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(respect.jardea.v7.appcompat.R.style.Base_TextAppearance_AppCompat_Widget_DropDownItem)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, (int) getResources().getDimension(respect.jardea.v7.appcompat.R.dimen.abc_text_size_title_material), (int) getResources().getDimension(respect.jardea.v7.appcompat.R.dimen.abc_text_size_title_material), false))
                .setOngoing(true);
        // Only the title, ticker and text differ here; the click target is set only on the custom
        // view below.
        if(!running){
            builder.setContentTitle(getResources().getString(R.string.app_name)+" in here")
                    .setContentText("Click here back to screen")
                    .setTicker(getResources().getString(R.string.app_name)+" in here");

        }else{
            builder.setContentTitle(getResources().getString(R.string.app_name)+" is running")
                    .setTicker(getResources().getString(R.string.app_name) +" is running")
                    .setContentText("Notification keeps app always run properly");

        }

        RemoteViews bigView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        if(running) {
            bigView.setOnClickPendingIntent(R.id.notification_layout_main_container, pendingIntent);
            bigView.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name));
            bigView.setTextViewText(R.id.notification_layout_tv_second, "Touch to open");
        }
        else {
            bigView.setOnClickPendingIntent(R.id.notification_layout_main_container, showIconPendingIntent);
            bigView.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name) + " in here");
            bigView.setTextViewText(R.id.notification_layout_tv_second, "Tap here back to screen");

        }
        if (DeviceCheck.isOreoOrNewer()) {
            createNotificationChannel();
            builder.setChannelId("my_channel_02");
        }

        notification = builder.build();
        notification.contentView = bigView;

        return notification;
    }

    /**
     * The channel id must equal the one passed to setChannelId in buildNotification, or the
     * notification would not use this channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence name = getString(R.string.app_name);
        String description = getString(R.string.app_name);
        NotificationChannel mChannel = new NotificationChannel("my_channel_02", name, importance);

        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        mNotificationManager.createNotificationChannel(mChannel);
    }
    /**
     * NEW_TASK is required because the activity is started from a service context, not from an
     * activity.
     */
    private void openRecordRequest() {
        Intent dialogIntent = new Intent(this, ScreenRecordRequestActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }
    /**
     * The action string equals one the receiver filters on, but sending this intent changes
     * nothing in the floating UI; only a matching broadcast does.
     */
    private void stopRecording(){
        Intent serviceIntent = new Intent(this, RecorderService.class);
        serviceIntent.setAction("com.assistivetouch.screenrecorder.services.action.stoprecording");
        startService(serviceIntent);
    }
    /**
     * Registration errors are only logged, so the service runs on without state updates if
     * registration fails.
     */
    private void registerRecordingReceiver(){
        try {
            IntentFilter filter = new IntentFilter();

            filter.addAction("com.assistivetouch.screenrecorder.services.action.startrecording");
            filter.addAction("com.assistivetouch.screenrecorder.services.action.stoprecording");

            registerReceiver(recordingReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //Formatters
    private String formatElapsed(int elapsedSeconds){
        // For example, 3725 seconds gives hours 1, minutes 2, secs 5 and formats as "01:02:05";
        // 125 gives "02:05". Hours are not capped, so 360000 prints "100:00:00".
        int hours = elapsedSeconds / 3600;
        int minutes = (elapsedSeconds % 3600) / 60;
        int secs = elapsedSeconds % 60;

        if(hours > 0){
            return String.format("%02d:%02d:%02d", hours, minutes, secs);
        }
        else {
            return String.format("%02d:%02d", minutes, secs);
        }
    }
    /**
     * Any action other than the start action is treated as a stop, including the stop action
     * itself.
     */
    class RecordingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if("com.assistivetouch.screenrecorder.services.action.startrecording".equals(intent.getAction())){
                recordingState = RecordingState.RECORDING;
                floatingView.setRecordingState(recordingState);
                // The close button is hidden while recording so the overlay cannot be closed
                // mid-recording from the floating view.
                closeContainer.setVisibility(View.GONE);
                startStopIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_Widget_AppCompat_SeekBar_Discrete);
                // Running the task directly shows "00:00" at once and starts the self-rescheduling
                // loop; a second start broadcast without a stop would leave two loops posting.
                elapsedSeconds = 0;
                timerTask.run();
            }
            else {
                recordingState = RecordingState.STOPPED;
                floatingView.setRecordingState(recordingState);
                closeContainer.setVisibility(View.VISIBLE);
                startStopIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_ThemeOverlay_AppCompat);
                // handler is non-null here because the receiver is only registered in the same
                // branch of onCreate that creates the handler.
                handler.removeCallbacks(timerTask);
                statusText.setText("Start");
            }
        }
    }
    /**
     * Each run reschedules itself 1000 ms later, so small delays add up instead of keeping a fixed
     * rate.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            try{
                // The post-increment shows the current value first, so the display reads 00:00,
                // 00:01 and so on.
                statusText.setText(formatElapsed(elapsedSeconds++));
            }finally {
                // Rescheduling sits in finally so the timer keeps going even if setText throws;
                // only removeCallbacks stops it.
                handler.postDelayed(timerTask, 1000);
            }
        }
    };
}
