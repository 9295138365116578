/*
 * Runs the game on one screen. onCreate builds the sound player, the board state and a view, and
 * onSizeChanged hands the view's size to the board's layout. Each onDraw passes the board the
 * milliseconds since the last frame, then asks for the next frame, so drawing repeats for as long
 * as the view is shown. onResume resets the board and starts the music, onPause pauses it, and the
 * resumed flag tells every frame whether the activity is in front.
 */
package evravex.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game's one screen: a view that draws a frame in onDraw and asks for the next one itself.
 */
public final class GameActivity extends Activity {
	public SoundPlayer sound;
	public BoardState state;
	public GameView view;
	public boolean resumed;
	public long lastFrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sound = new SoundPlayer(this);
		state = new BoardState(new GameBoard(getResources(), sound));
		// The first round as drawFrame's new round sets one up; onResume's reset does the rest.
		state.board.targetPiece = state.board.random.nextInt(5) + 1;
		state.board.column = 2;
		view = new GameView(this);
		setContentView(view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// Restarting the clock here keeps the time spent paused out of the first frame's delta.
		lastFrame = SystemClock.uptimeMillis();
		state.board.reset();
		sound.music.start();
		view.invalidate();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		sound.music.pause();
	}
	
	public final class GameView extends View {
		public GameView(Context context) {
			super(context);
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			state.board.layout(w, h);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			long now = SystemClock.uptimeMillis();
			state.board.drawFrame(canvas, now - lastFrame, resumed);
			lastFrame = now;
			postInvalidateOnAnimation();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// A press queues a move only when it hits the board's target and nothing is animating;
			// drawFrame then acts on the queued move. Returning true claims every event.
			if(event.getActionMasked() == MotionEvent.ACTION_DOWN && !state.board.animating && state.board.hitTest((int) event.getX(), (int) event.getY())) state.board.moveQueued = true;
			return true;
		}
	}
}
