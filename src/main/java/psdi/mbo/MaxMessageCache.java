package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.Message;
import psdi.util.logging.FixedLoggers;

public class MaxMessageCache  implements MaximoCache, FixedLoggers
{
	
	
	private MessageStore msgCache;
	private String baseLangCode = null;

    public MaxMessageCache()
    {
    	
    }

    @Override
    public  void init() throws MXException
    {
       msgCache = new MessageStore();
    
    }


    @Override
    public  void reload() throws MXException
    {
    	if(msgCache != null)
    	{
    		msgCache.clear();
    	}
    	else
    	{
    		init();
    	}
    }

    @Override
    public void reload(String hashKey) throws MXException {
		/*
		 * The hashKey is expected to be in the format "MSGGROUP|MSGKEY".
		 * If the hashKey does not contain a "|", then all messages in the hashKey (interpreted as MSGGROUP) will be deleted.
		 */
		int bar = hashKey.indexOf('|');
		// Without a "|", the whole group is dropped for every language. It is reloaded lazily by
		// the next getMaxMessage call for it.
		if (bar==-1) { // If no "|" then all messages in this group
			msgCache.clearGroupForAllLanguage(hashKey);
			return;
		}
		// MSGKEY, only reload this message of this group.
		String group = hashKey.substring(0, bar);
		String key = hashKey.substring(bar + 1);
		// Get list of languages to clear
		String[] languages = msgCache.getLoadedLanguages(group, key);
		// Null means the group or the key is not cached, so there is nothing to reload.
		if (languages == null)
			return;
		// Clear each language
		for (int i = 0; i < languages.length; i++) {
			// reload(String) only declares MXException, so a RemoteException is rethrown as an
			// application error.
			try {
				reload(group, key, languages[i]);
			} catch (RemoteException e) {
				throw new MXApplicationException("system",
						"remoteexception");
			}
		}
	}
    
    /**
     * This method reloads the in-memory message keyed by the specified
     * <pre>langCode</pre>.
     * 
     * @param group
     * @param key
     * @param langCode
     * @throws MXException
     * @throws RemoteException
     */
	public void reload(String group, String key, String langCode) throws MXException, RemoteException {
		// load() reads the language back from msgSet.getUserInfo(), so the language set here
		// decides which language slot the rows are stored under.
		UserInfo ui = MXServer.getMXServer().getSystemUserInfo();

		ui.setLangCode(langCode);
		MboSetRemote msgSet = null;

		// load from db
		AppServiceRemote appService = (AppServiceRemote) MXServer.getMXServer().lookup("SYSTEM");
		msgSet = appService.getMboSet("maxmessages", ui);

		// The key must match exactly, while the group is compared in lower case on both sides.
		SqlFormat where = new SqlFormat("msgkey=:1 and lower(msggroup)=:2");
		where.setObject(1, "MAXMESSAGES", "MSGKEY", key);
		where.setObject(2, "MAXMESSAGES", "MSGGROUP", group.toLowerCase());
		msgSet.setWhere(where.format());

		boolean hasGroup = load(msgSet, false);

		// With no row found, the placeholder marks the group as loaded for this language, so
		// lookups do not query it again.
		if (hasGroup == false)
			markLoadEmpty(langCode, group);

	}

