/*
 * Popup showing five star images. When the view is set up, the first rank of them are switched to
 * the lit image. A click on any view that reports to it dismisses it.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.Tips;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BasePopups;

public class StarPopUp extends BasePopups implements View.OnClickListener{
    private ImageView star0;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView[] imageViews;
    /**
     * Number of lit stars. It must be at most 5, because imageViews has five entries. A negative
     * value lights none.
     */
    private int rank;


    public StarPopUp(Activity context) {
        super(context);
    }

    public StarPopUp(Activity context,int rank) {
        this(context);
        this.rank = rank;
    }

    @Override
    protected void initPopView() {
        imageViews = new ImageView[5];
        star0= (ImageView) findViewById(R.id.star0);
        star1= (ImageView) findViewById(R.id.star1);
        star2= (ImageView) findViewById(R.id.star2);
        star3= (ImageView) findViewById(R.id.star3);
        star4= (ImageView) findViewById(R.id.star4);
        imageViews[0]=star0;
        imageViews[1]=star1;
        imageViews[2]=star2;
        imageViews[3]=star3;
        imageViews[4]=star4;
        // light up the first "rank" stars
        for(int i=0;i<rank;i++){
            imageViews[i].setImageResource(R.mipmap.star_light);
        }

    }

    /**
     * Nothing here redraws the stars when rank changes; the value is only read in initPopView.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_star;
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
