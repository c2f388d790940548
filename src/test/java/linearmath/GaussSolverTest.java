/*
 * Checks GaussSolver.solve on two 3×3 systems: one whose first pivot is zero must still solve, and
 * one whose second row is twice its first must yield null.
 */
package linearmath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Summary: The rules of Gaussian elimination that Solve rests on.
 */
public class GaussSolverTest {
	@Test
	public void aZeroFirstPivotIsSwappedAway() {
		// x=1, y=2, z=3 fits each row, e.g. 0·1 + 2·2 + 1·3 = 7.
		double[][] variables = { { 0, 2, 1 }, { 1, 1, 1 }, { 2, 1, -1 } };
		double[] rhs = { 7, 6, 1 };
		assertArrayEquals(new double[] { 1, 2, 3 },new GaussSolver().solve(variables,rhs),1e-9);
	}

	@Test
	public void aSingularSystemHasNoSolution() {
		double[][] variables = { { 1, 2, 3 }, { 2, 4, 6 }, { 1, 0, 1 } };
		assertNull(new GaussSolver().solve(variables,new double[] { 1, 2, 3 }));
	}
}
