/*
 * Serves JSON over a loopback HttpServer. One handler merges query-string and form-body
 * parameters, with the body winning on a shared name, then routes by path suffix to project,
 * simplify, a layer list, layer info or a feature query, each reading the services object kept
 * from construction. Any exception raised while building the answer becomes a JSON error object,
 * and every answer, errors included, goes out with HTTP status 200. Feature queries run a small
 * recursive-descent Where parser on each feature and project its stored geometry from Web Mercator
 * to the requested outSR.
 */
package gisstub;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GIS server (ArcGIS REST style) on 127.0.0.1, answering, in JSON, the requests
 * of psdi.appng (MapUtil, LinkUtil, WoAutoLocateCronTask) from the map services it holds:
 * <ul>
 * <li>GET &lt;map service&gt;?f=json: the layer list (id, name, parentLayerId, subLayerIds);</li>
 * <li>GET &lt;map service&gt;/&lt;layer&gt;?f=json: the layer with its fields;</li>
 * <li>POST &lt;map service&gt;/&lt;layer&gt;/query: the features whose attributes meet the where
 * clause (equalities joined by AND and OR, in brackets), with the outFields and the geometry;</li>
 * <li>POST .../GeometryServer/project: geometries from inSR to outSR (WGS84 4326 and Web Mercator
 * 102100/3857/900913; the same reference gives them back as they are);</li>
 * <li>POST .../GeometryServer/simplify: geometries without repeated points, rings closed.</li>
 * </ul>
 * The map services come as JSON: {"services": {"/path/MapServer": {"layers": [{"id", "name",
 * "parentLayerId", "subLayerIds", "geometryType", "fields": [names], "features": [{"attributes",
 * "geometry"}]}]}}}. Start alone: java gisstub.GisServer [port [data.json]] (default 8399 and a
 * small demo map at /arcgis/rest/services/Demo/MapServer).
 */
public class GisServer implements Closeable
{
	/** The demo map: layer 0 Poles (points), layer 1 Parcels (polygons), in Web Mercator. */
	public static final String DEMO = "{\"services\":{\"/arcgis/rest/services/Demo/MapServer\":{\"layers\":["
			+ "{\"id\":0,\"name\":\"Poles\",\"parentLayerId\":-1,\"subLayerIds\":null,\"geometryType\":\"esriGeometryPoint\","
			+ "\"fields\":[\"OBJECTID\",\"ASSETTAG\"],\"features\":["
			+ "{\"attributes\":{\"OBJECTID\":1,\"ASSETTAG\":\"GIS-A1\"},\"geometry\":{\"x\":1001.5,\"y\":2002.5}}]},"
			+ "{\"id\":1,\"name\":\"Parcels\",\"parentLayerId\":-1,\"subLayerIds\":null,\"geometryType\":\"esriGeometryPolygon\","
			+ "\"fields\":[\"OBJECTID\",\"ASSETTAG\"],\"features\":["
			+ "{\"attributes\":{\"OBJECTID\":1,\"ASSETTAG\":\"GIS-A2\"},\"geometry\":{\"rings\":[[[0.0,0.0],[4.0,0.0],[4.0,2.0],[0.0,2.0],[0.0,0.0]]]}}]}"
			+ "]}}}";

	private static final double R = 6378137.0;

	private final HttpServer server;
	private final JSONObject services;

