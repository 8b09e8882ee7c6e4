package host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The system's part: an intent is copied (marshalled) when an activity is started, as it crosses to the activity
 * manager, so changes the caller makes to its extras afterwards don't reach the started activity.
 */
@Implements(Instrumentation.class)
public class MarshallingInstrumentation extends ShadowInstrumentation {
    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.setExtrasClassLoader(who.getClassLoader());
            return super.execStartActivity(who, contextThread, token, target, copy, requestCode, options);
        } finally {
            p.recycle();
        }
    }
}
