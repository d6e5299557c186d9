/*
 * Holds a set of bit flags in one long, which can be set, cleared, tested and combined.
 */
package psdi.util;

import java.io.Serializable;

public class BitFlag implements Serializable{

	static final long serialVersionUID = 7097441223893259742L;
	
	long flags = 0;
	
	public BitFlag() {
		super();	
	}
	
	public BitFlag(long flags) {
		this.flags = flags;
	}
	
	public void setFlags(long flag) {
		flags = flag;
	}
	
	public long getFlags() {
		return flags;
	}
	
	public void setFlag(long flag, boolean state) {
		
		if (state) {
			flags |= flag;
		} else {
			// (flag+1)*-1 equals ~flag in two's complement: for flag 4 it gives -5, binary
			// ...11111011, so the AND clears only bit 2.
			flag = (flag+1) * -1;
			flags &= flag;	
		}		
	}
	
	public boolean isFlagSet(long flag) {
		// True only if every bit of the mask is set; a mask of 0 always returns true.
		return ((flag & flags) == flag);
		
	}
	
	public BitFlag or(BitFlag second) {
		return new BitFlag(this.getFlags() | second.getFlags());		
	}
	
	public String toString() {
		return Long.toBinaryString(flags);
	}
}
