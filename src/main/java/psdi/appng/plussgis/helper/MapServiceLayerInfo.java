package psdi.appng.plussgis.helper;

/**
 * One layer of a map service as its layer list describes it: id, name, parent layer, sub-layers
 * and the path of the groups it is in.
 */
public class MapServiceLayerInfo
{
	private Integer layerID;
	private String layerName;
	private Integer parentId;
	private Integer[] sublayersId;
	private String layerGroup;

	public Integer getLayerID()
	{
		return layerID;
	}

	public void setLayerID(Integer layerID)
	{
		this.layerID = layerID;
	}

	public String getLayerName()
	{
		return layerName;
	}

	public void setLayerName(String layerName)
	{
		this.layerName = layerName;
	}

	public Integer getParentId()
	{
		return parentId;
	}

	public void setParentId(Integer parentId)
	{
		this.parentId = parentId;
	}

	public Integer[] getSublayersId()
	{
		return sublayersId;
	}

	public void setSublayersId(Integer[] sublayersId)
	{
		this.sublayersId = sublayersId;
	}

	public void setLayerGroup(String layerGroup)
	{
		this.layerGroup = layerGroup;
	}
}
