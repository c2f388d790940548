package linearmath;

/**
 * Summary: A linear equation solver that uses Gaussian elimination
 * with partial pivoting and backward substitution to solve the
 * system of equations.
 */
public class GaussSolver {
	private double[][] matrix;
	private double[] rhs;
	/**
	 * Back-substitute after the matrix has been transformed into
	 * an upper triangular matrix.
	 * 
	 * @return the list of solution.
	 */
	private double[] backSubstitute() {
		double[] result = new double[rhs.length];
		// Relies on forward elimination leaving 1 on every diagonal, so no division is needed; for
		// [[1,0.5],[0,1]] with rhs [3,2], y = 2 and x = 3 - 0.5*2 = 2.
		result[rhs.length-1] = rhs[rhs.length-1];
		for (int r = result.length - 2; r >= 0; r--) {
			double sum = 0;
			for (int c = r + 1; c < rhs.length; c++) {
				sum += matrix[r][c] * result[c];
			}
			result[r] = rhs[r] - sum;
		}
		return result;
	}
	/**
	 * Normalizes the cell of the specified row and column into a 1,
	 * swapping rows first where needed. A zero cell off the
	 * diagonal is left as it is. If a zero diagonal cell cannot be
	 * replaced by swapping, this method returns false.
	 * 
	 * @param activeRow the active row.
	 * @param column the column of the cell in concern.
	 * @return true if successful, otherwise false.
	 */
	private boolean pivotAndNormalize(int activeRow, int column) {
		if (this.matrix[activeRow][column] == 0) {
			// Only the diagonal row swaps when its cell is zero; a zero in a row below is left,
			// and subtractRow later skips that row.
			if (activeRow == column) {
				if (!findAndSwapPivot(activeRow, column))
					return false;
			}
		}
		if (this.matrix[activeRow][column] != 0) {
			// Swaps with the first row below whose cell is larger in magnitude, not necessarily
			// the largest.
			pivotLargest(activeRow, column);
			double pivot = this.matrix[activeRow][column];
			this.rhs[activeRow] /= pivot;
			// Columns before this one are already zero from earlier steps and need no division.
			for (int c = column; c < this.matrix[activeRow].length; c++) {
				this.matrix[activeRow][c] /= pivot;
			}
		}
		return true;
	}
	/**
	 * Attempts to swap the column of the specified passive row
	 * with another row to make it non-zero.
	 * 
	 * @param activeRow the active row.
	 * @param column the column of the cell in concern.
	 * @return true if successful, otherwise false.
	 */
	private boolean findAndSwapPivot(int activeRow, int column) {
		for (int swapRow = activeRow + 1; swapRow < this.matrix.length; swapRow++) {
			if (this.matrix[swapRow][column] != 0) {
				this.swapRows(swapRow, activeRow);
				return true;
			}
		}
		return false;
	}
	/**
	 * Perform transformation on the matrix to make it an upper
	 * triangular matrix. This is called "Forward Elimination."
	 * 
	 * @return true if successful, otherwise false.
	 */
	private boolean forwardEliminate() {
		for (int activeRow = 0; activeRow < this.matrix.length; activeRow++) {
			// Every row from the active one down is scaled to 1 in the active column, so
			// subtractRow can subtract without a factor.
			for (int row = activeRow; row < this.matrix.length; row++) {
				if (!pivotAndNormalize(row, activeRow)) {
					return false;
				}
			}
			for (int passiveRow = activeRow + 1; passiveRow < this.matrix.length; passiveRow++) {
				if (this.matrix[passiveRow][activeRow] != 0) {
					subtractRow(activeRow, passiveRow);
				}
			}
		}
		return true;
	}
	/**
	 * Subtract the active row from the passive row so as to reduce
	 * the part of the matrix below the diagonal into zeros.
	 * 
	 * @param activeRow the active row.
	 * @param passiveRow the passive row.
	 */
	private void subtractRow(int activeRow, int passiveRow) {
		// Plain subtraction works only because both rows hold 1 in the active column; rows [1,2|5]
		// and [1,-1|2] give [0,-3|-3].
		rhs[passiveRow] -= rhs[activeRow];
		for (int column = 0; column < this.matrix[passiveRow].length; column++) {
			this.matrix[passiveRow][column] -= this.matrix[activeRow][column];
		}
	}
	/**
	 * Swaps the elements of the specified two rows and the rhs.
	 * 
	 * @param row1 the first row to be swapped.
	 * @param row2 the second row to be swapped.
	 */
	private void swapRows(int row1, int row2) {
		for (int i = 0; i < this.matrix[row1].length; i++) {
			double swap = this.matrix[row1][i];
			this.matrix[row1][i] = this.matrix[row2][i];
			this.matrix[row2][i] = swap;
		}
		double swap = rhs[row1];
		rhs[row1] = rhs[row2];
		rhs[row2] = swap;
	}
	/**
	 * Attempt to swap the column of the specified passive row
	 * with another row of larger absolute value.
	 * 
	 * @param activeRow the active row.
	 * @param column the column of the cell in concern.
	 */
	private void pivotLargest(int activeRow, int column) {
		for (int passiveRow = activeRow + 1; passiveRow < this.matrix.length; passiveRow++) {
			if (Math.abs(this.matrix[passiveRow][column]) > Math.abs(this.matrix[activeRow][column])) {
				swapRows(passiveRow,activeRow);
				break;
			}
		}
	}
	/**
	 * Solves the system of linear equation of the form: Ax = B.
	 * 
	 * @param variables the matrix of the A (LHS) in the equation.
	 * @param colConstants
	 *            the vector representing the right hand side (RHS)
	 *            in the equation.
	 * @return the vector of solutions or null if there is no
	 *         unique solution.
	 */
	public double[] solve(double[][] variables, double[] colConstants) {
		// The arrays are used by reference and changed in place.
		this.matrix = variables;
		this.rhs = colConstants;
		// Null means a zero diagonal cell that no row below could replace.
		if (this.forwardEliminate())
			return this.backSubstitute();
		return null;
	}
}
