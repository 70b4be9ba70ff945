package com.valrotra.jCComponents.xprocessor;

import com.valrotra.jCComponents.xprocessor.util.XQException;

/**
 * Configure with setQuery, namespaces and bindings before execute, then call release in a finally
 * block.
 */
public interface QueryExecutor {
	DataSet execute() throws XQException;
	void declareNamespace(String pfx, String ns)throws  XQException;
	void reference(DataSet ds)throws  XQException;
	/**
	 * The objectType argument names the type of the bound value explicitly.
	 */
	void bind(String varName, Object value, String objectType)throws  XQException;	
	void bind(String varName, DataSet value, String objectType) throws XQException;
	void bind(String varName, Object value)throws  XQException;
	void bind(String varName, DataSet value) throws XQException;
	void setQuery(String query);

	/**
	 * To release the resources that are exposed by the implemented method, 
	 * which are supposed to be used as for, and which can be released here.
	 * Also, it is advised to locate the calling of this method to the 
	 * finally block of the calling method context.
	 */
	void release();
	
}
