/*
 * Shows one page of a photo slideshow: the image fades in over a blurred copy of itself, with a
 * month label. The arguments carry the model, its position in the sequence, and whether the
 * sequence is the family auto-image list or the personal image list. onCreate builds both image
 * option sets, finds the previous model by position and reduces the position modulo the list
 * length. initData draws the page and runs only once the views exist and the page is visible to
 * the user, either at activity creation or when the visibility hint turns true later.
 */
package com.chinamobile.mcloudtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.view.BlurBitmapDisplayer;
import com.chinamobile.mcloudtv.view.ScaleInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 联播动画效果fragment
 *
 */
public class ScreenFragment extends Fragment {

    private DisplayImageOptions options2;

    private FrameLayout mRootLayout;
    private FilesModel mModel;
    private TextView mTvDate;
    private FilesModel mLastModel;
    private ImageView mIvBackgroud;
    private ImageView mImageView;

    private DisplayImageOptions options;


    private int mPosition;

    private boolean mAutoFamily;

    /**
     * A missing autoFamily flag defaults to true, so reading without it picks the family list.
     */
    public static ScreenFragment newInstance(FilesModel fileModel, int position, boolean autoFamily) {
        ScreenFragment f = new ScreenFragment();
        Bundle args = new Bundle();
        args.putSerializable("fileModel", fileModel);
        args.putInt("position", position);
        args.putBoolean("autoFamily", autoFamily);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defalut_thumbnail)
                .showImageOnFail(R.drawable.defalut_thumbnail)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        // build() is called after each displayer call, so the foreground options get the 4000
        // scale-in and the background options get the blur of 8 while sharing the other settings.
        options = builder.displayer(new ScaleInBitmapDisplayer(4000)).build();
        options2 = builder.displayer(new BlurBitmapDisplayer(8)).build();
        mModel = getArguments() != null ? (FilesModel) getArguments().getSerializable("fileModel") : null;
        mPosition = getArguments() != null ? getArguments().getInt("position", -1) : -1;
        mAutoFamily = getArguments() != null ? getArguments().getBoolean("autoFamily", true) : true;

        List<FilesModel> autoImage;
        if(mAutoFamily){
            autoImage = FamilyImageUtil.getInstance().getAutoImage();
        } else {
            autoImage = MyImageUtil.getInstance().getMyImage();
        }

        // The previous model wraps around the list: with 5 images and position 7 the previous
        // index is 6 % 5 = 1, and the position becomes 7 % 5 = 2; an empty list makes the modulo
        // throw ArithmeticException.
        if(mPosition >= 1) {
            mLastModel = autoImage.get((mPosition - 1) % autoImage.size());
        }
        mPosition = mPosition % (autoImage.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = (FrameLayout) inflater.inflate(R.layout.item_screen_auto, container, false);
        mImageView = (ImageView) mRootLayout.findViewById(R.id.ivSrc);
        mTvDate = (TextView) mRootLayout.findViewById(R.id.tvDate);
        mIvBackgroud = (ImageView) mRootLayout.findViewById(R.id.ivBackgroud);

        return mRootLayout;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // mImageView is only set in onCreateView, so a visibility hint that arrives before the
        // view exists is skipped, and onActivityCreated draws the page later instead.
        if (isVisibleToUser && mImageView != null) {
           initData();


        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    private void initData() {
        ImageLoader.getInstance().displayImage(mModel.filesPicUri, mImageView, options);
        String date = "";
        Log.i("ScreenFragment","mLastModel:"+mLastModel+" mModel:"+mModel+" mPosition:"+mPosition);
        // The first six characters of createTime hold the year (four digits) and the month (two
        // digits); values shorter than six, or a missing previous model, give an empty string.
        String lastTime = (mLastModel!=null&&mLastModel.createTime != null && mLastModel.createTime.length()>=6)?mLastModel.createTime.substring(0, 6):"";
        String createTime = (mModel.createTime != null && mModel.createTime.length()>=6)?mModel.createTime.substring(0, 6):"";
        // The label is hidden (transparent, empty text) when this page falls in the same month as
        // the previous one and is not the first page; if both times are missing, the two empty
        // strings match and the label is hidden too.
        if(lastTime
                .equals(createTime) && mPosition != 0) {
            // 和上一张图片是同一个月
            mTvDate.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            mTvDate.setBackgroundColor(getResources().getColor(R.color.mask_color));
            // Builds the label from the year digits, 年, the month digits and 月; it stays empty
            // when createTime is too short.
            date = mModel.createTime != null && mModel.createTime.length() >=6 ?mModel.createTime.substring(0, 4) + "年" + mModel.createTime.substring(4, 6) + "月":"";

        }
        mTvDate.setText(date);
        ImageLoader.getInstance().displayImage(mModel.filesPicUri, mIvBackgroud,
                options2);
    }

}
