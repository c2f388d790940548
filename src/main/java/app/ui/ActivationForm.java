/*
 * Shows the activation code held by an ActivationStore and reads a numeric key from the user. It
 * passes the key to the store, then reports whether the store now counts as the full version. The
 * code is read from the store once, in the constructor. The Activate command runs the check after
 * the base class has handled Back. show resets the status line to the instructions.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ActivationForm extends BaseForm {
	private TextField keyField;
	private Command activateCommand;
	private StringItem statusItem;
	private ActivationStore store;
	public ActivationForm(Display display, Displayable returnTo, ActivationStore store) {
		super(display,returnTo);
		this.statusItem = new StringItem("","");
		this.activateCommand = new Command("Activate",Command.SCREEN,1);
		int key = store.getKey();
		this.append(new StringItem("Activation Code",String.valueOf(key)));
		this.keyField = new TextField("Activation Key","",20,TextField.NUMERIC);
		this.append(this.keyField);
		this.append(this.statusItem);
		this.addCommand(this.activateCommand);
		this.store = store;
	}
	private void activate() {
		// An empty field yields -1, which is passed to applyKey like any other value; success is
		// judged afterwards by asking the store, since applyKey returns nothing.
		store.applyKey(readKey());
		if (store.isFullVersion())
			this.statusItem.setText("Full Version activated, need to restart application");
		else
			this.statusItem.setText("Invalid Key");
	}
	private int readKey() {
		if (keyField.getString() == null || keyField.getString().length() == 0)
			return -1;
		else
			return Integer.parseInt(keyField.getString());
	}
	public void commandAction(Command command, Displayable disp) {
		super.commandAction(command,disp);
		if (command==this.activateCommand) {
			this.activate();
		}
	}
	public void show() {
		super.show();
		this.statusItem.setText("Enter the Activation Key to activate this software to a full version. " +
				"Visit www.vendorcorp.example to get the Activation Key.");
	}
}