	private boolean load(MboSetRemote msgSet, boolean referenceNotMLInfo) throws MXException, RemoteException {
		String langCode = msgSet.getUserInfo().getLangCode();
		MboRemote record = null;
		int i = 0;
		// The loop fetches every row of the group through getMbo, so large-fetch logging is turned
		// off for this set.
		msgSet.setLogLargFetchResultDisabled(true);
		while ((record = msgSet.getMbo(i)) != null) {
			i++;
			// The repository id is maxmessagesid shifted left 30 bits, so id 5 becomes 5 * 2^30 =
			// 5368709120. When the set processes multilanguage rows and the first language
			// rowstamp is non-zero, that rowstamp is used as the id instead.
			long uniqueid = record.getLong("maxmessagesid") << 30;
			if(msgSet.processML()){
			    Mbo mbo = (Mbo) record;     
				long[] languageRowstamps = mbo.getMboRecordData().getLanguageRecordRowstamp();
				if(languageRowstamps != null && languageRowstamps[0] != 0L){
					uniqueid = languageRowstamps[0];
				}
			}
			MaxMessageBase mmsg = new MaxMessageBase(langCode,uniqueid);
			mmsg.setValue(record.getString("value"));
			mmsg.setButtonText(record.getString("buttontext"));
			if (MXServer.isMTEnabled()) {
			    mmsg.setTenantId(((Mbo)record).getTenantId("MAXMESSAGES"));
			}
			String group = record.getString("msggroup");
			String key = record.getString("msgkey");
			String id = record.getString("msgid");

			// Clear existing entry for this message
			if(msgCache.getElement(group, key, langCode)!=null){
				msgCache.clearMessage(group, key, langCode);
			}
			// Get any previous lang version of this message
			// If we were asked to only get ML components and there is 
			// another version that will provide us with Non-ML data,
			// then, use that.
			MaxMessage existingAnyLang = msgCache.getElementInAnyLanguage(group, key);
			// With referenceNotMLInfo set, the language-independent fields come from whichever
			// other language of this message is cached. They are only read from the row when no
			// other language exists.
			if ((referenceNotMLInfo == true) && (existingAnyLang != null)) {
				mmsg.setMLInsensitivePart(existingAnyLang.getMLInsensitivePart());
			} else {
				mmsg.setGroup(group);
				mmsg.setKey(key);
				mmsg.setId(id);
				mmsg.setDisplayMethod(record.getString("displaymethod"));
				mmsg.setOptions(record.getInt("options"));
				mmsg.setPrefix(record.getBoolean("prefix"));
			}
			// creates an entry in the msg repository
			mmsg.addToRepository();			
			// add reference to cache
			MaxMessage shell = new MaxMessage(uniqueid);
			msgCache.addElement(group, key, langCode, shell);

		}
		// False means the set returned no row at all, and callers then mark the group as loaded
		// but empty.
		if (i == 0)
			return false;
		else
			return true;
	}

    private boolean load(ResultSet rs,String langCode, boolean referenceNotMLInfo)  throws MXException
	{
		boolean hasRecord = false;
		try
		{
			while(rs.next())
			{
				hasRecord = true;
				long uniqueid = rs.getLong("maxmessagesid");
				MaxMessageBase mmsg = new MaxMessageBase(langCode, uniqueid);
				mmsg.setValue(rs.getString("value"));
				mmsg.setButtonText(rs.getString("buttontext"));
				if(MXServer.isMTEnabled()) {
				    mmsg.setTenantId(rs.getInt("tenantid"));
				}
				String group = rs.getString("msggroup");
				String key = rs.getString("msgkey");
				String id = rs.getString("msgid");
				
				// Clear existing entry for this message
				if(msgCache.getElement(group, key, langCode)!=null){
					msgCache.clearMessage(group, key, langCode);
				}

				// Get any previous lang version of this message
				// If we were asked to only get ML components and there is 
				// another version that will provide us with Non-ML data,
				// then, use that.
				MaxMessage existingAnyLang = msgCache.getElementInAnyLanguage(group, key);
				if( (referenceNotMLInfo==true) && (existingAnyLang!=null)){
					mmsg.setMLInsensitivePart(existingAnyLang.getMLInsensitivePart());
				}
				else{
					mmsg.setGroup(group);
					mmsg.setKey(key);
					mmsg.setId(id);
					mmsg.setDisplayMethod(rs.getString("displaymethod"));
					mmsg.setOptions(rs.getInt("options"));
					mmsg.setPrefix(rs.getBoolean("prefix"));
				}
				
				mmsg.addToRepository();// creates an entry in the msg repository
				MaxMessage shell = new MaxMessage(uniqueid);
				msgCache.addElement(group, key, langCode, shell);
			}
			return hasRecord;
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			Object params[] = {Integer.toString(e.getErrorCode())};    		
			MAXIMOLOGGER.error(e);
			throw new MXSystemException("system", "sql",params);
		}
	}
    
    @Override
    public String getName()
    {
       return "MAXMESSAGECACHE";
    }
      
