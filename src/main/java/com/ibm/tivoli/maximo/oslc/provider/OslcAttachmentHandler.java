/*
 * Stores documents sent through OSLC as Maximo doclink attachments and updates the metadata of
 * ones already stored. createAttachments adds a doclink record and, for a URL, only records the
 * link; for file content it checks size, scans, validates and uniquely names the file, saves the
 * record and then writes the bytes to disk. updateAttachments maps the keys of a JSON body onto
 * doclink and DOCINFO attributes through the resource's OSLC column info, skipping any key in the
 * shared static restrictedProps set. The static initializer fills that set and the
 * allowed-extension set once per class load, and validateFileName reads the allowed-extension set
 * on every file it checks.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.oslc.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import psdi.app.doclink.DoclinkServiceRemote;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.util.XMLUtils;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;

/**
 * Create and Updates document attachments
 */
public class OslcAttachmentHandler {

	/**
	 * The object structure name
	 */
	private String osName = null;

	/**
	 * The detail info for the doclink resource
	 * @see OslcResourceDetailInfo
	 */
	private OslcResourceDetailInfo docLinkResDetInfo = null;

	/**
	 * Properties that are never updated on an existing attachment.
	 */
	private static Set<String> restrictedProps = new HashSet<String>();

	/**
	 * Lowercased, trimmed extensions allowed for files; null means no extension restriction,
	 * either because the property is unset or because reading it failed.
	 */
	private static Set<String> allowedExtsSet = null;
	private static String[] allowedExts = null;

