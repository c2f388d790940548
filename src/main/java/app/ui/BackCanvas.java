package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Summary: A Canvas that provides a Back Command and a goBack
 * method to return to a previous (parent) screen. Subclasses
 * override its paint method to implement the draw routines.
 */
public class BackCanvas extends Canvas implements CommandListener {
	private Display display;
	private Displayable previous;
	private Command backCommand;
	/**
	 * Creates a back canvas, specifying the display and its parent
	 * (or top level) displayable component and a custom back
	 * command item's label.
	 * 
	 * @param display the display this canvas is shown on.
	 * @param previous the screen to return to, or null for none.
	 * @param backCommandLabel the label of the back command.
	 */
	public BackCanvas(Display display, Displayable previous, String backCommandLabel) {
		this.init(display,previous,backCommandLabel);
	}
	/**
	 * Creates a back canvas, specifying the display and its parent
	 * (or top level) displayable component. The default command
	 * label "Back" will be used.
	 * 
	 * @param display the display this canvas is shown on.
	 * @param previous the screen to return to, or null for none.
	 */
	public BackCanvas(Display display, Displayable previous) {
		this.init(display,previous,"Back");
	}
	/**
	 * The Back command exists only when there is a screen to return to; otherwise backCommand
	 * stays null and commandAction ignores every command.
	 */
	private void init(Display display, Displayable previous, String backCommandLabel) {
		this.display = display;
		this.previous = previous;
		// The canvas listens to its own commands; subclasses that add commands should extend
		// commandAction and call this version first.
		this.setCommandListener(this);
		if (previous != null) {
			backCommand = new Command(backCommandLabel,Command.BACK,1);
			this.addCommand(backCommand);
		}
	}
	/**
	 * Invokes setCurrent to this canvas' previous and restores it.
	 */
	public void goBack() {
		// With no previous screen this does nothing.
		if (this.previous != null) {
			this.display.setCurrent(this.previous);
		}
	}
	/**
	 * Implements CommandListener.
	 */
	public void commandAction(Command command, Displayable disp) {
		if (command == backCommand) {
			this.goBack();
		}
	}
	/**
	 * This version of paint does nothing. Subclasses override
	 * this method to draw to the screen's graphics.
	 */
	public void paint(Graphics g) { }
	public void show() {
		this.display.setCurrent(this);
	}
}
