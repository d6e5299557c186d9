/*
 * Lays a process's nodes on a grid and paints them into an RGB image. buildDiagram turns each
 * node's row and column into a box, keeps it in boxes, and sizes the image to the largest row and
 * column. getImage builds on first use and draws each relationship between two placed boxes as a
 * centre-to-centre line with a head at the target's edge. It then paints the boxes over the lines,
 * with title and type shortened by fit.
 */
package psdi.workflow.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import psdi.workflow.Workflow;
import psdi.workflow.WorkflowNode;
import psdi.workflow.WorkflowRelationship;

/**
 * The picture of a process: each node a box in its grid cell (row, column) with its title and
 * type, the current node filled; each action an arrow, negative ones red and dashed.
 */
public class Diagram
{
	private final Workflow workflow;
	private DiagramConfiguration configuration = new DiagramConfiguration();
	/**
	 * Per node: x, y, width and height in pixels, filled by buildDiagram and read by getImage.
	 */
	private final Map<WorkflowNode, int[]> boxes = new HashMap<WorkflowNode, int[]>();
	/**
	 * Zero until buildDiagram runs; getImage uses that to build on its first call.
	 */
	private int width;
	private int height;

	public Diagram(Workflow workflow)
	{
		this.workflow = workflow;
	}

	public void setConfiguration(DiagramConfiguration configuration)
	{
		this.configuration = configuration;
	}

	/** Places the node boxes: x, y, width, height of each. */
	public void buildDiagram()
	{
		Insets in = configuration.getNodeInsets();
		// With the default 140 by 50 box and 10 on each side, a cell is 160 by 70, so a node in
		// column 2, row 1 gets its box at x 330, y 80.
		int cellW = configuration.getNodeWidth() + in.left + in.right;
		int cellH = configuration.getNodeHeight() + in.top + in.bottom;
		int maxRow = 0, maxCol = 0;
		boxes.clear();
		for (WorkflowNode node : workflow.getNodes())
		{
			int col = Math.max(0, node.getColumn());
			int row = Math.max(0, node.getRow());
			boxes.put(node, new int[] { col * cellW + in.left, row * cellH + in.top, configuration.getNodeWidth(), configuration.getNodeHeight() });
			maxRow = Math.max(maxRow, row);
			maxCol = Math.max(maxCol, col);
		}
		width = (maxCol + 1) * cellW;
		height = (maxRow + 1) * cellH;
	}

	public BufferedImage getImage()
	{
		// Boxes and size are kept until buildDiagram runs again, so nodes or a configuration
		// changed after the first image need an explicit rebuild.
		if (width == 0)
			buildDiagram();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(configuration.getBackground());
		g.fillRect(0, 0, width, height);
		g.setFont(configuration.getFont());
		// Lines go first so the boxes painted later cover their ends inside the nodes.
		for (WorkflowRelationship rel : workflow.getRelationships())
		{
			int[] a = boxes.get(rel.getFrom());
			int[] b = boxes.get(rel.getTo());
			if (a == null || b == null)
				continue;
			g.setColor(rel.isNegative() ? Color.red : Color.black);
			g.setStroke(rel.isNegative() ? new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f)
				: new BasicStroke(2f));
			int x1 = a[0] + a[2] / 2, y1 = a[1] + a[3] / 2, x2 = b[0] + b[2] / 2, y2 = b[1] + b[3] / 2;
			g.drawLine(x1, y1, x2, y2);
			drawArrowHead(g, x1, y1, x2, y2, b);
		}
		g.setStroke(new BasicStroke(2f));
		FontMetrics fm = g.getFontMetrics();
		for (WorkflowNode node : workflow.getNodes())
		{
			int[] r = boxes.get(node);
			// State 1 gets the yellow fill, any other state the light blue.
			g.setColor(node.getState() == 1 ? new Color(255, 230, 120) : new Color(220, 235, 255));
			g.fillRoundRect(r[0], r[1], r[2], r[3], 12, 12);
			g.setColor(Color.black);
			g.drawRoundRect(r[0], r[1], r[2], r[3], 12, 12);
			String type = node.getType().startsWith("WF") ? node.getType().substring(2) : node.getType();
			g.drawString(fit(node.getTitle(), fm, r[2] - 8), r[0] + 4, r[1] + fm.getAscent() + 2);
			g.drawString(fit(type, fm, r[2] - 8), r[0] + 4, r[1] + r[3] - fm.getDescent() - 2);
		}
		g.dispose();
		return image;
	}

	/** An arrow head where the line enters the target box. */
	private void drawArrowHead(Graphics2D g, int x1, int y1, int x2, int y2, int[] box)
	{
		// t is the distance from the target centre to its border along the line: for a line
		// running straight right into a 140-wide box, dx is 1, dy 0 and t is 70, so the tip lands
		// on the left edge.
		double angle = Math.atan2(y2 - y1, x2 - x1);
		double dx = Math.cos(angle), dy = Math.sin(angle);
		double t = Math.min(dx == 0 ? Double.MAX_VALUE : (box[2] / 2.0) / Math.abs(dx), dy == 0 ? Double.MAX_VALUE : (box[3] / 2.0) / Math.abs(dy));
		int tipX = (int) (x2 - dx * t), tipY = (int) (y2 - dy * t);
		int len = 10;
		// The two barbs are 10 pixels long, 0.4 radians either side of the line.
		int[] xs = { tipX, (int) (tipX - len * Math.cos(angle - 0.4)), (int) (tipX - len * Math.cos(angle + 0.4)) };
		int[] ys = { tipY, (int) (tipY - len * Math.sin(angle - 0.4)), (int) (tipY - len * Math.sin(angle + 0.4)) };
		g.fillPolygon(xs, ys, 3);
	}

	private static String fit(String s, FontMetrics fm, int max)
	{
		if (fm.stringWidth(s) <= max)
			return s;
		// Cuts one character at a time until the text plus the ellipsis fits, but keeps at least
		// one character, so a very narrow box can still overflow.
		while (s.length() > 1 && fm.stringWidth(s + "...") > max)
			s = s.substring(0, s.length() - 1);
		return s + "...";
	}
}
