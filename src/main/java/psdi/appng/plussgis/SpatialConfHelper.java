/*
 * Builds the JSON map configuration that a client needs to draw the spatial map for one user and
 * application. getMap finds the active map for the user's default site and caches it in a field,
 * so getSpatialMapConf, getMapServicesArray and getGeometryObject all read the same record. Each
 * map service becomes one JSON entry, and its visible layers are narrowed by the layer access
 * checks. The geometry service URL and the basemap flags complete the result.
 */
package psdi.appng.plussgis;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import psdi.appng.mbo.IterableMboSet;
import psdi.appng.plussgis.helper.MapUtil;
import psdi.appng.plussmngr.security.MapLayerAccessManager;
import psdi.appng.util.SpatialLogger;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SpatialConfHelper {
    /**
     * Session identity used to open every record set here and to build the layer access manager.
     */
    private UserInfo userInfo;
    /**
     * Map record found by getMap; it stays null until a map is found, so a failed lookup is run
     * again on the next call.
     */
    private MboRemote map;

    public SpatialConfHelper(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the cached map or queries for it. It returns null when the map manager set has no
     * rows or no active map matches the default site, and throws no_default_site_found when the
     * profile has no default site.
     */
    public MboRemote getMap() throws RemoteException, MXException {
        /**
         * cache for the plussmap mbo
         */
        if (map != null) {
            return map;
        }

        MboSetRemote mboSet = MXServer.getMXServer().getMboSet("PLUSSMAPMANAGER", userInfo);
        MboRemote mbo = mboSet.moveFirst();

        if (mbo == null) {
            mboSet.close();
            return null;
        }
        // active map assigned to the user's default site
        String strSql = "mapname=(select mapname from plussmapsites where siteid=:1) and active=1";
        // The :1 placeholder is filled by setObject with the site ID, formatted as the
        // PLUSSMAPSITES.SITEID column type.
        SqlFormat sqf = new SqlFormat(mbo, strSql);
        String insertSite = mboSet.getProfile().getDefaultSite();

        if (insertSite == null) {
            throw new MXApplicationException("plussgis", "no_default_site_found");
        }
        sqf.setObject(1, "plussmapsites", "SITEID", insertSite);
        mboSet.setWhere(sqf.format());
        mboSet.reset();
        // This local shadows the field; the field is set only after the null check below, so a
        // missing map is never cached.
        MboRemote map = mboSet.moveFirst();

        if (map == null) {
            mboSet.close();
            return null;
        }

        this.map = map;

        return map;
    }

    /**
     * Builds one JSON object per service of the map. It throws no_map_found when getMap returns
     * null, and that check also runs before getSpatialMapConf reads the map.
     */
    public JSONArray getMapServicesArray(ProfileRemote userProfile, String appName) throws RemoteException, MXException {

        MboRemote map = getMap();
        if (map == null)
            throw new MXApplicationException("plussgis", "no_map_found");

        //map services are listed in descending service order
        MboSetRemote mapServiceMboSet = map.getMboSet("PLUSSMAPSERVICE");
        mapServiceMboSet.setOrderBy("SERVICEORDER desc");
        mapServiceMboSet.reset();

        JSONArray array = new JSONArray();

        for (MboRemote mapServiceMbo : new IterableMboSet(mapServiceMboSet)) {
            // TRANSPARENCY is a percentage turned into opacity: 30 gives 1.0 - 0.3 = 0.7, sent as
            // the string "0.7", and 0 gives "1.0".
            float trans = 1.0f - (mapServiceMbo.getInt("TRANSPARENCY")) / 100f;
            String transparency = trans + "";
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("name", mapServiceMbo.getString("SERVICENAME"));
            jsonObj.put("url", mapServiceMbo.getString("URL"));
            jsonObj.put("visible", mapServiceMbo.getBoolean("VISIBLE"));
            jsonObj.put("transparency", transparency);
            jsonObj.put("order", mapServiceMbo.getString("SERVICEORDER"));
            String mapName = map.getString("MAPNAME");

            /** Here we are applying the filter of all
             * the layers in the map service that are configured.
             * We are only selecting the layers that the user is
             * allowed to see using the MapLayerAccessManager
             */
            List<Integer> notAllowedLayers = getNotAllowedLayers(mapServiceMbo, mapName, userProfile, appName);
            // When at least one layer is denied, the client gets the explicit list of remaining
            // layer IDs, which is empty if every layer is denied. Otherwise the single marker
            // "all" lets it show every layer.
            if (notAllowedLayers.size() > 0) {
                Collection<Integer> visibleLayers = getFilteredVisibleLayers(mapServiceMbo, mapName, notAllowedLayers);
                JSONArray visibleLayersJson = new JSONArray(visibleLayers.size());
                visibleLayersJson.addAll(visibleLayers);
                jsonObj.put("visibleLayers", visibleLayersJson);
            } else {
                JSONArray all = new JSONArray(1);
                all.add("all");
                jsonObj.put("visibleLayers", all);
            }
            
            /**
             * this is going to be id at client side
             */
            jsonObj.put("id", mapServiceMbo.getString("MAPSERVICEUID"));

            array.add(jsonObj);
        }
        return array;
    }

    /**
     * Collects the IDs of the service's configured layers that the profile may not see in this
     * application.
     */
    private List<Integer> getNotAllowedLayers(MboRemote mapServiceMbo, String mapName,
                                              ProfileRemote userProfile, String appName) throws RemoteException, MXException {
        mapServiceMbo.getString("PLUSSMAPSERVICEID");

        List<Integer> layersNotAllowed = new ArrayList<Integer>();
        MapLayerAccessManager accessMgr = new MapLayerAccessManager(userInfo);
        for (MboRemote layer : new IterableMboSet(mapServiceMbo.getMboSet("PLUSSMAPSERVICELAYER"))) {
            int layerId = layer.getInt("ID");

            try {
                if (!accessMgr.isLayerAccessible(userProfile, layer, appName)) {
                    layersNotAllowed.add(layerId);
                }
            } catch (MXAccessException e) {
                layersNotAllowed.add(layerId);
            }
        }

        return layersNotAllowed;
    }

    /**
     * Returns the service's layer IDs minus the denied ones; for example, layers 0, 1 and 2 with 1
     * denied give 0 and 2.
     */
    private Collection<Integer> getFilteredVisibleLayers(MboRemote mapServiceMbo, String mapName,
                                                         List<Integer> layersNotAllowed)
            throws RemoteException, MXException {

        mapServiceMbo.getString("PLUSSMAPSERVICEID");

        Collection<Integer> serviceLayers = new ArrayList<Integer>();
        // With no denied layers this returns an empty collection, not the full list, which is why
        // the caller sends "all" in that case.
        if (layersNotAllowed.size() > 0) {
            serviceLayers = MapUtil.readListOfLayers(mapServiceMbo);
            serviceLayers.removeAll(layersNotAllowed);
        }

        return serviceLayers;
    }

    /**
     * Combines the map name, the site from the passed profile, the services, the geometry service
     * and the basemap flags into the object sent to the client.
     */
    public JSONObject getSpatialMapConf(MboRemote mapManager, String appName, ProfileRemote userProfile) throws RemoteException, MXException {

        MboRemote map = getMap();
        JSONArray mapServices = getMapServicesArray(userProfile, appName);

        JSONObject mapInfo = new JSONObject();
        mapInfo.put("mapName", map.getString("MAPNAME"));
        String insertSite = userProfile.getDefaultSite();
        mapInfo.put("siteID", insertSite);
           JSONObject geometryService = getGeometryObject();
        JSONObject mapConf = new JSONObject();
        mapConf.put("mapInfo", mapInfo);
        mapConf.put("mapservices", mapServices);
        mapConf.put("geometryService", geometryService);
        /**
         * if there is a local esri api installation, the property has to indicate that
         * the js and css are going to be local
         */
        mapConf.put("localApi", MapUtil.isUsingLocalESRIAPI());
        // The Bing key is included only when BING is set; otherwise only bingMaps false is sent.
        if (map.getBoolean("BING")) {
            mapConf.put("bingMaps", true);
            mapConf.put("bingMapsKey", map.getString("BINGMAPSKEY"));
        }
        else {
            mapConf.put("bingMaps", false);
        }
        if (map.getBoolean("OPENSTREETMAP")) {
            mapConf.put("openStreetMap", true);
        }
        else {
            mapConf.put("openStreetMap", false);
        }
        return mapConf;
    }

    /**
     * Describes the geometry service: the map's GEOMSERVURL when it is set, or else the public
     * ESRI geometry server, with an error logged so that the fallback shows up in the log.
     */
    private JSONObject getGeometryObject() throws RemoteException, MXException {
          MboRemote map = getMap();

          JSONObject obj = new JSONObject();

          obj.put("name", "Geometry");

          boolean hasGeometry = !map.isNull("geomservurl");
          String url = "http://tasks.arcgisonline.com/ArcGIS/rest/services/Geometry/GeometryServer";

          if(hasGeometry){
              url = map.getString("geomservurl");
          }
          else{
              SpatialLogger.getLogger().error("NO Geometry server configured. Using default one from ESRI.");
          }

          obj.put("url", url);

         return obj;


      }
}
