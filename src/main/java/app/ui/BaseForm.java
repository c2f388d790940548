package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Summary: A Form which provides a Back Command to return back to
 * the previous (parent) screen.
 */
public class BaseForm extends Form implements CommandListener {
	private Display display;
	private Displayable previous;
	private Command backCommand;
	/**
	 * backCommand is always created but added only when previous is non-null; with null, as
	 * SolverForm passes, the form has no Back command.
	 */
	public BaseForm(Display display, Displayable previous) {
		super("");
		this.backCommand = new Command("Back",Command.BACK,1);
		this.display = display;
		this.previous = previous;
		this.setCommandListener(this);
		if (previous != null)
			this.addCommand(this.backCommand);
	}
	/**
	 * Invokes setCurrent to this form's previous and restores it.
	 */
	public void goBack() {
		if (this.previous != null) {
			this.display.setCurrent(this.previous);
		}
	}
	/**
	 * Implements CommandListener.
	 */
	public void commandAction(Command command, Displayable disp) {
		// Subclasses call this first and then test their own commands.
		if (command == backCommand) {
			this.goBack();
		}
	}
	/**
	 * Display this component on the MIDP Display.
	 */
	public void show() {
		this.display.setCurrent(this);
	}
}
