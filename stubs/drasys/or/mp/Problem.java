/*
 * Stand-in for DRA Systems' OR-Objects (drasys.or.mp), which no package registry serves: only the
 * members that tass.analyzer.Function calls. DenseSimplex hands the solving to Apache Commons Math.
 */
package drasys.or.mp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Problem implements SizableProblemI {

	/** Constraint type: the sum of the terms is at most the right-hand side. */
	public static final byte LESS_EQUAL = 11;
	/** Constraint type: the sum of the terms is at least the right-hand side. */
	public static final byte GREATER_EQUAL = 12;

	private final Map<String, String> metadata = new HashMap<String, String>();
	/** In the order they were made, which is their column. */
	public final LinkedHashMap<String, Variable> variables = new LinkedHashMap<String, Variable>();
	public final LinkedHashMap<String, Constraint> constraints = new LinkedHashMap<String, Constraint>();

	/** The sizes are only hints. */
	public Problem(int constraints, int variables) {
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	public Variable newVariable(String name) {
		Variable v = new Variable(variables.size());
		variables.put(name, v);
		return v;
	}

	public Constraint newConstraint(String name) {
		Constraint c = new Constraint();
		constraints.put(name, c);
		return c;
	}

	public void setCoefficientAt(String constraintName, String variableName, double value) {
		Constraint c = constraints.get(constraintName);
		Variable v = variables.get(variableName);
		if (c == null || v == null)
			throw new IllegalArgumentException("No constraint " + constraintName + " or variable " + variableName);
		c.coefficients.put(v.column, value);
	}

	public int sizeOfConstraints() {
		return constraints.size();
	}

	public static class Variable {
		public final int column;
		public double objectiveCoefficient;

		Variable(int column) {
			this.column = column;
		}

		public Variable setObjectiveCoefficient(double value) {
			objectiveCoefficient = value;
			return this;
		}
	}

	public static class Constraint {
		public byte type = LESS_EQUAL;
		public double rightHandSide;
		/** Coefficients by variable column. */
		public final Map<Integer, Double> coefficients = new HashMap<Integer, Double>();

		public Constraint setType(byte type) {
			this.type = type;
			return this;
		}

		public Constraint setRightHandSide(double value) {
			rightHandSide = value;
			return this;
		}
	}
}
