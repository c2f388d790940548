/*
 * Main screen: a grid of selectable cells, one per coefficient plus a right-hand constant for each
 * equation, followed by one result line per variable. Selecting a cell opens the shared
 * EquationEditor, which writes the new value into the cell object found through cellMap and
 * refreshes the item's text. Solve gathers every cell in cellMap into a matrix and a vector, runs
 * GaussSolver and writes the results. New and Ok swap the grid for a size chooser and back again.
 * Without full activation only two equations are accepted, and an Activate command opens the
 * activation form.
 */
package linearmath;

import app.ui.ActivationForm;
import app.ui.ActivationStore;
import app.ui.BaseForm;
import app.ui.GraphForm;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * Summary: A form that lets the user enter a system of linear
 * equations and solves it.
 */
public class SolverForm extends BaseForm implements ItemCommandListener {
	private String aboutText;
	private String helpText;
	private Command newCommand;
	private Command okCommand;
	private ChoiceGroup sizeChoice;
	private char[] variableNames;
	private GaussSolver solver;
	private Command solveCommand = new Command("Solve",Command.SCREEN,1);
	private Command aboutCommand;
	private Command helpCommand;
	private Command editCommand;
	private Command activateCommand;
	private int[][] rowColors;
	private int[] fontStyles;
	private int[] lastFontStyles;
	private GraphForm graphForm;
	private Command exitCommand;
	private EquationEditor equationEditor;
	private ActivationForm activationForm;
	private ActivationStore store;
	private Hashtable cellMap = new Hashtable();
	private StringItem[] solutionItems;
	private StringItem statusItem;
	private String[] sizeOptions;
	private MIDlet midlet;
	
