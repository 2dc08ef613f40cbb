/*
 * Popup on the popup_run_out layout that shows a message and a button label, each applied only
 * when non-empty. Tapping the button view closes it.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.Tips;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BasePopups;

public class RunOutPopUp extends BasePopups implements View.OnClickListener {
    private TextView textView;
    private TextView textView2;
    private String text;
    private String text2;

    /**
     * With this constructor, text and text2 stay null, so initPopView leaves both views' text as
     * it is.
     */
    public RunOutPopUp(Activity context) {
        super(context);
    }

    public RunOutPopUp(Activity context, String string, String button_text) {
        this(context);
        this.text = string;
        this.text2 = button_text;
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
    protected void initPopView() {
        textView = (TextView) findViewById(R.id.textView);
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        textView2 = (TextView) findViewById(R.id.textView2);
        // The button listener is attached whenever textView2 exists, even when no label was given.
        if (textView2 != null) {
            if(!TextUtils.isEmpty(text2)) {
                textView2.setText(text2);
            }
            textView2.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_run_out;
    }

    @Override
    public void onClick(View v) {
        // Only textView2 dismisses the popup; the default branch ignores clicks from other views.
        switch (v.getId()) {
            case R.id.textView2:
                dismiss();
                break;
            default:
                break;
        }
    }
}
