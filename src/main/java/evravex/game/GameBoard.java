/*
 * Runs a board of 8 rows by 5 columns on which a target piece steps from one row to the next.
 * layout turns the view size into cell and piece rectangles. reset and generateRows fill the rows
 * ahead with random patterns. drawFrame both paints the board and advances its state on every
 * frame: while idle, the cursor column bounces across the current row and the rows ahead are
 * regenerated; a queued move that matches the next row starts a Sweep animation. Finishing a sweep
 * on row 7 restarts at row 0 with the next palette, and layout must run first because every
 * rectangle starts at zero size.
 */
package evravex.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import evravex.util.Checks;

import com.soniconator.evravex.R;

import java.util.Random;

public final class GameBoard {
	public Sweep sweep;
	public float rowUnit;
	/**
	 * Holds piece codes per [row][column]; codes 1 to 5 pick tilePaint1 to tilePaint5, and any
	 * other value draws nothing.
	 */
	public int[][] board;
	public RectF highlight;
	public PatternPicker generator;
	public float elapsed;
	public boolean animating;
	public int targetPiece, cellWidth, cellHeight, pieceWidth, pieceHeight;
	public SoundPlayer sound;
	public Paint tilePaint1, tilePaint2, tilePaint3, tilePaint4, tilePaint5, markPaint, backgroundPaint;
	public int row, column;
	/**
	 * moveQueued is read and cleared by the next idle frame; forward is the direction the cursor
	 * column is moving.
	 */
	public boolean moveQueued, forward;
	public Bitmap background;
	public boolean[][] marked;
	/**
	 * Both grids are indexed [row][column], but layout lays rows along x and columns along y.
	 */
	public RectF[][] cellBounds, pieceBounds;
	public int backgroundColor, lineColor, paletteIndex, insetBottom, insetRight, insetY, insetX;
	public Random random;
	
	public GameBoard(Resources res, SoundPlayer sound) {
		Checks.checkParameter(sound, "sound");
		this.sound = sound;
		generator = new PatternPicker();
		random = new Random();
		backgroundColor = 0xFFe5e5e5;
		lineColor = 0xFFc7c7c7;
		highlight = new RectF();
		int i, j;
		cellBounds = new RectF[8][5];
		for(i = 0; i < 8; i++) for(j = 0; j < 5; j++) cellBounds[i][j] = new RectF();
		pieceBounds = new RectF[8][5];
		for(i = 0; i < 8; i++) for(j = 0; j < 5; j++) pieceBounds[i][j] = new RectF();
		marked = new boolean[8][5];
		board = new int[8][5];
		forward = true;
		sweep = new Sweep(0.f, 1);
		background = BitmapFactory.decodeResource(res, R.drawable.bg_play_h);
		Checks.checkExpression(background, "decodeResource(res, R.drawable.bg_play_h)");
		backgroundPaint = new Paint();
		markPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		markPaint.setColor(lineColor);
		tilePaint1 = new Paint();
		tilePaint2 = new Paint();
		tilePaint3 = new Paint();
		tilePaint4 = new Paint();
		tilePaint5 = new Paint();
		tilePaint1.setAntiAlias(true);
		tilePaint2.setAntiAlias(true);
		tilePaint3.setAntiAlias(true);
		tilePaint4.setAntiAlias(true);
		tilePaint5.setAntiAlias(true);
		// Random start in 0..7; applyPalette uses this entry and then advances and wraps it.
		paletteIndex = random.nextInt(8);
	}
	
