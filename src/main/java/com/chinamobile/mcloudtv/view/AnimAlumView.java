/*
 * Animates this LinearLayout from its first laid-out state to a target position, scale and
 * rotation, and back again. init records the start state after the first layout. moveToDest(View)
 * builds a target from another view's bounds. fromToDest runs a ValueAnimator: its evaluator
 * blends two DestF snapshots, and its update listener applies each blend to the view. A move and
 * restoreDest share mFromDestF and mToDestF, so restoreDest replays the last move in reverse.
 * Start and end are reported to one AnimAlumListener, and a new run is refused while one is going.
 */
package com.chinamobile.mcloudtv.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class AnimAlumView extends LinearLayout {

    /**
     * Log tag for the from and to states that moveToDest(View) prints.
     */
    private static final String TAG = AnimAlumView.class.getSimpleName();

    // 起始位置
    private DestF mFromDestF = new DestF();
    // 目标位置
    private DestF mToDestF = mFromDestF;
    // 动画持续时间 ms
    private int mDuration = 800;

    // 是否正在动画中
    private boolean mIsAnimating = false;

    public enum ViewStyle {
        // 控件显示在左侧
        VIEW_LEFT,
        // 控件显示在右侧
        VIEW_RIGHT,
    }
    /**
     * Sets the pivot side and the rotation sign in the update listener. VIEW_LEFT uses the left
     * edge. Anything else, including a style never set (null), uses the right edge with unmirrored
     * rotation.
     */
    private ViewStyle mViewStyle;

    public void setViewStyle(ViewStyle mViewStyle) {
        this.mViewStyle = mViewStyle;
    }

    /**
     * The one- and two-argument constructors call init(), so they record the start position. With
     * the other constructor mFromDestF keeps its default field values.
     */
    public AnimAlumView(Context context) {
        super(context);
        init();
    }

    public AnimAlumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public AnimAlumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 初始化*/
    private void init() {
        /** 获取初始值 */
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so only the first layout pass is recorded and
                // later layouts do not overwrite the start state.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mFromDestF.pointX = getX();
                mFromDestF.pointY = getY();
                // Scale is fixed at 1, not read from the view, so the recorded start is always
                // full size.
                mFromDestF.scaleX = 1;
                mFromDestF.scaleY = 1;
                mFromDestF.rotateX = getRotationX();
                mFromDestF.rotateY = getRotationY();
            }
        });
    }

    /** 动画监听器*/
    public interface AnimAlumListener{
        void onAnimationStart(boolean isNarrow);
        void onAnimationEnd(boolean  isNarrow);
    }

    private AnimAlumListener mListener;

    /**
     * 从起始点动画到目标点
     */
    private void fromToDest(DestF fromDest, DestF toDest){
        // Calls made while a run is in progress are dropped, not queued. mIsAnimating becomes true
        // only once the animator reports its start.
        if( !mIsAnimating ){
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(mDuration);

            // The two DestF objects are not changed, because evaluate builds a new DestF for every
            // frame.
            valueAnimator.setObjectValues(fromDest, toDest);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setEvaluator(new TypeEvaluator<DestF>() {
                @Override
                public DestF evaluate(float fraction, DestF startValue, DestF endValue) {
                    DestF point = new DestF();
                    // Each field is a linear blend. For example, scaleX going from 1 to 0.5 at
                    // fraction 0.4 gives 1 - (1 - 0.5) * 0.4 = 0.8, the same result the pointX
                    // form would give.
                    point.pointX = startValue.pointX + (endValue.pointX - startValue.pointX) * fraction;
                    point.pointY = startValue.pointY + (endValue.pointY - startValue.pointY) * fraction;
                    point.scaleX = startValue.scaleX - (startValue.scaleX - endValue.scaleX) * fraction;
                    point.scaleY = startValue.scaleY - (startValue.scaleY - endValue.scaleY) * fraction;
                    point.rotateX = startValue.rotateX - (startValue.rotateX - endValue.rotateX) * fraction;
                    point.rotateY = startValue.rotateY - (startValue.rotateY - endValue.rotateY) * fraction;
                    return point;
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // isNarrow is true whenever getTranslationX() is nonzero at that moment. It
                    // reflects where the view sits when the callback fires, not the direction of
                    // the run.
                    mIsAnimating = true;
                    if( null != mListener )
                        mListener.onAnimationStart(getTranslationX() == 0 ? false : true );
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag here is what lets the next moveToDest or restoreDest
                    // start.
                    mIsAnimating = false;
                    if( null != mListener )
                        mListener.onAnimationEnd(getTranslationX() == 0 ? false : true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            valueAnimator.start();

            // Each frame reapplies pivot, position, scale and rotation from the evaluated DestF.
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    DestF point = (DestF) animation.getAnimatedValue();
                    // 调整轴心
                    float pivotx = mViewStyle == ViewStyle.VIEW_LEFT ? 0f : getWidth() ;
                    setPivotX(pivotx);
                    setPivotY(getHeight() / 2);

                    // setX and setY take absolute positions, so the view goes to the recorded
                    // coordinates rather than moving by an offset.
                    setX(point.pointX);
                    setY(point.pointY);
                    setScaleX(point.scaleX);
                    setScaleY(point.scaleY);

                    // Left-style views mirror the rotation: a stored rotateY of 15 is applied as
                    // -15.
                    float rotateX = mViewStyle == ViewStyle.VIEW_LEFT ? -point.rotateX : point.rotateX;
                    float rotateY = mViewStyle == ViewStyle.VIEW_LEFT ? -point.rotateY : point.rotateY;

                    setRotationX( rotateX );
                    setRotationY( rotateY );
                }
            });
        }
    }

    /** 移动到目标位置*/
    public void  moveToDest(DestF toDestF){
        fromToDest(mFromDestF, toDestF);
    }

    /** 添加监听器*/
    public void addAnimListener(AnimAlumListener listener){
        this.mListener = listener;
    }

    /** 设置动画持续时间*/
    public void setDuration(int millis){
        this.mDuration = millis;
    }

    /** 以目标控件为参照移动*/
    public void moveToDest(View toView){
        // Scale compares the target's size with this view's: a 300 px wide target for a 600 px
        // wide view gives scaleX 0.5. Position and rotation are copied from the target. mToDestF
        // is replaced so that restoreDest reverses this move.
        mToDestF = new DestF( toView.getX(), toView.getY(),
                (float)toView.getWidth() / (float)getWidth(),
                (float)toView.getHeight() / (float)getHeight(),
                toView.getRotationX(), toView.getRotationY() );

        Log.i(TAG, "mFromDestF:" + mFromDestF +" toDestF:" + mToDestF);
        moveToDest(mToDestF);
    }

    /** 还原到原来位置 */
    public void restoreDest(){
        // This plays the last move backwards. Before any moveToDest, mToDestF is mFromDestF, so
        // the view stays where it is.
        fromToDest(mToDestF, mFromDestF);
    }

    /**
     * One animation endpoint: the position, scale and rotation the update listener passes to the
     * view setters.
     */
    class DestF{
        // 坐标点
        float pointX;
        float pointY;
        // 缩放
        float scaleX;
        float scaleY;
        // 旋转
        float rotateX;
        float rotateY;

        public DestF(){

        }

        public DestF(float pointX, float pointY, float scaleX, float scaleY,
                     float rotateX, float rotateY) {
            this.pointX = pointX;
            this.pointY = pointY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotateX = rotateX;
            this.rotateY = rotateY;
        }

        @Override
        public String toString() {
            return "DestF{" +
                    "pointX=" + pointX +
                    ", pointY=" + pointY +
                    ", scaleX=" + scaleX +
                    ", scaleY=" + scaleY +
                    ", rotateX=" + rotateX +
                    ", rotateY=" + rotateY +
                    '}';
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for this canvas, which smooths edges when
        // the view is drawn scaled or rotated.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        super.onDraw(canvas);
    }
}
