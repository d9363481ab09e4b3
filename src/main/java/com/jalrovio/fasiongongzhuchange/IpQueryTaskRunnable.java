/*
 * Adapts an IpQueryTask into a Runnable that, when run, passes the task's activity to
 * SplashActivity.onIpQueried.
 */
package com.jalrovio.fasiongongzhuchange;

class IpQueryTaskRunnable implements Runnable {
    final SplashActivity.IpQueryTask task;

    IpQueryTaskRunnable(SplashActivity.IpQueryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The activity is read from the task when run, not when this object is constructed.
        SplashActivity.onIpQueried(task.activity);
    }
}