	/** Listens on 127.0.0.1 at the port (0: a free one) with the map services of data. */
	public GisServer(int port, JSONObject data) throws IOException
	{
		services = (JSONObject) data.get("services");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void close()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8399;
		String data = args.length > 1 ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8) : DEMO;
		GisServer gis = new GisServer(port, JSONObject.parse(data));
		System.out.println("GIS server stand-in on http://localhost:" + gis.getPort());
	}

	private void handle(HttpExchange ex) throws IOException
	{
		JSONObject answer;
		try
		{
			Map<String, String> params = form(ex.getRequestURI().getRawQuery());
			params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			answer = answer(ex.getRequestURI().getPath(), params);
		}
		catch (Exception e)
		{
			answer = error(400, "Unable to complete operation: " + e.getMessage());
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(String path, Map<String, String> params) throws IOException
	{
		if (path.endsWith("/project"))
			return project(params);
		if (path.endsWith("/simplify"))
			return simplify(params);
		String p = path.endsWith("/query") ? path.substring(0, path.length() - "/query".length()) : path;
		if (services.containsKey(p))
			return layerList((JSONObject) services.get(p));
		int slash = p.lastIndexOf('/');
		JSONObject service = (JSONObject) services.get(p.substring(0, slash));
		JSONObject layer = service == null ? null : layer(service, p.substring(slash + 1));
		if (layer == null)
			return error(404, "Service or layer not found: " + path);
		if (path.endsWith("/query"))
			return query(layer, params);
		JSONObject info = new JSONObject();
		info.put("id", layer.get("id"));
		info.put("name", layer.get("name"));
		info.put("geometryType", layer.get("geometryType"));
		JSONArray fields = new JSONArray();
		for (Object f : (JSONArray) layer.get("fields"))
		{
			JSONObject field = new JSONObject();
			field.put("name", f);
			fields.add(field);
		}
		info.put("fields", fields);
		return info;
	}

	private static JSONObject layerList(JSONObject service)
	{
		JSONArray layers = new JSONArray();
		for (Object o : (JSONArray) service.get("layers"))
		{
			JSONObject l = (JSONObject) o;
			JSONObject layer = new JSONObject();
			layer.put("id", l.get("id"));
			layer.put("name", l.get("name"));
			layer.put("parentLayerId", l.containsKey("parentLayerId") ? l.get("parentLayerId") : Long.valueOf(-1));
			layer.put("subLayerIds", l.get("subLayerIds"));
			layers.add(layer);
		}
		JSONObject list = new JSONObject();
		list.put("layers", layers);
		return list;
	}

	private static JSONObject layer(JSONObject service, String id)
	{
		for (Object o : (JSONArray) service.get("layers"))
		{
			if (String.valueOf(((JSONObject) o).get("id")).equals(id))
				return (JSONObject) o;
		}
		return null;
	}

	/** The features meeting the where clause; an unknown field in it or in outFields is an error. */
	private static JSONObject query(JSONObject layer, Map<String, String> params)
	{
		JSONArray fields = (JSONArray) layer.get("fields");
		String where = params.containsKey("where") ? params.get("where") : "1=1";
		String outFields = params.containsKey("outFields") ? params.get("outFields") : "*";
		JSONArray features = new JSONArray();
		for (Object o : (JSONArray) layer.get("features"))
		{
			JSONObject f = (JSONObject) o;
			JSONObject attrs = (JSONObject) f.get("attributes");
			// Both sides are compared as text, so OBJECTID=1 matches a stored 1 but not a stored
			// 1.0, unlike ArcGIS, which compares numbers as numbers.
			if (!new Where(where, fields, attrs).matches())
				continue;
			JSONObject out = new JSONObject();
			JSONObject outAttrs = new JSONObject();
			for (String name : outFields.split(","))
			{
				name = name.trim();
				if (name.equals("*"))
					outAttrs.putAll(attrs);
				else if (field(fields, name) == null)
					throw new IllegalArgumentException("unknown field " + name);
				else
					outAttrs.put(name, attrs.get(field(fields, name)));
			}
			out.put("attributes", outAttrs);
			// Only where, outFields, returnGeometry and outSR are read here, so a geometry filter
			// or any other query parameter is ignored, while ArcGIS applies it to narrow the
			// features.
			if (!"false".equals(params.get("returnGeometry")))
				out.put("geometry", project((JSONObject) f.get("geometry"), 102100, params.containsKey("outSR") ? Integer.parseInt(params.get("outSR")) : 102100));
			features.add(out);
		}
		// The answer has no spatialReference or fields entry, both of which an ArcGIS query answer
		// carries.
		JSONObject result = new JSONObject();
		result.put("geometryType", layer.get("geometryType"));
		result.put("features", features);
		return result;
	}

	/** The held field name that equals name, case ignored; null if none. */
	static String field(JSONArray fields, String name)
	{
		for (Object f : fields)
		{
			if (((String) f).equalsIgnoreCase(name))
				return (String) f;
		}
		return null;
	}

	private static JSONObject project(Map<String, String> params) throws IOException
	{
		int inSR = Integer.parseInt(params.get("inSR"));
		int outSR = Integer.parseInt(params.get("outSR"));
		JSONObject geometries = JSONObject.parse(params.get("geometries"));
		JSONArray out = new JSONArray();
		for (Object g : (JSONArray) geometries.get("geometries"))
		{
			JSONObject p = project((JSONObject) g, inSR, outSR);
			if (p == null)
				return error(400, "Invalid projection from " + inSR + " to " + outSR);
			out.add(p);
		}
		JSONObject result = new JSONObject();
		result.put("geometries", out);
		return result;
	}

	/** The geometry (point, rings or paths) from inSR to outSR; null for a pair it can't do. */
	private static JSONObject project(JSONObject g, int inSR, int outSR)
	{
		boolean inMerc = isMercator(inSR), outMerc = isMercator(outSR);
		if (!(inSR == outSR || inMerc && outMerc || inMerc && outSR == 4326 || inSR == 4326 && outMerc))
			return null;
		boolean toGeo = inMerc && outSR == 4326, toMerc = inSR == 4326 && outMerc;
		JSONObject p = new JSONObject();
		if (g.containsKey("x"))
		{
			double[] xy = point(((Number) g.get("x")).doubleValue(), ((Number) g.get("y")).doubleValue(), toGeo, toMerc);
			p.put("x", Double.valueOf(xy[0]));
			p.put("y", Double.valueOf(xy[1]));
			return p;
		}
		for (String key : new String[] { "rings", "paths" })
		{
			if (!g.containsKey(key))
				continue;
			JSONArray parts = new JSONArray();
			for (Object part : (JSONArray) g.get(key))
			{
				JSONArray pts = new JSONArray();
				for (Object c : (JSONArray) part)
				{
					JSONArray coord = (JSONArray) c;
					double[] xy = point(((Number) coord.get(0)).doubleValue(), ((Number) coord.get(1)).doubleValue(), toGeo, toMerc);
					JSONArray q = new JSONArray();
					q.add(Double.valueOf(xy[0]));
					q.add(Double.valueOf(xy[1]));
					pts.add(q);
				}
				parts.add(pts);
			}
			p.put(key, parts);
		}
		return p;
	}

	private static boolean isMercator(int sr)
	{
		return sr == 102100 || sr == 3857 || sr == 900913 || sr == 102113;
	}

	private static double[] point(double x, double y, boolean toGeo, boolean toMerc)
	{
		if (toGeo)
			return new double[] { Math.toDegrees(x / R), Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2) };
		if (toMerc)
			return new double[] { R * Math.toRadians(x), R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(y) / 2)) };
		return new double[] { x, y };
	}

	/** Each ring or path without points that repeat the one before; rings closed. */
	private static JSONObject simplify(Map<String, String> params) throws IOException
	{
		JSONObject geometries = JSONObject.parse(params.get("geometries"));
		JSONArray out = new JSONArray();
		for (Object o : (JSONArray) geometries.get("geometries"))
		{
			JSONObject g = (JSONObject) o;
			JSONObject s = new JSONObject();
			s.putAll(g);
			for (String key : new String[] { "rings", "paths" })
			{
				if (!g.containsKey(key))
					continue;
				JSONArray parts = new JSONArray();
				for (Object part : (JSONArray) g.get(key))
				{
					JSONArray pts = new JSONArray();
					for (Object c : (JSONArray) part)
					{
						if (pts.isEmpty() || !same((JSONArray) pts.get(pts.size() - 1), (JSONArray) c))
							pts.add(c);
					}
					if (key.equals("rings") && !pts.isEmpty() && !same((JSONArray) pts.get(0), (JSONArray) pts.get(pts.size() - 1)))
						pts.add(pts.get(0));
					parts.add(pts);
				}
				s.put(key, parts);
			}
			out.add(s);
		}
		JSONObject result = new JSONObject();
		result.put("geometries", out);
		return result;
	}

	private static boolean same(JSONArray a, JSONArray b)
	{
		return ((Number) a.get(0)).doubleValue() == ((Number) b.get(0)).doubleValue()
				&& ((Number) a.get(1)).doubleValue() == ((Number) b.get(1)).doubleValue();
	}

	private static JSONObject error(int code, String message)
	{
		JSONObject error = new JSONObject();
		error.put("code", Long.valueOf(code));
		error.put("message", message);
		JSONObject result = new JSONObject();
		result.put("error", error);
		return result;
	}

	private static Map<String, String> form(String s) throws IOException
	{
		Map<String, String> m = new HashMap<String, String>();
		if (s == null)
			return m;
		for (String pair : s.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n = in.read(b); n != -1; n = in.read(b))
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	/**
	 * A where clause over one feature: equalities of a field and a quoted text or a number (or two
	 * numbers, as in 1=1), joined by AND and OR (AND first), in brackets.
	 */
	static class Where
	{
		private final String s;
		private final JSONArray fields;
		private final JSONObject attrs;
		private int i = 0;

		Where(String s, JSONArray fields, JSONObject attrs)
		{
			this.s = s;
			this.fields = fields;
			this.attrs = attrs;
		}

		boolean matches()
		{
			boolean r = or();
			skip();
			if (i != s.length())
				throw new IllegalArgumentException("where clause: " + s);
			return r;
		}

		private boolean or()
		{
			boolean r = and();
			while (word("or"))
				r = and() | r;
			return r;
		}

		private boolean and()
		{
			boolean r = term();
			while (word("and"))
				r = term() & r;
			return r;
		}

		private boolean term()
		{
			skip();
			if (s.charAt(i) == '(')
			{
				i++;
				boolean r = or();
				skip();
				expect(')');
				return r;
			}
			String left = value();
			skip();
			expect('=');
			String right = value();
			return left.equals(right);
		}

		/** A quoted text, a number, or the value of a field. */
		private String value()
		{
			skip();
			if (s.charAt(i) == '\'')
			{
				StringBuilder b = new StringBuilder();
				for (i++;; i++)
				{
					if (s.charAt(i) == '\'')
					{
						if (i + 1 < s.length() && s.charAt(i + 1) == '\'')
							i++;
						else
							break;
					}
					b.append(s.charAt(i));
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_.-".indexOf(s.charAt(i)) >= 0))
				i++;
			String token = s.substring(start, i);
			if (token.isEmpty())
				throw new IllegalArgumentException("where clause: " + s);
			if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '-')
				return token;
			String name = field(fields, token);
			if (name == null)
				throw new IllegalArgumentException("unknown field " + token);
			Object v = attrs.get(name);
			return v == null ? "" : String.valueOf(v);
		}

		private boolean word(String w)
		{
			skip();
			if (s.regionMatches(true, i, w, 0, w.length()) && i + w.length() < s.length()
					&& !Character.isLetterOrDigit(s.charAt(i + w.length())))
			{
				i += w.length();
				return true;
			}
			return false;
		}

		private void expect(char c)
		{
			if (i >= s.length() || s.charAt(i) != c)
				throw new IllegalArgumentException("where clause: " + s);
			i++;
		}

		private void skip()
		{
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}
}
