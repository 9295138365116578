/*
 * Loads looping background music and eight short samples into a sound pool that plays at most four
 * streams at once. GameBoard reads sampleIds, soundPool and random directly and plays one randomly
 * chosen sample each time a sweep starts while a game is in progress. Slot k of sampleIds holds
 * the sample loaded from the k+1th match resource.
 */
package evravex.game;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import evravex.util.Checks;

import com.soniconator.evravex.R;

import java.util.Random;

public final class SoundPlayer {
	public MediaPlayer music;
	public SoundPool soundPool;
	public int[] sampleIds;
	public Random random;
	
	public SoundPlayer(Context context) {
		Checks.checkParameter(context, "context");
		this.sampleIds = new int[8];
		this.random = new Random();
		this.music = MediaPlayer.create(context, R.raw.music);
		Checks.checkExpression(this.music, "create(context, R.raw.music)");
		SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
		// Looping makes the music restart by itself whenever it reaches the end.
		this.music.setLooping(true);
		soundPoolBuilder.setMaxStreams(4);
		soundPoolBuilder.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
		this.soundPool = soundPoolBuilder.build();
		Checks.checkExpression(this.soundPool, "builder.build()");
		// SoundPool.load returns an id right away while decoding continues in the background, so a
		// play issued before loading finishes may stay silent.
		sampleIds[0] = soundPool.load(context, R.raw.match_1, 1);
		sampleIds[1] = soundPool.load(context, R.raw.match_2, 1);
		sampleIds[2] = soundPool.load(context, R.raw.match_3, 1);
		sampleIds[3] = soundPool.load(context, R.raw.match_4, 1);
		sampleIds[4] = soundPool.load(context, R.raw.match_5, 1);
		sampleIds[5] = soundPool.load(context, R.raw.match_6, 1);
		sampleIds[6] = soundPool.load(context, R.raw.match_7, 1);
		sampleIds[7] = soundPool.load(context, R.raw.match_8, 1);
	}
}
