/*
 * Stand-in for DRA Systems' OR-Objects (drasys.or.mp), which no package registry serves: only the
 * members that tass.analyzer.Function calls. DenseSimplex hands the solving to Apache Commons Math.
 */
package drasys.or.mp.lp;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NoFeasibleSolutionException;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.linear.UnboundedSolutionException;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

import drasys.or.mp.InfeasibleException;
import drasys.or.mp.NoSolutionException;
import drasys.or.mp.Problem;
import drasys.or.mp.SizableProblemI;
import drasys.or.mp.UnboundedException;

/**
 * Solves the problem with the simplex method over non-negative variables.
 */
public class DenseSimplex implements LinearProgrammingI {

	private final Problem problem;

	public DenseSimplex(SizableProblemI problem) {
		this.problem = (Problem) problem;
	}

	public double solve() throws InfeasibleException, UnboundedException, NoSolutionException {
		int columns = problem.variables.size();
		double[] objective = new double[columns];
		for (Problem.Variable v : problem.variables.values())
			objective[v.column] = v.objectiveCoefficient;
		ArrayList<LinearConstraint> rows = new ArrayList<LinearConstraint>();
		for (Problem.Constraint c : problem.constraints.values()) {
			double[] row = new double[columns];
			for (Map.Entry<Integer, Double> term : c.coefficients.entrySet())
				row[term.getKey()] = term.getValue();
			Relationship relationship = c.type == Problem.GREATER_EQUAL ? Relationship.GEQ : Relationship.LEQ;
			rows.add(new LinearConstraint(row, relationship, c.rightHandSide));
		}
		GoalType goal = "true".equals(problem.getMetadata().get("lp.isMaximize")) ? GoalType.MAXIMIZE
				: GoalType.MINIMIZE;
		try {
			return new SimplexSolver().optimize(new LinearObjectiveFunction(objective, 0.0),
					new LinearConstraintSet(rows), goal, new NonNegativeConstraint(true)).getValue();
		} catch (NoFeasibleSolutionException e) {
			throw new InfeasibleException(e.getMessage());
		} catch (UnboundedSolutionException e) {
			throw new UnboundedException(e.getMessage());
		} catch (MathIllegalStateException e) {
			throw new NoSolutionException(e.getMessage());
		}
	}
}
