package psdi.iface.mic;

import java.util.ListIterator;

/**
 * Base of the list iterators over an ObjectList; each element is a StructureObject.
 */
public abstract class ObjectListIterator implements ListIterator
{
}
