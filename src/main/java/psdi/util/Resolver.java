package psdi.util;

import java.applet.Applet;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import psdi.mbo.MaxMessage;
import psdi.server.MXServer;

/**
 * Resolves the location of resources.
 * 
 * Allows developers to override the location of the resources by registering a 
 * resource.map file                                                        
 *                                                                              
 * Mapping file structure                                                     
 *                                                                            
 * Each key in a map file has format: <br>                                   
 * filename, context, , language, country, variant <br> 
 * and its value is the location of the resource to use instead.
 * <p>
 * If no mapped resource exists, the resource is loaded from its default location.
 */


public class Resolver {
	/*
	 * Message resources
	 */
	private static final int MESSAGE = 0;
	/*
	 * Menu resources
	 */
	private static final int MENU = 1;
	/*
	 * UI Screen resources
	 */
	private static final int SCREEN = 2;
	/*
	 * Image resources
	 */
	private static final int IMAGE = 3;
	/*
	 * Text resources
	 */
	private static final int TEXTFILE = 4;
	/*
	 * Document link resources  - ie Web page
	 */
	private static final int DOCLINK = 5;

	/**
	 * Created on the first call to getResolver and then reused for every later lookup.
	 */
	static Resolver resolver = null;
	/**
	 * flag to indicate if the client is a connected application
	 */
	private static boolean isapp = false;
	/*
	 * The Applet object that is a handle to the applet's interface
	 * to the browser
	 */
	private Applet applet = null;
    /*
     * property to allow user to change the counterpart  ie resources.map
     */
	private static String mapResourceFileName = "/resources/resource.map";
	/**
	 * Loaded from the map file on the first mapped lookup and kept. If the map file is not found
	 * it stays null, so each later lookup tries to load it again.
	 */
	private MessageBundle resourceBundle = null;

    /**
	 * Gets the only instance of the resolver
	 */
	public static Resolver getResolver() {
		return (resolver == null ? (resolver = new Resolver()) : resolver);
	}

	private Resolver() {
	}

	/**
	 * Names are appended straight after this path, so it must end with a slash, e.g.
	 * "/resources/defaults/" + "asset" + ".txt".
	 */
	private String path = "/resources/defaults/";

	/**
	 * Returns the path used to locate resources
	 * 
	 * @return path to resources
	 */
	String getPath() {
		return path;
	}
	/**
	 * Sets the path used to locate resources
	 * 
	 * @param newPath
	 *            path to resources
	 */
	public void setPath(String newPath) {
		path = newPath;
	}

	/**
	 * Allows user to set the counterpart to resource.map
	 * only has affect if set before the first call to the Resolver
	 * @param fileName
	 */
	public static void setMapResourceFileName(String fileName) {
		// Has no effect once the map bundle is loaded, because the bundle is cached and the file
		// is never read again.
		mapResourceFileName = fileName;
	}
	 /* gets the counterpart to resource.map
	 * 
	 */
	String getMapResourceFileName() {
		return mapResourceFileName ;
	}

	
	
        /**
	 * returns the InputStream to a resource based on the method's parameter; 
	 * looks first for a mapped resource in the resource map file;
	 * uses the default resource location if no mapped resource exists
	 * 
	 * @param name
	 *            name of the resource
	 * @param fileType
	 *            type of the resource
	 * 
	 * @return the InputStream of the resource
	 */
	InputStream getResourceAsStream(String name, int fileType) {

		// Except for document links, lowercased before both the map lookup and the default path,
		// so "Asset" and "asset" resolve to the same file.
		if (fileType != DOCLINK) name = name.toLowerCase();
		String fileName = null;
		// The map key is the bare file name with extension and no path. Only messages, menus and
		// screens get one here.
		switch (fileType) {
		case MESSAGE:
                        fileName = name + "." + "txt"; 
                        
		break;

		case MENU:
			fileName = name + "." + "menu";
		break;

		case SCREEN:
			fileName = name + "." + "gui";
		break;

		default:
		break;
		}
		// try to get the fileName from mapped resource file -  null if no mapped resource
		String mappedResource = getMappedResource (fileName, fileType);
                if (mappedResource == null) { //use standard location for resource
		// File resolution is based on patterns, for example, the
		// message resource named "Asset" is converted to
		// "/resources/defaults/asset.txt"
                // notice basename is part of the url and path is used for directory only. 
			switch (fileType) {
			case MESSAGE:
				fileName = getPath() + name + "." + "txt";
			break;
			case MENU:
				fileName = getPath() + name + "." + "menu";
			break;
			case SCREEN:
				fileName = getPath() + name + "." + "gui";
			break;
			case IMAGE:
				// Images ignore the configurable path and always come from this fixed directory.
				fileName = "/resources/images/" + name;
			break;
			case TEXTFILE:
				fileName = getPath() + name;
			break;
			case DOCLINK:
				// A document link name is used as given, so it may be a classpath path or a full
				// URL.
				fileName = name;
			break;

			default:
			break;
			}
	}else // resource name returned from  mapped resource file
	{
	   	fileName = mappedResource ;
	}
			
		// A mapped value is used unchanged. It must be a full classpath path, or a URL for
		// document links.
		return (loadResourceAsStream(fileName,fileType));
	}

