package linearmath;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Summary: Wraps a TextBox component and displays the value of
 * an equation term (variable/constant) cell and allow the user
 * to edit it. The edited value is re-committed to the equation
 * term cell and the item is updated to display the new value.
 */
public class EquationEditor extends TextBox implements CommandListener {
	private Display display;
	private Displayable returnTo;
	private Command okCommand;
	private Command backCommand;
	private ConstantCell term;
	private StringItem termItem;
	public EquationEditor(Display display, Displayable returnTo) {
		// Holds at most 10 characters, typed DECIMAL.
		super("","",10,TextField.DECIMAL);
		this.okCommand = new Command("OK",Command.OK,1);
		this.backCommand = new Command("Back",Command.BACK,1);
		this.display = display;
		this.returnTo = returnTo;
		this.addCommand(okCommand);
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}
	private double readValue() {
		String valueString = this.getString();
		// Empty or unparsable text reads as 0.0.
		if (valueString == null || valueString.length() == 0)
			valueString = "0.0";
		try {
			return Double.parseDouble(valueString);
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}
	private String formatValue(double value) {
		// Zero shows as an empty box, so the user types into nothing.
		if (value == 0)
			return "";
		else
			return String.valueOf(value);
	}
	private void commit() {
		term.setValue(this.readValue());
		// The item text comes from the cell's own format, so variable cells keep their name and
		// sign.
		termItem.setText(term.format());
	}
	public void commandAction(Command command, Displayable disp) {
		if (command==this.okCommand) {
			this.commit();
		}
		// Every command returns to returnTo; only OK saves, so Back discards the edit.
		this.display.setCurrent(this.returnTo);
	}
	public void open(StringItem termItem, ConstantCell term) {
		// Must run before commit, which needs the cell and item set here; titles count equations
		// from 1.
		this.termItem = termItem;
		this.term = term;
		this.setTitle("Equation " + (term.getRow() + 1));
		this.setString(this.formatValue(term.getValue()));
		this.display.setCurrent(this);
	}
}
