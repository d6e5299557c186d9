/*
 * Holds one report entry: a top-line MXException, a Log4j level, an optional tenant context, and
 * detail lines that are already translated to text. toString translates the top line through
 * MaximoMessage and joins it to the details with newlines. ICLogger prints this text after a
 * severity prefix.
 */
package com.ibm.tivoli.maximo.integrity;

import com.ibm.tivoli.maximo.dbmanage.MaximoMessage;
import com.ibm.tivoli.maximo.dbmanage.connection.MTContext;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXException;
import psdi.util.MXSystemException;

/** A top line string accompanied by detail lines spawned from a MXException.
 */
public class ICMessage {
	private MXException message = null;
	/**
	 * The list is created lazily on the first add, and toString skips it while it is null.
	 */
	private List<String> detailList = null;
	private String msg = null;
	private Level level;
	private MaximoMessage mm = MaximoMessage.getMaximoMessage();
	private MTContext context;
	/**
	 * The key is resolved within the "configdb" message group.
	 */
	public ICMessage(Level level, String configdbErrorKey) {
		this(level, new MXSystemException("configdb",configdbErrorKey));
		}
	public ICMessage(Level level, MXException mxe) {
		this.level = level;
		message = mxe;
		}
	public ICMessage(MXException mxe) {
		this.message = mxe;
		// With no explicit level, MaximoMessage derives one from the exception.
		level = mm.getLevel(mxe);
		}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		msg = getTopLine();
		sb.append(msg);
		if (detailList != null) {
			for (Object item : detailList) {
				sb.append("\n");
				String text = null;
				if (item instanceof Throwable) {
					text = mm.getMessage((Throwable) item);
					}
				else {
					text = item.toString();
					}
				sb.append(text);
				}
			}
		return sb.toString();
		}
	public Level getLevel() {
		return level;
		}
	public void addToList(MXException mxe) {
		// The exception is translated when it is added, so only its text is kept.
		String item = mm.getMessage(mxe); 
		addToList(item); 
		}
	public void addToList(String item) {
		getDetailList().add(item);
		}
	public MXException getMessage() {
		return message;
		}
	public List<String> getDetailList() {
		if (detailList == null) {
			detailList = new LinkedList<String>();
			}
		return detailList;
		}
	public void setContext(MTContext context) {
		this.context = context;
		}
	public MTContext getContext() {
		return context;
		}
	/** Returns just the top line if it exists. */
	public String getTopLine() {
		// if has mxe, then only translates that.
		if (message != null) {
			// msg holds the latest translation and is recomputed on every call, so no stale text
			// is returned.
			msg = mm.getMessage(message);
			}
		return msg;		
		}
	public void addToList(List<String> details) {
		getDetailList().addAll(details);
		}
	}
