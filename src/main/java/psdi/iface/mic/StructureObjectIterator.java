package psdi.iface.mic;

import java.util.Iterator;

/**
 * Base of the iterators over the objects of a structure message; each element is a
 * StructureObject.
 */
public abstract class StructureObjectIterator implements Iterator
{
}
