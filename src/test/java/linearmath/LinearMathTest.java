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
		Headless.main(new String[] { "--usesystemclassloader", "linearmath.LinearMath" });
		for (int i = 0; i < 100 && current() == null; i++)
			settle();
	}

	// Waits until the phone has shown what the MIDlet set current.
	private void settle() throws Exception {
		CountDownLatch shown = new CountDownLatch(1);
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(shown::countDown);
		assertTrue(shown.await(10,TimeUnit.SECONDS));
	}

	private Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	// Chooses a soft-key command of the current screen by its label.
	private void choose(String label) throws Exception {
		DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Vector commands = access.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				access.commandAction(command,access.getCurrent());
				settle();
				return;
			}
		}
		fail("no command " + label + " on " + access.getCurrent());
	}

	private GraphModel model(Displayable graphForm) throws Exception {
		Field field = GraphForm.class.getDeclaredField("model");
		field.setAccessible(true);
		return (GraphModel) field.get(graphForm);
	}

	private int[] paint(GraphForm canvas) {
		Image image = Image.createImage(canvas.getWidth(),canvas.getHeight());
		canvas.paint(image.getGraphics());
		int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
		image.getRGB(rgb,0,canvas.getWidth(),0,0,canvas.getWidth(),canvas.getHeight());
		return rgb;
	}

	// Selects a grid cell and chooses its Edit command, as a phone does.
	private void select(Item cell) throws Exception {
		Field command = Item.class.getDeclaredField("defaultCommand");
		Field listener = Item.class.getDeclaredField("commandListener");
		command.setAccessible(true);
		listener.setAccessible(true);
		((ItemCommandListener) listener.get(cell)).commandAction((Command) command.get(cell),cell);
		settle();
	}

	private Form grid() throws Exception {
		choose("OK");
		return (Form) current();
	}

	private String text(Form form, int index) {
		return ((StringItem) form.get(index)).getText();
	}

	private void type(Form grid, int cell, String value) throws Exception {
		this.select(grid.get(cell));
		((TextBox) current()).setString(value);
		choose("OK");
	}

	@Test
	public void startShowsTheTrialTextInLinesThatFitTheScreen() throws Exception {
		GraphForm about = (GraphForm) current();
		GraphModel model = model(about);
		String[] labels = model.getLabels();
		Method trialText = LinearMath.class.getDeclaredMethod("getTrialText");
		trialText.setAccessible(true);
		String text = (String) trialText.invoke(MIDletBridge.getCurrentMIDlet());
		int position = 0;
		Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		for (int i = 0; i < labels.length; i++) {
			assertTrue(labels[i],font.stringWidth(labels[i]) <= about.getWidth());
			assertTrue(labels[i],text.startsWith(labels[i],position));
			position += labels[i].length();
			if (position < text.length())
				assertTrue(labels[i],text.charAt(position) == '\n' || text.charAt(position) == ' ');
			position++;
		}
		assertEquals(text.length() + 1,position);
		assertTrue(labels.length > text.split("\n").length);
		assertEquals("LinearMath",labels[0]);
		assertArrayEquals(new int[] { 255, 0, 0 },model.getColors()[0]);
		assertEquals(Font.STYLE_BOLD,model.getFontSizes()[0]);
		assertEquals("Trial Version",labels[1]);
		assertEquals(Font.STYLE_BOLD,model.getFontSizes()[1]);
		assertArrayEquals(GREEN,model.getColors()[1]);
		assertEquals(Font.STYLE_PLAIN,model.getFontSizes()[2]);
		assertEquals(Font.STYLE_UNDERLINED,model.getFontSizes()[3]);
		assertEquals("developer@vendorcorp.example",labels[labels.length - 1]);
		assertEquals(Font.STYLE_UNDERLINED,model.getFontSizes()[labels.length - 1]);
	}

	@Test
	public void downAndUpScrollTheText() throws Exception {
		GraphForm about = (GraphForm) current();
		int[] top = paint(about);
		about.keyPressed(about.getKeyCode(Canvas.UP));
		assertArrayEquals(top,paint(about));
		about.keyPressed(about.getKeyCode(Canvas.DOWN));
		assertFalse(Arrays.equals(top,paint(about)));
		about.keyPressed(about.getKeyCode(Canvas.UP));
		assertArrayEquals(top,paint(about));
	}

	@Test
	public void aboutAndHelpShowTheirTextAndOkReturnsToTheGrid() throws Exception {
		Form grid = grid();
		choose("Help");
		GraphModel help = model(current());
		assertEquals("To solve a system of linear",help.getLabels()[0].substring(0,27));
		assertEquals(Font.STYLE_PLAIN,help.getFontSizes()[0]);
		assertArrayEquals(GREEN,help.getColors()[0]);
		choose("OK");
		assertEquals(grid,current());
		choose("About");
		assertEquals("LinearMath",model(current()).getLabels()[0]);
		choose("OK");
		assertEquals(grid,current());
	}

	@Test
	public void editorCommitsTheTypedValueToTheCell() throws Exception {
		Form grid = grid();
		this.select(grid.get(4));
		assertEquals("Equation 2",((TextBox) current()).getTitle());
		((TextBox) current()).setString("2");
		choose("OK");
		assertEquals(grid,current());
		assertEquals("2.0x",text(grid,4));
		type(grid,5,"3");
		assertEquals(" + 3.0y",text(grid,5));
		type(grid,1,"-2");
		assertEquals("-2.0y",text(grid,1));
		type(grid,6,"5");
		assertEquals(" = 5.0",text(grid,6));
		type(grid,6,"");
		assertEquals(" = 0.0",text(grid,6));
		this.select(grid.get(4));
		((TextBox) current()).setString("7");
		choose("Back");
		assertEquals(grid,current());
		assertEquals("2.0x",text(grid,4));
	}

	@Test
	public void solveShowsTheSolutionOrThatThereIsNone() throws Exception {
		Form grid = grid();
		choose("Solve");
		assertEquals("No Unique Solution",text(grid,8));
		String[] values = { "1", "1", "3", null, "1", "-1", "1" };
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				type(grid,i,values[i]);
		choose("Solve");
		assertEquals("x = 2.0",text(grid,8));
		assertEquals("y = 1.0",text(grid,10));
	}

	@Test
	public void newBuildsAFreshGridOfTwoEquationsInTheTrial() throws Exception {
		Form grid = grid();
		type(grid,0,"4");
		choose("New");
		ChoiceGroup size = (ChoiceGroup) grid.get(0);
		size.setSelectedIndex(1,true);
		choose("Ok");
		assertEquals("Trial Version can only solve systems of equations of 2 variables",text(grid,1));
		assertEquals("2",size.getString(size.getSelectedIndex()));
		assertEquals(size,grid.get(0));
		choose("Ok");
		assertEquals(12,grid.size());
		assertEquals("0.0x",text(grid,0));
		choose("Solve");
		assertEquals("No Unique Solution",text(grid,8));
	}

	@Test
	public void activateShowsTheCodeAndRefusesWrongKeys() throws Exception {
		grid();
		choose("Activate");
		Form form = (Form) current();
		String code = text(form,0);
		assertEquals(String.valueOf(new ActivationStore("LinearMath_key").getKey()),code);
		((TextField) form.get(1)).setString("1");
		choose("Activate");
		assertEquals("Invalid Key",text(form,2));
		choose("Back");
		choose("Activate");
		assertEquals(code,text(form,0));
		((TextField) form.get(1)).setString("");
		choose("Activate");
		assertEquals("Invalid Key",text(form,2));
	}

	@Test
	public void exitDestroysTheMIDlet() throws Exception {
		grid();
		choose("Exit");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof LinearMath);
	}
}
