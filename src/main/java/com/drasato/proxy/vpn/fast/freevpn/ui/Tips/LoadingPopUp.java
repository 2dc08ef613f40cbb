/*
 * Spinner popup with an optional caption. Its RotateLoading starts when initPopView sets up the
 * view and stops when the popup is dismissed.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.Tips;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BasePopups;
import com.drasato.proxy.vpn.fast.freevpn.widgets.RotateLoading;

public class LoadingPopUp extends BasePopups implements View.OnClickListener {
    private RotateLoading rotateLoading;
    private TextView textView;
    /**
     * Defaults to empty, so the one-argument constructor sets a blank caption instead of leaving
     * the layout's text.
     */
    private String text="";

    public LoadingPopUp(Activity context) {
        super(context);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // This relies on initPopView having run, because rotateLoading is assigned only there.
        rotateLoading.stop();
    }

    public LoadingPopUp(Activity context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void initPopView() {
        textView = (TextView) findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(text);
        }
        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
        rotateLoading.start();
    }

    @Override
    protected int getDisMissView() {
        // Returns -1, which is not a view id, where the other popups return click_to_dismiss.
        // CheckPopup closes this popup itself with dismissWithOutAnima.
        return -1;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_login_loading;
    }

    @Override
    protected int getAnimId() {
        return R.id.popup_anima;
    }


}
