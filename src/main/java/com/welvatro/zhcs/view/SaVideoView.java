/*
 * Subclasses Vitamio's VideoView with no added behavior, and each of its three constructors only
 * passes its arguments to the matching superclass constructor.
 */
package com.welvatro.zhcs.view;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.widget.VideoView;

public class SaVideoView extends VideoView {

    public SaVideoView(Context context) {
        super(context);
    }

    public SaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
