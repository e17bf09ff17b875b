/*
 * Application subclass that adds nothing; onCreate only runs BaseApplication's setup.
 */
package com.milaRio.burncamp.app;

import com.milaRio.commonlibrary.app.BaseApplication;

public class BurnApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
