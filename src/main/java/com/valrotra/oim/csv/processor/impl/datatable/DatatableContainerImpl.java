/*
 * Keeps parsed datatables in a hash map keyed by table name, so storing a name twice replaces the
 * earlier table and a lookup of an unknown name gives null. The name and table collections it
 * returns are live views of that map.
 */
package com.valrotra.oim.csv.processor.impl.datatable;

import com.valrotra.oim.csv.dm.datatable.Datatable;
import com.valrotra.oim.csv.processor.datatable.DatatableContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DatatableContainerImpl implements DatatableContainer {

	private Map<String, Datatable> container;

	public DatatableContainerImpl() {
		container = new HashMap<String, Datatable>();
	}

	@Override
	public Datatable getDatatable(String tableName) {
		if (container.containsKey(tableName)) {
			return container.get(tableName);
		}
		return null;
	}

	@Override
	public void setDatatable(String tableName, Datatable datatable) {
		container.put(tableName, datatable);
	}

	@Override
	public Collection<String> getTableNames() {
		return container.keySet();
	}

	@Override
	public Collection<Datatable> getAllDataTables() {
		return container.values();
	}

}
