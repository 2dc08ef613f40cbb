/*
 * Stand-in for razerdp's BasePopup 1.x BasePopupWindow: a full-screen PopupWindow over the
 * activity's window, built from the views the subclass supplies.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Activity mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;
    private OnDismissListener mOnDismissListener;

    /**
     * Keeps the activity first, since subclasses read getContext() while building their view.
     */
    public BasePopupWindow(Activity context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
        }
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // PopupWindow reports every real dismissal here, whatever closed it.
        mPopupWindow.setOnDismissListener(() -> onDismiss());
    }

    public abstract View onCreatePopupView();

    /**
     * The view that plays the show animation.
     */
    public abstract View initAnimaView();

    /**
     * A click on this view dismisses the popup; may be null.
     */
    public abstract View getClickToDismissView();

    /**
     * The animation played on the anima view when shown; may be null.
     */
    protected abstract Animation initShowAnimation();

    public void showPopupWindow() {
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation animation = initShowAnimation();
        if (animation != null && mAnimaView != null) {
            mAnimaView.startAnimation(animation);
        }
    }

    /**
     * Scales from nothing to full size around the view's centre.
     */
    protected Animation getDefaultScaleAnimation() {
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        return animation;
    }

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public Activity getContext() {
        return mContext;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * There is no exit animation here, so this closes the popup like dismiss().
     */
    public void dismissWithOutAnima() {
        mPopupWindow.dismiss();
    }

    public void setDismissWhenTouchOuside(boolean dismissWhenTouchOutside) {
        mPopupWindow.setOutsideTouchable(dismissWhenTouchOutside);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Called on every dismissal; subclasses that override it call super to reach the listener.
     */
    public void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
