package evravex.game;

/**
 * Each tally holds its own value, so changing one leaves the others unchanged.
 */
public final class Tally {
	//This is the starting value of every new Tally object
	public int startValue = 444444;
}
