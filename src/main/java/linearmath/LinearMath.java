/*
 * Entry point of the application. It builds one SolverForm with the exit command, the styling
 * arrays, the help text and an about text, and shows that form's about screen when started. The
 * activation store is opened once here and handed to the form. Whether the store reports the full
 * version at construction decides whether the about or the trial text is used, so an activation
 * changes that text only after a restart.
 */
package linearmath;

import app.ui.ActivationStore;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class LinearMath extends MIDlet {
	private SolverForm solverForm;
	private Command exitCommand;
	public LinearMath() {
		this.exitCommand=new Command("Exit",Command.SCREEN,4);
		ActivationStore store = new ActivationStore("LinearMath_key");
		this.solverForm = new SolverForm(Display.getDisplay(this),this,this.exitCommand,getRowColors(),getFontStyles(),
				getLastFontStyles(),(store.isFullVersion()) ? getAboutText() : getTrialText(),getHelpText(),store);
	}
	private String getAboutText() {
		return "LinearMath\nVersion 1.0\nby Vendorcorp\nwww.vendorcorp.example\n\nFor comment or suggestion, feel free to email\ndeveloper@vendorcorp.example";
	}
	private int[] getLastFontStyles() {
		int[] lastFontStyles = { Font.STYLE_UNDERLINED };
		return lastFontStyles;
	}
	private int[][] getRowColors() {
		int[][] rowColors = { { 255, 0, 0 } };
		return rowColors;
	}
	private int[] getFontStyles() {
		// These styles go to the first four lines of the about text in order, the single colour
		// goes to the first line only, and the last line is underlined through the last-styles
		// array.
		int[] fontStyles = { Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_PLAIN, Font.STYLE_UNDERLINED };
		return fontStyles;
	}
	private String getHelpText() {
		return "To solve a system of linear equations:\n(1) Select [New]\n(2) Enter the number of equations\n(3) Select [Ok]\n(3) Edit the variables' coefficients accordingly\n(4) Select [Solve]";
	}
	private String getTrialText() {
		return "LinearMath\nTrial Version\nby Vendorcorp\nwww.vendorcorp.example\n\nThank you for trying out our software. The full version allows you to solve systems of " +
				"linear equations with more than 2 variables.\n\nTo activate this software to a full version:\n(1) Select [Activate] to get the activation code\n" +
				"(2) Visit www.vendorcorp.example to get the activation key\nusing the activation code.\n\nFor comment or suggestion, feel free to email\n" +
				"developer@vendorcorp.example";
	}
	public void startApp() {
		this.solverForm.showAbout();
	}
	public void pauseApp() {

	}
	public void destroyApp(boolean unconditional) {

	}
}
