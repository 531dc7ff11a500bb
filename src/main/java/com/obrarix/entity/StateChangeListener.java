/*
 * Receives PlayLayout's reports by canvas index: state changes from its poll loop and play, record
 * and audio flags for the selected canvas. PlayLayout itself calls only stateChange, isPlaying,
 * isRecord and isAudio.
 */
package com.obrarix.entity;

public interface StateChangeListener {
    void stateChange(int index, int state, String message, String tag, int ResolutionWidth);

    void showControlBtn(int index, boolean isShow);

    void isPlaying(int index, boolean isPlaying);

    void isRecord(int index, boolean isRecord);

    void isAudio(int index, boolean isAudio);

    void isTalk(int index, boolean CanTalk);

    void isMainStream(int index, int streamNo);
}
