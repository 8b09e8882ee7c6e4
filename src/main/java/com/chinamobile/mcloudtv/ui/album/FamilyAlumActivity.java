/*
 * Shows the family photo album screen on top of the shared album base activity: init wires the
 * family image loader and a left month-list fragment and right photo-grid fragment, both created
 * with argument 1. A broadcast with action "action_get_msg" refreshes the month list and, when the
 * first month is selected and has a key, requeries the grid for that month. The play button and
 * slideshow need at least two auto-play images from the family image store, and upload opens the
 * guide screen only while the network is up. onStop logs the month, selected-photo and
 * opened-photo counters under codes 02 to 04, and onDestroy releases the loader, receiver and
 * current-month data.
 */
package com.chinamobile.mcloudtv.ui.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.CountUtil;
import com.chinamobile.mcloudtv.common.FamilyImageLoader;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.ZxingUtil;
import com.chinamobile.mcloudtv.db.AlbumCountDao;
import com.chinamobile.mcloudtv.db.ShareMsgDao;
import com.chinamobile.mcloudtv.fragment.LeftFragment;
import com.chinamobile.mcloudtv.fragment.RightGridFrag;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.AddFamilyMemberActivity;
import com.chinamobile.mcloudtv.ui.ScreenSaverActivity;
import com.chinamobile.mcloudtv.view.MyTVAlertDialog;

import java.util.List;

public class FamilyAlumActivity extends Alum2Activity {

    private static final String TAG = FamilyAlumActivity.class.getSimpleName();

