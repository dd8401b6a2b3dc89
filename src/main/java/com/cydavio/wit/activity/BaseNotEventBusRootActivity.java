/*
 * Root activity whose two ActivityConfig flags both return false, so it neither registers for
 * EventBus nor acts as a fragment container.
 */
package com.cydavio.wit.activity;

import base.ActivityConfig;

public class BaseNotEventBusRootActivity extends RootActivity implements ActivityConfig {



    /**
     * 是否使用EventBus
     * @return 是否开启activity的EventBus监听
     */
    @Override
    public boolean isUseEventBus() {
        return false;
    }

    /**
     * 是否使用Fragment
     * @return 是否是fragment容器页面
     */
    @Override
    public boolean isUseFragment() {
        return false;
    }



}
