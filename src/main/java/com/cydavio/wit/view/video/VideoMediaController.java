/*
 * A MediaController subclass whose protected constructor only passes the context to the platform
 * class.
 */
package com.cydavio.wit.view.video;

import android.content.Context;
import android.widget.MediaController;

public class VideoMediaController extends MediaController {

    protected VideoMediaController(Context context) {
        super(context);
    }
}
