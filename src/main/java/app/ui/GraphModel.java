package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Summary: The text model behind a GraphForm. It lays a text out
 * into the lines that fit the screen and keeps the font style and
 * the color of each line.
 */
public class GraphModel {
	private String[] labels;
	private int[] fontStyles;
	private int[][] colors;
	public GraphModel() {
		this.labels = new String[0];
		this.fontStyles = new int[0];
		this.colors = new int[0][];
	}
	/**
	 * Lays the text out into lines, replacing the previous layout.
	 * A new line starts at each '\n'; a line wider than the width
	 * wraps at the last space that fits, and a word wider than the
	 * width breaks where it stops fitting.
	 * 
	 * @param text the text to lay out.
	 * @param font the font the width of a line is measured in.
	 * @param width the width a line fits in.
	 * @param color the color of every line in the form of:
	 *        { r, g, b }.
	 */
	public void layout(String text, Font font, int width, int[] color) {
		Vector lines = new Vector();
		int start = 0;
		// The <= makes a trailing '\n' give a final empty line, and an empty text give one empty
		// line.
		while (start <= text.length()) {
			int end = text.indexOf('\n',start);
			if (end < 0)
				end = text.length();
			this.wrap(text.substring(start,end),font,width,lines);
			start = end + 1;
		}
		this.labels = new String[lines.size()];
		lines.copyInto(this.labels);
		this.fontStyles = new int[this.labels.length];
		this.colors = new int[this.labels.length][];
		for (int i = 0; i < this.labels.length; i++) {
			this.fontStyles[i] = Font.STYLE_PLAIN;
			// Every line holds the same array, so changing its elements recolors all lines;
			// setColor replaces one entry instead.
			this.colors[i] = color;
		}
	}
	private void wrap(String line, Font font, int width, Vector lines) {
		while (font.stringWidth(line) > width) {
			// fit becomes the length of the longest prefix that fits, counted from one character
			// even when none fits.
			int fit = 1;
			while (font.stringWidth(line.substring(0,fit + 1)) <= width)
				fit++;
			// Searching back from index fit counts a space at the first character that overflows.
			// A space at index 0 is skipped so no empty line is added.
			int space = line.lastIndexOf(' ',fit);
			if (space > 0) {
				lines.addElement(line.substring(0,space));
				// The space at the break is dropped; a hard break below keeps every character.
				line = line.substring(space + 1);
			} else {
				lines.addElement(line.substring(0,fit));
				line = line.substring(fit);
			}
		}
		lines.addElement(line);
	}
	public String[] getLabels() {
		return this.labels;
	}
	public int[] getFontStyles() {
		return this.fontStyles;
	}
	public int[][] getColors() {
		return this.colors;
	}
	/**
	 * Sets the color of a line.
	 * 
	 * @param row the line.
	 * @param color the color in the form of: { r, g, b }.
	 */
	public void setColor(int row, int[] color) {
		// row must be below the line count of the last layout, which also resets every style and
		// color.
		this.colors[row] = color;
	}
	/**
	 * Sets the font style of a line.
	 * 
	 * @param row the line.
	 * @param fontStyle the font style.
	 */
	public void setFontStyle(int row, int fontStyle) {
		this.fontStyles[row] = fontStyle;
	}
}
