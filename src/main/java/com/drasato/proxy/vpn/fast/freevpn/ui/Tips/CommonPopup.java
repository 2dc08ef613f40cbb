/*
 * Message popup whose message and button label are given at construction. Each is applied only
 * when non-empty, otherwise the view keeps its current text. The popup dismisses itself when the
 * button view with id textView2 is tapped.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.Tips;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BasePopups;

public class CommonPopup extends BasePopups implements View.OnClickListener {
    private TextView textView;
    private TextView textView2;
    private String text;
    private String text2;

    public CommonPopup(Activity context) {
        super(context);
    }

    public CommonPopup(Activity context,String string){
        this(context);
        this.text = string;
    }

    public CommonPopup(Activity context, String string, String button_text) {
        this(context);
        this.text = string;
        this.text2 = button_text;
    }

    @Override
    protected void initPopView() {
        textView = (TextView) findViewById(R.id.textView);
        // A null or empty text leaves the view's current text unchanged.
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        textView2 = (TextView) findViewById(R.id.textView2);
        if (textView2 != null && !TextUtils.isEmpty(text2)) {
            textView2.setText(text2);
        }
        // The click listener is attached even when no button text was given, so the button always
        // closes the popup.
        if(textView2!=null){
            textView2.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the textView2 id dismisses the popup; clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.textView2:
                dismiss();
                break;
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.popup_common;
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
