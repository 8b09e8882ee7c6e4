/*
 * Shows the personal photo album screen on the same base activity as the family album, using the
 * personal image loader and store and creating the month-list and grid fragments with argument 2.
 * The play button is shown only in watch mode with at least two personal images, and the slideshow
 * is started with mAutoFamily set to false. With no data it shows the install tip and a QR code
 * for the download page instead of the family panel. Upload opens the guide screen with this
 * class's name, and onStop logs the month, selected-photo and opened-photo counters under codes 06
 * to 08.
 */
package com.chinamobile.mcloudtv.ui.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.PhotosAdapter;
import com.chinamobile.mcloudtv.common.CountUtil;
import com.chinamobile.mcloudtv.common.MyImageLoader;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.db.AlbumCountDao;
import com.chinamobile.mcloudtv.fragment.LeftFragment;
import com.chinamobile.mcloudtv.fragment.RightGridFrag;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.ScreenSaverActivity;
import com.chinamobile.mcloudtv.view.MyTVAlertDialog;

import java.util.List;

public class MyAlum2Activity extends Alum2Activity {

    private static final String TAG = MyAlum2Activity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        mIvTitle.setBackgroundResource(R.drawable.my_album_title);
        mImageLoader = MyImageLoader.getInstance();
        // Registration is released in onDestroy.
        mImageLoader.register(this);
        mFragLeft = LeftFragment.newInstance(2);
        mFragLeft.setMainUpView(mMainUpView);

        // Argument 2 marks the personal album for both fragments, compared with 1 on the family
        // screen.
        mFragRight = RightGridFrag.newInstance(2);
        mFragRight.setMainUpView(mMainUpView);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rightLayout, mFragRight);
        ft.add(R.id.leftLayout, mFragLeft);
        ft.commit();
    }

    @Override
    public void onExistDatas(boolean exist) {
        Log.i(TAG, "onExistDatas:" + exist);
        super.onExistDatas(exist);

        // Unlike the family screen, the mode is checked and the exist flag is not: in any mode
        // other than WATCH_MODE the button is hidden even with many photos. Example: watch mode
        // with 3 images shows it, while watch mode with 1 image hides it.
        if (mMode == PhotosAdapter.PhotoMode.WATCH_MODE) {
            if (MyImageUtil.getInstance().getMyImage().size() >= 2) {
                mBtnPlay.setVisibility(View.VISIBLE);
            } else {
                mBtnPlay.setVisibility(View.GONE);
            }
        } else {
            mBtnPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void handlerBtnPlayClick() {
        super.handlerBtnPlayClick();
        List<FilesModel> files = MyImageUtil.getInstance().getMyImage();
        Log.i(TAG, "files.size():" + files.size());
        // Matches the two-image threshold used for the button's visibility.
        if (files.size() >= 2) {
            Bundle bundle = new Bundle();
            bundle.putString("from_where", "MainActivity");
            // Sets mAutoFamily to false, which the family screen's slideshow bundle does not set.
            bundle.putBoolean("mAutoFamily", false);
            nextIntent(ScreenSaverActivity.class, bundle);
        } else {
            Toast.makeText(this, getString(R.string.not_enough_to_play_photos), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void handlerBtnUploadClick() {
        // Without network, a dialog with a single positive button is shown instead of opening the
        // guide.
        if (MyUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, PhotoUploadGuideActivity.class);
            // The guide screen picks its phone layout and URL by matching this simple class name.
            intent.putExtra("mFromWhere", MyAlum2Activity.class.getSimpleName());
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            new MyTVAlertDialog(MyAlum2Activity.this).builder()
                    .setIcon(R.drawable.icon_logout).setMsg("没有网络,请检查网络配置!")
                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {}
                    }).show();
        }
    }

    /**
     * 无数据时显示我的相册提示和安装二维码
     */
    @Override
    public void handleNoData() {
        super.handleNoData();
        mLlFamilyAlbum.setVisibility(View.GONE);
        mLlMyAlbum.setVisibility(View.VISIBLE);
        // Only the personal-album panel is shown, with its install tip text replacing the no-data
        // message.
        mTvNoDataTips.setText(getString(R.string.install_tip));
        // Generates a 400x400 QR bitmap for the download page directly into mIvApkCode.
        MyUtils.genCode(mIvApkCode, this, "http://download.example/tv/download.jsp", 400, 400);
    }

    @Override
    public void removeDataFromList(List<FilesModel> images) {
        // Delegates removal to the personal image store, passing true as the second argument.
        MyImageUtil.getInstance().updateFilesModels(images, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageLoader.unregister(this);
        // Current-month data in the personal image singleton is cleared once the screen is
        // destroyed.
        MyImageUtil.getInstance().clearCurrMonthDatas();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop writes the three counters again under today's date.
        String current_date = CountUtil.getCurrentDate();
        AlbumCountDao albumdao = AlbumCountDao.getInstance(this);
        // 我的相册的月数
        albumdao.add(current_date, "06", mAlbumMonthCount + "");
        // 我的相册选择的照片数
        albumdao.add(current_date, "07", mAlbumPhotoCount + "");
        // 我的相册打开的照片数
        albumdao.add(current_date, "08", mAlbumPhotoOpenCount + "");
    }
}