    public MaxMessage getMaxMessage(String group, String key,UserInfo ui) throws MXException, RemoteException
	{
		String langCode = ui.getLangCode();
		// A null language falls back to the base language and is written back to ui. loadMsgGroup
		// and later calls with the same ui then use that language.
		if(langCode == null)
		{
			langCode = getBaseLangCode();
			ui.setLangCode(langCode);
		}
		
		// Double-checked under this instance's lock. Callers that find the group missing at the
		// same time wait, and only the first one loads it.
		if(!msgCache.isGroupLoaded(group, langCode)){
			synchronized (this) {
				//Double check here, because otherwaise a second request can load it twice if two at the same time.
				if(!msgCache.isGroupLoaded(group, langCode)){
					loadMsgGroup(group, ui);	
				}
			}
		}
		
		return msgCache.getElement(group, key, langCode);
	}
    
    /**
     * 
     * @param group
     * @param key
     * @param langCode
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public MaxMessage getMaxMessage(String group, String key,String langCode) throws MXException, RemoteException
	{
		if(langCode == null)
		{
			langCode = MXServer.getMXServer().getSystemUserInfo().getLangCode();
		}
		if(!msgCache.isGroupLoaded(group, langCode)){
			synchronized (this) {
				//Double check here, because otherwaise a second request can load it twice if two at the same time.
				if(!msgCache.isGroupLoaded(group, langCode)){
					UserInfo ui = MXServer.getMXServer().getSystemUserInfo();
					ui.setLangCode(langCode);
					loadMsgGroup(group, ui);	
				}
			}
		}
		
		return msgCache.getElement(group, key, langCode);
	}

    public Message getMessage(String group, String key,UserInfo ui) throws MXException, RemoteException
	{
		MaxMessage mmsg = getMaxMessage(group, key, ui);
		Message m = null;
		if(mmsg != null)
		{
		   // The message text is "key=value", without the msgid prefix.
		   m = new Message(mmsg.getKey() + "=" + mmsg.getValue());
		}
		return m;
	}

    public Message getTaggedMessage(String group, String key,UserInfo ui) throws MXException, RemoteException
	{
		MaxMessage mmsg = getMaxMessage(group, key, ui);
		Message m = null;
		if(mmsg != null)
		{
		   if(BidiUtils.isBidiEnabled())
		   {
			   String keyPart = mmsg.getKey() + "=";
			   String msgPart = "";
			   boolean isRTL = BidiUtils.isGUIMirrored(ui.getLangCode());
			
			   if (mmsg.isPrefix()) {
				   msgPart = mmsg.getId();
				   // U+200F (right-to-left) or U+200E (left-to-right) marks go before the " - "
				   // and before the value, so the id and value keep the user's direction. Without
				   // bidi, key "abc", id "X1" and value "Hi" give "abc=X1 - Hi".
				   msgPart = msgPart + (isRTL ? "\u200f" : "\u200e") + " - " +(isRTL ? "\u200f" : "\u200e") + mmsg.getValue();
			   }
			   else
				   msgPart = msgPart + (isRTL ? "\u200f" : "\u200e") + mmsg.getValue();		   
			   msgPart = BidiUtils.enforceBidiDirection(msgPart, isRTL ? "RTL" : "LTR");
			   m = new Message(keyPart + msgPart);
		   } else {
			   if(mmsg.isPrefix()) {
				   m = new Message(mmsg.getKey() + "=" + mmsg.getId() + " - " + mmsg.getValue());
			   } else {
				   m = new Message(mmsg.getKey() + "=" + mmsg.getValue());
			   }
		   }
		}
		return m;
	}    

    /**
     * This is similar to the above method, but does not require a UserInfo.
     * @param group
     * @param key
     * @param langCode
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public Message getTaggedMessage(String group, String key,String langCode) throws MXException, RemoteException
	{
		MaxMessage mmsg = getMaxMessage(group, key, langCode);
		Message m = null;
		if(mmsg != null)
		{
		   if(BidiUtils.isBidiEnabled())
		   {
			   String keyPart = mmsg.getKey() + "=";
			   String msgPart = "";
			   
			   // In this overload the id is always prefixed, whatever isPrefix says.
			   msgPart = mmsg.getId();
			   boolean isRTL = BidiUtils.isGUIMirrored(langCode);			   
			   msgPart = msgPart + (isRTL ? "\u200f" : "\u200e") + " - " +(isRTL ? "\u200f" : "\u200e") + mmsg.getValue();
			   
			   msgPart = BidiUtils.enforceBidiDirection(msgPart, isRTL ? "RTL" : "LTR");
			   m = new Message(keyPart + msgPart);
		   } else {
			   m = new Message(mmsg.getKey() + "=" + mmsg.getId() + " - " + mmsg.getValue());
		   }
		}
		return m;
	}    
	
    public MaxMessage getMaxMessage(String group, String key) throws MXException, RemoteException
	{
		String langCode = getBaseLangCode();
		
		if(!msgCache.isGroupLoaded(group, langCode)){
			synchronized (this) {
				//Double check here, because otherwise a second request can load it twice if two at the same time.
				if(!msgCache.isGroupLoaded(group, langCode)){
					loadMsgGroup(group, null);	
				}
			}
		}
		
		return msgCache.getElement(group, key, langCode);
	}

    public Message getMessage(String group, String key) throws MXException, RemoteException
	{
		MaxMessage mmsg = getMaxMessage(group, key);
		Message m = null;
		if(mmsg != null)
		{
		   m = new Message(mmsg.getKey() + "=" + mmsg.getValue());
		}
		return m;
	}

    public Message getTaggedMessage(String group, String key) throws MXException, RemoteException
	{
		MaxMessage mmsg = getMaxMessage(group, key);
		Message m = null;
		if(mmsg != null)
		{
		   if(BidiUtils.isBidiEnabled())
		   {
			   String keyPart = mmsg.getKey() + "=";
			   String msgPart = mmsg.getId();
			   // The direction comes from the message's own language, since no user language is
			   // given.
			   boolean isRTL = BidiUtils.isGUIMirrored(mmsg.getLanguage());			
			   msgPart = msgPart + (isRTL ? "\u200f" : "\u200e") + " - " +(isRTL ? "\u200f" : "\u200e") + mmsg.getValue();
			   msgPart = BidiUtils.enforceBidiDirection(msgPart, isRTL ? "RTL" : "LTR");
			   m = new Message(keyPart + msgPart);
		   } else
		      m = new Message(mmsg.getKey() + "=" + mmsg.getId() + " - " + mmsg.getValue()); 
		}
		return m;
	}    

    public static Message getTaggedMessage(MaxMessage mmsg)
	{
		Message m = null;
		if(BidiUtils.isBidiEnabled())
		{
		   String keyPart = mmsg.getKey() + "=";
		   String msgPart = mmsg.getId();
		   boolean isRTL = BidiUtils.isGUIMirrored(mmsg.getLanguage());
		   msgPart = msgPart + (isRTL ? "\u200f" : "\u200e") + " -  " +(isRTL ? "\u200f" : "\u200e") + mmsg.getValue();
		   msgPart = BidiUtils.enforceBidiDirection(msgPart, isRTL ? "RTL" : "LTR");
		   m = new Message(keyPart + msgPart);
		}
		else
		   m = new Message(mmsg.getKey() + "=" + mmsg.getId() + " -  " + mmsg.getValue()); 
		
		return m;
	}
    
    public static Message getTaggedMessage(MaxMessageBase mmsg)
	{
		Message m = null;
		if(BidiUtils.isBidiEnabled())
		{
		   String keyPart = mmsg.getKey() + "=";
		   String msgPart = mmsg.getId();
		   boolean isRTL = BidiUtils.isGUIMirrored(mmsg.getLanguage());
		   msgPart = msgPart + (isRTL ? "\u200f" : "\u200e") + " -  " + (isRTL ? "\u200f" : "\u200e") + mmsg.getValue();
		   msgPart = BidiUtils.enforceBidiDirection(msgPart, isRTL ? "RTL" : "LTR");
		   m = new Message(keyPart + msgPart);
		}
		else
		   m = new Message(mmsg.getKey() + "=" + mmsg.getId() + " -  " + mmsg.getValue()); 
		
		return m;
	}    

	public void loadMsgGroup(String group, UserInfo ui) throws MXException,	RemoteException 
	{
		String langCode = null;
		// Without a UserInfo, the group is read through plain JDBC on the system connection and
		// stored under the base language. Non-ML data from other cached languages is reused.
		if (ui == null) {
			PreparedStatement s = null;
			ResultSet rs = null;
			Connection con = null;
			ConnectionKey sKey = null;
			
			try {
				sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
				con = MXServer.getMXServer().getDBManager().getConnection(sKey);
				// With no connection, nothing is loaded and the group is not marked. The next
				// lookup tries again.
				if (con != null) {
					// tenantid is only selected in multitenant mode, which is the only case where
					// load(ResultSet, ...) reads it.
					if(MXServer.isMTEnabled()){
						s = con.prepareStatement("select msgkey, msggroup, maxmessagesid, value, displaymethod, options, buttontext, msgid, prefix, tenantid from maxmessages where lower(msggroup)=?");
					}
					else{
						s = con.prepareStatement("select msgkey, msggroup, maxmessagesid, value, displaymethod, options, buttontext, msgid, prefix from maxmessages where lower(msggroup)=?"); 
					}
					s.setString(1, group.toLowerCase());
					rs = s.executeQuery();
					langCode = getBaseLangCode();
					boolean hasGroup = load(rs, langCode, true);
					if (hasGroup == false)
						markLoadEmpty(langCode, group);
				}
			} catch (SQLException e) {
				Object params[] = { Integer.toString(e.getErrorCode()) };
				MAXIMOLOGGER.error(e);
				throw new MXSystemException("system", "sql", params);
			} finally {
				// Each close is guarded on its own, so one failure still lets the statement close
				// and the connection be freed by its key.
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException ex) {
				}
				try {
					if (s != null)
						s.close();
				} catch (SQLException ex) {
				}
				try {
					if (con != null)
						MXServer.getMXServer().getDBManager().freeConnection(
								sKey);
				} catch (Exception ex) {
				}
			}
		} 
		else {
			// load from db
			AppServiceRemote appService = (AppServiceRemote) MXServer.getMXServer().lookup("SYSTEM");
			MboSetRemote msgSet = appService.getMboSet("maxmessages", ui);

			SqlFormat where = new SqlFormat("lower(msggroup)=:1");
			where.setObject(1, "MAXMESSAGES", "MSGGROUP", group.toLowerCase());

			msgSet.setWhere(where.format());
			// The language is fixed from ui here, so markLoadEmpty uses the same language that
			// load() stores under.
			langCode = ui.getLangCode(); // don't wait until we get to load()
			
			boolean hasGroup = load(msgSet, true);

			if (hasGroup == false)
				markLoadEmpty(langCode, group);

		}

	}

	/**
	 * If this message group is loaded, the check returns true.
	 * 
	 * @param msgGroup
	 * @param langCode
	 * @return true if this message group is loaded.
	 */
	public synchronized boolean isMsgBundleLoaded(String msgGroup, String langCode) {
		return msgCache.isGroupLoaded(msgGroup, langCode);
	}	