    /**
     * Created and registered in init and unregistered in onDestroy, so these two steps must stay
     * paired.
     */
    private GetMsgBroastReceiver msgReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 更新消息类型 1 和 3 的状态
        ShareMsgDao.update(1, 1, 1);
        ShareMsgDao.update(3, 1, 1);
    }

    @Override
    public void init() {
        super.init();
        mIvTitle.setBackgroundResource(R.drawable.my_family_album_title);
        // The family loader keeps a registration for this activity until onDestroy unregisters it.
        mImageLoader = FamilyImageLoader.getInstance();
        mImageLoader.register(this);
        msgReceiver = new GetMsgBroastReceiver();
        IntentFilter filter = new IntentFilter("action_get_msg");
        // A dynamically registered receiver, so message broadcasts reach this screen only between
        // init and onDestroy.
        registerReceiver(msgReceiver, filter);
        // Both fragments get argument 1 here, where MyAlum2Activity passes 2 to the same fragment
        // classes.
        mFragLeft = LeftFragment.newInstance(1);
        mFragLeft.setMainUpView(mMainUpView);

        mFragRight = RightGridFrag.newInstance(1);
        mFragRight.setMainUpView(mMainUpView);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rightLayout, mFragRight);
        ft.add(R.id.leftLayout, mFragLeft);
        // Both fragments go in one transaction; commit schedules it, so they attach after init
        // returns.
        ft.commit();
    }

    @Override
    public void onExistDatas(final boolean exist) {
        Log.i(TAG, "onExistDatas:" + exist);
        super.onExistDatas(exist);
        if (exist) {
            // 仅当可播放的图片不少于两张时才显示播放按钮
            if (FamilyImageUtil.getInstance().getAutoImage().size() >= 2) {
                mBtnPlay.setVisibility(View.VISIBLE);
            } else {
                mBtnPlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 无数据时显示家庭相册提示，并让添加家庭成员按钮获得焦点
     */
    @Override
    public void handleNoData() {
        super.handleNoData();
        mLlFamilyAlbum.setVisibility(View.VISIBLE);
        View btnAddMember = findViewById(R.id.btn_add_member);
        btnAddMember.requestFocus();
        mLlMyAlbum.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the clicked view's id; any id other than the two handled cases does nothing.
     */
    public void onBtnClick(View v) {
        switch (v.getId()) {
        case R.id.btn_add_member:
            Toast.makeText(this, "添加家庭成员", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, AddFamilyMemberActivity.class);
            // Tells the add-member screen that it was opened from this class.
            intent.putExtra("entry", "FamilyAlumActivity");
            startActivity(intent);
            break;

        case R.id.btn_upload:
            Toast.makeText(this, "上传照片", Toast.LENGTH_SHORT).show();
            handlerBtnUploadClick();
            break;

        default:
            break;
        }
    }

    private void getCode() {
        ZxingUtil zxingUtil = new ZxingUtil();
        zxingUtil.QR_HEIGHT = 400;
        zxingUtil.QR_WIDTH = 400;
        String url = "http://qr.example/r/family-upload";
        Log.i(TAG, "url-->" + url);
        Bitmap  codeBitmap = zxingUtil.getQRCodeWithProtrait(this, url, "cloud_logo.png");
        mIvApkCode.setImageBitmap(codeBitmap);
    }

    @Override
    public void handlerBtnPlayClick() {
        super.handlerBtnPlayClick();
        List<FilesModel> files = FamilyImageUtil.getInstance().getAutoImage();
        Log.i("test", "files.size():" + files.size());
        // Same threshold as onExistDatas, so a press with fewer than two images shows a toast
        // instead of starting the slideshow.
        if (files.size() >= 2) {
            Bundle bundle = new Bundle();
            bundle.putString("from_where", "MainActivity");
            // Unlike the personal album, no mAutoFamily flag is added to the bundle.
            nextIntent(ScreenSaverActivity.class, bundle);
        } else {
            Toast.makeText(this, getString(R.string.not_enough_to_play_photos), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void handlerBtnUploadClick() {
        // Connectivity is checked at click time only; without it a dialog with a single positive
        // button is shown instead.
        if (MyUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, PhotoUploadGuideActivity.class);
            intent.putExtra("mFromWhere", FamilyAlumActivity.class.getSimpleName());
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            new MyTVAlertDialog(FamilyAlumActivity.this).builder()
                    .setIcon(R.drawable.icon_logout).setMsg("没有网络,请检查网络配置!")
                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {}
                    }).show();
        }
    }

    @Override
    public void removeDataFromList(List<FilesModel> fileModels) {
        // Delegates removal to the shared family image store, passing true as the second argument.
        FamilyImageUtil.getInstance().updateFilesModels(fileModels, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageLoader.unregister(this);
        unregisterReceiver(msgReceiver);
        // The singleton's current-month data is cleared here, so it does not outlive this screen.
        FamilyImageUtil.getInstance().clearCurrMonthDatas();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so each time the screen goes to the background the three counters
        // are written again under today's date.
        String current_date = CountUtil.getCurrentDate();
        AlbumCountDao albumdao = AlbumCountDao.getInstance(this);
        // 家庭相册的月数
        albumdao.add(current_date, "02", mAlbumMonthCount + "");
        // 家庭相册选择的照片数
        albumdao.add(current_date, "03", mAlbumPhotoCount + "");
        // 家庭相册打开的照片数
        albumdao.add(current_date, "04", mAlbumPhotoOpenCount + "");
    }

    /**
     * Non-static inner receiver, so it reads the enclosing activity's fragment fields directly.
     */
    class GetMsgBroastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "GetMsgBroastReceiver onReceive");
            if (intent.getAction().equals("action_get_msg")) {
                Log.d(TAG, "mFragLeft.getSelectedMonth():" + mFragLeft.getSelectedMonth()
                        + " mFragLeft.getKeyMonth():" + mFragLeft.getKeyMonth());
                // The month list refreshes first, so the selection and key read next reflect the
                // new data.
                mFragLeft.refreshData();
                // Example: selected month 0 with a non-empty key reloads the grid for that key;
                // selected month 2, or an empty key, refreshes only the list.
                if (mFragLeft.getSelectedMonth() == 0 && !TextUtils.isEmpty(mFragLeft.getKeyMonth())) {
                    mFragRight.queryDataByMonth(mFragLeft.getKeyMonth());
                }
            }
        }

    }
}
