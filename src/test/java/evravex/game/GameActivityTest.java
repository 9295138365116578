/*
 * Drives the real activity under Robolectric in landscape, reading pixels from the drawn bitmap
 * and state from the board. setup takes the activity through create and resume, so before each
 * test the board is reset, the view is sized and the music is on. frame advances the looper clock
 * and then draws, so onDraw sees the time that was added.
 */
package evravex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.soniconator.evravex.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The jobs of the game, run through the activity. The test does the host's part: it tells the
 * media player shadow about the data, advances the clock, draws the view and sends touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class GameActivityTest {
	public ActivityController<GameActivity> controller;
	public GameActivity activity;
	public GameBoard board;
	public Bitmap bitmap;
	
	@Before
	public void start() {
		// The media player shadow needs info for each data source; here every source gets a length
		// of 600000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		board = activity.state.board;
		// setup has already laid out the view, so the bitmap matches its size and pixel positions
		// match the board's bounds.
		bitmap = Bitmap.createBitmap(activity.view.getWidth(), activity.view.getHeight(), Bitmap.Config.ARGB_8888);
	}
	
	public void frame(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		activity.view.draw(new Canvas(bitmap));
	}
	
	public int shown(RectF bounds) {
		return bitmap.getPixel((int) bounds.centerX(), (int) bounds.centerY());
	}
	
	public int colour(int piece) {
		// Piece values 1 to 5 index the five tile paints; any other value throws.
		return new int[] {board.tilePaint1.getColor(), board.tilePaint2.getColor(), board.tilePaint3.getColor(), board.tilePaint4.getColor(), board.tilePaint5.getColor()}[piece - 1];
	}
	
	public void touch(RectF bounds) {
		activity.view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
	}
	
	public int samplesPlayed() {
		int n = 0;
		// Adds up the playbacks that the SoundPool shadow logged for the eight match samples.
		for(int id : new int[] {R.raw.match_1, R.raw.match_2, R.raw.match_3, R.raw.match_4, R.raw.match_5, R.raw.match_6, R.raw.match_7, R.raw.match_8}) n += shadowOf(activity.sound.soundPool).getResourcePlaybacks(id).size();
		return n;
	}
	
	/**
	 * Waits for the marker to stand where the next row holds the target colour, taps the piece and
	 * lets the sweep run.
	 */
	public void enterNextRow() {
		int i, row = board.row;
		// The cap of 100 simulated seconds makes a marker that never meets the target fail the
		// assert below instead of hanging.
		for(i = 0; i < 100 && board.board[row + 1][board.column] != board.targetPiece; i++) frame(1000);
		touch(board.pieceBounds[row][board.column]);
		// One short frame lets drawFrame take the queued move.
		frame(16);
		assertEquals(row + 1, board.row);
		assertTrue(board.sweep.moving);
		// Lets the sweep run out, giving up after 5 simulated seconds.
		for(i = 0; i < 100 && board.sweep.moving; i++) frame(50);
	}
	
	@Test
	public void startDrawsTheFirstRoundAndPlaysMusic() {
		int i, j;
		frame(16);
		assertTrue(board.targetPiece >= 1 && board.targetPiece <= 5);
		assertEquals(0, board.row);
		assertEquals(2, board.column);
		assertEquals(colour(board.targetPiece), shown(board.pieceBounds[0][2]));
		for(i = 1; i < 8; i++) for(j = 0; j < 5; j++) assertEquals(colour(board.board[i][j]), shown(board.pieceBounds[i][j]));
		// The corner of an unmarked cell shows the background image.
		i = (int) board.cellBounds[0][1].top + 1;
		// Layout leaves cellBounds[0][1] unmarked; x 1 and y top + 1 lie just inside its corner,
		// outside the piece inset.
		assertEquals(board.background.getPixel(1, i), bitmap.getPixel(1, i));
		assertTrue(activity.sound.music.isPlaying());
	}
	
	@Test
	public void markerStepsOnceASecondAndRerollsTheRowsAhead() {
		// clone copies only the row references, so the count below finds rows that were replaced
		// by new arrays, not rows changed in place.
		int[][] before = board.board.clone();
		int i, changed = 0;
		frame(16);
		frame(1000);
		assertEquals(3, board.column);
		assertEquals(colour(board.targetPiece), shown(board.pieceBounds[0][3]));
		for(i = 1; i < 8; i++) if(board.board[i] != before[i]) changed++;
		assertTrue(changed > 0);
	}
	
	@Test
	public void tapOnAMatchEntersTheRowWithOneSample() {
		frame(16);
		// Cell [5][0] is away from the marker's piece, so hitTest turns it down and nothing is
		// queued.
		touch(board.cellBounds[5][0]);
		assertFalse(board.moveQueued);
		enterNextRow();
		assertEquals(1, samplesPlayed());
	}
	
	@Test
	public void enteringTheLastRowStartsANewRound() {
		int palette;
		frame(16);
		while(board.row < 6) enterNextRow();
		palette = board.paletteIndex;
		enterNextRow();
		assertEquals(0, board.row);
		assertEquals(2, board.column);
		assertEquals((palette + 1) % 8, board.paletteIndex);
		// tilePaint1 holds the palette from before the new round, so applying a palette uses
		// paletteIndex first and then moves it on.
		assertEquals(board.generator.palette[palette][0], board.tilePaint1.getColor());
	}
	
	@Test
	public void musicPausesAwayAndPlaysOnReturn() {
		int palette = board.paletteIndex;
		controller.pause();
		assertFalse(activity.sound.music.isPlaying());
		controller.resume();
		assertTrue(activity.sound.music.isPlaying());
		// Resuming runs reset again, and that moves paletteIndex on by one.
		assertEquals((palette + 1) % 8, board.paletteIndex);
	}
}
