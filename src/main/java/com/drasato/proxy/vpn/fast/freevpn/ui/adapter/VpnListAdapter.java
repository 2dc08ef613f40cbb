/*
 * Binds each VPN server row: it shows the saved selection, name and flag, and measures a TCP
 * connect time to the server on a background thread. The selected server id lives in preferences
 * and is shared by every bind. A click there saves the id, reports the item through
 * VpnListActivity.setResult and moves the success icon. Each item's ping status moves from PING_NO
 * to PING_ING to PING_SUCCESS or PING_ERROR. A finished probe asks for a rebind, and the rebind
 * then shows the result through handleSpeed.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.shadowsocks.database.Profile;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.VPNApp;
import com.drasato.proxy.vpn.fast.freevpn.model.VpnBean;
import com.drasato.proxy.vpn.fast.freevpn.ui.VpnListActivity;
import com.drasato.proxy.vpn.fast.freevpn.utils.CountryIcoUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.EnyUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.SPUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;
import com.drasato.proxy.vpn.fast.freevpn.widgets.RotateLoading;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class VpnListAdapter extends BaseQuickAdapter<VpnBean.VpnDetail, BaseViewHolder> {

    /**
     * Id of the selected server, read from preferences again on every bind and replaced on click.
     */
    private String userServerID;
    /**
     * The status icon now showing success, kept so the next click can reset it to connect_no.
     */
    private ImageView selImageView;
    private Handler mHandler = new Handler();
    /**
     * Same list handed to the superclass, used to find an item's current position when its probe
     * ends.
     */
    private List<VpnBean.VpnDetail> data;

    public VpnListAdapter(int layoutResId, List<VpnBean.VpnDetail> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, VpnBean.VpnDetail item) {
        RotateLoading rotateLoading = holder.getView(R.id.rotateloading);
        rotateLoading.setLoadingColor(mContext.getResources().getColor(R.color.red));
        // With nothing stored, the default is this item's own id, so the first row bound matches
        // at the check below and is then saved as the selection.
        userServerID = (String) SPUtil.getPreferences().get(mContext, UtilGlob.SP_DEFAULT_SERVERID, item.getServer_id());
        // Rows are recycled, so the icon is reset first and only the matching row is switched to
        // success.
        holder.setImageResource(R.id.item_image_status, R.mipmap.connect_no);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userServerID = item.getServer_id();
                if (userServerID != null) {
                    SPUtil.getPreferences().put(mContext, UtilGlob.SP_DEFAULT_SERVERID, userServerID);
                }

                //clicked
                VpnListActivity.setResult(mContext, item);
                //change view status
                if (selImageView != null) {
                    selImageView.setImageResource(R.mipmap.connect_no);
                }
                holder.setImageResource(R.id.item_image_status, R.mipmap.connect_success);
                selImageView = holder.getView(R.id.item_image_status);
            }
        });

        // Storing the id again here keeps the default picked above as the saved choice.
        if (item.getServer_id() != null && userServerID.equals(item.getServer_id())) {
            holder.setImageResource(R.id.item_image_status, R.mipmap.connect_success);
            selImageView = holder.getView(R.id.item_image_status);
            SPUtil.getPreferences().put(mContext, UtilGlob.SP_DEFAULT_SERVERID, userServerID);
            holder.setTextColor(R.id.item_text_ping, mContext.getResources().getColor(R.color.green));
        }

        //set server desc
        if (item.getAddress_name() != null) {
            holder.setText(R.id.item_text_address, item.getAddress_name());
        }
        //set img
        if (item.getCountry() != null) {
            holder.setImageResource(R.id.item_image_country, CountryIcoUtil.getRes(item.getCountry()));
        }

        // Only a row that was never probed starts a probe. The status is set to PING_ING before
        // the thread starts, so a rebind during the probe shows the spinner instead of starting a
        // second probe.
        if (item.getPingStatus() == VpnBean.VpnDetail.PING_NO) {
            if (!rotateLoading.isStart()) {
                rotateLoading.start();
            }
            rotateLoading.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.item_text_ping, false);
            item.setPingStatus(VpnBean.VpnDetail.PING_ING);

            Profile profile = new Profile();
            // The item's ssr url is passed with the device uuid through EnyUtils.xorPass, and the
            // result is parsed to get the host and remote port.
            profile.parser(EnyUtils.xorPass(DeviceCuidUtil.getDeviceUuid(mContext), item.getSsrurl()));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long t = System.currentTimeMillis();
                        Socket socket = new Socket();
                        // A failed or refused connect, or one slower than 3000 ms, throws and
                        // lands in the catch below as PING_ERROR.
                        socket.connect(new InetSocketAddress(profile.host, profile.remotePort), 3000);
                        if (socket.isConnected()) {
                            // The ping is wall-clock time around the connect; a connect that
                            // returns 120 ms after t gives a ping of 120.
                            int i = (int) (System.currentTimeMillis() - t);
                            item.setPingStatus(VpnBean.VpnDetail.PING_SUCCESS);
                            item.setPing(i);
                        } else {
                            item.setPingStatus(VpnBean.VpnDetail.PING_ERROR);
                        }
                        socket.close();
                    } catch (Throwable e) {
                        item.setPingStatus(VpnBean.VpnDetail.PING_ERROR);
                        e.printStackTrace();
                    }
                    // The result is handed to the handler's thread. Rebinding then goes through
                    // handleSpeed because the status is no longer PING_NO or PING_ING.
                    mHandler.post(new NotifyItemChangedRunnable());
                }

                class NotifyItemChangedRunnable implements Runnable {
                    @Override
                    public void run() {
                        // The position is looked up when the result is posted, not when the row
                        // was bound, because the list may have moved since.
                        notifyItemChanged(data.indexOf(item));
                    }
                }
            }).start();
        } else if (item.getPingStatus() == VpnBean.VpnDetail.PING_ING) {
            if (!rotateLoading.isStart()) {
                rotateLoading.start();
            }
            rotateLoading.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.item_text_ping, false);
        } else {
            handleSpeed(holder, item, rotateLoading);
        }
    }

    /**
     * Shows a red timeout text for PING_ERROR and a green time for PING_SUCCESS. Any other status
     * gets empty text. The spinner is always stopped.
     */
    private void handleSpeed(BaseViewHolder holder, VpnBean.VpnDetail item, RotateLoading rotateLoading) {
        // The ping text is shown and the spinner hidden even when the text stays empty.
        if (holder != null) {
            String delayText = "";
            if (item.getPingStatus() == VpnBean.VpnDetail.PING_ERROR) {
                delayText = VPNApp.getContext().getString(R.string.timeout_tips_short);
                holder.setTextColor(R.id.item_text_ping, VPNApp.getAndSetContext(holder.getConvertView().getContext()).getResources().getColor(R.color.red));
            } else if (item.getPingStatus() == VpnBean.VpnDetail.PING_SUCCESS) {
                holder.setTextColor(R.id.item_text_ping, VPNApp.getAndSetContext(holder.getConvertView().getContext()).getResources().getColor(R.color.green));
                delayText = String.format(mContext.getString(R.string.text_msecond), item
                        .getPing());
            }
            rotateLoading.stop();
            rotateLoading.setVisibility(View.GONE);
            holder.setVisible(R.id.item_text_ping, true);
            holder.setText(R.id.item_text_ping, delayText);
        }
    }
}
