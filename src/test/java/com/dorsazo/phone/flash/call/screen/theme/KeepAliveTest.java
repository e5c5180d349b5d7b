/*
 * Checks the keep-alive services and the screen-off activity. Creating ScheduleService must start
 * SuspensionService and leave a pending job for JobSchedulerService. A running SuspensionService
 * opens CallLiveActivity on screen off and finishes the activity ScreenManager holds on screen on.
 * Only the screen test sets the suspension field, and the @After hook uses it to stop the
 * service's loop through its private sPower flag.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.dorsazo.phone.flash.call.screen.theme.activity.CallLiveActivity;
import com.dorsazo.phone.flash.call.screen.theme.common.ScreenManager;
import com.dorsazo.phone.flash.call.screen.theme.service.JobSchedulerService;
import com.dorsazo.phone.flash.call.screen.theme.service.ScheduleService;
import com.dorsazo.phone.flash.call.screen.theme.service.SuspensionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private SuspensionService suspension;

    /**
     * The host keeps one process for all tests, and the service's ten-minute loop sleeps on the
     * test clock, so it would spin on and push the clock of every later test; it ends here.
     */
    @After
    public void endTheKeepAliveLoop() throws Exception {
        if (suspension != null) {
            Field power = SuspensionService.class.getDeclaredField("sPower");
            power.setAccessible(true);
            power.set(suspension, false);
        }
    }

    @Test
    public void scheduleServiceStartsSuspensionServiceAndSchedulesTheJob() {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the started-service queue so the wait below only sees services started after
        // ScheduleService is created.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the services the application started
        }
        Robolectric.buildService(ScheduleService.class).create();
        // SuspensionService is not started at once, so the queue is polled; peek leaves the intent
        // in place.
        TestThemes.waitFor(() -> {
            Intent started = shadowOf(app).peekNextStartedService();
            return started != null && SuspensionService.class.getName().equals(started.getComponent().getClassName());
        });
        // get(0) needs at least one pending job; its service class must be JobSchedulerService.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void screenOffOpensTheLiveActivityAndScreenOnFinishesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Kept in a field so the @After hook can stop this instance's loop.
        suspension = Robolectric.buildService(SuspensionService.class).create().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the screen-off broadcast to the service's receiver.
        ShadowLooper.idleMainLooper();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(CallLiveActivity.class.getName(), live.getComponent().getClassName());
        CallLiveActivity activity = Robolectric.buildActivity(CallLiveActivity.class, live).setup().get();
        assertFalse(activity.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Advancing 100 ms of looper time lets any delayed finish posted while handling screen on
        // run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());

        // the screen registered last was collected; screen on waits for the next one
        ScreenManager.getInstance(app).setActivity(null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // A new activity built from the same intent registers itself, and once 100 ms of looper
        // time pass the pending screen on finishes it.
        CallLiveActivity next = Robolectric.buildActivity(CallLiveActivity.class, live).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(next.isFinishing());
    }
}
