/*
 * Runnable that, when run, sets the given MainActivity's isBusy flag back to false.
 */
package com.tellarel.activity;

class ClearBusyRunnable
        implements Runnable {
    final MainActivity activity;

    ClearBusyRunnable(final MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.isBusy = false;
    }
}
