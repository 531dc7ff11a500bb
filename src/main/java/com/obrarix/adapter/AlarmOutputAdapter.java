/*
 * Binds each alarm output channel to a list row, filling the channel label from a format string
 * and the state label from the Enable value.
 */
package com.obrarix.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrarix.entity.json.AlarmOutput;
import com.pollolive.R;

/**
 * alarm output channels, each with its number and state.
 */
public class AlarmOutputAdapter extends BaseQuickAdapter<AlarmOutput.ValueBean.ChannelsBean, BaseViewHolder> {

    public AlarmOutputAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** enable 0 is close, 1 auto and 2 open. */
    @Override
    protected void convert(BaseViewHolder helper, AlarmOutput.ValueBean.ChannelsBean item) {
        helper.setText(R.id.tv_channel, helper.itemView.getContext().getString(R.string.alarm_channel, item.getChannel()));
        int state;
        switch (item.getEnable()) {
            case 0:
                state = R.string.alarm_close;
                break;
            case 1:
                state = R.string.alarm_auto;
                break;
            case 2:
                state = R.string.alarm_open;
                break;
            default:
                // Any other Enable value blanks the state text, which matters because rows are
                // reused and could still show a previous item's state; the return skips the final
                // setText.
                helper.setText(R.id.tv_state, "");
                return;
        }
        helper.setText(R.id.tv_state, helper.itemView.getContext().getString(state));
    }
}
