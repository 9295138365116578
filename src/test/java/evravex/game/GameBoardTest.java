/*
 * Tests GameBoard directly, with no activity. Each test gets a fresh board, lays it out and feeds
 * drawFrame chosen deltas on an offscreen canvas. A test may therefore overwrite the board's
 * fields or the picker's patterns freely.
 */
package evravex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The rules that the jobs rest on, through GameBoard on a board laid out 805 by 500: cells of
 * 100, pieces of 80 inset by 10, target colour 3, marker at column 2.
 */
@RunWith(RobolectricTestRunner.class)
public final class GameBoardTest {
	public GameBoard board;
	public Canvas canvas;
	
	@Before
	public void create() {
		Application app;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		app = RuntimeEnvironment.getApplication();
		board = new GameBoard(app.getResources(), new SoundPlayer(app));
		// The asserts show that the first index of cellBounds and pieceBounds runs along x and the
		// second along y, so row 3, column 2 starts at x 300, y 200.
		board.layout(805, 500);
		board.targetPiece = 3;
		board.column = 2;
		board.reset();
		canvas = new Canvas(Bitmap.createBitmap(805, 500, Bitmap.Config.ARGB_8888));
	}
	
	// Every slot of patterns holds this one array, so generateRows' picks are known.
	public void allPatterns(int... row) {
		// Fills set 0's groups first, then makes every set point at set 0's group array.
		for(int[][] group : board.generator.patterns[0]) Arrays.fill(group, row);
		Arrays.fill(board.generator.patterns, board.generator.patterns[0]);
	}
	
	@Test
	public void layoutMakesCellsAndACheckerboard() {
		assertEquals(100, board.cellWidth);
		assertEquals(80, board.pieceWidth);
		assertEquals(10, board.insetX);
		assertEquals(new RectF(300, 200, 400, 300), board.cellBounds[3][2]);
		assertEquals(new RectF(310, 210, 390, 290), board.pieceBounds[3][2]);
		assertTrue(board.marked[0][0]);
		assertFalse(board.marked[0][1]);
		assertFalse(board.marked[1][0]);
		// marked is true where row plus column is even.
		assertTrue(board.marked[1][1]);
	}
	
	@Test
	public void markerStepsOnceASecondAndBounces() {
		// The marker walks from column 2 right to 4, back to 0 and right again, eight steps to a
		// cycle.
		int[] columns = {3, 4, 3, 2, 1, 0, 1, 2};
		int i;
		board.drawFrame(canvas, 1000.f, true);
		assertEquals(2, board.column);
		for(i = 0; i < 8; i++) {
			board.drawFrame(canvas, 1000.f, true);
			assertEquals(columns[i], board.column);
		}
	}
	
	@Test
	public void everyPatternHoldsEachColourOnce() {
		int[] row;
		for(int[][][] set : board.generator.patterns) for(int[][] group : set) for(int[] pattern : group) {
			row = pattern.clone();
			Arrays.sort(row);
			assertArrayEquals(new int[] {1, 2, 3, 4, 5}, row);
		}
	}
	
	@Test
	public void targetTwoRowsAheadMovesToTheFarEdge() {
		board.column = 1;
		allPatterns(1, 3, 2, 4, 5);
		board.generateRows();
		// With the marker in column 1, the target 3 at index 1 swaps with index 4, the edge
		// farther away; from column 3 it swaps with index 0.
		assertArrayEquals(new int[] {1, 5, 2, 4, 3}, board.board[2]);
		board.column = 3;
		allPatterns(4, 2, 1, 3, 5);
		board.generateRows();
		assertArrayEquals(new int[] {3, 2, 1, 4, 5}, board.board[2]);
		board.column = 0;
		allPatterns(1, 2, 3, 4, 5);
		board.generateRows();
		// The target is not in the marker's column, so the row stays as it is.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5}, board.board[2]);
		board.row = 6;
		board.column = 2;
		board.generateRows();
		// On row 6, the row after the marker keeps the target under the marker; only the row two
		// ahead is moved.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5}, board.board[7]);
	}
	
	@Test
	public void paletteWrapsAfterEight() {
		board.paletteIndex = 7;
		board.applyPalette();
		assertEquals(0, board.paletteIndex);
		// applyPalette loads palette 7, then the index wraps to 0.
		assertEquals(board.generator.palette[7][4], board.tilePaint5.getColor());
	}
	
	@Test
	public void tapOnlyMovesOntoTheTargetAndTheSweepTakesEightSteps() {
		int i;
		board.board[1] = new int[] {3, 1, 2, 4, 5};
		board.moveQueued = true;
		// A queued tap is dropped without a move when the next row's piece under the marker is not
		// the target.
		board.drawFrame(canvas, 0.f, true);
		assertEquals(0, board.row);
		assertFalse(board.moveQueued);
		board.board[1] = new int[] {1, 2, 3, 4, 5};
		board.moveQueued = true;
		board.drawFrame(canvas, 0.f, true);
		assertEquals(1, board.row);
		// After seven frames of 201 ms the sweep is still running; the eighth ends it, and the
		// radius ends at 20.
		for(i = 0; i < 7; i++) board.drawFrame(canvas, 201.f, true);
		assertTrue(board.sweep.moving);
		assertEquals(2.5f, board.sweep.radius, 0.f);
		assertEquals(10.f, board.sweep.pieces[0].width(), 0.f);
		board.drawFrame(canvas, 201.f, true);
		assertFalse(board.sweep.moving);
		assertEquals(20.f, board.sweep.radius, 0.f);
	}
	
	@Test
	public void hitTestCountsTheEdgesOfThePiece() {
		assertTrue(board.hitTest(10, 210));
		assertTrue(board.hitTest(90, 290));
		assertFalse(board.hitTest(9, 250));
		// Edges count: x 10 to 90 and y 210 to 290 bound piece [0][2], and one pixel past either
		// edge misses.
		assertFalse(board.hitTest(50, 291));
	}
}
