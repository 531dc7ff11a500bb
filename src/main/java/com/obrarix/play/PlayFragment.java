/*
 * Runs a multi-canvas live view on a PlayLayout: it holds the nodes to play, wires toolbar and PTZ
 * buttons to player calls, and keeps at most one toolbar panel open (PTZ, stream quality, talk or
 * alarm output), with resetToolbar returning to the page indicator. Device commands go through
 * RequestUtils.sendCommand to the selected canvas (playLayout.index), with loadingDialog shown
 * before sending and dismissed in each callback. Talk flows fetchDevVersion, then DevVersionTask,
 * then either direct talk or loadDevAbilityLevel and showTalkDialog. onCreate must run before
 * onCreateView, which inflates once and calls initPlayLayout; onPause and onStop schedule delayed
 * stops that onResume reverses, and onStop persists the node list.
 */
package com.obrarix.play;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.Player.Core.PlayerClient;
import com.Player.Core.Utils.LogUtil;
import com.Player.Source.DevInfo;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pollolive.R;
import com.slidingmenu.lib.SlidingMenu;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.obrarix.AcAddToPlay;
import com.obrarix.AcLogin;
import com.obrarix.AcNativeSetting;
import com.obrarix.AppMain;
import com.obrarix.adapter.AlarmOutputAdapter;
import com.obrarix.entity.CanvasSelectListener;
import com.obrarix.entity.IModel1;
import com.obrarix.entity.NodeMemory;
import com.obrarix.entity.PlayLayout;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.obrarix.entity.StateChangeListener;
import com.obrarix.entity.StopLisenter;
import com.obrarix.entity.VideoCanvas;
import com.obrarix.entity.json.AlarmOutput;
import com.obrarix.entity.json.AlarmOutputSetting;
import com.obrarix.entity.json.DevAbilityLevel;
import com.obrarix.entity.json.ReqDevAbilityLevel;
import com.obrarix.ui.AlarmBubbleDialog;
import com.obrarix.ui.OptionListDialog;
import com.obrarix.ui.component.ExpireTipDialog;
import com.obrarix.ui.component.LoadingDialog;
import com.obrarix.ui.component.PageIndicatorView;
import com.obrarix.utils.CommonUtils;
import com.obrarix.utils.DensityUtils;
import com.obrarix.utils.PtzController;
import com.obrarix.utils.RequestUtils;
import com.obrarix.utils.SerializeUtils;
import com.obrarix.utils.SettingsUtils;
import com.obrarix.utils.SharedPrefsUtils;
import com.yunservice.PayYunServiceActivity;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Registered as click, radio group and compound button listener; onClick does the work, while both
 * onCheckedChanged overrides have empty bodies.
 */
