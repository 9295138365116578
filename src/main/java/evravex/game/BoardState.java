/*
 * Pairs one game board with two separately created Tally objects, primary and secondary.
 */
package evravex.game;

public final class BoardState {
	public GameBoard board;
	public Tally primary, secondary;
	
	public BoardState(GameBoard board) {
		this.board = board;
		primary = new Tally();
		secondary = new Tally();
	}
}
