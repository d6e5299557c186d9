package psdi.workflow;

import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * The diagram of one call stack of an instance, with the call sequences before and after it
 * ("-1" for none).
 */
public class WFViewInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final String callSeq;
	public final transient BufferedImage image;
	public String prevSeq = "-1";
	public String nextSeq = "-1";

	public WFViewInfo(String callSeq, BufferedImage image)
	{
		this.callSeq = callSeq;
		this.image = image;
	}
}
