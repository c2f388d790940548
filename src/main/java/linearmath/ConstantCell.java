package linearmath;

/**
 * Summary: Represents a constant cell in the rhs of an equation
 * in the system of linear equations.
 */
public class ConstantCell {
	private int row;
	private double value;
	public ConstantCell(int row, double value) {
		this.row = row;
		this.value = value;
	}
	public int getRow() {
		return row;
	}
	/**
	 * Example: 3.0 gives " = 3.0"; VariableCell overrides this.
	 */
	public String format() {
		return " = " + value;
	}
	public double getValue() {
		return value;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public void setValue(double value) {
		this.value = value;
	}
}
