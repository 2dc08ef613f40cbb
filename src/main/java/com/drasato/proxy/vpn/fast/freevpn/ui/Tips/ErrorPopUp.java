/*
 * Popup on the popup_net layout that shows an error message. When the message is null or empty,
 * the view keeps its existing text.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.Tips;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BasePopups;

public class ErrorPopUp extends BasePopups implements View.OnClickListener {
    private String errorString;
    private TextView textView;

    public ErrorPopUp(Activity context) {
        super(context);
    }

    public ErrorPopUp(Activity context, String errorString) {
        this(context);
        this.errorString = errorString;
    }

    @Override
    protected void initPopView() {
        textView = (TextView) findViewById(R.id.textView);
        // setText has no null check on textView, so popup_net must contain a view with id textView
        // whenever a message is given.
        if (errorString != null && !"".equals(errorString)) {
            textView.setText(errorString);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view whose click reaches this listener dismisses the popup, whatever its id.
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_net;
    }


    @Override
    protected int getAnimId() {
        return R.id.popup_anima;
    }

    @Override
    protected int getDisMissView() {
        return R.id.click_to_dismiss;
    }
}
