/*
 * Shows a full-screen QR code that guides the user to upload photos, choosing the layout and the
 * encoded URL from the "mFromWhere" extra. The family and personal album screens each select their
 * own layout, and "MainActivity" reuses the family layout with its content hidden and the title
 * and descriptions replaced. onCreate sets the view before init, which then finds the image view
 * and draws a 400x400 QR bitmap into it. Pressing back finishes with a fade transition.
 */
package com.chinamobile.mcloudtv.ui.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.ZxingUtil;
import com.chinamobile.mcloudtv.ui.BaseActivity;

public class PhotoUploadGuideActivity extends BaseActivity {

    private static final String TAG = PhotoUploadGuideActivity.class.getSimpleName();
    private String mFromWhere;
    private ImageView mIvImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callers put their simple class name under this key.
        mFromWhere = getIntent().getStringExtra("mFromWhere");
        if (FamilyAlumActivity.class.getSimpleName().equals(mFromWhere)) {
            setView(R.layout.activity_photo_upload_guide_family, false);
        } else if (MyAlum2Activity.class.getSimpleName().equals(mFromWhere)) {
            setView(R.layout.activity_photo_upload_guide_phone, false);
        } else if ("MainActivity".equals(mFromWhere)) {
            // The MainActivity case reuses the family layout, then hides the content area and
            // replaces the three texts.
            setView(R.layout.activity_photo_upload_guide_family, false);
            findViewById(R.id.contentLayout).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tvTitle)).setText("关注微信服务号");
            ((TextView)findViewById(R.id.tv_desc1)).setText("扫二维码关注“示例云盘”微信\n服务号");
            ((TextView)findViewById(R.id.tv_desc2)).setText("菜单栏：家庭图库，选择照片上传");
        }
        // Must run after setView so that ivImage can be found in the chosen layout.
        init();
    }

    private void init() {
        mIvImage = (ImageView) findViewById(R.id.ivImage);
        getCode();
    }

    private void getCode() {
        ZxingUtil zxingUtil = new ZxingUtil();
        zxingUtil.QR_WIDTH = 400;
        zxingUtil.QR_HEIGHT = 400;
        String url = null;
        // Only the personal album gets the portal URL; the family album and any other value,
        // including MainActivity, encode the family upload URL.
        if (FamilyAlumActivity.class.getSimpleName().equals(mFromWhere)) {
            url = "http://qr.example/r/family-upload";
        } else if (MyAlum2Activity.class.getSimpleName().equals(mFromWhere)) {
            url = "http://portal.example:7070/portal/adapter_client.jsp";
        } else {
            url = "http://qr.example/r/family-upload";
        }

        Bitmap codeBitmap = zxingUtil.getQRCodeWithProtrait(this, url, "cloud_logo.png");
        mIvImage.setImageBitmap(codeBitmap);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on ACTION_DOWN only, so a single back press finishes once rather than again on key
        // up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
            }
        }
        // The event still goes to the base class after the back key is handled.
        return super.dispatchKeyEvent(event);
    }
}
