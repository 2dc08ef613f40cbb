/*
 * Shared base for popups. It inflates the subclass layout, animates a chosen view with the default
 * scale effect, and lets a chosen view dismiss the popup. A popup shown before the activity window
 * has focus is handed to PopupUtils and shown later through showPopup, which also calls the
 * subclass initPopView after display.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.base;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.drasato.proxy.vpn.fast.freevpn.utils.PopupUtils;

import razerdp.basepopup.BasePopupWindow;

public abstract class BasePopups extends BasePopupWindow {
    private View popupView;

    public BasePopups(Activity context) {
        super(context);
    }

    @Override
    public View onCreatePopupView() {
        // Kept so the view lookups below can find the anim and dismiss views; they rely on this
        // having run first.
        popupView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        return popupView;
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    /**
     * 执行动画的View
     */
    @Override
    public View initAnimaView() {
        return popupView.findViewById(getAnimId());
    }

    /**
     * 点击即消失的View
     */
    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(getDisMissView());
    }


    /**
     * 显示；界面未创建时先交给PopupUtils保存
     */
    @Override
    public void showPopupWindow() {
        // isUICreated is false while BaseActivity.onCreate runs and becomes true at the first
        // focus change.
        if (PopupUtils.isUICreated) {
            showPopup();
        } else {
            PopupUtils.setPopupInstance(this);
        }
    }

    /**
     * Shows without the ready check and then runs initPopView, so subclass setup happens only once
     * the popup is displayed.
     */
    public void showPopup() {
        super.showPopupWindow();
        initPopView();
    }

    protected abstract void initPopView();

    /**
     * 使用默认Scale动画的时候，设置执行动画的目标View
     */
    protected abstract int getAnimId();

    /**
     * 响应点击消失的View
     */
    protected abstract int getDisMissView();

    @LayoutRes
    protected abstract int getLayoutId();
}
