/*
 * Creates sixteen VideoCanvas children once and reuses them for every node list: initeData copies
 * the nodes and bind points canvas i at node i, while showPage hides canvases off the current page
 * and can stop them and play the visible ones. A main-thread poll loop, begun by startGetState,
 * pulls frames and reports state changes; every play, stop, select or audio change also pushes the
 * selected canvas's flags to the listeners. setFgPlay must be called before setOnePageNum or
 * setOnePageOneNum, which use it unchecked.
 */
package com.obrarix.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrarix.play.PlayFragment;
import com.obrarix.ui.component.PageIndicatorView;
import com.pollolive.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * the live view's grid: node i of the list plays in canvas i, a page shows onePageNum canvases
 * (1, 4, 9 or 16) and only the canvases of the current page play. index is the selected canvas,
 * which the toolbar's commands act on.
 */
public class PlayLayout extends ViewGroup {
    /**
     * Delay between poll passes, so frames are fetched about ten times a second.
     */
    static final int POLL_MS = 100;

    /**
     * Sixteen is the largest page size, so nodes past the sixteenth are never bound or played.
     */
    public final VideoCanvas[] canvas = new VideoCanvas[16];
    /**
     * Stays in 0 to 15; select keeps exactly one canvas highlighted, starting with canvas 0.
     */
    public int index;
    private final List<PlayNode> nodes = new ArrayList<>();
    /**
     * Must be a perfect square, since onMeasure and onLayout take its square root as the column
     * count; 4 gives a 2 by 2 grid.
     */
    private int onePageNum = 4;
    private int page;
    private boolean land;
    private boolean run;
    /**
     * X at the last ACTION_DOWN, shared by onInterceptTouchEvent and onTouchEvent to measure the
     * swipe distance.
     */
    private float downX;
    private final int touchSlop;

    private PlayFragment fgPlay;
    private PageIndicatorView pageIndicator;
    private Handler refreshHandler;
    private TextView titleView;
    private ShowStopLayoutListener showListener;
    private StateChangeListener stateListener;
    private CanvasSelectListener selectListener;

    /**
     * Bound to the main looper, so the poll, delayed stop and posted listener callbacks run on the
     * UI thread and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so stopDelayed can cancel a pending stop with removeCallbacks.
     */
    private final Runnable stopAll = new Runnable() {
        @Override
        public void run() {
            StopAll();
        }
    };
    /**
     * hands each player's frames to its canvas and reports state changes.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!run) {
                return;
            }
            for (int i = 0; i < canvas.length; i++) {
                VideoCanvas c = canvas[i];
                // Canvases with no node are skipped, so an empty cell's player is never polled.
                if (c.node == null) {
                    continue;
                }
                c.player.GetNextFrame();
                int state = c.player.GetPlayerState();
                // Only changes are reported: c.state caches the last value seen, and bind resets
                // it to 0, so a rebound canvas reports its first non-zero state again.
                if (state != c.state) {
                    c.state = state;
                    if (stateListener != null) {
                        stateListener.stateChange(i, state, c.node.getName(), c.DevId, 0);
                    }
                    // The selected canvas's flags may change with its state, so they are pushed
                    // again.
                    if (i == index) {
                        reportSelected();
                    }
                }
            }
            // Reposting at the end keeps the loop going every POLL_MS while run stays true.
            handler.postDelayed(this, POLL_MS);
        }
    };

    public interface ShowStopLayoutListener {
        void showStateListener(boolean state);

        void isStop(boolean isstop);

        void isMoveVisibleListener(boolean moveVisibleState);
    }

    public PlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < canvas.length; i++) {
            // A final copy of i so each click listener selects its own canvas.
            final int position = i;
            canvas[i] = new VideoCanvas(context);
            canvas[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(canvas[i]);
        }
        // Matches index's starting value of 0 so one canvas is highlighted from the start.
        canvas[0].setSelected(true);
    }

    public void setFgPlay(PlayFragment fgPlay) {
        this.fgPlay = fgPlay;
    }

    public void setPageIndicatorView(PageIndicatorView pageIndicator) {
        this.pageIndicator = pageIndicator;
    }

    public void setRefreshListhandler(Handler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setShowListener(ShowStopLayoutListener showListener) {
        this.showListener = showListener;
    }

    public void setStateChangeListener(StateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setCanvasSelectListener(CanvasSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * takes the nodes without playing them, unless playNow.
     */
    public void initeData(Context context, List<PlayNode> list, int streamType, boolean playNow) {
        // Stopping first leaves no player running on an old route before bind repoints it.
        StopAll();
        nodes.clear();
        nodes.addAll(list);
        for (int i = 0; i < canvas.length; i++) {
            // All sixteen are rebound: positions past the list are cleared, so a shorter list
            // empties the leftover canvases.
            bind(i, streamType);
        }
        // Keeps the current page if it still exists, else moves to the last one; e.g. on page 3 at
        // 4 per page with 5 nodes, pageCount is 2, so page 1 is shown.
        showPage(Math.min(page, pageCount() - 1), playNow);
    }