	/**
	 * Loads a resource from the classpath; document links that are not found
	 * there are opened as URLs
	 * 
	 * @param fileName
	 *            name of the resource
	 * @param fileType
	 *            type of the resource
	 * 
	 * @return the InputStream of the resource
	 */
	InputStream loadResourceAsStream(String fileName, int fileType) {
		InputStream istream;
		try {
			// The classpath is tried first for every type. Any exception here is ignored, and the
			// remote step below still runs.
			istream = this.getClass().getResourceAsStream(fileName);
			if (istream != null) {
				return istream; // found locally.
			}
		} catch (Exception ex) {
		}

		// Only document links are treated as remote resources
		try {
			URL url = null;
			   // Other types are never opened remotely. When they are not on the classpath the
			   // result is null.
			   if (fileType == DOCLINK) {
					url = new URL(fileName);
				}

			if (url == null) {
				return null;
			}

			return (url.openStream());
		} catch (MalformedURLException e) {
			// Errors are printed and null is returned, so every resolve method can return null.
			e.printStackTrace();
			return null;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
		}
	}

	
	
	/**
	 * maps a resource requested by file to alternate resource particular to user context
	 * looks up the full resource name with qualifiers of context, language, country, variant 
	 * @param key requested filename
	 * @return the mapped resource, or null if there is none
	 */
	private String getMappedResource(String key, int fileType) {
		try {
		   if (resourceBundle == null){
			   // The caller's file type is passed on, so a document link request can also open the
			   // map file as a URL when it is not on the classpath.
			   InputStream instream = loadResourceAsStream(getMapResourceFileName(),fileType);
			   if (instream ==null){
				   return null;}
				resourceBundle = new MessageBundle();
				resourceBundle.loadFromStream(instream);
		   }
		   
		   // got bundle look up key with context , locale etc appended 
	     	String msgkey = key + "," + getContext()+ ",," ;
			Locale locale = getLocale();
				if (locale != null) {
					msgkey += locale.getLanguage()+"," + locale.getCountry() +"," +locale.getVariant();
				}else msgkey += ",,";
               Message m = resourceBundle.getMessage(msgkey);
               return m == null ? null:m.getMessage();

		} catch (IOException ie) {
			// A map file that cannot be read means no mapping, and the default location is used.
			return null;
		}
   
	}

	/**
	 * Returns the InputStream of a message resource
	 * 
	 * @param msg
	 *            name of the resource
	 * 
	 * @return the InputStream of the resource
	 */
	public InputStream resolveMessage(String msg) {
		return (getResourceAsStream(msg, MESSAGE));
	}

	/**
	 * Returns the InputStream of a menu resource
	 * 
	 * @param menu
	 *            name of the resource
	 * 
	 * @return the InputStream of the resource
	 */
	public InputStream resolveMenu(String menu) {
		return (getResourceAsStream(menu, MENU));
	}

