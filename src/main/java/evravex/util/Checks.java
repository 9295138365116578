/*
 * Null checks that throw with the parameter's name or the expression's text in the message, plus
 * float rounding.
 */
package evravex.util;

/**
 * The checks that the game's constructors make on what they are given and what they get back.
 */
public final class Checks {
	public static void checkParameter(Object value, String name) {
		if(value == null) throw new NullPointerException("Parameter " + name + " is null");
	}
	
	public static void checkExpression(Object value, String expression) {
		if(value == null) throw new IllegalStateException(expression + " returned null");
	}
	
	public static int round(float value) {
		// Halves round up: 2.5f gives 3 and -2.5f gives -2.
		return Math.round(value);
	}
}