public class PlayFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Taken from getActivity() in onCreate; used for strings, window flags and settings reads.
     */
    Activity hostActivity;

    /**
     * Set in onCreateView from the application context; onDestroy adds the player's data count to
     * it.
     */
    public AppMain appMain;
    private ImageButton stopAllButton, streamButton, cloudTalkButton, stopButton, soundButton;
    ImageButton ptzButton, snapButton;
    CheckBox recordCheckBox;
    RadioGroup pageIndicatorGroup, streamGroup;
    RadioButton onePageRadio;
    RadioButton fourPageRadio;
    RadioButton ninePageRadio;
    RadioButton sixteenPageRadio;
    TextView titleText;
    RadioButton qualityHighRadio;
    RadioButton qualityClearRadio;
    RadioGroup ptzGroup;
    View alarmOutputLayout;
    private Button menuButton;
    private Button addToPlayButton;
    private ImageButton alarmOutputButton;
    /**
     * Grid of VideoCanvas players found in initPlayLayout; its index is the selected canvas that
     * every device command, stream switch and talk action targets.
     */
    public PlayLayout playLayout;
    private Button leftButton, rightButton, upButton, downButton;
    private Button leftUpButton, leftDownButton, rightUpButton, rightDownButton;
    private Button hideMenuButton;

    /**
     * Alarm output channels of the selected device as loaded by loadAlarmOutput. It is null until
     * a load succeeds and is cleared at the start of each load, and setAlarmChannelEnable and the
     * item click listener do nothing while it is null.
     */
    private AlarmOutput.ValueBean alarmValue;
    private Button apertureSubButton, apertureAddButton;
    private Button focusAddButton, focusSubButton;
    private ImageButton talkButton;

    private View closeOption, autoOption, openOption;
    private View titleLayout, menuLayout, includeInfoLayout;

    private AlarmOutputAdapter alarmAdapter;
    private AlarmBubbleDialog alarmPopup;

    public boolean selected;
    /**
     * Node played by startSinglePlay; set by setSelectedNode or by addNode when a node is
     * accepted.
     */
    private PlayNode selectedNode;

    private SharedPreferences prefs;
    /**
     * Preference key for the canvases-per-page count (1, 4, 9 or 16), written by savePageCount and
     * read in initPlayLayout.
     */
    private static final String ROW_TOTAL_KEY = "ROW_TOTAL";
    /**
     * Filled in onStop with the layout's node list and serialized to AcLogin.nodeMemoryPath.
     */
    NodeMemory nodeMemory;
    private SlidingMenu slidingMenu;
    /**
     * Page size used by initPlayLayout when no count has been saved yet.
     */
    public static final int DEFAULT_PAGE_COUNT = 4;

    private View rootView;
    /**
     * Command codes passed to playLayout.setPTZ; PTZ_NONE with speed 0 is sent on release to stop
     * the current motion.
     */
    public static final byte PTZ_NONE = 0;
    public static final byte PTZ_LEFT = 11;
    public static final byte PTZ_RIGHT = 12;
    public static final byte PTZ_UP = 9;
    public static final byte PTZ_DOWN = 10;

    /**
     * Diagonal moves; handlePtzTouch sends them at the user's ptzSpeed, like the four straight
     * directions.
     */
    public static final byte PTZ_LEFT_UP = 0x23;
    public static final byte PTZ_RIGHT_UP = 0x24;
    public static final byte PTZ_LEFT_DOWN = 0x25;
    public static final byte PTZ_RIGHT_DOWN = 0x26;

    /**
     * Aperture and focus codes are sent by handlePtzTouch at the fixed speed 2 rather than
     * ptzSpeed.
     */
    public static final byte PTZ_APERTURE_SUB = 6;
    public static final byte PTZ_APERTURE_ADD = 5;

    public static final byte PTZ_FOCUS_ADD = 7;
    public static final byte PTZ_FOCUS_SUB = 8;

    public static final byte PTZ_ZOOM_ADD = 13;
    public static final byte PTZ_ZOOM_SUB = 14;


    /**
     * Record-audio permission state from CommonUtils.getPermissionState, static so it is shared
     * across instances; -2 until onCreate sets it. The talk button treats 1 as granted, 0 as still
     * askable and any other value as refused, and it becomes 1 after a grant in onClick.
     */
    private static int audioPermission = -2;

    /**
     * Sends operation 105 with request type 1 to set one alarm output channel's enable on the
     * selected canvas's device; the popup passes 0 for close, 1 for auto and 2 for open. Returns
     * at once when no channel list has been loaded.
     */
    private void setAlarmChannelEnable(int position, int opt) {
        if (alarmValue == null) {
            return;
        }
        loadingDialog.show();
        AlarmOutputSetting request = new AlarmOutputSetting();
        request.setOperation(105);
        request.setRequest_Type(1);
        AlarmOutputSetting.ValueBean value = new AlarmOutputSetting.ValueBean();
        value.setChannel(position);
        value.setEnable(opt);
        request.setValue(value);
        // Captures the list loaded now, so the reply updates the channels the user clicked even if
        // loadAlarmOutput clears or replaces alarmValue while the request is in flight.
        final AlarmOutput.ValueBean valueOut = alarmValue;
        RequestUtils.sendCommand(playLayout.canvas[playLayout.index].DevId, request.toBytes(), handler, new IModel1.ResultListener<CFResponse, Integer>() {
            @Override
            public void onFailed(Integer ret) {
                loadingDialog.dismiss();
                Show.toast(attachedActivity, ret);
            }

            @Override
            public void onSucceed(CFResponse br) {
                loadingDialog.dismiss();
                LogUtil.LOGE("baseReqCommand" + br.responseJson + "   " + br.ret);
                AlarmOutputSetting response = JSON.parseObject(br.responseJson, AlarmOutputSetting.class);
                // Any result other than 1 leaves the list unchanged and shows no message.
                if (response.getResult() == 1) {
                    // the channel's enable is changed locally once the device accepts it. position
                    // is both the channel sent in the request and the value matched against each
                    // bean's channel number.
                    for (AlarmOutput.ValueBean.ChannelsBean bean : valueOut.getChannels()) {
                        if (bean.getChannel() == position) {
                            bean.setEnable(opt);
                        }
                    }
                    // The adapter refresh and success toast happen only when the recycler view has
                    // been found in initViews.
                    if (recyclerView != null) {
                        alarmValue = valueOut;
                        alarmAdapter.setNewData(alarmValue.getChannels());
                        Show.toast(attachedActivity, R.string.modify_success);
                    }
                }
            }
        });
    }

    /**
     * Collects the talk modes the device supports on channel position: each ability list holds 1
     * at that index when its mode is supported. A null list is skipped, and an index past a list's
     * end throws and is caught below, showing a data error. With no supported mode the toolbar is
     * reset; otherwise the user picks one from a dialog.
     */
    private void showTalkDialog(final int position, final List<Integer> talk_Local, final List<Integer> talk_Radio, final List<Integer> talk_Front_End) {
        try {
            List<String> talk = new LinkedList<>();
            if (talk_Local != null) {
                if (talk_Local.get(position) == 1) {
                    talk.add(getString(R.string.dev_talk));
                }
            }
            if (talk_Radio != null) {
                if (talk_Radio.get(position) == 1) {
                    talk.add(getString(R.string.radio_talk));
                }
            }
            if (talk_Front_End != null) {
                if (talk_Front_End.get(position) == 1) {
                    talk.add(getString(R.string.front_end_talk));
                }
            }
            if (talk.size() <= 0) {
                Show.toast(attachedActivity, R.string.device_not_support);
                resetToolbar();
                return;
            }

            // The dialog's item index refers to this array, so its order is local, radio, front
            // end, minus the unsupported ones.
            final String[] options = talk.toArray(new String[0]);
            OptionListDialog dialog = new OptionListDialog("", options);
            dialog.setOnItemSelectListener(new OptionListDialog.OnItemSelectListener() {
                @Override
                public void onItemSelect(int position) {
                    // Here position is the index in options, shadowing the channel argument. The
                    // chosen label is matched back by string to talkType 0 local, 1 radio or 2
                    // front end, and talk starts on the selected node's channel with that type.
                    try {
                        if (options[position].equals(getString(R.string.dev_talk))) {
                            talkType = 0;
                        }
                        if (options[position].equals(getString(R.string.radio_talk))) {
                            talkType = 1;
                        }
                        if (options[position].equals(getString(R.string.front_end_talk))) {
                            talkType = 2;
                        }
                        playLayout.setPPTNoRecorderCollect(nodeList.get(playLayout.index).dev_ch_no, talkType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cancelling the choice restores the default toolbar icons and panels.
            dialog.setOnCancelListener(new OptionListDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    resetToolbar();
                }
            });
            // logTag is used as the fragment tag for the dialog.
            dialog.show(getChildFragmentManager(), logTag);
        } catch (Exception e) {
            e.printStackTrace();
            Show.toast(attachedActivity, R.string.data_error);
        }
    }


    /**
     * Bound to the looper of the thread that constructs the fragment; DevVersionTask and device
     * command callbacks are delivered through it.
     */
    Handler handler = new Handler();

    /**
     * Rocks the view about its centre by up to 15 degrees each way: CycleInterpolator(3) makes
     * each one-second run swing three times, and the animation repeats forever after a 2000 ms
     * start offset.
     */
    private void shakeView(Button view) {
        Interpolator cycleInterpolator = new CycleInterpolator(3);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 15,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setStartOffset(2000);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(cycleInterpolator);
        view.startAnimation(rotateAnimation);

    }

    /**
     * True after the stop-all button stopped every canvas; stateChange clears it when a canvas
     * reports a state other than 0 or 4, and resetStopAllState clears it before new playback.
     */
    private boolean allStopped;

    final String logTag = "FgPlay--->";

    public boolean ready;
    private boolean keepPlaying;

    /**
     * Stream passed to playLayout.initeData; -1 until setNodeList or addNode supplies one.
     */
    public int streamType = -1;
    public int currentPage = 0;

    /**
     * Nodes to play in canvas order: nodeList.get(playLayout.index) is taken as the node of the
     * selected canvas, so the list must hold an entry at that index.
     */
    private List<PlayNode> nodeList = new ArrayList<>(16);


    /**
     * Written by DevVersionTask on the handler's thread; volatile so reads on other threads see
     * the latest write.
     */
    volatile boolean oldDevice = true;
    private Activity attachedActivity;

    void onViewShown(View v) {
    }

    /**
     * Title restored by stopRunning; read from resources in onCreate.
     */
    private String liveTitle;

    private byte[] ptzCodes = new byte[]{
            PTZ_UP,
            PTZ_DOWN,
            PTZ_LEFT,
            PTZ_RIGHT,
            PTZ_APERTURE_SUB,
            PTZ_APERTURE_ADD,
            PTZ_FOCUS_ADD,
            PTZ_FOCUS_SUB,
            PTZ_ZOOM_ADD,
            PTZ_ZOOM_SUB,
    };



    /**
     * Digits written into the DevStreamNo= field of the connection string by switchStreamQuality.
     */
    private static final String ZERO_VALUE = "0";
    private static final String ONE_VALUE = "1";

    /**
     * stops the selected canvas and rebuilds its connection string only in the stop callback. The
     * old stream is closed before the same canvas is prepared and played on stream, 0 high or 1
     * clear. An empty DeviceNo leaves the canvas stopped.
     */
    @SuppressLint("HandlerLeak")
    private void switchStreamQuality(final int stream) {
        // The reconnect runs inside the handler passed to Stop, so it waits until the stop has
        // been signalled.
        playLayout.Stop(playLayout.index, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                String strConnParam = playLayout.canvas[playLayout.index].player.DeviceNo;
                if (TextUtils.isEmpty(strConnParam)) return;
                // swap the single digit that follows "DevStreamNo=" in the connection string
                StringBuilder newConnParam = new StringBuilder(strConnParam);
                // 12 is the length of "DevStreamNo=", so only the one character right after the
                // key is replaced. For example "DevStreamNo=1" becomes "DevStreamNo=0" when
                // stream is 0, and the digit becomes 1 otherwise. Only a single-digit stream
                // number is handled.
                newConnParam.replace(strConnParam.indexOf("DevStreamNo=") + 12, strConnParam.indexOf("DevStreamNo=") + 12 + 1, stream == 0 ? ZERO_VALUE : ONE_VALUE);
                playLayout.canvas[playLayout.index].player.DeviceNo = newConnParam.toString();

                // Requires nodeList to hold an entry at the selected canvas index.
                PlayNode node = nodeList.get(playLayout.index);
                // Prepare gets the same stream whose digit was just written into DeviceNo.
                playLayout.canvas[playLayout.index].Prepare(node.getName(), node.getDeviceId(), node.getRoute(), stream, true);
                playLayout.play(playLayout.index);
            }
        });
    }

    /**
     * Whether the title and menu bars are hidden; toggled by btn_hide_menu and set by
     * applyOrientation.
     */
    private boolean menuHidden;

    /**
     * Sets the top margin to vertical_margin plus a quarter of the height left after both margins
     * and the button. Example: rect.bottom 1000, margin 50 and button height 100 give 50 + (1000 -
     * 100 - 100) / 4 = 250. The other margins are kept, and the button's layout params must be
     * FrameLayout params or the cast throws.
     */
    void setButtonTopMargin(Button cb, Rect rect, int vertical_margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cb.getLayoutParams();

        int top_margin = vertical_margin
                + (rect.bottom - vertical_margin * 2 - cb.getHeight()) / 4;

        layoutParams.setMargins(layoutParams.leftMargin, top_margin,
                layoutParams.rightMargin, layoutParams.bottomMargin);
        cb.setLayoutParams(layoutParams);
    }

    public void setSelectedNode(PlayNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    /**
     * Replaces the contents of the existing list rather than the reference, so later changes to
     * the caller's list do not reach this one.
     */
    public void setNodeList(List<PlayNode> nodeList, int type) {
        if (this.nodeList == null) {
            this.nodeList = new ArrayList<>();
        }
        this.nodeList.clear();
        this.nodeList.addAll(nodeList);
        streamType = type;
    }

    /**
     * Checks the radio for a page size; any value other than 1, 4, 9 or 16 leaves the radios as
     * they are.
     */
    public void checkPageRadio(int total) {
        switch (total) {
            case 1:
                onePageRadio.setChecked(true);
                break;
            case 4:
                fourPageRadio.setChecked(true);
                break;
            case 9:
                ninePageRadio.setChecked(true);
                break;
            case 16:
                sixteenPageRadio.setChecked(true);
                break;
        }
    }

    /**
     * commit() writes synchronously on the calling thread, so the value is stored when the method
     * returns.
     */
    public void savePageCount(int total) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ROW_TOTAL_KEY, total);
        editor.commit();
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    /**
     * Same spacing rule as setButtonTopMargin, applied to the bottom margin instead.
     */
    void setButtonBottomMargin(Button cb, Rect rect, int vertical_margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cb.getLayoutParams();

        int bottom_margin = vertical_margin
                + (rect.bottom - vertical_margin * 2 - cb.getHeight()) / 4;
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, bottom_margin);
        cb.setLayoutParams(layoutParams);
    }

    /**
     * Opens view as the single active panel, or closes it if it is already visible. Opening hides
     * the other panels and the page indicator and highlights only the matching toolbar icon. Every
     * panel but stream quality needs a playing canvas; otherwise a toast is shown and nothing
     * opens.
     */
    void toggleToolbarView(View view) {

        if (view.getVisibility() == View.GONE) {
            if (!playLayout.isPlayed() && !view.equals(streamGroup)) {
                Show.toast(attachedActivity, R.string.noPlay);
                return;
            }
            view.setVisibility(View.VISIBLE);
            // Opening PTZ forces a one-canvas page on the selected channel and checks the one-page
            // radio to match; the controller is created the first time and reused after.
            if (view.equals(ptzGroup)) {
                if (ptzController == null) {
                    ptzController = new PtzController(getActivity(), ptzGroup, playLayout);
                }
                playLayout.setOnePageOneNum(playLayout.index);
                onePageRadio.setChecked(true);
                cloudTalkButton.setImageResource(R.drawable.playview_cloud_talk);
                ptzButton.setImageResource(R.drawable.liveview_ptz_sel);
                alarmOutputButton.setImageResource(R.drawable.ic_alarm);
                streamButton.setImageResource(R.drawable.liveview_quality);

                pageIndicatorGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
                playLayout.setPPT(false);
            } else if (view.equals(streamGroup)) {
                cloudTalkButton.setImageResource(R.drawable.playview_cloud_talk);
                ptzButton.setImageResource(R.drawable.liveview_ptz);
                alarmOutputButton.setImageResource(R.drawable.ic_alarm);
                streamButton.setImageResource(R.drawable.liveview_quality_sel);
                ptzGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
                playLayout.setPPT(false);
            } else if (view.equals(talkButton)) {
                cloudTalkButton.setImageResource(R.drawable.playview_cloud_talk_h);
                ptzButton.setImageResource(R.drawable.liveview_ptz);
                alarmOutputButton.setImageResource(R.drawable.ic_alarm);
                streamButton.setImageResource(R.drawable.liveview_quality);
                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);

                pageIndicatorGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                fetchDevVersion();
            } else if (view.equals(alarmOutputLayout)) {
                cloudTalkButton.setImageResource(R.drawable.playview_cloud_talk);
                ptzButton.setImageResource(R.drawable.liveview_ptz);
                alarmOutputButton.setImageResource(R.drawable.ic_alarm_sel);
                streamButton.setImageResource(R.drawable.liveview_quality);
                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                loadAlarmOutput();
                playLayout.setPPT(false);
            }
        } else {
            // ptzController is created the first time this method shows the PTZ panel.
            if (view.equals(ptzGroup)) {
                ptzController.hide();
            }
            // Closing any panel returns to the default toolbar and turns talk mode off.
            resetToolbar();
            playLayout.setPPT(false);
        }
    }

    /**
     * Null until the PTZ panel is first opened in toggleToolbarView.
     */
    PtzController ptzController;

    /**
     * Default toolbar state: every icon unhighlighted, every panel hidden and only the page
     * indicator shown. Called when a panel closes, a talk query fails or is cancelled, and when
     * another canvas is selected.
     */
    final void resetToolbar() {
        cloudTalkButton.setImageResource(R.drawable.playview_cloud_talk);
        ptzButton.setImageResource(R.drawable.liveview_ptz);
        alarmOutputButton.setImageResource(R.drawable.ic_alarm);
        streamButton.setImageResource(R.drawable.liveview_quality);
        ptzGroup.setVisibility(View.GONE);
        alarmOutputLayout.setVisibility(View.GONE);
        streamGroup.setVisibility(View.GONE);
        talkButton.setVisibility(View.GONE);
        pageIndicatorGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the cloud service expiry tip for uid. Outside Chinese locales the date is reformatted
     * from yyyy-MM-dd HH:mm:ss to MM/dd/yyyy HH:mm:ss; a date that does not parse is shown as
     * received.
     */
    public void showExpireDialog(String uid, String expireDate, boolean isExpire, int type) {
        ExpireTipDialog dialog = new ExpireTipDialog(attachedActivity);
        dialog.setUid(uid);
        if (!CommonUtils.isChineseLanguage(attachedActivity)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = simpleDateFormat.parse(expireDate);
                simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                expireDate = simpleDateFormat.format(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        dialog.setExpireDate(expireDate);
        dialog.setExpired(isExpire);
        dialog.setType(type);
        dialog.setOnButtonClickListener(new ExpireTipDialog.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores today's date under showTipTime_ plus uid, which checkExpireTips
                // reads to skip that uid for the rest of the day. Confirm opens the payment screen
                // with request code 0x1234, whose result triggers a new check in onActivityResult.
                switch (v.getId()) {
                    case R.id.bt_cancel:
                        Date date = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String format = simpleDateFormat.format(date);
                        SharedPrefsUtils.putString(attachedActivity, "showTipTime_" + uid, format);
                        break;
                    case R.id.bt_confirm:
                        Intent intent = new Intent(attachedActivity, PayYunServiceActivity.class);
                        intent.putExtra("umid", uid);
                        intent.putExtra("channel", 1);
                        intent.putExtra("pt", "103");
                        startActivityForResult(intent, 0x1234);
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After rotation an active talk session has its recorder switched off and the talk icon
        // restored.
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
        if (playLayout.isPPT()) {
            playLayout.SetRecorder(false);
            talkButton.setImageResource(R.drawable.talk);
        }
    }

    public void stopPlayerDelayed() {
        playLayout.setRun(false);
        playLayout.stopDelayed(true, 100);
    }

    /**
     * Returns false without changes when a node with the same device id is already listed;
     * otherwise appends it, makes it the selected node and records its stream type.
     */
    public boolean addNode(PlayNode one, int streamType) {
        if (nodeList == null) nodeList = new ArrayList<>();
        for (PlayNode node : nodeList) {
            if (node.getDeviceId().equals(one.getDeviceId())) {
                return false;
            }
        }
        nodeList.add(one);
        selectedNode = one;
        this.streamType = streamType;
        return true;
    }

    /**
     * Collects the umid of each node whose tip was not dismissed today and queries their expiry
     * dates in one request.
     */
    public void checkExpireTips() {
        int i = 0;
        String[] uids = new String[nodeList.size()];
        for (PlayNode play : nodeList) {
            String record = SharedPrefsUtils.getString(attachedActivity, "showTipTime_" + play.umid, null);
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String format = simpleDateFormat.format(date);
            // the tip was already dismissed today
            if (!TextUtils.isEmpty(record) && format.equals(record)) {
                continue;
            }
            uids[i] = play.umid;
            i++;
        }
        queryExpireDates(uids);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1234 is the request code of the payment screen opened in showExpireDialog.
        if (requestCode == 0x1234) {
            checkExpireTips();
        }
    }

    /**
     * In landscape, small screens hide the title and menu bars behind btn_hide_menu while large
     * screens keep them; the sliding menu is closed to its content and locked. Portrait shows both
     * bars and unlocks sliding. Both set full screen to match and pass the orientation to
     * playLayout.
     */
    public void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            if (isLargeScreen(attachedActivity)) {
                hideMenuButton.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                menuHidden = false;
            } else {
                hideMenuButton.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                menuHidden = true;
            }
            if (slidingMenu != null) {
                slidingMenu.showContent();
                slidingMenu.setSlidingEnabled(false);
            }
            setFullScreen(isLandscape);
            playLayout.setLand(isLandscape);
        } else {
            isLandscape = false;
            hideMenuButton.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            menuHidden = false;
            if (slidingMenu != null)
                slidingMenu.setSlidingEnabled(true);
            setFullScreen(isLandscape);
            playLayout.setLand(isLandscape);
        }
    }

    /**
     * Static, so shared by every instance; written only by applyOrientation.
     */
    public static boolean isLandscape;

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Called before new playback so the stop-all button offers stopping again.
     */
    public void resetStopAllState() {
        allStopped = false;
        stopAllButton.setImageResource(R.drawable.liveview_stop);
    }

    /**
     * FLAG_FULLSCREEN is changed through the window attributes and FLAG_LAYOUT_NO_LIMITS through
     * addFlags and clearFlags, letting the content extend under the system bars while full screen.
     */
    public void setFullScreen(boolean full) {
        Window window = hostActivity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (!full) {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(layoutParams);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * True for the large and xlarge size classes, since the masked size value is compared with >=
     * SCREENLAYOUT_SIZE_LARGE.
     */
    public static boolean isLargeScreen(Context c) {
        return (c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    public void stopRunning() {
        playLayout.stopRun();
        // The title is reset only while the fragment is visible.
        if (isVisible())
            titleText.setText(liveTitle);
    }

    /**
     * Zero before the layout has been found, so it is safe to call from onDestroy in any state.
     */
    public long getDataCount() {
        if (playLayout == null) {
            return 0;
        }
        return playLayout.getDataCount();
    }

    /**
     * Receives canvas state changes from playLayout and mirrors them into the state text, quality
     * radios and play, record and sound icons.
     */
    class PlayStateListener implements StateChangeListener {
        /**
         * Maps a player state code to display text; any unlisted code shows the same connection
         * failure text as 3.
         */
        String getStateText(int state) {
            if (state == 1) {
                return hostActivity.getString(R.string.connecting);
            } else if (state == 2) {
                return hostActivity.getString(R.string.playing);
            } else if (state == 3) {
                return hostActivity.getString(R.string.connect_fail);
            } else if (state == 4) {
                return hostActivity.getString(R.string.stop);
            } else if (state == -102) {
                return hostActivity.getString(R.string.passworderro);
            } else if (state == -101) {
                return hostActivity.getString(R.string.usererro);
            } else if (state == -111) {
                return hostActivity.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
            } else if (state == 0) {
                return hostActivity.getString(R.string.ready);
            } else if (state == 10) {
                return hostActivity.getString(R.string.buffering);
            } else {
                return hostActivity.getString(R.string.connect_fail);
            }
        }

        @Override
        public void stateChange(int index, int state, String message, String tag, int ResolutionWidth) {
            // Stored in the static field, so it holds the last state from any canvas.
            playState = state;
            stateText.setText(getStateText(state));
            // Only ready (0) and stop (4) leave allStopped set; every other state clears it.
            if (state != 0 && state != 4) {
                allStopped = false;
            }
            // The quality radios follow the layout's stream type: 1 checks clear, any other value
            // checks high.
            if (playLayout.getStreamType() == 1) {
                qualityClearRadio.setChecked(true);
            } else {
                qualityHighRadio.setChecked(true);
            }

            // When the selected canvas now belongs to a different parent device, the alarm list is
            // reloaded if its panel is open.
            PlayNode node = playLayout.canvas[playLayout.index].getNode();
            if (node != null) {
                if (!parentId.equals(node.getParentId())) {
                    parentId = node.getParentId();
                    LogUtil.LOGE("parentId: " + parentId);
                    if (alarmOutputLayout.getVisibility() == View.VISIBLE) {
                        loadAlarmOutput();
                    }
                }
            }

        }

        @Override
        public void showControlBtn(int index, boolean isShow) {
        }

        @Override
        public void isPlaying(int index, boolean isPlaying) {
            if (isPlaying) {
                stopButton.setImageResource(R.drawable.playview_play);
            } else {
                stopButton.setImageResource(R.drawable.playview_puase);
            }

        }

        @Override
        public void isRecord(int index, boolean isRecord) {
            recordCheckBox.setChecked(isRecord);
        }


        @Override
        public void isAudio(int index, boolean isAudio) {
            if (isAudio) {
                soundButton.setImageResource(R.drawable.playview_cloud_sound_h);
            } else {
                soundButton.setImageResource(R.drawable.playview_cloud_sound);
            }
        }

        @Override
        public void isTalk(int index, boolean CanTalk) {
        }

        @Override
        public void isMainStream(int index, int streamNo) {
        }


    }

    /**
     * Parent id of the node last seen in stateChange; starts empty so the first node with a
     * non-empty parent id counts as a change.
     */
    private String parentId = "";

    /**
     * Passed to playLayout; each message calls onRefreshTick.
     */
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            onRefreshTick();
            super.handleMessage(msg);
        }
    };

    public void onRefreshTick() {
    }


    PageIndicatorView pageIndicator;

    public PlayNode getSelectedNode() {
        return selectedNode;
    }

    public PlayLayout getPlayLayout() {
        return playLayout;
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Dispatches every click registered in initViews by view id. Page-size buttons apply the size
     * and persist it; toolbar buttons toggle their panel or act on the player.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveview_page_four_img: {
                playLayout.setOnePageNum(4);
                savePageCount(4);
            }
            break;
            case R.id.liveview_page_nine_img:
                playLayout.setOnePageNum(9);
                savePageCount(9);
                break;
            case R.id.liveview_page_sixteen_img:
                playLayout.setOnePageNum(16);
                savePageCount(16);
                break;
            case R.id.liveview_page_one_img:
                // One-page mode shows the selected canvas and saves 1 as the page size.
                playLayout.setOnePageOneNum(playLayout.index);
                savePageCount(1);
                break;
            case R.id.menu_btn:
                if (slidingMenu != null) slidingMenu.toggle();
                break;
            case R.id.menu_btn1:
                // Started from the activity with request code 1, so the result goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(new Intent(attachedActivity, AcAddToPlay.class), 1);
                break;
            case R.id.btn_hide_menu:
                if (!menuHidden) {
                    titleLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    menuHidden = true;
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    menuHidden = false;
                }
                break;
            case R.id.btn_record:
                try {
                    // A false result unchecks the box the click just toggled, so it reflects the
                    // recording state.
                    if (!playLayout.record()) {
                        recordCheckBox.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_snap:
                try {
                    playLayout.snap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.playview_cloud_stop:
                playLayout.playAndStop();
                break;
            case R.id.playview_cloud_talk:
                // Talk needs the record-audio permission: 1 opens the talk panel at once, 0 asks
                // first and opens it on a grant, any other value only shows a note.
                if (audioPermission == 1) {
                    toggleToolbarView(talkButton);
                } else if (audioPermission == 0) {
                    new RxPermissions(getActivity()).request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                Show.toast(getContext(), getResources().getString(R.string.permission_record_note_2));
                                audioPermission = 1;
                                toggleToolbarView(talkButton);
                            } else {
                                Show.toast(getContext(), getResources().getString(R.string.permission_record_note_3));
                            }
                        }
                    });
                } else {
                    Show.toast(getContext(), getString(R.string.permission_record_note_1));
                }
                break;
            case R.id.playview_cloud_stop_all:
                // allStopped chooses between resuming every canvas and stopping them all; the icon
                // then shows the next action.
                if (allStopped) {
                    playLayout.PlayAll(); //全部播放
                    allStopped = false;
                    stopAllButton.setImageResource(R.drawable.liveview_stop);
                } else {
                    allStopped = true;
                    playLayout.StopAll(); //停止全部
                    stopAllButton.setImageResource(R.drawable.liveview_play);
                }
                break;
            case R.id.playview_cloud_sound:
                playLayout.setAudio();
                break;
            case R.id.playview_alarm_output:
                toggleToolbarView(alarmOutputLayout);
                break;
            case R.id.playview_cloud_ptz:
                toggleToolbarView(ptzGroup);
                break;
            case R.id.playview_cloud_stream:
                toggleToolbarView(streamGroup);
                break;
            case R.id.quality_high:
                // A playing canvas switches stream through the player; otherwise
                // switchStreamQuality rewrites the connection string and restarts the canvas.
                if (playLayout.isPlayed()) {
                    playLayout.setMediaStreamType(0);
                } else {
                    switchStreamQuality(0);
                }
                break;
            case R.id.quality_clear:
                if (playLayout.isPlayed()) {
                    playLayout.setMediaStreamType(1);
                } else {
                    switchStreamQuality(1);
                }
                break;

        }

    }

    /**
     * Shared by every device request; each shows it before sending and dismisses it in its
     * callbacks, and DevVersionTask dismisses it after the version query.
     */
    LoadingDialog loadingDialog;
    /**
     * 0 local, 1 radio, 2 front end; set by the choice in showTalkDialog.
     */
    private int talkType;
    /**
     * Read in onResume from the progresslength setting, default 3, so a changed setting applies on
     * the next resume.
     */
    private int ptzSpeed;

    /**
     * Plays only selectedNode, does nothing when none is set, then checks expiry tips.
     */
    public void startSinglePlay() {
        if (selectedNode != null) {
            playLayout.initeData(selectedNode, streamType);
            titleText.setText(selectedNode.getName());
            resetStopAllState();
            playLayout.play();
            playLayout.setIsAudio(false);
            checkExpireTips();
        }
    }

    /**
     * Loads all nodes into the layout and plays the current page from initeData's stop callback; a
     * single node checks the one-page radio.
     */
    public void startMultiPlay() {
        if (nodeList != null) {
            resetStopAllState();
            if (nodeList.size() == 1) {
                onePageRadio.setChecked(true);
            }
            playLayout.initeData(attachedActivity, nodeList, false, streamType, new StopLisenter() {

                @Override
                public void complete(VideoCanvas canvas) {

                    playLayout.playCurrentPage();
                }
            });
            checkExpireTips();
        }

    }

    /**
     * Needs rootView from initViews and prefs from onCreate. Listeners are attached before
     * initeData, and the saved page size and current orientation are applied after it.
     */
    public void initPlayLayout() {
        playLayout = rootView.findViewById(R.id.play_layout);
        pageIndicator = rootView.findViewById(R.id.pageindicator);
        playLayout.setFgPlay(this);
        playLayout.setPageIndicatorView(pageIndicator);
        playLayout.setRefreshListhandler(refreshHandler);
        playLayout.setTitleView(titleText);
        playLayout.setShowListener(new ShowStopListener());
        playLayout.setStateChangeListener(new PlayStateListener());
        // Switching canvases resets the toolbar and turns talk off on the canvas that was selected
        // before.
        playLayout.setCanvasSelectListener(new CanvasSelectListener() {
            @Override
            public void onCanvasSelect(int oldIndex, int currentIndex) {
                if (oldIndex != currentIndex) {
                    resetToolbar();
                    playLayout.setPPT(oldIndex, false);
                }
            }
        });
        playLayout.initeData(attachedActivity, nodeList, -1, false);
        // Saved page size, DEFAULT_PAGE_COUNT when none was saved.
        int total = prefs.getInt(ROW_TOTAL_KEY, DEFAULT_PAGE_COUNT);
        playLayout.setOnePageNum(total);
        applyOrientation(getResources().getConfiguration());
    }

    public void setupListeners() {

    }

    /**
     * Posts the uids and the user's full name to the cloud date query. Only the first entry of a
     * code 200 reply is read: state 2 shows a not-yet-expired tip of type 1, state 3 an expired
     * tip of type 0, and any other state shows nothing.
     */
    public void queryExpireDates(String[] uids) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", ClientCore.getInstance().getUserInfo().getFullName());
        JSONArray array = new JSONArray();
        array.addAll(Arrays.asList(uids));
        jsonObject.put("uids", array);
        ClientCore.getInstance().sendCloudJsonStr("1.0.1", "/iot/uid/date/query", jsonObject.toJSONString(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseNewBaseDictionary responseBase = (ResponseNewBaseDictionary) msg.obj;
                if (responseBase != null) {
                    if (responseBase.code == 200) {
                        JSONArray jsonArray = JSON.parseArray(responseBase.data.toString());
                        if (jsonArray.size() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String uid = jsonObject.getString("uid");
                            int state = jsonObject.getInteger("state");
                            String expireDate = jsonObject.getString("expire_date");
                            if (state == 2) {
                                showExpireDialog(uid, expireDate, false, 1);
                            } else if (state == 3) {
                                showExpireDialog(uid, expireDate, true, 0);
                            }
                        }
                    }
                }
            }
        });
    }


    class ShowStopListener implements PlayLayout.ShowStopLayoutListener {
        boolean stopped = false;
        boolean moveVisible = false;

        @Override
        public void showStateListener(boolean state) {
        }

        @Override
        public void isStop(boolean isstop) {
        }

        @Override
        public void isMoveVisibleListener(boolean moveVisibleState) {
        }
    }

    /**
     * Last state reported by any canvas; static and public, so it can be read without the fragment
     * instance.
     */
    public static int playState;



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Found in initViews; alarm replies refresh the adapter only once it is set.
     */
    private RecyclerView recyclerView;
    LayoutInflater inflater;
    ViewGroup container;

    /**
     * Hands the blocking version query to RequestUtils.runAsync and posts the result back through
     * handler as a DevVersionTask. If nothing is playing it returns with no toast and no loading
     * dialog, leaving the toolbar as toggled. Exceptions thrown while starting the query are only
     * logged.
     */
    private void fetchDevVersion() {
        try {
            // talk needs the device version; only a playing channel can be queried
            if (!playLayout.isPlayed()) {
                return;
            }
            final DevInfo devInfo = new DevInfo();
            final PlayerClient playerClient = new PlayerClient();
            loadingDialog.show();
            RequestUtils.runAsync(new Runnable() {
                @Override
                public void run() {

                    // playLayout.index is read when the task runs, so the version is for whichever
                    // canvas is selected at that moment.
                    int result = playerClient.getDeviceVersion(playLayout.canvas[playLayout.index].player.DeviceNo, devInfo);
                    handler.post(new DevVersionTask(PlayFragment.this, devInfo, result));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears alarmValue first so item clicks on the old list are ignored while the request runs,
     * then sends operation 105 with request type 0 and an empty channel list to read the channels.
     * Failure empties the list; a reply without result 1 leaves alarmValue null and shows a
     * connection failure.
     */
    private void loadAlarmOutput() {
        alarmValue = null;
        loadingDialog.show();
        AlarmOutput request = new AlarmOutput();
        request.setOperation(105);
        request.setRequest_Type(0);
        AlarmOutput.ValueBean requestValue = new AlarmOutput.ValueBean();
        List<AlarmOutput.ValueBean.ChannelsBean> empChannel = new ArrayList<>();
        requestValue.setChannels(empChannel);
        request.setValue(requestValue);
        LogUtil.LOGE("getAlarmOutputSetting: " + playLayout.canvas[playLayout.index].DevId);
        RequestUtils.sendCommand(playLayout.canvas[playLayout.index].DevId, request.toBytes(), handler, new IModel1.ResultListener<CFResponse, Integer>() {
            @Override
            public void onFailed(Integer ret) {
                alarmAdapter.setNewData(new ArrayList<AlarmOutput.ValueBean.ChannelsBean>());
                loadingDialog.dismiss();
                Show.toast(attachedActivity, ret);
            }

            @Override
            public void onSucceed(CFResponse br) {
                loadingDialog.dismiss();
                LogUtil.LOGE("baseReqCommand" + br.responseJson + "   " + br.ret);
                AlarmOutput response = JSON.parseObject(br.responseJson, AlarmOutput.class);
                if (response.getResult() == 1) {
                    alarmValue = response.getValue();
                }
                if (alarmValue == null) {
                    Show.toast(attachedActivity, R.string.connect_fail);
                    return;
                }
                if (recyclerView != null) {
                    alarmAdapter.setNewData(alarmValue.getChannels());
                }
            }
        });
    }

    /**
     * Called by DevVersionTask for devices at version 536 or above. Sends operation 109 with
     * request type 0 to read the talk abilities, then offers the supported modes; failure or a
     * result other than 1 resets the toolbar.
     */
    final void loadDevAbilityLevel() {
        loadingDialog.show();
        ReqDevAbilityLevel abilityLevelRequest = new ReqDevAbilityLevel();
        abilityLevelRequest.setOperation(109);
        abilityLevelRequest.setRequest_Type(0);
        LogUtil.LOGE("getDevAbilityLevel: " + playLayout.canvas[playLayout.index].DevId);
        RequestUtils.sendCommand(playLayout.canvas[playLayout.index].DevId, abilityLevelRequest.toBytes(), handler, new IModel1.ResultListener<CFResponse, Integer>() {
            @Override
            public void onFailed(Integer ret) {
                loadingDialog.dismiss();
                Show.toast(attachedActivity, ret);
                resetToolbar();
            }

            @Override
            public void onSucceed(CFResponse br) {
                loadingDialog.dismiss();
                LogUtil.LOGE("getDevAbilityLevel" + br.responseJson + "   " + br.ret);
                DevAbilityLevel abilityLevel = JSON.parseObject(br.responseJson, DevAbilityLevel.class);
                if (abilityLevel.getResult() == 1) {
                    List<Integer> talk_Local = abilityLevel.getValue().getTalk_Local();
                    List<Integer> talk_Radio = abilityLevel.getValue().getTalk_Radio();
                    List<Integer> talk_Front_End = abilityLevel.getValue().getTalk_Front_End();
                    // The selected node's dev_ch_no is the index read in each ability list.
                    showTalkDialog(nodeList.get(playLayout.index).dev_ch_no, talk_Local, talk_Radio,talk_Front_End);
                } else {
                    Show.toast(attachedActivity, R.string.connect_fail);
                    resetToolbar();
                }
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * every event is consumed (returns true), so the release that follows a press is still
     * delivered. Exceptions are swallowed so a failed player call does not break touch handling.
     */
    public class PtzTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            try {
                switch (v.getId()) {
                    case R.id.btn_up: {
                        handlePtzTouch(upButton, R.drawable.btn_up_0, R.drawable.btn_up_1, action, PTZ_UP);

                    }
                    break;
                    case R.id.btn_down: {
                        handlePtzTouch(downButton, R.drawable.btn_down_0, R.drawable.btn_down_1, action, PTZ_DOWN);
                    }
                    break;
                    case R.id.btn_right: {
                        handlePtzTouch(rightButton, R.drawable.btn_right_0, R.drawable.btn_right_1, action, PTZ_RIGHT);
                    }
                    break;
                    case R.id.btn_left: {
                        handlePtzTouch(leftButton, R.drawable.btn_left_0, R.drawable.btn_left_1, action, PTZ_LEFT);
                    }
                    break;

                    case R.id.btn_left_up: {
                        handlePtzTouch(leftUpButton, R.drawable.btn_left_up_0, R.drawable.btn_left_up_1, action, PTZ_LEFT_UP);
                    }
                    break;
                    case R.id.btn_left_down: {
                        handlePtzTouch(leftDownButton, R.drawable.btn_left_down_0, R.drawable.btn_left_down_1, action, PTZ_LEFT_DOWN);
                    }
                    break;
                    case R.id.btn_right_up: {
                        handlePtzTouch(rightUpButton, R.drawable.btn_right_up_0, R.drawable.btn_right_up_1, action, PTZ_RIGHT_UP);
                    }
                    break;
                    case R.id.btn_right_down: {
                        handlePtzTouch(rightDownButton, R.drawable.btn_right_down_0, R.drawable.btn_right_down_1, action, PTZ_RIGHT_DOWN);
                    }
                    break;
                    case R.id.btn_aperture_add: {
                        handlePtzTouch(apertureAddButton, R.drawable.btn_aperture_add, R.drawable.btn_aperture_add_h, action, PTZ_APERTURE_ADD);
                    }
                    break;
                    case R.id.btn_aperture_sub: {
                        handlePtzTouch(apertureSubButton, R.drawable.btn_aperture_sub, R.drawable.btn_aperture_sub_h, action, PTZ_APERTURE_SUB);
                    }
                    break;

                    case R.id.btn_foucos_add: {
                        handlePtzTouch(focusAddButton, R.drawable.btn_focus_add, R.drawable.btn_focus_add_h, action, PTZ_FOCUS_ADD);
                    }
                    break;
                    case R.id.btn_foucos_sub: {
                        handlePtzTouch(focusSubButton, R.drawable.btn_focus_sub, R.drawable.btn_focus_sub_h, action, PTZ_FOCUS_SUB);
                    }
                    break;
                    case R.id.talk:

                        // Push to talk: the recorder runs only while the talk button is held down.
                        if (action == MotionEvent.ACTION_DOWN) {
                            talkButton.setImageResource(R.drawable.talk_h);
                            playLayout.SetRecorder(true);

                        } else if (action == MotionEvent.ACTION_UP) {
                            talkButton.setImageResource(R.drawable.talk);
                            playLayout.SetRecorder(false);
                        }
                        break;
                }
            } catch (Exception e) {

            }
            return true;
        }
    }

    /**
     * Press sends code at the user's ptzSpeed and release sends PTZ_NONE with speed 0; other
     * actions send nothing.
     */
    private void sendPtz(int action, byte code) {
        if (action == MotionEvent.ACTION_DOWN) {
            playLayout.setPTZ(code, ptzSpeed);
        } else if (action == MotionEvent.ACTION_UP) {
            playLayout.setPTZ(PTZ_NONE, 0);
        }
    }

    // press: highlight and start moving; release: restore and stop
    private void handlePtzTouch(Button button, int normalResId, int pressedResId, int action, byte code) {
        if (action == MotionEvent.ACTION_DOWN) {
            button.setBackgroundResource(pressedResId);
            // Direction codes use ptzSpeed from settings; aperture and focus use the fixed speed
            // 2.
            if (code == PTZ_DOWN || code == PTZ_UP || code == PTZ_LEFT || code == PTZ_RIGHT || code == PTZ_LEFT_UP || code == PTZ_RIGHT_UP || code == PTZ_LEFT_DOWN || code == PTZ_RIGHT_DOWN) {
                playLayout.setPTZ(code, ptzSpeed);
            } else {
                playLayout.setPTZ(code, 2);

            }


        } else if (action == MotionEvent.ACTION_UP) {
            button.setBackgroundResource(normalResId);
            // Release always stops with PTZ_NONE, whichever code the press sent.
            playLayout.setPTZ(PTZ_NONE, 0);
        }

    }

    /**
     * Reads settings and permission state before any view exists. The preferences file is named
     * after this class, so the saved page size is kept per fragment class.
     * SCREEN_ORIENTATION_SENSOR lets rotation follow the device sensor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        loadingDialog = new LoadingDialog(getActivity());
        AcNativeSetting.fluent = SettingsUtils.getInt(hostActivity, "fluent", 0);

        liveTitle = getString(R.string.main_category_live);
        hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        prefs = hostActivity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        attachedActivity = getActivity();
        audioPermission = CommonUtils.getPermissionState(attachedActivity, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Views are inflated once; a recreated view reuses rootView and detaches it from its old
     * parent first, since a view can have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        appMain = (AppMain) attachedActivity.getApplicationContext();
        if (rootView == null) {
            initViews(inflater, container);
        }
        setupListeners();
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Inflates the layout, binds each control to this fragment's click handler or the shared
     * PtzTouchListener, sets up the horizontal alarm list, and finally calls initPlayLayout, which
     * needs the views found here.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_play_xvrview, container, false);
        titleText = rootView.findViewById(R.id.tv_title);

        titleLayout = rootView.findViewById(R.id.title_layout);
        menuButton = rootView.findViewById(R.id.menu_btn);
        // Starts the endless rocking animation on the menu button.
        shakeView(menuButton);
        addToPlayButton = rootView.findViewById(R.id.menu_btn1);
        hideMenuButton = rootView.findViewById(R.id.btn_hide_menu);

        stateText = rootView.findViewById(R.id.tvState);
        stateText1 = rootView.findViewById(R.id.tvState1);

        menuButton.setOnClickListener(this);
        addToPlayButton.setOnClickListener(this);
        hideMenuButton.setOnClickListener(this);

        includeInfoLayout = rootView.findViewById(R.id.rl_include_info);
        menuLayout = rootView.findViewById(R.id.menu_layout);
        snapButton = rootView.findViewById(R.id.btn_snap);
        recordCheckBox = rootView.findViewById(R.id.btn_record);
        ptzButton = rootView.findViewById(R.id.playview_cloud_ptz);
        stopButton = rootView.findViewById(R.id.playview_cloud_stop);
        stopAllButton = rootView.findViewById(R.id.playview_cloud_stop_all);
        soundButton = rootView.findViewById(R.id.playview_cloud_sound);
        alarmOutputButton = rootView.findViewById(R.id.playview_alarm_output);

        cloudTalkButton = rootView.findViewById(R.id.playview_cloud_talk);
        streamButton = rootView.findViewById(R.id.playview_cloud_stream);

        talkButton = rootView.findViewById(R.id.talk);

        ptzGroup = rootView.findViewById(R.id.layoutPTZ);
        alarmOutputLayout = rootView.findViewById(R.id.layoutAlarmOutput);
        streamGroup = rootView.findViewById(R.id.layoutStream);
        pageIndicatorGroup = rootView.findViewById(R.id.layoutpageindicator);
        onePageRadio = rootView.findViewById(R.id.liveview_page_one_img);
        fourPageRadio = rootView.findViewById(R.id.liveview_page_four_img);
        ninePageRadio = rootView.findViewById(R.id.liveview_page_nine_img);
        sixteenPageRadio = rootView.findViewById(R.id.liveview_page_sixteen_img);

        qualityHighRadio = rootView.findViewById(R.id.quality_high);
        qualityClearRadio = rootView.findViewById(R.id.quality_clear);

        qualityHighRadio.setOnClickListener(this);
        qualityClearRadio.setOnClickListener(this);

        onePageRadio.setOnClickListener(this);
        fourPageRadio.setOnClickListener(this);
        ninePageRadio.setOnClickListener(this);
        sixteenPageRadio.setOnClickListener(this);

        pageIndicatorGroup.setOnCheckedChangeListener(this);

        PtzTouchListener ptzTouchListener = new PtzTouchListener();
        upButton = rootView.findViewById(R.id.btn_up);
        downButton = rootView.findViewById(R.id.btn_down);
        leftButton = rootView.findViewById(R.id.btn_left);
        rightButton = rootView.findViewById(R.id.btn_right);
        leftUpButton = rootView.findViewById(R.id.btn_left_up);
        leftDownButton = rootView.findViewById(R.id.btn_left_down);
        rightUpButton = rootView.findViewById(R.id.btn_right_up);
        rightDownButton = rootView.findViewById(R.id.btn_right_down);
        apertureAddButton = rootView.findViewById(R.id.btn_aperture_add);
        apertureSubButton = rootView.findViewById(R.id.btn_aperture_sub);
        focusAddButton = rootView.findViewById(R.id.btn_foucos_add);
        focusSubButton = rootView.findViewById(R.id.btn_foucos_sub);
        // All twelve PTZ buttons share one touch listener that dispatches on view id.
        for (Button ptz : new Button[]{upButton, downButton, leftButton, rightButton, leftUpButton, leftDownButton,
                rightUpButton, rightDownButton, apertureAddButton, apertureSubButton, focusAddButton, focusSubButton}) {
            ptz.setOnTouchListener(ptzTouchListener);
        }

        talkButton.setOnTouchListener(ptzTouchListener);
        stopButton.setOnClickListener(this);
        stopAllButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        alarmOutputButton.setOnClickListener(this);
        cloudTalkButton.setOnClickListener(this);
        snapButton.setOnClickListener(this);
        ptzButton.setOnClickListener(this);
        recordCheckBox.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        alarmAdapter = new AlarmOutputAdapter(R.layout.item_alarm_out_put);
        alarmAdapter.bindToRecyclerView(recyclerView);
        alarmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // as in setAlarmChannelEnable, nothing happens until loadAlarmOutput gets a result
                if (alarmValue == null) return;
                BubbleLayout customView = new BubbleLayout(getActivity());
                customView.setBubbleColor(getResources().getColor(R.color.black_alpha_192));
                customView.setShadowColor(Color.TRANSPARENT);
                customView.setLookLength(DensityUtils.dp2px(getActivity(), 20));
                customView.setLookWidth(DensityUtils.dp2px(getActivity(), 16));
                customView.setBubbleRadius(DensityUtils.dp2px(getActivity(), 6));
                alarmPopup = (AlarmBubbleDialog) new AlarmBubbleDialog(getActivity(), R.layout.layout_alarm)
                        .setPosition(BubbleDialog.Position.TOP).setBubbleLayout(customView).setClickedView(view);
                alarmPopup.setOnOptionClickListener(new AlarmBubbleDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(int optResId) {
                        alarmPopup.dismiss();
                        switch (optResId) {
                            case R.id.mv_close2:
                                // Options map to enable values close 0, auto 1 and open 2, the
                                // same values marked as active below.
                                setAlarmChannelEnable(position, 0);
                                break;
                            case R.id.mv_open:
                                setAlarmChannelEnable(position, 2);
                                break;
                            case R.id.mv_auto:
                                setAlarmChannelEnable(position, 1);
                                break;
                        }
                    }
                });

                alarmPopup.setOptionIds(R.id.mv_close2, R.id.mv_open, R.id.mv_auto);
                alarmPopup.show();
                closeOption = alarmPopup.findViewById(R.id.mv_close2);
                openOption = alarmPopup.findViewById(R.id.mv_open);
                autoOption = alarmPopup.findViewById(R.id.mv_auto);
                // mark the option matching the channel's current state
                for (AlarmOutput.ValueBean.ChannelsBean bean : alarmValue.getChannels()) {
                    if (bean.getChannel() == position) {
                        switch (bean.getEnable()) {
                            case 0:
                                closeOption.setActivated(true);
                                break;
                            case 1:
                                autoOption.setActivated(true);
                                break;
                            case 2:
                                openOption.setActivated(true);
                                break;
                        }
                    }
                }

            }
        });
        initPlayLayout();
    }

    TextView stateText;
    TextView stateText1;

    @Override
    public void onDestroy() {
        // Schedules a final stop, then adds this session's data count to the application total.
        playLayout.stopDelayed(true, 5000);
        super.onDestroy();
        long count = getDataCount();
        appMain.addDataCount(count);
    }

    @Override
    public void onPause() {
        if (playLayout != null) {
            // onResume follows with stopDelayed(false, 0) and restarts the state polling.
            playLayout.stopDelayed(true, 5000);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        ptzSpeed = SettingsUtils.getInt(hostActivity, "progresslength", 3);
        if (playLayout != null) {
            playLayout.stopDelayed(false, 0);
            playLayout.startGetState();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns at once when the layout was never found. Otherwise saves the layout's current node
     * list to AcLogin.nodeMemoryPath, then schedules a stop.
     */
    @Override
    public void onStop() {
        if (playLayout == null) {
            return;
        }
        List<PlayNode> toPlay = playLayout.getNodeList();
        if (nodeMemory == null) {
            nodeMemory = new NodeMemory();
        }
        if (null == nodeMemory.nodeList) {
            nodeMemory.nodeList = new ArrayList<>();
        }

        nodeMemory.nodeList = toPlay;
        SerializeUtils.saveObject(nodeMemory, AcLogin.nodeMemoryPath);
        playLayout.stopDelayed(true, 5000);
        super.onStop();
    }
}
