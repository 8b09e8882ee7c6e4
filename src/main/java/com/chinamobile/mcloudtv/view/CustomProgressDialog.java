/*
 * The constructor builds the whole dialog in code, without a layout file. It makes a horizontal
 * row of a spinner followed by the message, on a dark box inside a transparent window. The dialog
 * cannot be cancelled by Back or by a touch outside it.
 */
package com.chinamobile.mcloudtv.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while an operation runs. The user cannot cancel it; the caller
 * dismisses it.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        super(context);
        // Android requires this before setContentView adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 20 dp converted to pixels for this screen. It pads the box and is the gap between the
        // spinner and the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        // Black at alpha 0xCC, about 80% opaque.
        content.setBackgroundColor(0xCC000000);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar);

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Clears the default dialog background, so only the dark content box is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
