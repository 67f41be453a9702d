/*
 * Stand-in for DRA Systems' OR-Objects (drasys.or.mp), which no package registry serves: only the
 * members that tass.analyzer.Function calls. DenseSimplex hands the solving to Apache Commons Math.
 */
package drasys.or.mp.lp;

import drasys.or.mp.InfeasibleException;
import drasys.or.mp.NoSolutionException;
import drasys.or.mp.UnboundedException;

public interface LinearProgrammingI {

	/** Returns the optimal value of the objective. */
	double solve() throws InfeasibleException, UnboundedException, NoSolutionException;
}
