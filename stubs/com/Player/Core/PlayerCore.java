package com.Player.Core;

import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * stand-in for the vendor SDK's player. It plays the stand-in device (StandInDevice) that the
 * connection string DeviceNo ("DevId=..&Channel=..&DevStreamNo=..") names: after Play() it is
 * connecting (1), then, CONNECT_MS later, playing (2) for a known device or connect_fail (3) for
 * an unknown one; Stop() gives 4. While playing it hands over one plain frame (an RGB picture,
 * larger on the main stream 0 than on the sub stream 1) each time GetNextFrame is called,
 * counting the bytes, and writes the picture and the recording from those frames. Talk, the
 * microphone and the sound are flags; PTZ commands go to the device.
 */
public class PlayerCore {
    public static final long CONNECT_MS = 300;

    public String DeviceNo;
    private int state;
    private long startTime;
    private int streamNo;
    private long dataCount;
    private byte[] lastFrame;
    private FileOutputStream record;
    private boolean audio, talk, microphone;
    private int talkChannel, talkType;

    public static String valueOf(String deviceNo, String key) {
        for (String pair : deviceNo == null ? new String[0] : deviceNo.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    private StandInDevice device() {
        String id = valueOf(DeviceNo, "DevId");
        return id == null ? null : StandInDevice.find(id);
    }

    public synchronized void Play() {
        String stream = valueOf(DeviceNo, "DevStreamNo");
        streamNo = stream == null ? 1 : Integer.parseInt(stream);
        state = 1;
        startTime = SystemClock.uptimeMillis();
    }

    public synchronized void Stop() {
        state = 4;
        talk = false;
        microphone = false;
        StopRecord();
    }

    public synchronized int GetPlayerState() {
        if (state == 1 && SystemClock.uptimeMillis() - startTime >= CONNECT_MS) {
            state = device() != null ? 2 : 3;
        }
        return state;
    }

    private int width() {
        return streamNo == 0 ? 64 : 32;
    }

    /**
     * null unless playing.
     */
    public synchronized byte[] GetNextFrame() {
        if (GetPlayerState() != 2) {
            return null;
        }
        byte[] frame = new byte[width() * width() * 3 / 4 * 3];
        Arrays.fill(frame, (byte) (streamNo == 0 ? 0x40 : 0x80));
        dataCount += frame.length;
        lastFrame = frame;
        if (record != null) {
            try {
                record.write(frame);
            } catch (IOException e) {
                StopRecord();
            }
        }
        return frame;
    }

    public synchronized long GetDataCount() {
        return dataCount;
    }

    /**
     * writes the last frame as a binary PPM picture; false when no frame came yet.
     */
    public synchronized boolean SetSnapPicture(String path) {
        if (lastFrame == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(("P6\n" + width() + " " + width() * 3 / 4 + "\n255\n").getBytes(StandardCharsets.US_ASCII));
            out.write(lastFrame);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean StartRecord(String path) {
        if (GetPlayerState() != 2) {
            return false;
        }
        try {
            record = new FileOutputStream(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void StopRecord() {
        if (record != null) {
            try {
                record.close();
            } catch (IOException ignored) {
            }
            record = null;
        }
    }

    public synchronized boolean IsRecording() {
        return record != null;
    }

    public synchronized void OpenAudio(boolean open) {
        audio = open;
    }

    public synchronized boolean IsAudio() {
        return audio;
    }

    public void SetPtz(byte code, int speed) {
        StandInDevice device = device();
        if (device != null) {
            device.lastPtzCode = code;
            device.lastPtzSpeed = speed;
        }
    }

    public synchronized void SetMediaStreamType(int stream) {
        streamNo = stream;
    }

    public synchronized int GetStreamType() {
        return streamNo;
    }

    public synchronized void StartTalk(int channel, int type) {
        talk = true;
        talkChannel = channel;
        talkType = type;
    }

    public synchronized void StopTalk() {
        talk = false;
        microphone = false;
    }

    public synchronized boolean IsTalking() {
        return talk;
    }

    /**
     * the microphone is recorded and sent only while talking.
     */
    public synchronized void SetRecordAudio(boolean on) {
        microphone = talk && on;
    }

    public synchronized boolean IsRecordingAudio() {
        return microphone;
    }

    public synchronized int GetTalkChannel() {
        return talkChannel;
    }

    public synchronized int GetTalkType() {
        return talkType;
    }
}
