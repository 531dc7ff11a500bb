/*
 * Receives the result of the device version query and, on the fragment's handler, picks how talk
 * starts. A version below 536 starts talk directly. A newer device first loads its talk ability
 * level. A failed query shows an error and restores the toolbar.
 */
package com.obrarix.play;

import com.Player.Core.Utils.LogUtil;
import com.Player.Source.DevInfo;
import com.pollolive.R;
import com.obrarix.entity.Show;

class DevVersionTask implements Runnable {
    final int resultCode;

    final PlayFragment owner;
    final DevInfo devInfo;

    DevVersionTask(PlayFragment owner, DevInfo devInfo, int resultCode) {
        this.owner = owner;
        this.devInfo = devInfo;
        this.resultCode = resultCode;
    }

    public void run() {
        // Zero from getDeviceVersion counts as success; any other code is a failure.
        if (this.resultCode == 0) {
            this.owner.loadingDialog.dismiss();
            LogUtil.LOGE("devVersion: " + this.devInfo.usDevVerNo);
            // older firmware has no ability query; talk starts directly
            if (this.devInfo.usDevVerNo < 536) {
                this.owner.oldDevice = true;
                this.owner.playLayout.setPPTNoRecorderCollect();
                return;
            }
            this.owner.oldDevice = false;
            this.owner.loadDevAbilityLevel();
            return;
        }
        this.owner.loadingDialog.dismiss();
        Show.toast(this.owner.getActivity(), R.string.get_dev_version_failed);
        this.owner.resetToolbar();
    }
}
