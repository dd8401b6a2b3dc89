/*
 * Registers the Heytap compatible data-message service without overriding any behaviour.
 */
package com.cydavio.wit.mvp.push.oppo;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class MyCompatibleDataMessageCallbackService extends CompatibleDataMessageCallbackService {}
