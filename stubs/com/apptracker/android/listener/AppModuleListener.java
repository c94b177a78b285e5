// Stand-in for Leadbolt's AppTracker SDK: the listener of its ad module events.
package com.apptracker.android.listener;

public interface AppModuleListener {
    void onModuleLoaded(String location);

    void onModuleFailed(String location, String error, boolean isCache);

    void onModuleClicked(String location);

    void onModuleClosed(String location, boolean rewarded);

    void onModuleCached(String location);
}
