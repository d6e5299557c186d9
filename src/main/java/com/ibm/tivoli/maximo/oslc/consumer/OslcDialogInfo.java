package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

/**
 * Holds all the information necessary to render the oslc dialog.
 */
public class OslcDialogInfo {
	
	/** The title. */
	private String title;

	/** The hint width. */
	private String hintWidth = null;

	/** The hint height. */
	private String hintHeight = null;

	/** The uri. */
	private String uri;
	
	/** The label. */
	private String label = null;

	/**
	 * Instantiates a new oslc dialog info.
	 *
	 * @param title the title
	 * @param uri the uri
	 * @param label the label
	 * @param hintWidth the hint width
	 * @param hintHeight the hint height
	 */
	OslcDialogInfo(String title, String uri, String label,String hintWidth, String hintHeight) {
		this.uri = uri;
		this.title = title;
		this.label = label;
		// WidthInPX
		// The following incoming hint widths and hint heights are handled
		// mmem --> where mm is a int value Eg 25em, that would mean 25x16 pixels
		// xxpx --> where xx is a int value Eg 400px, that is 400 pixels
		// xx --> plain int value taken as pixels; anything else is treated as 400 pixels
		this.hintHeight = hintHeight;
		this.hintWidth = hintWidth;
		// Examples: "12em" gives "192", "300px" gives "300", "abc" gives "400". A bad number
		// before "em" falls back to 25, so it also ends up as 400 pixels.
		if (hintHeight != null) 
		{
			if (hintHeight.toLowerCase().endsWith("em")) {
				// The unit suffix is matched case-insensitively and cut off, and spaces before it
				// are trimmed, so "25 EM" still parses as 25.
				String hval = hintHeight.substring(0,hintHeight.length()-2).trim();
				int x=25;
				try {
				x = Integer.parseInt(hval);
				}catch (Exception e) {
					OslcUtils.getLogger().warn(e.getMessage(), e);
				}				
				int heightInPx=x*16;
				this.hintHeight=""+heightInPx;
			} else 	if (hintHeight.toLowerCase().endsWith("px")){
				String hval = hintHeight.substring(0,hintHeight.length()-2).trim();
				int heightInPx = 400;
				try {
					heightInPx = Integer.parseInt(hval);
					}catch (Exception e) {
						OslcUtils.getLogger().warn(e.getMessage(), e);
					}	
					
					this.hintHeight=""+heightInPx;
			} else {
				try {
					this.hintHeight=""+Integer.parseInt(hintHeight);
				} catch (Exception e) {
					this.hintHeight = "400";
				}
			}
			
		}

		if (hintWidth != null)
		{
			// Width follows the same rules as height; a null hint stays null rather than taking a
			// default.
			if (hintWidth.toLowerCase().endsWith("em")) {
				String hval = hintWidth.substring(0,hintWidth.length()-2).trim();
				int x=25;
				try {
				x = Integer.parseInt(hval);
				}catch (Exception e) {
					OslcUtils.getLogger().warn(e.getMessage(), e);
				}				
				int widthInPx=x*16;
				this.hintWidth=""+widthInPx;
			} else if (hintWidth.toLowerCase().endsWith("px")) {
				String hval = hintWidth.substring(0,hintWidth.length()-2).trim();
				int widthInPx = 400;
				try {
					widthInPx = Integer.parseInt(hval);
					}catch (Exception e) {
						OslcUtils.getLogger().warn(e.getMessage(), e);
					}	
					
					this.hintWidth=""+widthInPx;
			} else {
				try {
					this.hintWidth =""+Integer.parseInt(hintWidth);
				} catch (Exception e) {
					this.hintWidth = "400";
				}
			}
			
		}
	}


	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Gets the hint width.
	 *
	 * @return the hint width
	 */
	public String getHintWidth() {
		return hintWidth;
	}

	/**
	 * Gets the hint height.
	 *
	 * @return the hint height
	 */
	public String getHintHeight() {
		return hintHeight;
	}

	/**
	 * Gets the uri.
	 *
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
}
