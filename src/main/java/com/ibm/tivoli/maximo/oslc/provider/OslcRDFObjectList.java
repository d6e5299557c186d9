/*
 * Adapts a list of Jena statements to ObjectList without copying it: size, clear and the mutators
 * act directly on the given list. Reads wrap each statement's object resource in a new
 * OslcRDFStructureObject that carries this list's object structure name, object path, message type
 * and user, so two calls to get return distinct wrappers. Searches such as indexOf, contains and
 * removeAll compare against the raw Statements, not against the wrappers that get returns.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Statement;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import psdi.iface.mic.ObjectList;
import psdi.security.UserInfo;

/**
 * List view over the statements of a child property of an RDF resource, as
 * OslcRDFStructureObject.getChildrenData gives it. get, toArray, iterator, listIterator and
 * subList give each statement's object resource wrapped as an OslcRDFStructureObject; the other
 * methods take and return raw Statements.
 */
public class OslcRDFObjectList extends ObjectList
{
	private List<Statement> ls = null;
	private String osName = null;
	private String objectPath = null;
	private String messageType = null;
	private UserInfo userInfo = null;

	public OslcRDFObjectList(List<Statement> c, String osName, String objectPath, String messageType, UserInfo userInfo)
	{
		this.ls = c;
		this.osName = osName;
		this.objectPath = objectPath;
		this.messageType = messageType;
		this.userInfo = userInfo;
	}

	private OslcRDFStructureObject wrap(Statement stmt)
	{
		// Jena's getResource throws when the statement's object is a literal rather than a
		// resource.
		return new OslcRDFStructureObject(stmt.getResource(), osName, objectPath, messageType, userInfo);
	}

	public int size()
	{
		return ls.size();
	}

	public void clear()
	{
		ls.clear();
	}

	public boolean isEmpty()
	{
		return ls.isEmpty();
	}

	public Object[] toArray()
	{
		Object[] a = new Object[ls.size()];
		for (int i = 0; i < a.length; i++)
		{
			a[i] = wrap(ls.get(i));
		}
		return a;
	}

	public Object[] toArray(Object[] a)
	{
		// A too-small array is replaced by a new one of the same component type, sized to the
		// list; e.g. an empty OslcRDFStructureObject[0] passed for three statements gives back a
		// new array of length 3.
		if (ls.size() > a.length)
		{
			a = (Object[]) Array.newInstance(a.getClass().getComponentType(), ls.size());
		}
		for (int i = 0; i < ls.size(); i++)
		{
			a[i] = wrap(ls.get(i));
		}
		// When the given array is longer than the list, the slot right after the last element is
		// set to null to mark the end, as Collection.toArray requires.
		if (a.length > ls.size())
		{
			a[ls.size()] = null;
		}
		return a;
	}

	public Object get(int index)
	{
		return wrap(ls.get(index));
	}

	public Object remove(int index)
	{
		return ls.remove(index);
	}

	public void add(int index, Object element)
	{
		// The element must be a raw Statement, not a wrapped object, or the cast throws
		// ClassCastException.
		ls.add(index, (Statement) element);
	}

	public int indexOf(Object o)
	{
		return ls.indexOf(o);
	}

	public int lastIndexOf(Object o)
	{
		return ls.lastIndexOf(o);
	}

	public boolean add(Object o)
	{
		return ls.add((Statement) o);
	}

	public boolean contains(Object o)
	{
		return ls.contains(o);
	}

	public boolean remove(Object o)
	{
		return ls.remove(o);
	}

	public boolean addAll(int index, Collection c)
	{
		return ls.addAll(index, toStatements(c));
	}

	public boolean addAll(Collection c)
	{
		return ls.addAll(toStatements(c));
	}

	public boolean containsAll(Collection c)
	{
		return ls.containsAll(c);
	}

	public boolean removeAll(Collection c)
	{
		return ls.removeAll(c);
	}

	public boolean retainAll(Collection c)
	{
		return ls.retainAll(c);
	}

	public Iterator iterator()
	{
		// Each call passes the wrapping context to a new iterator over the underlying statement
		// list.
		return new OslcRDFObjectIterator(ls.iterator(), osName, objectPath, messageType, userInfo);
	}

	public ListIterator listIterator()
	{
		return new OslcRDFObjectListIterator(ls.listIterator(), osName, objectPath, messageType, userInfo);
	}

	public ListIterator listIterator(int index)
	{
		return new OslcRDFObjectListIterator(ls.listIterator(index), osName, objectPath, messageType, userInfo);
	}

	/**
	 * A copy of the range: changes to the returned list do not reach this one.
	 */
	public List subList(int fromIndex, int toIndex)
	{
		return new OslcRDFObjectList(new ArrayList<Statement>(ls.subList(fromIndex, toIndex)), osName, objectPath,
				messageType, userInfo);
	}

	public Object set(int index, Object element)
	{
		return ls.set(index, (Statement) element);
	}

	/**
	 * Every element must be a Statement, or a ClassCastException is thrown.
	 */
	private List<Statement> toStatements(Collection c)
	{
		List<Statement> col = new ArrayList<Statement>(c.size());
		for (Object o : c)
		{
			col.add((Statement) o);
		}
		return col;
	}
}
