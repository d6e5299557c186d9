package com.ibm.tivoli.maximo.dbmanage.connection;

import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;

/**
 * The index rows of the data dictionary (MAXSYSINDEXES) as the tools read them.
 */
public class MaximoIndex {
	/** The MAXSYSINDEXES columns an index definition is built from. */
	public static final AttributeStorageDefinition MSI_Store = new AttributeStorageDefinition(
			new String[] { "name", "tbname", "uniquerule", "required", "clusterrule", "storagepartition" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			new AttributeClass[] { AttributeClass.String, AttributeClass.String, AttributeClass.String, AttributeClass.Boolean,
					AttributeClass.Boolean, AttributeClass.String } );
}