	/**
	 * Creates a new SolverForm with the specified parameters.
	 * 
	 * @param display the current MIDP Display.
	 * @param midlet the MIDP application.
	 * @param exitCommand the exit command.
	 * @param rowColors a list of font colors in the form of:
	 *        { r, g, b }.
	 * @param fontStyles a list of font styles.
	 * @param lastFontStyles font styles applied to the last lines of
	 *        the about text.
	 * @param aboutText the text that describes this application.
	 * @param helpText the text that describes how to use this
	 *        application.
	 * @param store the activation state of this application.
	 */
	public SolverForm(Display display, MIDlet midlet, Command exitCommand,
			int[][] rowColors, int[] fontStyles, int[] lastFontStyles, String aboutText, String helpText, ActivationStore store) {
		// A null previous screen means BaseForm adds no Back command, which suits the top-level
		// screen.
		super(display,null);
		this.newCommand = new Command("New",Command.SCREEN,2);
		this.okCommand = new Command("Ok",Command.SCREEN,1);
		this.aboutCommand = new Command("About",Command.SCREEN,3);
		this.helpCommand = new Command("Help",Command.SCREEN,3);
		this.activateCommand = new Command("Activate",Command.SCREEN,3);
		this.editCommand = new Command("Edit",Command.ITEM,1);
		// Sizes 2 to 5 map to choice indices 0 to 3, and buildGrid picks names by column, so the
		// largest size uses all five names.
		this.variableNames = new char[] { 'x', 'y', 'z', 'w', 'v' };
		this.sizeOptions = new String[] { "2", "3", "4", "5" };
		this.sizeChoice = new ChoiceGroup("Number of Equations",Choice.POPUP,this.sizeOptions,null);
		this.solver = new GaussSolver();
		this.solutionItems = new StringItem[] { };
		this.statusItem = new StringItem("","");
		this.midlet = midlet;
		this.exitCommand = exitCommand;
		this.rowColors = rowColors;
		this.fontStyles = fontStyles;
		this.lastFontStyles = lastFontStyles;
		this.aboutText = aboutText;
		this.helpText = helpText;
		this.graphForm = new GraphForm(display,this);
		this.store = store;
		if (this.exitCommand != null)
			this.addCommand(this.exitCommand);
		this.addCommand(this.solveCommand);
		this.addCommand(this.newCommand);
		this.addCommand(this.aboutCommand);
		this.addCommand(this.helpCommand);
		this.setCommandListener(this);
		this.equationEditor = new EquationEditor(display,this);
		this.sizeChoice = new ChoiceGroup("Number of Equations",Choice.POPUP,this.sizeOptions,null);
		// The starting two-equation grid matches the chooser's default first option, so solve
		// reads the right size before New is ever used.
		this.buildGrid(2);
		if (!store.isFullVersion()) {
			this.activationForm = new ActivationForm(display,this,store);
			this.addCommand(this.activateCommand);
		}
	}
	private void editCell(Item sourceItem) {
		// cellMap links each grid item to the cell object it shows; the editor changes that object
		// in place, so solve later sees the new value.
		equationEditor.open((StringItem) sourceItem,(ConstantCell) this.cellMap.get(sourceItem));
	}
	private void exit() {
		if (this.store != null)
			this.store.closeStore();
		this.midlet.notifyDestroyed();
	}
	private void showSizeChooser() {
		this.deleteAll();
		this.append(this.sizeChoice);
		this.append(this.statusItem);
		this.statusItem.setText("");
		this.removeCommand(this.newCommand);
		this.removeCommand(this.solveCommand);
		// While the chooser is shown, Ok replaces New and Solve, so Solve cannot run after
		// deleteAll has removed the grid.
		this.addCommand(this.okCommand);
	}
	private void applySize() {
		int selectedIndex = this.sizeChoice.getSelectedIndex();
		// In the trial state, any choice other than the first, which is two equations, is reset to
		// index 0 and the grid is not rebuilt.
		if (!store.isFullVersion() && selectedIndex != 0) {
			this.sizeChoice.setSelectedIndex(0,true);
			this.statusItem.setText("Trial Version can only solve systems of equations of 2 variables");
		} else {
			this.buildGrid(selectedIndex + 2);
			this.addCommand(this.newCommand);
			this.addCommand(this.solveCommand);
			this.removeCommand(this.okCommand);
		}
	}
	private void buildGrid(int size) {
		this.deleteAll();
		// Clearing the map drops the previous grid's cells, whose rows could lie beyond the new
		// size that solve allocates.
		this.cellMap.clear();
		StringItem sourceItem;
		for (int r = 0; r < size; r++) {
			for (int c = 0; c < size; c++) {
				VariableCell term = new VariableCell(r,c,0,variableNames[c]);
				sourceItem = new StringItem("",term.format(),Item.HYPERLINK);
				sourceItem.addCommand(editCommand);
				sourceItem.setDefaultCommand(editCommand);
				sourceItem.setItemCommandListener(this);
				this.cellMap.put(sourceItem,term);
				this.append(sourceItem);
			}
			ConstantCell constant = new ConstantCell(r,0);
			sourceItem = new StringItem("",constant.format(),Item.HYPERLINK);
			sourceItem.addCommand(this.editCommand);
			sourceItem.setDefaultCommand(this.editCommand);
			sourceItem.setItemCommandListener(this);
			this.cellMap.put(sourceItem,constant);
			this.append(sourceItem);
			this.append(" \n");
		}
		this.solutionItems = new StringItem[size];
		for (int c = 0; c < size; c++) {
			this.append(this.solutionItems[c] = new StringItem("",""));
			this.append(" \n");
		}
	}
	private void solve() {
		// The size comes from the chooser's selection, which applySize keeps in step with the grid
		// it built.
		int size = this.sizeChoice.getSelectedIndex() + 2;
		double[] rhs = new double[size];
		double[][] variables = new double[size][size];
		Enumeration values = this.cellMap.elements();
		while (values.hasMoreElements()) {
			Object cell = values.nextElement();
			// VariableCell extends ConstantCell, so the subclass test must come first; any other
			// cell in the map is a right-hand constant.
			if (cell instanceof VariableCell) {
				VariableCell varCell = (VariableCell) cell;
				variables[varCell.getRow()][varCell.getColumn()] = varCell.getValue();
			} else {
				ConstantCell termCell = (ConstantCell) cell;
				rhs[termCell.getRow()] = termCell.getValue();
			}
		}
		// The solver changes these freshly built arrays in place, so the cell values themselves
		// stay as the user entered them.
		double[] result = solver.solve(variables,rhs);
		// A null result means elimination met a zero diagonal cell that no row swap could replace;
		// the message goes on the first result line and the other lines are cleared.
		if (result == null) {
			this.solutionItems[0].setText("No Unique Solution");
			for (int i = 1; i < size; i++)
				this.solutionItems[i].setText("");
		} else {
			for (int i = 0; i < result.length; i++) {
				this.solutionItems[i].setText(this.variableNames[i] + " = " + result[i]);
			}
		}
	}
	public void showAbout() {
		graphForm.setAll(this.aboutText,this.rowColors,this.fontStyles,this.lastFontStyles);
	}
	public void commandAction(Command command, Item item) {
		if (command == editCommand)
			this.editCell(item);
	}
	/**
	 * Implement CommandListener.
	 */
	public void commandAction(Command command, Displayable disp) {
		super.commandAction(command,disp);
		if (command==this.newCommand) {
			this.showSizeChooser();
		} else if (command==this.okCommand) {
			this.applySize();
		} else if (command==this.solveCommand) {
			this.solve();
		} else if (command==this.aboutCommand) {
			this.showAbout();
		} else if (command==this.helpCommand) {
			this.showHelp();
		} else if (command==this.activateCommand) {
			// activationForm exists only when the form was built in the trial state, and that is
			// also the only case in which Activate is added.
			this.activationForm.show();
		}else if (command==this.exitCommand) {
			this.exit();
		}
	}
	/**
	 * Displays the help message.
	 */
	public void showHelp() {
		// Null arrays make each setter return early, so the help text gets no colour or style
		// overrides.
		this.graphForm.setAll(this.helpText,null,null,null);
	}
}
