/*
 * Popup on the popup_first layout that closes on a tap on its animated container.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.Tips;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BasePopups;

public class FirstPopup extends BasePopups implements View.OnClickListener {
    private LinearLayout linearLayout;

    public FirstPopup(Activity context) {

        super(context);
    }

    @Override
    protected void initPopView() {
        // The click target is the same popup_anima view that getAnimId names, so a tap on that
        // container dismisses the popup.
        linearLayout = (LinearLayout) findViewById(R.id.popup_anima);
        linearLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_first;
    }


    @Override
    protected int getAnimId() {
        return R.id.popup_anima;
    }

    @Override
    protected int getDisMissView() {
        return R.id.click_to_dismiss;
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

}