    static {
        // Namespace prefixes come from the shared prefix cache, falling back to "spi" and
        // "dcterms" when the namespace is unknown, so restricted keys match the prefixes clients
        // actually receive.
        String spiNsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(Constants.SPI_NS.getURI());
        if ( null == spiNsPrefix ) {
            spiNsPrefix = "spi";
        } 
        String dcNsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(Constants.DCTERMS_NS.getURI());
        if ( null == dcNsPrefix ) {
            dcNsPrefix = "dcterms";
        } 
        
		// The attachment size key uses the OSLC CM namespace's own prefix rather than a cached
		// one.
		restrictedProps.add(Constants.OSLC_CM_NS.getPrefix()+":attachmentSize");
		restrictedProps.add(dcNsPrefix+":format");
		restrictedProps.add(dcNsPrefix+":created");
		restrictedProps.add(dcNsPrefix+":identifier");
		restrictedProps.add(dcNsPrefix+":modified");
		restrictedProps.add(dcNsPrefix+":title");
		restrictedProps.add(spiNsPrefix+":docType");
		restrictedProps.add(spiNsPrefix+":contentLocation");
		restrictedProps.add(spiNsPrefix+":urlType");

		try{
			String allowedExtentions = MXServer.getMXServer().getProperty("mxe.doclink.doctypes.allowedFileExtensions");
			if (allowedExtentions != null) {
				// Example: "pdf, DOC ,txt" splits into three entries and becomes the set {pdf,
				// doc, txt}; a value with no comma, or whose first comma is at index 0, is kept as
				// a single entry.
				if(allowedExtentions.trim().length()>0 && allowedExtentions.indexOf(',')>0){
					allowedExts = allowedExtentions.split(",");
				} else {
					allowedExts = new String[1];
					allowedExts[0] = allowedExtentions;
				}
				allowedExtsSet = new HashSet<String>();
				for(String s: allowedExts) {
					allowedExtsSet.add(s.trim().toLowerCase());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param osName the object structure name
	 * @param docLinkResDetInfo the info about the attachment resource
	 */
	public OslcAttachmentHandler(String osName, OslcResourceDetailInfo docLinkResDetInfo) {
		this.osName = osName;
		this.docLinkResDetInfo = docLinkResDetInfo;
	}

	/**
	 * Get the IfaceColumnInfo for an OSLC ResourceShape property.
	 * @param identifier
	 * @return
	 */
	private IfaceColumnInfo getIfaceColumnInfo(String identifier) throws MXException {
		// Returns null when the resource exposes no OSLC column under that qualified name.
		QName oslcPropQName = getIdentifierAsQName(identifier);
		return docLinkResDetInfo.getOslcColumns().get(oslcPropQName);
	}

	/**
	 * Return the oslc dynamic property identifier as a QName
	 * @param identifier
	 * @return
	 */
	private QName getIdentifierAsQName(String identifier) {
		// Example: "dcterms:title" gives prefix "dcterms" and local part "title", and the prefix
		// is resolved through the object structure prefix map; an unknown prefix yields a null
		// namespace, which QName stores as the empty namespace, and an identifier with no colon
		// makes the second nextToken throw NoSuchElementException.
		Map<String,String> prefixNsMap = OslcNsPrefixCache.getInstance().getOsNsPrefixMap();
		StringTokenizer strtk = new StringTokenizer(identifier,":");
		String prefix = strtk.nextToken();
		String localPart = strtk.nextToken();
		String ns = prefixNsMap.get(prefix);
		return new QName(ns,localPart);
	}

    /**
     * This will update the Attachment regarding post-create metadata only.
     * 
     * @param logger
     * @param mbo
     * @param data
     * @throws MXException 
     * @throws IOException 
     */
    public void updateAttachments(MXLogger logger, MboRemote mbo, byte[] data) throws MXException, IOException {
        
        // The request body must be a JSON object; each top-level key is treated as a prefixed OSLC
        // property name.
        JSONObject metaJO =  (JSONObject)  JSON.parse(new ByteArrayInputStream(data));
        
        logger.debug("Entering updateAttachments for doclink "+mbo.getUniqueIDValue());
        
        Set<Map.Entry<String,Object>> metaVlauesSet = metaJO.entrySet();
        
        String dcNsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(Constants.DCTERMS_NS.getURI());
        if ( null == dcNsPrefix ) {
            dcNsPrefix = "dcterms";
        }
        
        for ( Map.Entry<String,Object> entry: metaVlauesSet ) {
            // Nested JSON objects are skipped, so only scalar values are ever written.
            if ( restrictedProps.contains(entry.getKey()) || entry.getValue() instanceof JSONObject ) {
                continue;   // cannot update cm:attachmentSize either
            }
            // dcterms:description is stored on the DOCINFO record
            if ( entry.getKey().equals(dcNsPrefix+":description")) {
                // The description goes to the first DOCINFO record of the doclink, not to the
                // doclink itself.
                mbo.getMboSet("DOCINFO").getMbo(0).setValue("description", (String)entry.getValue(), 38L);                
                continue;
            }
                
            IfaceColumnInfo ifaceColInfo = getIfaceColumnInfo(entry.getKey());
            
            // Keys with no matching OSLC column, or whose column is restricted, are ignored
            // without error.
            if (ifaceColInfo!=null && !ifaceColInfo.isRestricted()) {
                // some properties are on the document
                if ( ifaceColInfo.getName().equalsIgnoreCase("show")) {
                    // "show" is written to DOCINFO here and then still passes through the typed
                    // setValue on the doclink below.
                    mbo.getMboSet("DOCINFO").getMbo(0).setValue(ifaceColInfo.getName(), ((Boolean)entry.getValue()).booleanValue(), 38L);
                }
                /* Just use the typed set value */                
                int maxType = ifaceColInfo.getMboValueInfo().getTypeAsInt();
                
                if (ConversionUtil.isMaxTypeBlob(maxType)) {
                    // blobs are not updated
                }else if (ConversionUtil.isMaxTypeDouble(maxType)) {
                    mbo.setValue(ifaceColInfo.getName(), ((Number)entry.getValue()).doubleValue(), 38L);
                }else if (ConversionUtil.isMaxTypeLong(maxType)) {
                    mbo.setValue(ifaceColInfo.getName(), ((Long)entry.getValue()).longValue(), 38L);
                }else if (ConversionUtil.isMaxTypeDate(maxType)) {
                    mbo.setValue(ifaceColInfo.getName(), ConversionUtil.stringToDate(((String)entry.getValue())), 38L);
                }else if (maxType == MaxType.YORN) {
                    mbo.setValue(ifaceColInfo.getName(), ((Boolean)entry.getValue()).booleanValue(), 38L);
                }else{
                    mbo.setValue(ifaceColInfo.getName(), (String)entry.getValue(), 38L);
                }
            }
        }
        
        // Changes are saved and the doclink's set closed here, so the mbo should not be used after
        // this call.
        mbo.getThisMboSet().save();
        mbo.getThisMboSet().close();
        if ( logger.isDebugEnabled() ) {
            logger.debug("processed attached document update");
        }
        
        logger.debug("Leaving setAttachments");
    }

	private String getAttributeName(String key) {
		return null;
	}

	protected void setExternalId(String externalId, MboRemote mbo) throws RemoteException, MXException {
		// Example: "assetnum:1001" sets attribute "assetnum" to 1001 as a long if it is numeric,
		// else as the string "1001"; with more colons only the first two parts are used, and a
		// null value or one with no colon after the first character sets nothing.
		if(externalId != null && externalId.indexOf(':') > 0) {
			String [] idData = externalId.split(":");
			MboValueInfo mboValueInfo = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(idData[0]);
			if(mboValueInfo.isNumeric()) {
				mbo.setValue(idData[0],Long.parseLong(idData[1]),38L);
			} else {
				mbo.setValue(idData[0],idData[1],38L);
			}
		}
	}

	/**
	 * Records the request's transaction id in the oslctransaction set reached from the doclink;
	 * the HTTP method recorded is always POST and resid takes the doclink's ownerid.
	 */
	protected void logTransaction(MXLogger logger, String txid, MboRemote mbo) throws MXException, RemoteException {
		UserInfo userInfo = mbo.getUserInfo();
		String httpMethod = "POST";
		// A null or blank transaction id records nothing.
		if ( txid == null || txid.trim().length() == 0 ) {
		    logger.debug("no transactionid from OSLC request ..");
		    return;
		}
		if ( logger.isDebugEnabled() ) {
            logger.debug("received OSLC "+httpMethod+" request with transactionid "+txid);
        }
		MboSet mboSet = (MboSet)mbo.getMboSet("$oslctransaction","oslctransaction");
        Mbo mboTx = (Mbo)mboSet.add();
		mboTx.setValue("txid", txid );
		mboTx.setValue("httpmethod", httpMethod);
		mboTx.setValue("txsender", userInfo.getLoginID());
		mboTx.setValue("txdate",MXServer.getMXServer().getDate());
		mboTx.setValue("resid",mbo.getInt("ownerid"));
	}
	

	/**
	 * Creates a file attachment
	 *
	 * @param logger
	 * @param wwwURL
	 * @param documentName
	 * @param description
	 * @param docType
	 * @param doclinkSet
	 * @param externalId Has it's own MBO attribute. Set it
	 * @param urlType
	 * @param data byte array of file if file
	 * @throws MXException
	 * @throws RemoteException
	 * @return the unique_id of the attachment
	 */
	@SuppressWarnings({ "deprecation", "null" })
	public long createAttachments(MXLogger logger, String wwwURL, String documentName,
			String description, String docType,
			MboSetRemote doclinkSet, String urlType, byte[] data, String externalId, String txid) throws MXException, RemoteException {

		logger.debug("Entering setAttachments with urlType " + urlType);
		// The unique id is read right after add so it can be returned on both the URL and the file
		// path.
		MboRemote mbo = doclinkSet.add();
		long uniqueIdValue = mbo.getUniqueIDValue();
		mbo.setValue("document", documentName, 38L);
		mbo.setValue("description", description, 38L);
		setExternalId(externalId,mbo); // set it if it exists
		if (docType != null) {
			mbo.setValue("doctype", docType);
		}

		// A non-null URL means a link attachment: it is saved with the URL as its location and the
		// method returns before any size check, scan or file write.
		if (wwwURL != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("No attached document " + wwwURL);
			}
			if (urlType == null) {
				// When no URL type is given, the external value of the internal WWW (here) or FILE
				// (below) URLTYPE default for this record is used.
				urlType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("URLTYPE", "WWW", mbo);
			}
			mbo.setValue("urltype", urlType);
			mbo.setValue("urlname", wwwURL, 38L);
			mbo.setValue("newurlname", wwwURL, 38L);
			mbo.setValue("addinfo", true, 38L);
			logTransaction(logger,txid,mbo);
			doclinkSet.save();
			return uniqueIdValue;
		} else {
			if (urlType == null) {
				urlType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("URLTYPE", "FILE", mbo);
			}
			mbo.setValue("urltype", urlType);
		}

		// File content is size-checked before the virus scan or any directory work.
		checkDocumentMaxSize(data);
		if ( logger.isDebugEnabled() ) {
			logger.debug("processing attached document " + documentName);
		}

		DoclinkServiceRemote doclinkService = (DoclinkServiceRemote) MXServer.getMXServer().lookup("DOCLINK");
		// The file is scanned for viruses before anything of it is stored.
		doclinkService.scanDocument(documentName, data);
		// The folder comes from the doctype's default path, then the mxe.doclink.doctypes.defpath
		// property, then a DOCLINKS/default folder under the root.
		String dirName = doclinkService.getDefaultFilePath(mbo.getString("doctype"), mbo.getUserInfo());
		if (dirName == null || dirName.equals("")) {
			dirName = MXServer.getMXServer().getProperty("mxe.doclink.doctypes.defpath");

			if (dirName == null || dirName.equals("")) {
				dirName = File.separator + "DOCLINKS" + File.separator + "default";
			}
		}
		File dir = new File(dirName);

		// A folder that neither exists nor can be created aborts before the record is saved.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new MXApplicationException("iface", "errorinerror");
		}

		// The resolved path is stored as both urlname and newurlname so the record points at the
		// exact file written below.
		String fullPath = getAttachmentFileName(logger, dirName, documentName);
		if (logger.isDebugEnabled() ) {
			logger.debug("full path=" + fullPath);
		}
		mbo.setValue("urlname", fullPath, 38L);
		mbo.setValue("newurlname", fullPath, 38L);
		mbo.setValue("addinfo", true, 38L);
		logTransaction(logger,txid,mbo);
		// The record is saved first and the bytes are written to fullPath after that.
		doclinkSet.save();
		XMLUtils.writeBytesToXMLFile(data, fullPath);
		logger.debug("Leaving setAttachments");
		return uniqueIdValue;
	}

	@Deprecated
	private void checkDocumentMaxSize(byte[] document) throws MXException, RemoteException {
		// Example: a property of "5" gives 5 * 1024 * 1024 = 5242880 bytes, so a 6000000-byte
		// document throws with parameter "5"; an unset or empty property means 10 MB, and a
		// non-numeric value throws NumberFormatException.
		String maxSizeMB = MXServer.getMXServer().getProperty("mxe.doclink.maxfilesize");
		int maxMegsNumber = 0;
		int maxSize = 0;

		if (maxSizeMB == null || maxSizeMB.equals("")) {
			// set default size to 10 MB if the property is not set
			maxMegsNumber = 10;
			maxSize = maxMegsNumber * 1024 * 1024;
		} else {
			maxMegsNumber = Integer.parseInt(maxSizeMB);
			maxSize = maxMegsNumber * 1024 * 1024;
		}

		// A null document array fails here with NullPointerException.
		int docSize = document.length;

		if (docSize > maxSize) {
			Object[] params = {new Integer(maxMegsNumber).toString()};
			throw new MXApplicationException("jspmessages", "contentLengthExceedsLimit", params);
		}
	}

	/**
	 * Builds a path in directory that no existing file occupies, so an upload never overwrites
	 * another attachment.
	 */
	public String getAttachmentFileName(MXLogger logger,String directory, String fileName)
			throws MXException, RemoteException {

		logger.debug("Entering getAttachmentFileName");

		if (logger.isDebugEnabled()) {
			logger.debug("Directory " + directory);
			logger.debug("File name " + fileName);
		}

		String extension = "";

		if (fileName != null) {
			// Only the last path element is kept, so a client-sent name such as "a/b/report.pdf"
			// cannot point outside the directory.
			fileName = new File(fileName).getName();

			if (fileName != null) {
				validateFileName( logger ,fileName);

				int index = fileName.lastIndexOf(".");

				// The extension is split off only when the dot is not the first character, so
				// ".profile" keeps its whole name and no extension.
				if (index > 0) {
					extension = fileName.substring(index);
					fileName = fileName.substring(0, index);
				}
			}
		}

		String uniqueFileName = fileName + extension;

		logger.debug("uniqueFileName=" + uniqueFileName);

		long timeInMillis = System.currentTimeMillis();

		// A null name falls back to the current time in milliseconds.
		if (fileName == null) {
			uniqueFileName = timeInMillis + "";
		}

		String uniqueFile = directory + File.separator + uniqueFileName;

		logger.debug("uniqueFile=" + uniqueFile);

		File f = new File(uniqueFile);

		if (f.exists()) {
			// On a clash the time is put between base name and extension, for example "report.pdf"
			// becomes "report1700000000000.pdf", and new times are tried until the path is free.
			for (; f.exists(); f = new File(uniqueFile)) {
				timeInMillis = System.currentTimeMillis();

				if (fileName == null) {
					uniqueFileName = timeInMillis + "";
				} else {
					uniqueFileName = fileName + timeInMillis + extension;
				}

				uniqueFile = directory + File.separator + uniqueFileName;
			}
		}

		logger.debug("Leaving getAttachmentFileName");

		return uniqueFile;
	}

	/**
	 * Rejects a file name that contains a listed invalid character, starts with a listed invalid
	 * leading character, or has an extension outside allowedExtsSet, each with its own doclink
	 * error.
	 */
	private void validateFileName (MXLogger logger, String fileName) throws MXException, RemoteException {
		logger.debug("Entering validateFileName");
		String invalidCharacters = null;
		String[] invalidChars = null;
		String invalidLeadingCharacters = null;
		String[] invalidLeadingChars = null;

			InputStream invalidfilename = null;
			try
			{
				// The lists are read from a classpath resource on every call; if it can't be read
				// the error is logged and both character checks are skipped, while the extension
				// check still runs.
				invalidfilename = getClass().getResourceAsStream("/invalidAttachmentFilename.properties");
			    Properties invalidcharProp = new Properties();
			    invalidcharProp.load(invalidfilename);

			    invalidCharacters = invalidcharProp.getProperty("mxe.doclink.filename.invalidCharacters");
			    invalidLeadingCharacters =invalidcharProp.getProperty("mxe.doclink.filename.invalidLeadingCharacters");
			}
			catch (Exception e)
			{
				logger.error("File invalidAttachmentFilename.properties doesn't exist ", e);
			}
			finally
			{
				if (invalidfilename != null) {
					try {
						invalidfilename.close();
					} catch (IOException e) {
						// ignore close failure
					}
				}
			}

        if (invalidCharacters != null) {
            invalidChars = invalidCharacters.split(",");
            for (int i = 0; i < invalidChars.length; i = i + 1)
            {
            	// Entries are trimmed before matching, but the untrimmed entry is what the error
            	// message reports.
            	if (fileName.indexOf(invalidChars[i].trim()) != -1) {
            		Object[] params =
            			{invalidChars[i]};
      				throw new MXApplicationException("doclink", "errorattachdocinvalidchars", params);
            	}
            }
        }

        if (invalidLeadingCharacters != null) {
            invalidLeadingChars = invalidLeadingCharacters.split(",");
            for (int i = 0; i < invalidLeadingChars.length; i = i + 1)
            {
            	if (fileName.startsWith(invalidLeadingChars[i].trim())) {
            		Object[] params =
            			{invalidLeadingChars[i]};
      				throw new MXApplicationException("doclink", "errordoclinkinvalidleadingchars", params);
            	}
            }
        }

        String fileExtension = "";
        boolean isAllowedtype = false;
        // Example: "scan.PDF" gives extension "pdf", checked against the lowercased set; a name
        // with no dot or ending in a dot has an empty extension and is always allowed.
        if (fileName.lastIndexOf(".") != -1) {
    	  fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        }
        if (fileExtension.equals("")) {
        	isAllowedtype = true;
        } else {
        	isAllowedtype = (allowedExtsSet == null ? true : allowedExtsSet.contains(fileExtension.toLowerCase()));
        }
        // The name "unknown" is exempt from the extension check.
        if (!isAllowedtype && !fileName.equals("unknown")) {

      		Object[] param =
      		{fileExtension, Arrays.toString(allowedExts)};
    		throw new MXApplicationException("doclink", "errordoclinkinvalidextension", param);
        }
          logger.debug("Leaving validateFileName");
	}

}
