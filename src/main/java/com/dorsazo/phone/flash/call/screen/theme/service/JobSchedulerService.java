/*
 * A job service whose every callback only starts ScheduleService and swallows any error.
 * onStartJob returns false, marking the job's work as finished when it returns. onStopJob also
 * returns false, asking the scheduler not to retry the stopped run.
 */
package com.dorsazo.phone.flash.call.screen.theme.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    public boolean onStartJob(JobParameters params) {
        try {
            startMainService();
        } catch (Throwable e) {
        }
        return false;
    }

    public boolean onStopJob(JobParameters params) {
        try {
            startMainService();
        } catch (Throwable e) {
        }
        return false;
    }

    public void onTaskRemoved(Intent intent) {
        try {
            startMainService();
        } catch (Throwable e) {
        }

    }


    public void startMainService() {
        try {
            Log.e("TAG", "JobSchedulerService:: startMainService: ");
            startService(new Intent(this, ScheduleService.class));
        } catch (Throwable e) {
        }
    }
}
