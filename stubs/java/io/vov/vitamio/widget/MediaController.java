/*
 * Stand-in for Vitamio's MediaController (io.vov.vitamio.widget): the platform's android.widget.MediaController,
 * which the stand-in VideoView accepts. Subclasses may supply their own controls through makeControllerView().
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaController(Context context) {
        super(context);
    }

    /** The view shown as the controls; the platform's own controls by default. */
    @Override
    protected View makeControllerView() {
        return super.makeControllerView();
    }
}
