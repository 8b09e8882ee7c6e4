/*
 * Shows short toasts through one shared Toast, created on the first call and reused afterwards.
 */
package com.chinamobile.mcloudtv.common;

import android.content.Context;
import android.widget.Toast;

public class ToastForPublicUtil {
    public static Toast toast= null;
    public static Toast getInstance(Context c){
        return Toast.makeText(c,"", Toast.LENGTH_SHORT);
    }
    public static synchronized void showToast(Context c,String content){
        if(toast == null){
            // Built from the application context, since the static field outlives any caller.
            toast = getInstance(c.getApplicationContext());
        }
        toast.setText(content);
        toast.show();
    }
}