    /**
     * the node takes the selected canvas and the other canvases stop, so it plays alone.
     */
    public void initeData(PlayNode node, int streamType) {
        StopAll();
        // Replaces the node at the selected position, or appends when the selection lies past the
        // list; e.g. index 5 with 3 nodes gives i = 3, so the node lands right after the list.
        int i = Math.min(index, nodes.size());
        if (i < nodes.size()) {
            nodes.set(i, node);
        } else {
            nodes.add(node);
        }
        bind(i, streamType);
        // Shows the page holding i without starting playback; select then moves the highlight and
        // title to the new node.
        showPage(i / onePageNum, false);
        select(i);
    }

    /**
     * the listener is told once the old players have stopped.
     */
    public void initeData(Context context, List<PlayNode> list, boolean playNow, int streamType, final StopLisenter listener) {
        initeData(context, list, streamType, playNow);
        // Posting defers complete until the current message has finished, so the listener runs
        // after the stops and rebinds above.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.complete(canvas[index]);
            }
        });
    }

    private void bind(int i, int streamType) {
        VideoCanvas c = canvas[i];
        // clear stops the player and drops the old node, so a canvas past the list ends up empty.
        c.clear();
        c.state = 0;
        if (i < nodes.size()) {
            PlayNode node = nodes.get(i);
            c.node = node;
            // Sound is switched off and the route's stream number becomes streamType.
            c.Prepare(node.getName(), node.getDeviceId(), node.getRoute(), streamType, false);
        }
    }

    public List<PlayNode> getNodeList() {
        // A copy, so callers can't change the grid's own list.
        return new ArrayList<>(nodes);
    }

    public void setOnePageNum(int num) {
        onePageNum = num;
        // Keeps the selected canvas visible by moving to its page under the new size; e.g. index 6
        // at 4 per page shows page 1.
        showPage(index / num, true);
        fgPlay.checkPageRadio(num);
    }

    public void setOnePageOneNum(int i) {
        onePageNum = 1;
        // With one canvas per page, page i holds exactly canvas i, so that canvas is shown alone.
        showPage(i, true);
        fgPlay.checkPageRadio(1);
    }

    private int pageCount() {
        // Ceiling division of the bound node count by the page size, at least 1 so an empty grid
        // still has a page; e.g. 5 nodes at 4 per page give 2, and 20 nodes give 4 because only 16
        // are bound.
        return Math.max(1, (Math.min(nodes.size(), canvas.length) + onePageNum - 1) / onePageNum);
    }

    /**
     * shows page p; with play, its canvases play and those left stop.
     */
    private void showPage(int p, boolean play) {
        page = p;
        for (int i = 0; i < canvas.length; i++) {
            boolean shown = i / onePageNum == page;
            canvas[i].setVisibility(shown ? VISIBLE : GONE);
            // Hidden canvases are stopped only when play is set; otherwise they keep their state
            // out of view.
            if (play && !shown && canvas[i].isStarted()) {
                Stop(i);
            }
        }
        // If the selection is off the new page, that page's first canvas is selected so commands
        // act on a visible canvas.
        if (index / onePageNum != page) {
            select(page * onePageNum);
        }
        if (play) {
            playCurrentPage();
        }
        if (pageIndicator != null) {
            pageIndicator.setPage(pageCount(), page);
        }
        // Positions depend on onePageNum and on visibility, so a new layout pass is needed.
        requestLayout();
    }

    private void select(int i) {
        int old = index;
        // The old canvas is cleared before the new one is set, so selecting the same index leaves
        // it highlighted.
        canvas[old].setSelected(false);
        index = i;
        canvas[i].setSelected(true);
        // The title changes only for a canvas that has a node; an empty canvas keeps the previous
        // title.
        if (titleView != null && canvas[i].node != null) {
            titleView.setText(canvas[i].node.getName());
        }
        if (selectListener != null) {
            selectListener.onCanvasSelect(old, i);
        }
        reportSelected();
    }

    private void reportSelected() {
        // Without a state listener nothing is sent, not even to a show listener that is set.
        if (stateListener == null) {
            return;
        }
        VideoCanvas c = canvas[index];
        stateListener.isPlaying(index, c.isStarted());
        stateListener.isAudio(index, c.player.IsAudio());
        stateListener.isRecord(index, c.player.IsRecording());
        if (showListener != null) {
            showListener.isStop(!c.isStarted());
        }
    }

    private void notifyRefresh() {
        // Every play and stop goes through here, so both the listeners and the refresh handler
        // hear of each change.
        reportSelected();
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    public boolean isPlayed() {
        // Only player state 2 counts here, while isStarted also accepts 1; snap and record need
        // this stricter check.
        return canvas[index].node != null && canvas[index].player.GetPlayerState() == 2;
    }

    public void play() {
        play(index);
    }

    public void play(int i) {
        // A canvas with no node is ignored, so playing a position past the list does nothing.
        if (canvas[i].node != null) {
            canvas[i].player.Play();
            notifyRefresh();
        }
    }

    private void Stop(int i) {
        canvas[i].player.Stop();
        notifyRefresh();
    }

    /**
     * the handler gets a message once the canvas has stopped.
     */
    public void Stop(int i, Handler stopped) {
        Stop(i);
        // The message follows the stop call directly, on the caller's thread.
        stopped.sendEmptyMessage(0);
    }

    public void playCurrentPage() {
        // Covers page * onePageNum up to the next page's start, capped at 16; e.g. page 1 at 9 per
        // page covers canvases 9 to 15, and canvases already started are left alone.
        for (int i = page * onePageNum; i < Math.min((page + 1) * onePageNum, canvas.length); i++) {
            if (!canvas[i].isStarted()) {
                play(i);
            }
        }
    }

    public void PlayAll() {
        // Plays only the current page, not every bound canvas.
        playCurrentPage();
    }

    public void StopAll() {
        for (int i = 0; i < canvas.length; i++) {
            if (canvas[i].isStarted()) {
                Stop(i);
            }
        }
    }

    public void playAndStop() {
        if (canvas[index].isStarted()) {
            Stop(index);
        } else {
            play(index);
        }
    }

    /**
     * true stops all players after ms, false cancels a pending stop.
     */
    public void stopDelayed(boolean stop, int ms) {
        // Removing first makes repeated calls restart the countdown instead of queuing several
        // stops.
        handler.removeCallbacks(stopAll);
        if (stop) {
            handler.postDelayed(stopAll, ms);
        }
    }

    public void startGetState() {
        run = true;
        // Removing any queued pass keeps a single poll chain even if this is called twice.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void setRun(boolean run) {
        // Only sets the flag: false ends the loop at its next pass, and true alone doesn't restart
        // it.
        this.run = run;
    }

    public void stopRun() {
        run = false;
        StopAll();
    }

    /**
     * the bytes all players received.
     */
    public long getDataCount() {
        long count = 0;
        // Sums over all sixteen players, bound or not.
        for (VideoCanvas c : canvas) {
            count += c.player.GetDataCount();
        }
        return count;
    }

    public void setLand(boolean land) {
        this.land = land;
        requestLayout();
    }

    public void setAudio() {
        setIsAudio(!canvas[index].player.IsAudio());
    }

    public void setIsAudio(boolean audio) {
        canvas[index].player.OpenAudio(audio);
        // Reported so the audio flag follows the new state.
        reportSelected();
    }

    private File mediaFile(String folder, String extension) {
        File dir = new File(getContext().getFilesDir(), folder);
        dir.mkdirs();
        // Named after the selected canvas's DevId and the current millisecond, so two captures of
        // one device differ unless made in the same millisecond.
        return new File(dir, canvas[index].DevId + "_" + System.currentTimeMillis() + extension);
    }

    /**
     * saves the selected canvas's picture and tells the user where.
     */
    public void snap() {
        if (!isPlayed()) {
            Show.toast(getContext(), R.string.noPlay);
            return;
        }
        File file = mediaFile("snapshot", ".ppm");
        // The saved-path message appears only when SetSnapPicture returns true; a false return
        // shows nothing.
        if (canvas[index].player.SetSnapPicture(file.getPath())) {
            Show.toast(getContext(), getContext().getString(R.string.snap_saved, file.getPath()));
        }
    }

    /**
     * starts or stops recording the selected canvas; true when recording is now on.
     */
    public boolean record() {
        VideoCanvas c = canvas[index];
        // A running recording always stops, even if playback has ended; starting one needs
        // isPlayed.
        if (c.player.IsRecording()) {
            c.player.StopRecord();
        } else if (!isPlayed()) {
            Show.toast(getContext(), R.string.noPlay);
        } else {
            c.player.StartRecord(mediaFile("record", ".rgb").getPath());
        }
        reportSelected();
        // Read back from the player, so a start that didn't take returns false.
        return c.player.IsRecording();
    }

    public void setPTZ(byte code, int speed) {
        canvas[index].player.SetPtz(code, speed);
    }

    public void setMediaStreamType(int streamType) {
        canvas[index].player.SetMediaStreamType(streamType);
    }

    public int getStreamType() {
        return canvas[index].player.GetStreamType();
    }

    /**
     * talk on the selected canvas's channel in the default mode.
     */
    public void setPPTNoRecorderCollect() {
        setPPT(true);
    }

    public void setPPTNoRecorderCollect(int channel, int talkType) {
        canvas[index].player.StartTalk(channel, talkType);
    }

    public void setPPT(boolean talk) {
        setPPT(index, talk);
    }

    public void setPPT(int i, boolean talk) {
        if (talk) {
            // Talks on the node's channel in type 0; a canvas without a node uses channel 0.
            canvas[i].player.StartTalk(canvas[i].node == null ? 0 : canvas[i].node.dev_ch_no, 0);
        } else {
            canvas[i].player.StopTalk();
        }
    }

    public boolean isPPT() {
        return canvas[index].player.IsTalking();
    }

    /**
     * the microphone is recorded while the talk button is held.
     */
    public void SetRecorder(boolean on) {
        canvas[index].player.SetRecordAudio(on);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // Takes the gesture only once a move drifts horizontally past the touch slop, so taps
        // still reach the canvases' click listeners.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    /**
     * a horizontal swipe turns the page: to the left shows the next one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > touchSlop) {
            // A left swipe (x decreased) goes forward and a right one back; pages outside 0 to
            // pageCount - 1 are ignored, so paging doesn't wrap.
            int p = page + (ev.getX() < downX ? 1 : -1);
            if (p >= 0 && p < pageCount()) {
                showPage(p, true);
            }
        }
        // Returning true keeps the later events of the gesture coming, which the UP branch needs.
        return true;
    }

    /**
     * landscape fills the parent; portrait keeps the video's 16:9.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // In portrait a zero height, or one taller than 16:9, is cut to 16:9 of the width, e.g.
        // 1080 wide gives 607; a shorter height is kept.
        if (!land && (height == 0 || height > width * 9 / 16)) {
            height = width * 9 / 16;
        }
        // The square root of the page size, e.g. 9 gives 3, so each canvas gets a third of the
        // width and height; integer division can leave a few pixels unused.
        int columns = (int) Math.sqrt(onePageNum);
        for (VideoCanvas c : canvas) {
            c.measure(MeasureSpec.makeMeasureSpec(width / columns, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / columns, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = (int) Math.sqrt(onePageNum);
        for (int i = 0; i < canvas.length; i++) {
            VideoCanvas c = canvas[i];
            // k is the slot within the page, so canvas i takes the spot of canvas i % onePageNum;
            // e.g. at 4 per page canvas 6 has k 2, column 0, row 1.
            int k = i % onePageNum;
            int left = k % columns * c.getMeasuredWidth();
            int top = k / columns * c.getMeasuredHeight();
            c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
        }
    }
}
