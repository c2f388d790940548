/*
 * Drives the LinearMath MIDlet as a user would, inside MicroEmulator's headless device. Each test
 * starts at the first screen, a GraphForm; most then move to the equation grid with OK. Soft-key
 * commands are fired by label, and item commands by reading Item's private fields. After every
 * action, settle waits for the display thread to catch up. The private model of GraphForm is read
 * by reflection, so tests can check line text, styles and colors without decoding pixels.
 */
package linearmath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import app.ui.ActivationStore;
import app.ui.GraphForm;
import app.ui.GraphModel;

/**
 * Summary: Uses the LinearMath MIDlet as a phone does, in
 * MicroEmulator's headless phone, one test a job.
 */
public class LinearMathTest {
	private static final int[] GREEN = { 0, 255, 0 };

	@Before
	public void start() throws Exception {
		// Boots the MIDlet, then polls up to 100 times, settling each time, so no test begins
		// while nothing is current yet.
		Headless.main(new String[] { "--usesystemclassloader", "linearmath.LinearMath" });
		for (int i = 0; i < 100 && this.current() == null; i++)
			this.settle();
	}

	// Waits until the phone has shown what the MIDlet set current.
	private void settle() throws Exception {
		CountDownLatch shown = new CountDownLatch(1);
		// callSerially runs the runnable after pending display events, so the released latch shows
		// that earlier commands and repaints are done; a 10 second timeout fails the test.
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(shown::countDown);
		assertTrue(shown.await(10,TimeUnit.SECONDS));
	}

