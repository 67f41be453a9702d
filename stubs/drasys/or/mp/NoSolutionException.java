/*
 * Stand-in for DRA Systems' OR-Objects (drasys.or.mp), which no package registry serves: only the
 * members that tass.analyzer.Function calls. DenseSimplex hands the solving to Apache Commons Math.
 */
package drasys.or.mp;

/**
 * Thrown by a solver when the solver failed to find a solution.
 */
public class NoSolutionException extends Exception {

	public NoSolutionException(String message) {
		super(message);
	}
}
