package com.cydavio.wit.view.video;

import android.widget.MediaController;

public class VideoMediaController extends MediaController {

    protected VideoMediaController() {
        super(null);
    }
}
