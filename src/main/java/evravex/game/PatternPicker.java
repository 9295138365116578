/*
 * Fills patterns with all 120 orders of the colours 1 to 5 when it is built; the palettes are
 * fixed, fully opaque ARGB values.
 */
package evravex.game;

import java.util.Random;

/**
 * The rows that generateRows picks from, as patterns[set][group][row], and the 8 palettes that
 * applyPalette takes in turn. Each row holds each of the five colours once, so the target colour
 * is in every row.
 */
public final class PatternPicker {
	public Random random;
	public int setIndex, groupIndex;
	public int[] current;
	public int[][][][] patterns;
	public int[][] palette = {
		{0xFFe53935, 0xFF1e88e5, 0xFF43a047, 0xFFfdd835, 0xFF8e24aa},
		{0xFFd81b60, 0xFF00897b, 0xFFfb8c00, 0xFF3949ab, 0xFF7cb342},
		{0xFFc62828, 0xFF0277bd, 0xFF2e7d32, 0xFFf9a825, 0xFF6a1b9a},
		{0xFFff7043, 0xFF26c6da, 0xFF9ccc65, 0xFFab47bc, 0xFF5c6bc0},
		{0xFFb71c1c, 0xFF01579b, 0xFF1b5e20, 0xFFff6f00, 0xFF4a148c},
		{0xFFec407a, 0xFF29b6f6, 0xFF66bb6a, 0xFFffca28, 0xFF7e57c2},
		{0xFF8d6e63, 0xFF26a69a, 0xFFef5350, 0xFF42a5f5, 0xFFd4e157},
		{0xFF212121, 0xFFf4511e, 0xFF039be5, 0xFF7cb342, 0xFFffb300}
	};
	
	public PatternPicker() {
		int i, j, k, n, t;
		int[] row;
		random = new Random();
		patterns = new int[5][4][6][];
		// The 120 orders of the colours 1 to 5: a shuffle whose choices are the digits of n, so
		// every n gives another order.
		for(n = 0; n < 120; n++) {
			row = new int[] {1, 2, 3, 4, 5};
			// For n = 7 the choices are 2, 1, 0, 0: swap 0 with 2, then 1 with 2, which gives {3,
			// 1, 2, 4, 5}. Dividing k by 5, then 4, then 3 brings up each next choice.
			for(i = 0, k = n; i < 4; k /= 5 - i, i++) {
				j = i + k % (5 - i);
				t = row[i];
				row[i] = row[j];
				row[j] = t;
			}
			// n = 7 lands in set 0, group 1, row 1; since 5 × 4 × 6 = 120, each slot is filled
			// exactly once.
			patterns[n / 24][n / 6 % 4][n % 6] = row;
		}
	}
}
