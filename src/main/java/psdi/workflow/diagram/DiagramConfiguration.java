package psdi.workflow.diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

/**
 * How a process diagram is drawn: background, font, the space around each node box, and the size
 * of a grid cell and a node box (at scale 100).
 */
public class DiagramConfiguration
{
	private Color background = Color.white;
	private Font font = new Font("Sans serif", Font.PLAIN, 12);
	private Insets nodeInsets = new Insets(10, 10, 10, 10);
	private int nodeWidth = 140;
	private int nodeHeight = 50;

	public Color getBackground()
	{
		return background;
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public Insets getNodeInsets()
	{
		return nodeInsets;
	}

	public void setNodeInsets(Insets nodeInsets)
	{
		this.nodeInsets = nodeInsets;
	}

	public int getNodeWidth()
	{
		return nodeWidth;
	}

	public int getNodeHeight()
	{
		return nodeHeight;
	}

	/** A copy with the font, insets and node sizes at percent of these. */
	public DiagramConfiguration scale(int percent)
	{
		DiagramConfiguration c = new DiagramConfiguration();
		c.background = background;
		c.font = font.deriveFont(font.getSize2D() * percent / 100f);
		c.nodeInsets = new Insets(nodeInsets.top * percent / 100, nodeInsets.left * percent / 100,
			nodeInsets.bottom * percent / 100, nodeInsets.right * percent / 100);
		c.nodeWidth = nodeWidth * percent / 100;
		c.nodeHeight = nodeHeight * percent / 100;
		return c;
	}
}
