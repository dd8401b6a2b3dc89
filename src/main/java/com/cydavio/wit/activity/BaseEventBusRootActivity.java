/*
 * Root activity base that reports EventBus use as on and fragment use as off to the framework.
 */
package com.cydavio.wit.activity;

import base.ActivityConfig;

public class BaseEventBusRootActivity extends RootActivity implements ActivityConfig {

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

}