	public final void drawFrame(Canvas canvas, float delta, boolean gameInProgress) {
		int i, j;
		canvas.drawPaint(backgroundPaint);
		canvas.drawBitmap(background, 0.f, 0.f, null);
		for(i = 0; i < 8; i++) for(j = 0; j < 5; j++) {
			if(marked[i][j]) canvas.drawRect(cellBounds[i][j], markPaint);
		}
		if(sweep.moving) {
			animating = true;
			// ready limits the sound to one play per sweep and is set back to true when the sweep
			// ends.
			if(gameInProgress && sweep.ready) {
				sound.soundPool.play(sound.sampleIds[sound.random.nextInt(8)], 1.f, 1.f, 1, 0, 1.f);
				sweep.ready = false;
			}
			// row already points at the landed row here, so only rows past it come from
			// pieceBounds; the landed row is drawn from sweep.pieces.
			for(i = row + 1; i < 8; i++) for(j = 0; j < 5; j++) {
				switch(board[i][j]) {
					case 1:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint1);
						break;
					case 2:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint2);
						break;
					case 3:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint3);
						break;
					case 4:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint4);
						break;
					case 5:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint5);
						break;
				}
			}
			switch(targetPiece) {
				case 1:
					canvas.drawRoundRect(sweep.pieces[0], sweep.radius, sweep.radius, tilePaint1);
					break;
				case 2:
					canvas.drawRoundRect(sweep.pieces[0], sweep.radius, sweep.radius, tilePaint2);
					break;
				case 3:
					canvas.drawRoundRect(sweep.pieces[0], sweep.radius, sweep.radius, tilePaint3);
					break;
				case 4:
					canvas.drawRoundRect(sweep.pieces[0], sweep.radius, sweep.radius, tilePaint4);
					break;
				case 5:
					canvas.drawRoundRect(sweep.pieces[0], sweep.radius, sweep.radius, tilePaint5);
					break;
			}
			// i walks sweep pieces 1..5 while j walks columns 0..4 of the landed row.
			for(i = 1, j = 0; i < 6; j++, i++) {
				switch(board[row][j]) {
					case 1:
						canvas.drawRoundRect(sweep.pieces[i], sweep.radius, sweep.radius, tilePaint1);
						break;
					case 2:
						canvas.drawRoundRect(sweep.pieces[i], sweep.radius, sweep.radius, tilePaint2);
						break;
					case 3:
						canvas.drawRoundRect(sweep.pieces[i], sweep.radius, sweep.radius, tilePaint3);
						break;
					case 4:
						canvas.drawRoundRect(sweep.pieces[i], sweep.radius, sweep.radius, tilePaint4);
						break;
					case 5:
						canvas.drawRoundRect(sweep.pieces[i], sweep.radius, sweep.radius, tilePaint5);
						break;
				}
			}
			elapsed += delta;
			// A step ends each time elapsed passes 200. Trace: step goes 1→2 … →8 with a shrink
			// each time, which is seven shrinks, and then →9 ends the sweep, leaving the radius at
			// 20 - 7 × 2.5 = 2.5.
			if(elapsed > sweep.duration) {
				if(++sweep.step > sweep.stepCount) {
					sweep.step = 1;
					elapsed = 0.f;
					sweep.moving = false;
					sweep.ready = true;
					sweep.radius = 20.f;
				} else {
					// Subtracting rather than zeroing carries leftover time into the next step.
					elapsed -= sweep.duration;
					sweep.radius -= sweep.radiusStep;
					// Each rectangle shrinks toward its centre. With pieceWidth 80, stepX is 5, so
					// seven steps take 35 off each side and leave a width of 10.
					for(i = 0; i < 6; i++) {
						sweep.pieces[i].left += sweep.stepX;
						sweep.pieces[i].top += sweep.stepY;
						sweep.pieces[i].right -= sweep.stepX;
						sweep.pieces[i].bottom -= sweep.stepY;
					}
				}
			}
			if(!sweep.moving) {
				if(row == 7) {
					targetPiece = random.nextInt(5) + 1;
					row = 0;
					column = 2;
					// highlight shares the RectF held in pieceBounds rather than copying it.
					highlight = pieceBounds[0][2];
					forward = true;
					elapsed = 0.f;
					applyPalette();
					generateRows();
				}
				animating = false;
			}
		} else {
			elapsed += delta;
			// Elapsed time is in the same units as delta; each 1000 units moves the cursor one
			// column.
			if(elapsed > 1000.f) {
				elapsed -= 1000.f;
				animating = true;
				if(forward) {
					// The column bounces between the edges. From 4, ++column gives 5, so it turns
					// back to 3; going back, -1 becomes 1. Starting at 2, the path is
					// 2,3,4,3,2,1,0,1,2.
					if(++column == 5) {
						forward = false;
						column -= 2;
					}
				} else {
					if(--column < 0) {
						forward = true;
						column += 2;
					}
				}
				// After a tick, highlight is the whole cell, so hitTest accepts taps anywhere in
				// it.
				highlight = cellBounds[row][column];
				generateRows();
				animating = false;
			} else if(moveQueued) {
				// Within this class, row is at most 6 here: row only reaches 7 through a sweep,
				// and the end of that sweep resets it, so row + 1 stays in range.
				if(targetPiece == board[row + 1][column]) {
					++row;
					sweep.moving = true;
					sweep.radius = 20.f;
					elapsed = 0.f;
					// pieces[0] starts on the cursor's square in the row just left, and pieces
					// 1..5 start on the landed row.
					sweep.pieces[0].left = pieceBounds[row - 1][column].left;
					sweep.pieces[0].top = pieceBounds[row - 1][column].top;
					sweep.pieces[0].right = pieceBounds[row - 1][column].right;
					sweep.pieces[0].bottom = pieceBounds[row - 1][column].bottom;
					for(i = 1, j = 0; i < 6; j++, i++) {
						sweep.pieces[i].left = pieceBounds[row][j].left;
						sweep.pieces[i].top = pieceBounds[row][j].top;
						sweep.pieces[i].right = pieceBounds[row][j].right;
						sweep.pieces[i].bottom = pieceBounds[row][j].bottom;
					}
				}
				// A move that does not match the next row is dropped rather than kept for a later
				// frame.
				moveQueued = false;
			}
			switch(targetPiece) {
				case 1:
					canvas.drawRoundRect(pieceBounds[row][column], 20.f, 20.f, tilePaint1);
					break;
				case 2:
					canvas.drawRoundRect(pieceBounds[row][column], 20.f, 20.f, tilePaint2);
					break;
				case 3:
					canvas.drawRoundRect(pieceBounds[row][column], 20.f, 20.f, tilePaint3);
					break;
				case 4:
					canvas.drawRoundRect(pieceBounds[row][column], 20.f, 20.f, tilePaint4);
					break;
				case 5:
					canvas.drawRoundRect(pieceBounds[row][column], 20.f, 20.f, tilePaint5);
					break;
			}
			for(i = row + 1; i < 8; i++) for(j = 0; j < 5; j++) {
				switch(board[i][j]) {
					case 1:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint1);
						break;
					case 2:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint2);
						break;
					case 3:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint3);
						break;
					case 4:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint4);
						break;
					case 5:
						canvas.drawRoundRect(pieceBounds[i][j], 20.f, 20.f, tilePaint5);
						break;
				}
			}
		}
	}

	/**
	 * Refills every row after this.row from generator patterns, leaving the current row and the
	 * rows before it unchanged.
	 */
	public final void generateRows() {
		int row, col;
		for(row = this.row + 1; row < 8; row++) for(col = 0; col < 5; col++) {
			// Picks a set in 0..4, a group in 0..3 and an entry in 0..5, so generator.patterns
			// must be at least that large.
			generator.setIndex = generator.random.nextInt(5);
			generator.groupIndex = generator.random.nextInt(4);
			generator.current = generator.patterns[generator.setIndex][generator.groupIndex][generator.random.nextInt(6)];
			// The clone keeps later edits, such as the swap below, from changing the generator's
			// stored pattern.
			board[row] = generator.current.clone();
		}
		//If there are at least two rows below the current one
		if(this.row < 6) {
			//If the piece two rows ahead in the current column matches the target piece,
			//swap it with the piece at the far edge of that row
			if(targetPiece == board[this.row + 2][column]) {
				int temp = board[this.row + 2][column];
				// For example, a match in column 1 trades places with column 4, and a match in
				// column 2 or higher trades places with column 0.
				if(column < 2) {
					board[this.row + 2][column] = board[this.row + 2][4];
					board[this.row + 2][4] = temp;
				} else {
					board[this.row + 2][column] = board[this.row + 2][0];
					board[this.row + 2][0] = temp;
				}
			}
		}
	}

	/**
	 * Colours the five tile paints from the current palette entry and then moves to the next one,
	 * wrapping after 7, so generator.palette needs 8 entries of at least 5 colours each.
	 */
	public final void applyPalette() {
		tilePaint1.setColor(generator.palette[paletteIndex][0]);
		tilePaint2.setColor(generator.palette[paletteIndex][1]);
		tilePaint3.setColor(generator.palette[paletteIndex][2]);
		tilePaint4.setColor(generator.palette[paletteIndex][3]);
		tilePaint5.setColor(generator.palette[paletteIndex][4]);
		if(++paletteIndex == 8) paletteIndex = 0;
	}

	public final void layout(int w, int h) {
		// w / 8 and h / 5 are integer divisions done before the float conversion, so w = 805 gives
		// 100, not 100.625.
		float rowWidth = w / 8;
		rowUnit = h / 5;
		//Take a step further by rounding the float to the nearest int
		cellWidth = Checks.round(rowWidth + 0.4f);
		//Same as above but with height
		cellHeight = Checks.round(rowUnit + 0.4f);
		// Each piece takes 80% of its cell, and the insets split the leftover space between the
		// two sides.
		pieceWidth = Checks.round(cellWidth * 0.8f);
		pieceHeight = Checks.round(cellHeight * 0.8f);
		insetX = Checks.round((cellWidth - pieceWidth)/2);
		insetY = Checks.round((cellHeight - pieceHeight)/2);
		// The right and bottom offsets mirror the left and top insets, which centres each piece
		// inside its cell.
		insetRight = Checks.round(cellWidth - insetX);
		insetBottom = Checks.round(cellHeight - insetY);
		// Each step trims half of an eighth of the piece size from each side. The divisions are
		// integer ones, so pieceWidth 80 gives 5.
		sweep.stepX = (pieceWidth/8)/2;
		sweep.stepY = (pieceHeight/8)/2;
		sweep.radiusStep = 2.5f;
		int row, col, rem;
		for(row = 0; row < 8; row++) for(col = 0; col < 5; col++) {
			// The row index moves along x and the column index along y, so the 8 rows run across
			// the width and the 5 columns run down the height.
			cellBounds[row][col].left = row * cellWidth;
			cellBounds[row][col].right = cellBounds[row][col].left + cellWidth;
			cellBounds[row][col].top = col * cellHeight;
			cellBounds[row][col].bottom = cellBounds[row][col].top + cellHeight;
			pieceBounds[row][col].left = cellBounds[row][col].left + insetX;
			pieceBounds[row][col].right = cellBounds[row][col].left + insetRight;
			pieceBounds[row][col].top = cellBounds[row][col].top + insetY;
			pieceBounds[row][col].bottom = cellBounds[row][col].top + insetBottom;
		}
		//The toggle carries over from one row to the next
		for(row = 0, rem = 0; row < 8; row++) for(col = 0; col < 5; col++) {
			// Row 0 gets T,F,T,F,T. Because 5 is odd, row 1 starts with F, so the marks form a
			// checkerboard.
			rem ^= 1;
			marked[row][col] = rem != 0;
		}
	}

	/**
	 * Keeps row, column and targetPiece as they are, points highlight at the cursor's piece,
	 * restarts the timer, then applies the next palette before refilling the rows ahead.
	 */
	public final void reset() {
		highlight = pieceBounds[row][column];
		elapsed = 0.f;
		applyPalette();
		generateRows();
	}

	/**
	 * Edges count as hits. The test uses whatever highlight currently is: the cursor's piece after
	 * a reset, or its whole cell after a tick.
	 */
	public final boolean hitTest(int x, int y) {
		if((x >= highlight.left && x <= highlight.right) && (y >= highlight.top && y <= highlight.bottom)) return true;
		return false;
	}
	
	/**
	 * Animation state for one move: pieces[0] carries the target piece and pieces 1..5 carry the
	 * landed row, all shrinking together step by step.
	 */
	public final class Sweep {
		public final float duration;
		public float stepX, stepY, radius, radiusStep;
		public int stepCount, step;
		public boolean moving, ready;
		public RectF[] pieces;
		
		//Bit 0 of defaults selects the default duration of 200
		public Sweep(float duration, int defaults) {
			// Sweep(0.f, 1), as GameBoard builds it, gets a duration of 200.
			this.duration = (defaults & 1) != 0 ? 200.f : duration;
			pieces = new RectF[6];
			int i;
			for(i = 0; i < 6; i++) pieces[i] = new RectF();
			step = 1;
			// step starts at 1, and drawFrame ends the sweep once step passes stepCount.
			stepCount = 8;
			ready = true;
		}
	}
}
