package psdi.iface.mic;

import java.util.List;

/**
 * Base of the lists of child objects of a structure message (StructureData.getChildrenData); each
 * element is a StructureObject.
 */
public abstract class ObjectList implements List
{
}
