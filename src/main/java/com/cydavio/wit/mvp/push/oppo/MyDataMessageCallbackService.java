/*
 * Exposes the Heytap data-message callback service with no added behaviour.
 */
package com.cydavio.wit.mvp.push.oppo;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class MyDataMessageCallbackService extends DataMessageCallbackService {}
