/*
 * Robolectric tests of the screen-recorder flow. The setup screen starts a floating-overlay
 * service in the foreground, and broadcasts of the start and stop actions switch that overlay
 * between a running timer and an idle state. Taps on the overlay either open the consent request
 * or send the stop action to RecorderService. The consent activities act only on RESULT_OK. Each
 * overlay test must call startFloating first, because it stores the ServiceController that
 * overlays() and the assertions read.
 */
package com.tellarel;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.activity.MainActivity;
import com.tellarel.activity.ScreenShotActivity;
import com.tellarel.activity.ShowIconActivity;
import com.tellarel.screenrecording.activity.ScreenRecordRequestActivity;
import com.tellarel.screenrecording.activity.ScreenRecordingSetupActivity;
import com.tellarel.screenrecording.service.RecorderService;
import com.tellarel.screenrecording.view.RecordingFloatingTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    /**
     * Actions the overlay reacts to when broadcast; STOP is also the action of the intent the
     * overlay sends to RecorderService while recording.
     */
    private static final String START = "com.assistivetouch.screenrecorder.services.action.startrecording";
    private static final String STOP = "com.assistivetouch.screenrecorder.services.action.stoprecording";

    /**
     * Its shadow records started activities, started services, broadcasts and registered receivers
     * as queues that the tests drain with getNext calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until startFloating runs, so overlays() and any test reading recorder depend on that
     * call happening first.
     */
    private ServiceController<RecordingFloatingTouchService> recorder;

    /** Starts the floating recorder from the setup screen's button and returns its overlay. */
    private View startFloating() {
        // Overlay permission is granted before the setup screen runs; the overlay view is added
        // through WindowManager, which this permission governs.
        ShadowSettings.setCanDrawOverlays(true);
        Activity setup = Robolectric.buildActivity(ScreenRecordingSetupActivity.class).setup().get();
        setup.findViewById(R.id.recorder_start).performClick();
        assertTrue(setup.isFinishing());
        // Robolectric does not run a started service by itself: the intent the setup activity
        // queued is fed to a ServiceController, which runs create and then onStartCommand with
        // flags 0 and startId 1.
        recorder = Robolectric.buildService(RecordingFloatingTouchService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // Empties the queue so later getNextStartedService calls see only services started after
        // this point, such as the stop intent in the tap test.
        shadowOf(app).clearStartedServices();
        // The last view added to the service's window manager is taken as the floating overlay.
        List<View> views = overlays();
        return views.get(views.size() - 1);
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(recorder.get().getSystemService(WindowManager.class))).getViews();
    }

    /**
     * sendBroadcast only queues delivery on the main looper; idling it runs the registered
     * receivers before the caller asserts.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    /** Opens a consent-asking activity, checks it asked for screen capture and answers it. */
    private Activity consent(Class<? extends Activity> type, int resultCode) {
        // setup drives the activity through create and resume, during which it is expected to ask
        // for a result.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent capture = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        // Comparing components with the intent MediaProjectionManager builds shows the request is
        // the system screen-capture consent screen.
        assertEquals(capture.getComponent(), request.intent.getComponent());
        // Answers the request with an empty data Intent, so RESULT_OK carries no usable projection
        // data.
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent());
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void setupStartsForegroundRecorderWithCustomNotification() {
        startFloating();
        // The shadow keeps the notification passed to startForeground, so its custom RemoteViews
        // can be inspected.
        Notification n = shadowOf(recorder.get()).getLastForegroundNotification();
        assertEquals(R.layout.custom_notification, n.contentView.getLayoutId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("my_channel_02"));
        // apply inflates the RemoteViews into a real view, which lets the test read its text and
        // fire its click pending intent.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Touch to open", ((TextView) shown.findViewById(R.id.notification_layout_tv_second)).getText().toString());
        shown.findViewById(R.id.notification_layout_main_container).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // ShowIconActivity only restarts the floating service and finishes itself.
        Activity showIcon = Robolectric.buildActivity(ShowIconActivity.class).setup().get();
        assertEquals(RecordingFloatingTouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(showIcon.isFinishing());
    }

    @Test
    public void broadcastsDriveStateTextAndTimer() {
        View floating = startFloating();
        TextView status = floating.findViewById(R.id.tv_status);
        ImageView icon = floating.findViewById(R.id.iv_start_stop);
        // START switches the overlay to recording: the timer text starts at 00:00, the close
        // control hides and the icon drawable is swapped.
        broadcast(START);
        assertEquals("00:00", status.getText().toString());
        assertEquals(View.GONE, floating.findViewById(R.id.iv_close_container).getVisibility());
        assertEquals(R.drawable.base_widget_appcompat_seekbar_discrete, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Two one-second idles advance the paused clock by 2 s, so the per-second timer text reads
        // 00:02.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:02", status.getText().toString());

        broadcast(STOP);
        // Checks come after 3 s of idling, so a timer still posting after STOP would have
        // overwritten "Start".
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Start", status.getText().toString());
        assertEquals(View.VISIBLE, floating.findViewById(R.id.iv_close_container).getVisibility());
        assertEquals(R.drawable.base_themeoverlay_appcompat, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensRequestWhenStoppedAndStopsRecorderWhileRecording() {
        View floating = startFloating();
        // While stopped, a tap on the overlay opens the consent request activity.
        floating.performClick();
        assertEquals(ScreenRecordRequestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        broadcast(START);
        // Once START has been received, the same tap sends the STOP intent to RecorderService
        // instead.
        floating.performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), stop.getComponent().getClassName());
        assertEquals(STOP, stop.getAction());
        // Running that intent through a fresh RecorderService makes it call stopSelf.
        assertTrue(shadowOf(Robolectric.buildService(RecorderService.class, stop).create().startCommand(0, 1).get()).isStoppedBySelf());
    }

    @Test
    public void closeControlQuitsAndRemovesOverlay() {
        View floating = startFloating();
        floating.findViewById(R.id.iv_close_container).performClick();
        assertEquals("Quit Screen Recorder", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
        // stopSelf alone does not destroy a Robolectric service, so destroy is driven here;
        // onDestroy must remove the overlay and unregister the START receiver.
        recorder.destroy();
        assertFalse(overlays().contains(floating));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction(START)));
    }

    @Test
    public void requestStartsRecorderOnConsentOnly() {
        // A cancelled consent starts no service.
        consent(ScreenRecordRequestActivity.class, Activity.RESULT_CANCELED);
        assertNull(shadowOf(app).getNextStartedService());

        consent(ScreenRecordRequestActivity.class, Activity.RESULT_OK);
        Intent start = shadowOf(app).getNextStartedService();
        // The result code travels to RecorderService in the "code" extra.
        assertEquals(Activity.RESULT_OK, start.getIntExtra("code", 0));
        RecorderService service = Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1).get();
        // With no usable capture data, the service shows a toast, stops itself and sends no
        // broadcast, so the overlay never enters the recording state.
        assertEquals("Screen capture unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void screenshotAsksConsentAndReportsUnavailableCapture() {
        // Cancelling the screenshot consent shows no toast.
        consent(ScreenShotActivity.class, Activity.RESULT_CANCELED);
        assertEquals(0, ShadowToast.shownToastCount());
        // An accepted screenshot consent reports the toast and starts no service.
        consent(ScreenShotActivity.class, Activity.RESULT_OK);
        assertEquals("Screen capture unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
