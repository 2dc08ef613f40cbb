/*
 * Seven-day check-in popup. onCreatePopupView builds one CheckItemCon row per day and marks the
 * first continuousDay rows; the button is disabled when checked is already true. Pressing the
 * button shows a LoadingPopUp and calls SSHttpUtil.checkIn. A response carrying data advances the
 * streak, marks the new day, passes the returned left time to VPNUtils and dismisses the popup a
 * second later. continuousDay and checked are static, so every instance shares them and they
 * outlive any single popup.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.Tips;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.http.BaseAppResponse;
import com.drasato.proxy.vpn.fast.freevpn.http.api.SSHttpUtil;
import com.drasato.proxy.vpn.fast.freevpn.http.api.UnifySubscriber;
import com.drasato.proxy.vpn.fast.freevpn.model.CheckData;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BasePopups;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CheckPopup extends BasePopups implements View.OnClickListener {

    /**
     * Number of day rows and the cap on continuousDay; it must not exceed the seven entries of
     * CheckItemCon.times, or the row constructor indexes past the array.
     */
    private static final int TIME_COUNT = 7;
    /**
     * Static streak shown in the counter; a value of 0 marks no row and a value above TIME_COUNT
     * marks all of them.
     */
    public static int continuousDay = 0;
    public static boolean checked = false;
    private CheckItemCon[] cons;
    private Button btn_get;
    private TextView txt_count;

    public CheckPopup(Activity context) {
        super(context);
    }

    @Override
    protected void initPopView() {

    }

    @Override
    public View onCreatePopupView() {
        View view = super.onCreatePopupView();
        LinearLayout ll = view.findViewById(R.id.check_linear);
        txt_count = view.findViewById(R.id.check_txt_day_count);
        txt_count.setText(String.valueOf(continuousDay));
        btn_get = view.findViewById(R.id.check_btn_get);
        // When already checked, the button is disabled and gets no listener, so a second check-in
        // cannot start from this popup.
        if (checked) {
            btn_get.setEnabled(false);
        } else {
            btn_get.setOnClickListener(this);
        }
        cons = new CheckItemCon[TIME_COUNT];
        for (int i = 0; i < TIME_COUNT; i++) {
            cons[i] = new CheckItemCon(getContext(), i);
            ll.addView(cons[i].linearLayout);
            // Rows are zero-based, so with continuousDay 3 the rows 0, 1 and 2 get the checked
            // mark.
            if (i + 1 <= continuousDay) {
                cons[i].checked();
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_btn_get) {
            final LoadingPopUp loadingPopup = new LoadingPopUp((Activity) getContext());
            // The loading popup is not closed by an outside touch; onCompleted or onError closes
            // it without animation.
            loadingPopup.setDismissWhenTouchOuside(false);
            loadingPopup.showPopupWindow();
            SSHttpUtil.checkIn().subscribe(new UnifySubscriber<BaseAppResponse<CheckData>>() {
                @Override
                public void onCompleted() {
                    loadingPopup.dismissWithOutAnima();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    loadingPopup.dismissWithOutAnima();
                }

                @Override
                public void onNext(final BaseAppResponse<CheckData> response) {
                    // These fields are set only in onCreatePopupView, so a response that arrives
                    // before the view exists is ignored, as is an error answer that carries no data.
                    if (getContext() != null && cons != null && btn_get != null && txt_count != null && response.data != null) {
                        checked = true;
                        btn_get.setEnabled(false);
                        // Example: a streak of 0 becomes 1 and row 0 is marked; a streak of 7
                        // becomes 8, is clamped back to 7, and row 6 is marked again.
                        continuousDay += 1;
                        if (continuousDay > TIME_COUNT) continuousDay = TIME_COUNT;
                        cons[continuousDay - 1].checked();
                        txt_count.setText(String.valueOf(continuousDay));
                        // The left time from the response is pushed to VPNUtils.
                        VPNUtils.getInstance().setLeftTime(response.data.getLeft_time());
                        // close the popup one second after the check-in succeeded
                        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_check;
    }

    @Override
    protected int getAnimId() {
        return R.id.popup_anima;
    }

    @Override
    protected int getDisMissView() {
        return R.id.click_to_dismiss;
    }

    /**
     * One inflated day row, holding its reward label taken from times, its 1-based day number, and
     * a check image that checked() makes visible.
     */
    private static class CheckItemCon {
        private Context mContext;
        private LinearLayout linearLayout;
        private TextView txt_time;
        private TextView txt_index;
        private ImageView img_checked;
        String[] times;

        private CheckItemCon(Context mContext, int index) {
            this.mContext = mContext;
            // times is indexed by the row index, so index must be between 0 and 6.
            times = new String[]{"10h", "20h", "30h", "40h", "50h", "70h", "500h"};
            linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_check_item, null);
            txt_time = linearLayout.findViewById(R.id.check_txt_time);
            txt_time.setText(times[index]);
            txt_index = linearLayout.findViewById(R.id.check_txt_index);
            txt_index.setText(String.valueOf(index + 1));
            img_checked = linearLayout.findViewById(R.id.check_img_checked);
        }

        /**
         * Marks the row as done; calling it again gives the same result as calling it once.
         */
        private void checked() {
            img_checked.setVisibility(View.VISIBLE);
            txt_index.setBackground(mContext.getResources().getDrawable(R.drawable.check_item_background_checked));
        }
    }
}
