package com.app.Milioner;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Wraps one SoundPool and maps caller-chosen indexes to loaded sample ids.
 */
public class SoundManager {
	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> map;
	public AudioManager audioManager;
	private Context context;
	
	
	//inicjalizacja dźwięków
	public void initSounds(Context theContext, int maxStreams) {
		context = theContext;
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		map = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	//dodawanie dźwięków do id i listy
	public void addSound(int Index, int SoundID) {
		// load() is asynchronous: a play issued before loading finishes gives no sound.
		map.put(Index, soundPool.load(context, SoundID, 1));
	}

    //odtwarzanie dźwięków
    public int playSound(int index) {
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Plays at the current music volume as a fraction of the maximum, e.g. 7/15 ≈ 0.47.
        float volume = actualVolume / maxVolume;
        // The index must have been passed to addSound first; otherwise map.get returns null and
        // unboxing throws NullPointerException. Returns the stream id, or 0 if playback failed.
        return soundPool.play(map.get(index), volume, volume, 1, 0, 1f);
    }

    //odtwarzanie muzyki w pętli
    public int playLoopedSound(int index) {
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = actualVolume / maxVolume;
        // A loop value of -1 repeats until stopped. Returns the stream id that stopSound takes.
        return soundPool.play(map.get(index), volume, volume, 1, -1, 1f);
    }

    //zatrzymanie wcześniej odtwarzanej muzyki
	public void stopSound(int index) {
		// Takes the stream id returned by playSound or playLoopedSound, not the sample index.
		soundPool.stop(index);
	}

    //wyciszenie dźwięku
	public void muteSounds(boolean state) {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, state);
	}

    public AudioManager getManager(Context context) {
        return audioManager;
    }


}