    // everything has to go through this so we are guaranteed to get the 
    // BaseLang, that we will want to get all uncataloged messages
    private String getBaseLangCode()
    {
    	// The base language is cached after the first successful lookup. If getBaseLang throws, it
    	// stays null and is tried again on the next call.
    	if(baseLangCode == null)
    	{
    		try
    		{
    			baseLangCode = MXServer.getMXServer().getBaseLang();
    		}catch(Exception ignore){}
    	}
    	return baseLangCode;
    }
    
    // if nothing was loaded, mark the group as loaded and put a fake place holder 
    // for it.  
    private void markLoadEmpty(String langCode, String group)
    {
        // The key "$$spaceholder" with a null value puts a language entry under the group.
        // isGroupLoaded then returns true, while getElement for real keys still returns null.
        msgCache.addElement(group, "$$spaceholder", langCode, null);
    }
    
    /**
     * For message loading, we store hierarchically by group, key, and language
     * 
     */
    private static class MessageStore
    {
    	/**
    	 * Group names are lower-cased on every access, while message keys and language codes stay
    	 * case-sensitive. Each level is a synchronized map.
    	 */
    	Map<String,Map<String,Map<String,MaxMessage>>> groups = Collections.synchronizedMap(new HashMap<String,Map<String,Map<String,MaxMessage>>>()); 
        public MessageStore()
        {        	
        }
        