	/**
	 * Returns the packaged class name of a UI screen resource
	 * 
	 * @param screenName
	 *            name of the resource
	 * 
	 * @return the lower case class name of the screen in the default package
	 */
	public String resolveScreen(String screenName) {
		// prepend default package to screenName
		String packagedClassName =
			"resources.defaults." + screenName.replace('\\', '.');
		// Backslashes become package dots and the whole name is lowercased, e.g. "Plus\Foo" gives
		// "resources.defaults.plus.foo". No stream is opened.
		return packagedClassName.toLowerCase();
	}

	/**
	 * Returns the InputStream of an image resource
	 * 
	 * @param fileName
	 *            name of the resource
	 * 
	 * @return the InputStream of the resource
	 */
	public InputStream resolveImage(String fileName) {
		return (getResourceAsStream(fileName, IMAGE));
	}

	/**
	 * Returns the InputStream of a document resource ( Uri)
	 * 
	 * @param uri
	 *            location of the resource
	 * 
	 * @return the InputStream of the resource
	 */
	public InputStream resolveDoclink(String uri) {
		return (getResourceAsStream(uri, DOCLINK));
	}

	/**
	 * Returns the InputStream of a text-based resource
	 * 
	 * @param fileName
	 *            name of the resource
	 * 
	 * @return the InputStream of some arbitrary resource
	 */
	public InputStream resolveTextFile(String fileName) {
		return (getResourceAsStream(fileName, TEXTFILE));
	}

	
	private String getContext() {
		// Always empty, so the context field of every map key is empty.
		return "";
	}
	
	private Locale getLocale () {
		return MXSession.getSession().getLocale();
	}
	
	

	/**
	 * Determines whether Maximo is running to serve applets or applications
	 * 
	 * @return true if the runtime environment is an application; false if
	 *         otherwise
	 */
	public static boolean isApp() {
		// Static, so the value is shared by every caller in this class loader.
		return isapp;
	}

	/**
	 * Sets the content of the isapp property (true if the runtime environment
	 * is an application; false if otherwise)
	 * 
	 * @param state
	 *            the new value of the isapp variable
	 */
	public static void isApp(boolean state) {
		isapp = state;
	}

	/**
	 * Sets the Applet object
	 * 
	 * @param newApplet --
	 *            the new Applet object that is being set
	 */
	public void setApplet(Applet newApplet) {
		applet = newApplet;
	}

	/**
	 * Returns the Applet object
	 * 
	 * @return the applet object
	 */
	public Applet getApplet() {
		return applet;
	}
	
    /**
	 * Returns a Maximo message prefixed with the message key.
	 * @param msgGroup Message group of the message to resolve.
	 * @param msgKey Key for the message to be resolved
	 * @return The resolved message prefixed with message key in the format "msgKey=msg".
	 * If message cannot be resolved, returns message group and key in format "msgKey=msgGroup#msgKey".
	 * @see MaxMessageCache
	 */
	public Message getMessage(String msgGroup, String msgKey) {
        try {
            // Any Throwable, including an unavailable server or cache, gives the fallback
            // "key=group#key" form instead of an error.
            MaxMessage nlsMsg = MXServer.getMXServer().getMaxMessageCache().getMaxMessage(msgGroup,msgKey);
            if (nlsMsg != null) {
                return new Message(msgKey + "=" + nlsMsg.getValue());
            } else {
                return new Message(msgKey + "=" + msgGroup + "#" + msgKey);
            }
        } catch (Throwable t) {
            return new Message(msgKey + "=" + msgGroup + "#" + msgKey);
        }
    }
	
     
    /**
     * Returns a Maximo message in the format "msgKey=msgId - msg".
     * If message cannot be resolved, returns message group and key in format "msgKey=msgGroup#msgKey".
     */
    public Message getTaggedMessage(String msgGroup, String msgKey) {
        try {
            MaxMessage nlsMsg = MXServer.getMXServer().getMaxMessageCache().getMaxMessage(msgGroup,msgKey);
            if (nlsMsg != null) {
                // Differs from getMessage only by putting the message id and " - " before the
                // text.
                return new Message(msgKey + "=" + nlsMsg.getId() + " - " + nlsMsg.getValue());
            } else {
                return new Message(msgKey + "=" + msgGroup + "#" + msgKey);
            }
        } catch (Throwable t) {
            return new Message(msgKey + "=" + msgGroup + "#" + msgKey);
        }
    }

    
}
