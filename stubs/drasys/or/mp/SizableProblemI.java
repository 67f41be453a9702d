/*
 * Stand-in for DRA Systems' OR-Objects (drasys.or.mp), which no package registry serves: only the
 * members that tass.analyzer.Function calls. DenseSimplex hands the solving to Apache Commons Math.
 */
package drasys.or.mp;

import java.util.Map;

/**
 * A linear problem built up by name: variables with objective coefficients, constraints with a
 * type and a right-hand side, and the coefficient of a variable in a constraint.
 */
public interface SizableProblemI {

	/** "lp.isMaximize" set to "true" maximises the objective, anything else minimises it. */
	Map<String, String> getMetadata();

	Problem.Variable newVariable(String name);

	Problem.Constraint newConstraint(String name);

	/** Throws IllegalArgumentException for a constraint or variable name that was never made. */
	void setCoefficientAt(String constraintName, String variableName, double value);

	int sizeOfConstraints();
}
