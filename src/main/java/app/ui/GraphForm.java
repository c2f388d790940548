/*
 * Draws a block of text on a canvas as scrollable lines, each with its own font style and colour
 * taken from a GraphModel. Callers set the text, which goes to the model's layout with the small
 * system font, the canvas width and the highlight colour. They may then override colours from the
 * top and font styles from the top and bottom. show resets the scroll position and makes the
 * canvas current. Painting records whether lines were hidden above or below, and the UP and DOWN
 * game keys scroll by a fifth of the canvas height only while those flags are set.
 */
package app.ui;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphForm extends BackCanvas {
	private GraphModel model;
	private int[] backgroundColor = { 0, 0, 0 };
	private int[] highlightColor = { 0, 255, 0 };
	private int[] arrowColor = { 255, 255, 0 };
	private int scrollOffset = 0;
	private int margin = 15;
	private int anchor = Graphics.LEFT | Graphics.TOP;
	private Font font;
	private boolean canScrollDown;
	private boolean canScrollUp = false;
	public GraphForm(Display display, Displayable returnTo) {
		super(display, returnTo, "OK");
		this.canScrollDown = false;
		this.font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		this.model = new GraphModel();
	}
	private void drawBackground(Graphics g, String backgroundImage) {
		if (backgroundImage != null) {
			try {
				g.drawImage(Image.createImage(backgroundImage),0,0,anchor);
			} catch (IOException e) {}
		} else {
			g.setColor(this.backgroundColor[0],this.backgroundColor[1],this.backgroundColor[2]);
			g.fillRect(0,0,this.getWidth(),this.getHeight());
		}
	}
	private void drawDownArrow(Graphics g) {
		int x = this.getWidth() / 2;
		int y = this.getHeight() - 3;
		g.drawLine(x - 5,y - 5,x,y);
		g.drawLine(x,y,x + 5,y - 5);
		g.drawLine(x - 5,y - 5 - 3,x,y - 3);
		g.drawLine(x,y - 3,x + 5,y - 5 - 3);
		this.canScrollDown = true;
	}
	private void drawUpArrow(Graphics g) {
		int x = this.getWidth() / 2;
		int y = 3;
		g.drawLine(x - 5,y + 5,x,y);
		g.drawLine(x,y,x + 5,y + 5);
		g.drawLine(x - 5,y + 5 + 3,x,y + 3);
		g.drawLine(x,y + 3,x + 5,y + 5 + 3);
		this.canScrollUp = true;
	}
	// Draws the visible lines; arrows mark text hidden above or below.
	private void drawLines(Graphics g, String[] lines, int[] fontStyles, int[][] colors) {
		// Both flags are cleared before each pass so they describe only what this paint leaves
		// hidden; the key handlers read them between repaints.
		this.canScrollUp = false;
		this.canScrollDown = false;
		for (int i = 0; i < lines.length; i++) {
			Font font = Font.getFont(Font.FACE_SYSTEM,fontStyles[i],Font.SIZE_SMALL);
			int height = font.getHeight();
			g.setFont(font);
			if (i * height + this.scrollOffset < 0) {
				g.setColor(this.arrowColor[0],this.arrowColor[1],this.arrowColor[2]);
				this.drawUpArrow(g);
			} else if (i * height + height + this.scrollOffset + this.margin > this.getHeight() - this.margin) {
				g.setColor(this.arrowColor[0],this.arrowColor[1],this.arrowColor[2]);
				this.drawDownArrow(g);
				break;
			} else {
				g.setColor(colors[i][0],colors[i][1],colors[i][2]);
				g.drawString(lines[i],1,i * height + this.scrollOffset + this.margin,anchor);
			}
		}
	}
	private void scroll(int offset) {
		this.scrollOffset += offset;
		this.repaint();
	}
	private void scrollDown() {
		if (this.canScrollDown)
			this.scroll(-this.getHeight() / 5);
	}
	private void scrollUp() {
		if (this.canScrollUp)
			this.scroll(this.getHeight() / 5);
	}
	/**
	 * BackCanvas.show is called directly because this class's own show delegates here, so calling
	 * this.show would recurse.
	 */
	private void resetScroll() {
		this.scrollOffset = 0;
		this.repaint();
		super.show();
	}
	public void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case DOWN:
			this.scrollDown();
			break;
		case UP:
			this.scrollUp();
			break;
		}
	}
	public void paint(Graphics g) {
		this.drawBackground(g,null);
		this.drawLines(g,model.getLabels(),model.getFontStyles(),model.getColors());
	}
	public void setAllRows(int[][] rowColors) {
		int rowCount = this.model.getLabels().length;
		if (rowColors == null || rowCount < rowColors.length)
			return;
		for (int i = rowColors.length - 1; i >= 0; i--) {
			this.model.setColor(i,rowColors[i]);
		}
	}
	/**
	 * Counts back from the end: entry 0 styles the final row and entry 1 the row before it, so
	 * with 10 rows a single entry lands on row 9.
	 */
	public void setLastFontStyles(int[] lastFontStyles) {
		int rowCount = this.model.getLabels().length;
		if (lastFontStyles == null || rowCount < lastFontStyles.length)
			return;
		for (int i = 0; i < lastFontStyles.length; i++) {
			this.model.setFontStyle(rowCount - 1 - i,lastFontStyles[i]);
		}
	}
	public void setRowColors(int[][] rowColors) {
		int rowCount = this.model.getLabels().length;
		if (rowColors == null || rowCount < rowColors.length)
			return;
		for (int i = 0; i < rowColors.length; i++) {
			this.model.setColor(i,rowColors[i]);
		}
	}
	public void setFontStyles(int[] fontStyles) {
		int rowCount = this.model.getLabels().length;
		if (fontStyles == null || rowCount < fontStyles.length)
			return;
		for (int i = 0; i < fontStyles.length; i++) {
			this.model.setFontStyle(i,fontStyles[i]);
		}
	}
	public void setText(String text) {
		this.model.layout(text,this.font,this.getWidth(),this.highlightColor);
	}
	public void show() {
		this.resetScroll();
	}
	/**
	 * The text is set first because all three setters take the row count from the model's labels;
	 * show comes last so the scroll starts at the top.
	 */
	public void setAll(String text, int[][] rowColors, int[] fontStyles, int[] lastFontStyles) {
		this.setText(text);
		this.setRowColors(rowColors);
		this.setFontStyles(fontStyles);
		this.setLastFontStyles(lastFontStyles);
		this.show();
	}
}
