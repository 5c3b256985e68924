package com.tellarel.activity;

class MainActivity$9
        implements Runnable {
    final MainActivity activity;

    MainActivity$9(final MainActivity activity)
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