	private Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	// Chooses a soft-key command of the current screen by its label.
	private void choose(String label) throws Exception {
		DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Matches labels exactly and fires the first match with the current screen as source; a
		// missing label fails and names the screen.
		Vector commands = access.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				access.commandAction(command,access.getCurrent());
				this.settle();
				return;
			}
		}
		fail("no command " + label + " on " + access.getCurrent());
	}

	private GraphModel model(Displayable graphForm) throws Exception {
		// The field is private, so reflection is the only way to reach the laid-out lines.
		Field field = GraphForm.class.getDeclaredField("model");
		field.setAccessible(true);
		return (GraphModel) field.get(graphForm);
	}

	private int[] paint(GraphForm canvas) {
		// Paints into an off-screen image and reads its pixels row by row (scanlength = width), so
		// two paints can be compared pixel for pixel.
		Image image = Image.createImage(canvas.getWidth(),canvas.getHeight());
		canvas.paint(image.getGraphics());
		int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
		image.getRGB(rgb,0,canvas.getWidth(),0,0,canvas.getWidth(),canvas.getHeight());
		return rgb;
	}

	// Selects a grid cell and chooses its Edit command, as a phone does.
	private void select(Item cell) throws Exception {
		// Calling the item's listener with its default command does what pressing select on a
		// focused item would do.
		Field command = Item.class.getDeclaredField("defaultCommand");
		Field listener = Item.class.getDeclaredField("commandListener");
		command.setAccessible(true);
		listener.setAccessible(true);
		((ItemCommandListener) listener.get(cell)).commandAction((Command) command.get(cell),cell);
		this.settle();
	}

	private Form grid() throws Exception {
		this.choose("OK");
		return (Form) this.current();
	}

	// Asserts that the line fits the width of the screen that GraphForm lays its text out to.
	private void assertFits(String line, GraphForm form) {
		Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		// The line itself is the failure message, so a failing run shows which line is too wide.
		assertTrue(line,font.stringWidth(line) <= form.getWidth());
	}

	private String text(Form form, int index) {
		return ((StringItem) form.get(index)).getText();
	}

	private void type(Form grid, int cell, String value) throws Exception {
		// Opens the cell's editor, replaces its text and confirms with OK, which returns to the
		// grid.
		this.select(grid.get(cell));
		((TextBox) this.current()).setString(value);
		this.choose("OK");
	}

	@Test
	public void startShowsTheTrialTextInLinesThatFitTheScreen() throws Exception {
		GraphForm about = (GraphForm) this.current();
		GraphModel model = this.model(about);
		String[] labels = model.getLabels();
		// getTrialText is private, so it is invoked by reflection on the running MIDlet.
		Method trialText = LinearMath.class.getDeclaredMethod("getTrialText");
		trialText.setAccessible(true);
		String text = (String) trialText.invoke(MIDletBridge.getCurrentMIDlet());
		int position = 0;
		// Walks the source text: each label must start at position and be followed by '\n' or ' '.
		// The separator is the one character that layout or wrap dropped, which position++ skips.
		for (int i = 0; i < labels.length; i++) {
			this.assertFits(labels[i],about);
			assertTrue(labels[i],text.startsWith(labels[i],position));
			position += labels[i].length();
			if (position < text.length())
				assertTrue(labels[i],text.charAt(position) == '\n' || text.charAt(position) == ' ');
			position++;
		}
		// The last position++ steps past the end, so covering the whole text leaves position at
		// length + 1.
		assertEquals(text.length() + 1,position);
		// More lines than '\n'-separated parts proves at least one line was wrapped.
		assertTrue(labels.length > text.split("\n").length);
		assertEquals("LinearMath",labels[0]);
		// layout gives every line STYLE_PLAIN and one color, so these per-line styles and colors
		// must come from later setFontStyle and setColor calls.
		assertArrayEquals(new int[] { 255, 0, 0 },model.getColors()[0]);
		assertEquals(Font.STYLE_BOLD,model.getFontStyles()[0]);
		assertEquals("Trial Version",labels[1]);
		assertEquals(Font.STYLE_BOLD,model.getFontStyles()[1]);
		assertArrayEquals(GREEN,model.getColors()[1]);
		assertEquals(Font.STYLE_PLAIN,model.getFontStyles()[2]);
		assertEquals(Font.STYLE_UNDERLINED,model.getFontStyles()[3]);
		assertEquals("developer@vendorcorp.example",labels[labels.length - 1]);
		assertEquals(Font.STYLE_UNDERLINED,model.getFontStyles()[labels.length - 1]);
	}

	@Test
	public void aWordWiderThanTheScreenBreaksWhereItStopsFitting() throws Exception {
		GraphForm about = (GraphForm) this.current();
		// The word has no spaces, so wrap finds no space to break at and must cut it by
		// characters.
		String word = "www.vendorcorp.example/linearmath/activation/www.vendorcorp.example";
		about.setText("Visit " + word);
		String[] labels = this.model(about).getLabels();
		// The space after "Visit" is the last one in the fitting prefix, so "Visit" stands alone
		// and the space is dropped.
		assertEquals("Visit",labels[0]);
		String rest = "";
		for (int i = 1; i < labels.length; i++) {
			this.assertFits(labels[i],about);
			rest += labels[i];
		}
		assertEquals(word,rest);
		Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		// Adding one more character to the second line overflows the width, so each break falls as
		// late as it can.
		assertTrue(font.stringWidth(labels[1] + labels[2].charAt(0)) > about.getWidth());
	}

	@Test
	public void downAndUpScrollTheText() throws Exception {
		GraphForm about = (GraphForm) this.current();
		int[] top = this.paint(about);
		about.keyPressed(about.getKeyCode(Canvas.UP));
		// UP at the top changes nothing; DOWN must change the pixels, and UP then restores the
		// exact first image.
		assertArrayEquals(top,this.paint(about));
		about.keyPressed(about.getKeyCode(Canvas.DOWN));
		assertFalse(Arrays.equals(top,this.paint(about)));
		about.keyPressed(about.getKeyCode(Canvas.UP));
		assertArrayEquals(top,this.paint(about));
	}

	@Test
	public void aboutAndHelpShowTheirTextAndOkReturnsToTheGrid() throws Exception {
		Form grid = this.grid();
		this.choose("Help");
		GraphModel help = this.model(this.current());
		// Help's first line is plain and green, unlike About's bold red title line.
		assertEquals("To solve a system of linear",help.getLabels()[0].substring(0,27));
		assertEquals(Font.STYLE_PLAIN,help.getFontStyles()[0]);
		assertArrayEquals(GREEN,help.getColors()[0]);
		this.choose("OK");
		// The same grid instance comes back, so typed values survive Help and About.
		assertEquals(grid,this.current());
		this.choose("About");
		assertEquals("LinearMath",this.model(this.current()).getLabels()[0]);
		this.choose("OK");
		assertEquals(grid,this.current());
	}

	@Test
	public void editorCommitsTheTypedValueToTheCell() throws Exception {
		Form grid = this.grid();
		this.select(grid.get(4));
		assertEquals("Equation 2",((TextBox) this.current()).getTitle());
		((TextBox) this.current()).setString("2");
		this.choose("OK");
		assertEquals(grid,this.current());
		// Cell 4 is equation 2's x coefficient; values show as doubles, and a negative y
		// coefficient in cell 1 loses its " + ".
		assertEquals("2.0x",this.text(grid,4));
		this.type(grid,5,"3");
		assertEquals(" + 3.0y",this.text(grid,5));
		this.type(grid,1,"-2");
		assertEquals("-2.0y",this.text(grid,1));
		this.type(grid,6,"5");
		assertEquals(" = 5.0",this.text(grid,6));
		// An empty entry and a bare "-" both commit as 0.0.
		this.type(grid,6,"");
		assertEquals(" = 0.0",this.text(grid,6));
		this.type(grid,5,"-");
		assertEquals(" + 0.0y",this.text(grid,5));
		this.select(grid.get(4));
		((TextBox) this.current()).setString("7");
		// Back discards the typed "7" and leaves the cell as it was.
		this.choose("Back");
		assertEquals(grid,this.current());
		assertEquals("2.0x",this.text(grid,4));
	}

	@Test
	public void solveShowsTheSolutionOrThatThereIsNone() throws Exception {
		Form grid = this.grid();
		this.choose("Solve");
		// The all-zero grid is singular. The result lines are items 8 and 10.
		assertEquals("No Unique Solution",this.text(grid,8));
		// Fills x + y = 3 and x − y = 1; index 3 is skipped, since it holds no input cell. The
		// unique solution is x = 2, y = 1.
		String[] values = { "1", "1", "3", null, "1", "-1", "1" };
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				this.type(grid,i,values[i]);
		this.choose("Solve");
		assertEquals("x = 2.0",this.text(grid,8));
		assertEquals("y = 1.0",this.text(grid,10));
	}

	@Test
	public void newBuildsAFreshGridOfTwoEquationsInTheTrial() throws Exception {
		Form grid = this.grid();
		this.type(grid,0,"4");
		this.choose("New");
		// New refills the same form: item 0 becomes the size choice.
		ChoiceGroup size = (ChoiceGroup) grid.get(0);
		size.setSelectedIndex(1,true);
		this.choose("Ok");
		// Picking index 1 shows the trial limit and resets the choice to "2".
		assertEquals("Trial Version can only solve systems of equations of 2 variables",this.text(grid,1));
		assertEquals("2",size.getString(size.getSelectedIndex()));
		assertEquals(size,grid.get(0));
		this.choose("Ok");
		// The second Ok rebuilds the grid with 12 items, and the earlier "4" is gone.
		assertEquals(12,grid.size());
		assertEquals("0.0x",this.text(grid,0));
	}

	@Test
	public void activateShowsTheCodeAndRefusesWrongKeys() throws Exception {
		this.grid();
		this.choose("Activate");
		Form form = (Form) this.current();
		// Item 0 shows the key kept in the record store named "LinearMath_key".
		assertEquals(String.valueOf(new ActivationStore("LinearMath_key").getKey()),this.text(form,0));
		((TextField) form.get(1)).setString("1");
		this.choose("Activate");
		assertEquals("Invalid Key",this.text(form,2));
		this.choose("Back");
		// The form variable is reused after Back, so the same Activate form must come back.
		this.choose("Activate");
		((TextField) form.get(1)).setString("");
		this.choose("Activate");
		assertEquals("Invalid Key",this.text(form,2));
	}

	@Test
	public void exitDestroysTheMIDlet() throws Exception {
		this.grid();
		this.choose("Exit");
		// After Exit, the bridge no longer holds a LinearMath.
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof LinearMath);
	}
}
