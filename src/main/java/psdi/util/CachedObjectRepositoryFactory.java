/*
 * Keeps one process-wide map from names to CachedObjectRepository instances.
 */
package psdi.util;

import java.util.HashMap;
import java.util.Map;

public class CachedObjectRepositoryFactory {
	private static CachedObjectRepositoryFactory instance = new CachedObjectRepositoryFactory();
	
	private Map<String,CachedObjectRepository> map = new HashMap<String,CachedObjectRepository>();
	
	public static CachedObjectRepositoryFactory getInstance() {
		return instance;
	}
	
	
	
	public CachedObjectRepository createRepository(String name) {
		
		CachedObjectRepository rep = new CachedObjectRepository();
		// Replaces any repository already registered under the name; getRepository returns null
		// for a name that was never created.
		map.put(name, rep);
		return rep;		
	}
	
	public CachedObjectRepository getRepository(String name) {
		return map.get(name);
	}

}