        public void clear(){
        	groups.clear();
        }
        
		public void addElement(String group, String key, String langCode, MaxMessage msgRef)
		{
			// test for existence of first level group (just util group)
			// using a case insensitive keys.
			group = group.toLowerCase();
			if(!groups.containsKey(group))
			{
				groups.put(group, Collections.synchronizedMap(new HashMap<String,Map<String,MaxMessage>>()));
			}
			Map<String,Map<String,MaxMessage>> perGroup = groups.get(group);
			// test for existence of the key.
			if(!perGroup.containsKey(key))
			{
				perGroup.put(key, Collections.synchronizedMap(new HashMap<String,MaxMessage>()));
			}
			Map<String,MaxMessage> lang = perGroup.get(key);
			lang.put(langCode, msgRef);
		}

	public MaxMessage getElement(String group, String key, String langCode) {
			// test for existence of first level group (just util group)
		// using a case insensitive keys.
		group = group.toLowerCase();
			if(!groups.containsKey(group))
			{
				return null;
			}
			Map<String, Map<String, MaxMessage>> perGroup = groups.get(group);
			// test for existence of the key.
			if(!perGroup.containsKey(key))
			{
				return null;
			}
			@SuppressWarnings("null")
			Map<String, MaxMessage> lang = perGroup.get(key);
			return lang.get(langCode);
		}

