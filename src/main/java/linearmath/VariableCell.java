package linearmath;

/**
 * Summary: Represents a variable cell (e.g. a term) of an
 * equation in the system of linear equations.
 */
public class VariableCell extends ConstantCell {
	private int column;
	private char variableName;
	public VariableCell(int row, int column, double value, char variableName) {
		super(row,value);
		this.column = column;
		this.variableName = variableName;
	}
	public int getColumn() {
		return column;
	}
	public String format() {
		double value = this.getValue();
		// The first column gets no " + ", and negatives carry their own minus: 2.0 in column 1
		// named y gives " + 2.0y", -1.5 gives "-1.5y".
		if (value >= 0 && this.column > 0) {
			return " + " + value + variableName;
		} else {
			return value + "" + variableName;
		}
	}
	public void setColumn(int column) {
		this.column = column;
	}
}
