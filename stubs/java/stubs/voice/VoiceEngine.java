package stubs.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the voice chat engine (GME), a host we lack: voice messages are recorded to a file
 * with MediaRecorder and played with MediaPlayer; rooms, microphone, speaker, volumes and the
 * blocked users are local state, with no voice server behind them.
 */
public final class VoiceEngine {
    private static final VoiceEngine INSTANCE = new VoiceEngine();

    private String appId;
    private String openId;
    private String room;
    private boolean microphone;
    private boolean speaker;
    private int microphoneVolume = 100;
    private int speakerVolume = 100;
    private final Set<String> blocked = new HashSet<>();
    private MediaRecorder recorder;
    private String recordPath;
    private long recordStart;
    private MediaPlayer player;

    public static VoiceEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String appId, String openId) {
        this.appId = appId;
        this.openId = openId;
        Log.i("VoiceEngine", "init " + appId + " " + openId);
    }

    /** The user's id, or null before init and after uninit. */
    public synchronized String getOpenId() {
        return openId;
    }

    public synchronized void uninit() {
        exitRoom();
        cancelRecording();
        stopPlaying();
        openId = null;
    }

    public synchronized void enterRoom(String room) {
        this.room = room;
    }

    public synchronized void exitRoom() {
        room = null;
        microphone = false;
        speaker = false;
    }

    /** The room entered, or null. */
    public synchronized String getRoom() {
        return room;
    }

    public synchronized void enableMicrophone(boolean enable) {
        microphone = enable;
    }

    public synchronized void enableSpeaker(boolean enable) {
        speaker = enable;
    }

    public synchronized void setMicrophoneVolume(int volume) {
        microphoneVolume = volume;
    }

    public synchronized int getMicrophoneVolume() {
        return microphoneVolume;
    }

    public synchronized void setSpeakerVolume(int volume) {
        speakerVolume = volume;
    }

    public synchronized int getSpeakerVolume() {
        return speakerVolume;
    }

    public synchronized void block(String openId, boolean block) {
        if (block) {
            blocked.add(openId);
        } else {
            blocked.remove(openId);
        }
    }

    public synchronized void startRecording(String path) throws IOException {
        cancelRecording();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            throw e;
        }
        recorder = mediaRecorder;
        recordPath = path;
        recordStart = System.currentTimeMillis();
    }

    /**
     * Ends the recording and gives its length in ms, or -1 when none runs or it holds no sound.
     */
    public synchronized long stopRecording() {
        if (recorder == null) {
            return -1;
        }
        long duration = System.currentTimeMillis() - recordStart;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            duration = -1;
            new File(recordPath).delete();
        }
        recorder.release();
        recorder = null;
        return duration;
    }

    public synchronized void cancelRecording() {
        if (stopRecording() >= 0) {
            new File(recordPath).delete();
        }
    }

    public synchronized void play(String path) throws IOException {
        stopPlaying();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            throw e;
        }
        player = mediaPlayer;
    }

    public synchronized void stopPlaying() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