		/*
		 * Get the message for this group and key in any language that is there. 
		 */
		public MaxMessage getElementInAnyLanguage(String group, String key) {
			// test for existence of first level group (just util group)
			// using a case insensitive keys.
			group = group.toLowerCase();
			if (!groups.containsKey(group)) {
				return null;
			}
			Map<String, Map<String, MaxMessage>> perGroup = groups.get(group);
			// test for existence of the key.
			if (!perGroup.containsKey(key)) {
				return null;
			}
			@SuppressWarnings("null")
			Map<String, MaxMessage> langs = perGroup.get(key);
			MaxMessage msg = null;
			// Iterating a synchronized map's view needs the map's own lock. The first value found
			// is used, with no preference for a language.
			synchronized (langs) {
				Iterator<MaxMessage> messages = langs.values().iterator();
				if (messages.hasNext()) {
					msg = messages.next();
				}
			}

			return msg;
		}

        public boolean isGroupLoaded(String group, String langCode)
		{
        	// test for existence of first level group (just util group)
			// using a case insensitive keys.
        	group = group.toLowerCase();
			Map<String,Map<String,MaxMessage>> perGroup = groups.get(group);
			if(perGroup == null)
			{
				return false;
			}
			// test for existence of the key. As all or nothing is loaded/unloaded
        	// we only need to test one key.
			Map<String,MaxMessage> anyElement = perGroup.values().iterator().next();
			if(anyElement.containsKey(langCode))
			{
				return true;
			}
			else return false;
		}
        
        /*
         * Clears a group of message for all languages.
         */
	public void clearGroupForAllLanguage(String group) {
			groups.remove(group.toLowerCase());
		}
        
        /*
         * Removes a single message for all languages. 
         */
		public void clearMessageForAllLanguage(String group, String key) {
			group = group.toLowerCase();
			if (groups.containsKey(group)) {
				groups.get(group).remove(key);
			}
		}

	public String[] getLoadedLanguages(String group, String key) {
			group = group.toLowerCase();
			if (!groups.containsKey(group)) {
				return null;
			}
			Map<String, Map<String, MaxMessage>> perGroup = groups.get(group);
			// test for existence of the key.
			if (!perGroup.containsKey(key)) {
				return null;
			}
			@SuppressWarnings("null")
			Map<String, MaxMessage> langs = perGroup.get(key);
			// A copy of the language codes is returned. It is null when the group or the key is
			// not cached.
			return langs.keySet().toArray(new String[langs.keySet().size()]);
		}

		public void clearMessage(String group, String key, String langCode) {
			group = group.toLowerCase();
			if (groups.containsKey(group)) {
				if (groups.get(group).get(key) != null) {
					groups.get(group).get(key).remove(langCode);
				}
			}
		}

    }// end inner class;
}
