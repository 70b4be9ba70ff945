/*
 * Runs XQuery against an embedded BaseX context that holds loaded XBRL instances. Queries are
 * built as strings and compiled by `QueryExecutorBX`, which rewrites some operators before
 * compiling. Results for the whole data set, facts, nil facts, the empty set and the context map
 * are cached in fields. `commit` must run once after the databases are created: it installs the
 * function-library prolog and finds the instance URIs. `setInstanceURI` then clears the
 * per-instance caches. Set operations (union, minus, intersect) bind two data sets to external
 * variables and return null after logging a failure.
 */
package com.valrotra.jCComponents.bx.emb;

import com.valrotra.jCComponents.bx.AbstractBXConnection;
import com.valrotra.jCComponents.bx.DataSetBX;
import com.valrotra.jCComponents.bx.DataSetBXBAS;
import com.valrotra.jCComponents.bx.DataSetBXEA;
import com.valrotra.jCComponents.bx.DataSetBXTableCell;
import com.valrotra.jCComponents.bx.DataSetBXVA;
import com.valrotra.jCComponents.bx.SimpleDataSetBX;
import com.valrotra.jCComponents.bx.XFunctionsLibrary;
import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetEA;
import com.valrotra.jCComponents.xprocessor.DataSetTableCell;
import com.valrotra.jCComponents.xprocessor.DataSetVA;
import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.JavaFunctionLibrary;
import com.valrotra.jCComponents.xprocessor.QueryExecutor;
import com.valrotra.jCComponents.xprocessor.XProcessorException;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.jCComponents.xprocessor.util.XQRuntimeException;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.basex.core.BaseXException;
import org.basex.core.Context;
import org.basex.core.cmd.Open;
import org.basex.query.QueryException;
import org.basex.query.QueryProcessor;
import org.basex.query.value.Value;

public class EmbBXConnection extends AbstractBXConnection{

	private static final Logger LOGGER = Logger.getLogger( EmbBXConnection.class );
	/**
	 * The resource must be on the class path; otherwise getResource returns null and class
	 * initialization fails.
	 */
	private static final String XFI_LIBRARY_SYSTEM_ID = EmbBXConnection.class.getClassLoader().getResource("XFI_FUNCTION_LIBRARY.xq").toString();

	private static final ThreadLocal<Boolean> moduleLoaded = new ThreadLocal<Boolean>();
	/** Black list pattern defined.*/
	private static final Pattern[] BLACK_LIST_PATTERN = {
		Pattern.compile("schema-element\\s*\\([\\w]+[:][\\w]+\\s*\\)"),
		Pattern.compile("\\s+eq\\s+"),
		Pattern.compile("\\s+ne\\s+"),
		Pattern.compile("\\s+gt\\s+"),
		Pattern.compile("\\s+lt\\s+"),
		Pattern.compile("\\s+ge\\s+"),
		Pattern.compile("\\s+le\\s+")
	};
	private static final String[] BLACK_LIST_PATTERN_REPLACE = {
		" node() ",
		" = ",
		" != ",
		" > ",
		" < ",
		" >= ",
		" <= ",
	};

	private String instanceURI = null;
	private List<String> instanceURIs = new ArrayList<String>();
	/**
	 * Volatile so the double-checked locking in `getXsiNilFacts` publishes a fully built set to
	 * other threads.
	 */
	private volatile DataSet nilFactSet = null;
	private boolean isCommitted = false;
	private final Object nilFactLock = new Object();

	private DataSet dataSet = null;
	private DataSet factSet = null;
	private DataSet instanceSchemaDataSet = null;
	private DataSet emptySet = null;
	private DataSet contextMap = null;

	private String staticVariableDeclaration = null;

	public EmbBXConnection( ) {
		super();
	}
	
	public EmbBXConnection( Context context ) {
		super(context);
	}

	public Database createDatabase(String name, URI source) throws XProcessorException {
		return null;
	}

	public Database createDatabase(String name) throws XProcessorException{
		if( !isClose() ){
			Database d = new BXDatabase( this, getContext(), name);
			// Creation order matters: index 0 and index 1 of this list are read by
			// `getInstanceSchemaDataSet` and `getStaticVariableDeclarations`.
			databaseList.add(d);
			return d;
		}
		throw new XProcessorException("Connection closed....");
	}

	public void dropDatabase(Database database) throws XProcessorException {
	}


	public void openDatabase(Database database) throws XProcessorException {
		try {
			new Open( database.getName() ).execute( getContext() );
		} catch (BaseXException e) {
			throw new XProcessorException( e );
		}
	}

	/**
	 * Returns a data set with all documents inside the set of in-memory databases.
	 * @return a DataSet of with all data contained in the xml database.
	 */
	public DataSet getDataSet(){
		if( dataSet == null && databaseList.size() > 0){
			StringBuilder sb = new StringBuilder( "declare namespace db='http://basex.org/modules/db'; declare option db:queryinfo 'true';");
			sb.append("let $a :=(");
			for( Database db : databaseList ){
				sb.append("db:open('").append( db.getName() ).append("')/* ,");
			}
			sb.append(")");
			sb.append("return $a");
			// Removes the comma after the last db:open call. The size check guarantees there is at
			// least one.
			int li = sb.lastIndexOf(",");
			sb.replace(li, li + 1, "");			
			try {
				dataSet = getQueryExecutor( sb.toString() ).execute();
			} catch (XQException e) {
				LOGGER.error( e, e );
				throw new XQRuntimeException( e );
			}
		}
		return dataSet;
	}

	public DataSet getFactSet(){
		
		if( factSet == null ){
			try {
				factSet = getQueryExecutor( 
					"declare namespace xbrli='http://www.xbrl.org/2003/instance';"+
					" declare namespace link='http://www.xbrl.org/2003/linkbase'; "+
					instanceRoot() + "/*[node-name() ne xs:QName('xbrli:context') and local-name() ne 'linkbaseRef' "+
					"and node-name() ne xs:QName('xbrli:unit') and node-name() ne xs:QName('link:schemaRef') "+
					"and node-name() ne xs:QName('link:footnoteLink')]" ).execute();
			} catch (XQException e) {
				LOGGER.error( e, e );
				throw new XQRuntimeException( e );
			}
		}
		// Runs a new union query on every call, even when the fact set is cached, and returns null
		// if that query fails.
		return merge( factSet, emptySet());
	}

	public DataSet excludeTuples( DataSet inputDataSet ) throws XQRuntimeException{
		DataSet excludeTuples = null;
		long time = System.currentTimeMillis();
		try {
			// Keeps the input nodes and their descendant elements that carry a contextRef
			// attribute. Returns null after logging when the query fails.
			QueryExecutor qe = getQueryExecutor("declare variable $_1 external;  $_1/descendant-or-self::*[exists(@contextRef)]");
			qe.bind( "_1", inputDataSet );
			excludeTuples = qe.execute();
		} catch (XQException e) {
			LOGGER.error( e, e );
		}
		return excludeTuples;
	}
	/**
	 * Returns a data set with all documents of the second database.
	 * @return a DataSet with the data contained in that database.
	 */
	public DataSet getInstanceSchemaDataSet() throws XQRuntimeException{
		// Needs at least two databases and reads only the second one. Otherwise it returns null,
		// unless a value was cached earlier.
		if( instanceSchemaDataSet == null && databaseList.size() > 1){
			StringBuilder sb = new StringBuilder( "declare namespace db='http://basex.org/modules/db'; declare option db:queryinfo 'true';");
			sb.append("let $a :=(");
			sb.append("db:open('").append( getDatabaseNames()[1] ).append("')/* ,");
			sb.append(")");
			sb.append("return $a");
			int li = sb.lastIndexOf(",");
			sb.replace(li, li + 1, "");			
			try {
				instanceSchemaDataSet = getQueryExecutor( sb.toString() ).execute();
			} catch (XQException e) {
				LOGGER.error( e, e );
				throw new XQRuntimeException( e );
			}
		}
		return instanceSchemaDataSet;
	}

	public DataSet getXsiNilFacts(){
		if( nilFactSet == null ){
			synchronized (nilFactLock) {
				if( nilFactSet == null ){
					try {
						nilFactSet = getQueryExecutor( 
							"declare namespace xbrli='http://www.xbrl.org/2003/instance';"+
							" declare namespace link='http://www.xbrl.org/2003/linkbase'; "+
							"declare namespace xsi='http://www.w3.org/2001/XMLSchema-instance';"+
							instanceRoot() + "/*[node-name() ne xs:QName('xbrli:context') and local-name() ne 'linkbaseRef' "+
							"and node-name() ne xs:QName('xbrli:unit') and node-name() ne xs:QName('link:schemaRef') "+
							"and node-name() ne xs:QName('link:footnoteLink') and (@xsi:nil='true')]" ).execute();
					} catch (XQException e) {
						LOGGER.error( e, e );
						throw new XQRuntimeException( e );
					}
				}
			}
		}
		return nilFactSet;
	}

	public QueryExecutor getQueryExecutor( String query ) {
		return new QueryExecutorBX( query , getContext());
	}

	/**
	 * The query processor is compiled inside `setQuery`. For this reason `bind`, `reference` and
	 * `declareNamespace` act on the processor built from the current query, and changing the query
	 * discards earlier bindings.
	 */
	private static class QueryExecutorBX implements QueryExecutor {
		private Context context = null;
		private String query = null;
		private QueryProcessor qp = null;

		public QueryExecutorBX(Context context ){
			this( null , context );
		}
		public QueryExecutorBX(String query, Context context ){
			this.context = context;
			setQuery( query );
		}

		public DataSet execute() throws XQException{

			if( this.query == null || this.query.trim().equals("") ){
				throw new  RuntimeException("No Query to execute.......");
			}

			DataSet ds = null;

			try {

				// Each `execute` call evaluates the processor again and wraps the processor
				// together with its result.
				Value result = qp.value();
				ds = new DataSetBX( qp , result );
				return ds;

			} catch (QueryException e) {
				if( LOGGER.isDebugEnabled() )
					LOGGER.debug( this.query, e );
				// The BaseX error code is converted to a javax QName so callers can inspect it
				// without BaseX types.
				throw new XQException(e.qname().toJava(), e.getLocalizedMessage(), e );
			}

		}

		public void setQuery( String query ){
			this.query = query;
			qp = initQueryProcessor();
		}

		public void reference(DataSet dataset) throws XQException {
			if( qp == null ){
				throw new RuntimeException("No Query to reference.......");
			}
			try {
				// The binding of the given set becomes the context value that the query's path
				// expressions start from.
				qp.context( dataset.getBinding() );
			} catch (QueryException e) {
				throw new XQException( e.qname().toJava() , e.getMessage(),e );
			}
		}

		public void bind(String name, Object val, String type) throws XQException {
			if( qp == null ){
				throw new RuntimeException("No Query to bind.......");
			}
			try {
				qp.bind( name , val, type );
			} catch (QueryException e) {
				throw new XQException( e.qname().toJava() , e.getMessage(),e );
			}
		}

		@Override
		public void bind(String name, Object val) throws XQException {
			// Data sets go to the `DataSet` overload, so they are bound through `getBinding` and
			// not as Java objects.
			if( val instanceof DataSet )
				bind( name, (DataSet )val );
			else{
				if( qp == null ){
					throw new RuntimeException("No Query to bind.......");
				}
				try {
					qp.bind( name , val );
				} catch (QueryException e) {
					throw new XQException( e.qname().toJava() , e.getMessage(),e );
				}
			}
		}

		public void bind(String name, DataSet val, String type) throws XQException {
			bind( name, val.getBinding(), type );
		}

		@Override
		public void bind(String name, DataSet val) throws XQException {
			if( qp == null ){
				throw new RuntimeException("No Query to bind.......");
			}
			try {
				// For a `DataSetBXBAS`, this call also resets its group flag.
				Object obj = val.getBinding();
				qp.bind( name , obj );
			} catch (QueryException e) {
				throw new XQException( e.qname().toJava() , e.getMessage(),e );
			}
		}

		private QueryProcessor initQueryProcessor(){
			return AbstractBXConnection.queryProcessor( replaceSchemaElementType( query ), context );
		}


		public void declareNamespace(String prefix, String uri) throws XQException {
			if( qp == null )
				return ;
			try {
				qp.namespace( prefix, uri );
			} catch( QueryException e ){
				throw new XQException( e.qname().toJava(), "" , e );
			}
		}
		
		/**
		 * Applies every pattern in array order, replacing all matches. For example,
		 * "schema-element(xs:foo)" becomes " node() " and "x le y" becomes "x <= y".
		 */
		private String replaceSchemaElementType( String type ){
			Matcher m = null;
			for( int i = 0; i < BLACK_LIST_PATTERN.length; i++ ){
				m = BLACK_LIST_PATTERN[i].matcher( type );
				if( m.find() ){
					type = m.replaceAll( BLACK_LIST_PATTERN_REPLACE[i] );
				}
			}
			return type;
		}
		
		public void release() {
			if( qp != null )qp.close();
		}	

	}

	/**
	 * Union of two node sets: the result is in document order with duplicate nodes removed.
	 */
	public DataSet merge(DataSet first, DataSet second ) {
		DataSet mergeSet = null;
		long time = System.currentTimeMillis();
		try {
			QueryExecutor qe  = getQueryExecutor("declare variable $_1 external;declare variable $_2 external; ($_1 union $_2)");
			qe.bind( "_1", first );
			qe.bind( "_2", second );
			mergeSet = qe.execute();
		} catch (XQException e) {
			LOGGER.error( e, e );
		}
		return mergeSet;
	}

	public DataSet minus(DataSet first, DataSet second ) {
		DataSet subSet = null;
		try {
			// Keeps each item of the first set that is not in the second. For nodes, this compares
			// identity, not value.
			QueryExecutor qe  = getQueryExecutor("declare variable $_1 external;declare variable $_2 external; $_1[not(. intersect $_2)] ");
			qe.bind( "_1", first );
			qe.bind( "_2", second );
			subSet = qe.execute();
		} catch (XQException e) {
			LOGGER.error( e, e );
		}
		return subSet;
	}
	
	public DataSet intersect(DataSet first, DataSet second ) {
		DataSet subSet = null;
		try {
			QueryExecutor qe  = getQueryExecutor("declare variable $_1 external;declare variable $_2 external; $_1 intersect $_2");
			qe.bind( "_1", first );
			qe.bind( "_2", second );
			subSet = qe.execute();
		} catch (XQException e) {
			LOGGER.error( e, e );
		}
		return subSet;
	}

	// Returns the cached empty data set.
	public DataSet emptySet(){
		// If building the empty set fails, the field stays null and the next call tries again.
		if(emptySet== null){
			try {
				QueryExecutor qe  = getQueryExecutor("()");
				emptySet = qe.execute();
			} catch (XQException e) {
				LOGGER.error( e, e );
			}
		}
		return emptySet; 	
	}
	
	public DataSet toSequenceofArrays (DataSet ds){
		DataSet d= null;
		try {
				// The array constructor with braces makes each item of the bound sequence a member
				// of one array: a sequence (a, b) becomes the single array [a, b].
				QueryExecutor qe  = getQueryExecutor("declare variable $ext external; (array{$ext})");
				qe.bind("ext", ds.getBinding());
				d= qe.execute();
		} catch (XQException e) {
				LOGGER.error( e, e );
		}
		return d;
	}
	public Class<? extends JavaFunctionLibrary> getJavaFunctionLibraryClass() {
		return XFunctionsLibrary.class;
	}




	public DataSet getBASDataSet( DataSet dataSets ){
		return new DataSetBXBAS(dataSets);
	}

	public DataSetVA getVADataSet( DataSet dataSets ){
		return new DataSetBXVA(dataSets);
	}

	public DataSetEA getEADataSet( DataSet dataSets ){
		return new DataSetBXEA(dataSets);
	}

	public DataSetTableCell getTableCellDataSet(DataSet dataSet) {
		return new DataSetBXTableCell(dataSet);	}
	

	
	/**
	 * Expects an Object[] whose elements are also Object[]; any other shape throws
	 * ClassCastException. Each inner array becomes a set of its elements' string forms, so
	 * duplicates collapse: {"x","x","y"} gives {x, y}.
	 */
	public List<Set<String>> getSetOfListFromArrayOfArray(Object obj) throws XQException {
		List<Set<String>> listArray= new ArrayList<Set<String>> (10);

		Object[] arO= (Object[]) obj ;
		for (Object ar: arO){
			Object[] other = (Object[]) ar;
			Set<String> setStr= new HashSet<String>();
			for (Object oth: other){
				setStr.add(oth.toString());
			}
			listArray.add(setStr);
		}
		return listArray;
	
	}


	public DataSet getConextIdMap() {  
		if(contextMap==null){
			DataSet d = null;
		try{
			// Uses the BaseX Java binding to create a HashMap and fill it with each context's id
			// mapped to its context element. The map itself is the query result.
			QueryExecutor qe  = getQueryExecutor(
					"declare namespace fw = \"java.util.HashMap\"; " +
							"declare namespace xbrli='http://www.xbrl.org/2003/instance'; "+
					" let $file := fw:new() " +
					"let $a := ( " + instanceRoot() + "/xbrli:context/(fw:put($file,string(@id),.))) " +
					"return $file");
			d = qe.execute();}
		catch (XQException e) {
			e.printStackTrace();
		} 
		// A failed query stores null here, so the next call runs the query again.
		contextMap= d; 
		return contextMap;
		}
		else
			return contextMap;
	}

	public String[] getDatabaseNames() {
		// Names are listed in creation order, which is the same indexing that
		// `getInstanceSchemaDataSet` and `getStaticVariableDeclarations` depend on.
		String[] names = new String[ getDatabases().size() ];
		for( int i = 0; i < names.length; i++ ){
			names[i] = getDatabases().get( i ).getName();
		}
		return names;
	}
	
	public String getBasexFuncLibPath(){
	    return XFI_LIBRARY_SYSTEM_ID;
	}

	public String getInstanceURI() {
		return instanceURI;	
	}

	public List<String> getInstanceURIs() {
		return instanceURIs;
	}

	/**
	 * Makes the given instance (one of getInstanceURIs) the one whose facts and contexts the
	 * queries read, so that each instance's assertions run against that instance alone.
	 */
	public void setInstanceURI(String instanceURI) {
		// Clears only the caches that depend on the current instance; the data set,
		// instance-schema set and empty set are kept.
		this.instanceURI = instanceURI;
		factSet = null;
		synchronized (nilFactLock) {
			nilFactSet = null;
		}
		contextMap = null;
	}

	/**
	 * The xbrli:xbrl element of the current instance; with no instance known, every one loaded.
	 */
	private String instanceRoot() {
		// With no current instance, the path matches the xbrli:xbrl root of every loaded document.
		if (instanceURI == null || instanceURI.isEmpty()) {
			return "/xbrli:xbrl";
		}
		// Apostrophes are doubled to escape them inside the single-quoted XQuery literal: a URI
		// "a'b" becomes 'a''b'.
		return "/xbrli:xbrl[fn:document-uri(root(.)) = '" + instanceURI.replace("'", "''") + "']";
	}

	@Override
	public void commit() {
		// Runs once per connection: the library prolog is set first, then the instance URIs are
		// found. Later calls do nothing.
		if( !isCommitted ){
			loadLibraryModule();
			initializeInstanceURL();
			isCommitted = true;
		}
	}
	

	public boolean loadLibraryModule(){
		// The prolog ends with the expression true() so that the module text is a complete query.
		setLibraryQuery(
			new StringBuilder( "import module \"http://www.xbrl.org/2008/function/instance\" ")
				.append("at \"").append( XFI_LIBRARY_SYSTEM_ID ).append("\"")
				.append("; declare namespace xfi = 'http://www.xbrl.org/2008/function/instance';")
				.append( "declare variable $xfi:xbrlapi := ''; " )
				.append( getStaticVariableDeclarations() )
				.append(" true() ").toString()
		);
		return true;
	}
	
	private void initializeInstanceURL(){
		try {
			// Set before the query, so a failure leaves an empty string rather than null. Several
			// instances may be loaded: the first is the current one.
			instanceURI = "";
			instanceURIs.clear();
			QueryExecutor qe = getQueryExecutor( 
					"declare namespace xbrli=\"http://www.xbrl.org/2003/instance\"; " +
					"string-join(/xbrli:xbrl/fn:document-uri(root(.)), codepoints-to-string(10))" );
			DataSet d = qe.execute();
			// The query returns one string of URIs joined by line feeds. For example, "u1\nu2"
			// gives the list [u1, u2], and u1 becomes the current instance. Empty pieces are
			// skipped.
			String uris = !d.isEmpty() ? d.getValue().toString() : "";
			for (String uri : uris.split("\n")) {
				if (!uri.isEmpty())
					instanceURIs.add(uri);
			}
			instanceURI = instanceURIs.isEmpty() ? "" : instanceURIs.get(0);
		} catch (Exception exp) {
			LOGGER.error( exp, exp );
		} 
	}
	
	/**
	 * Built on the first call and cached. Variables are declared only when exactly two databases
	 * exist: ins and sch name the second database, and lin names the first. Any other count caches
	 * an empty string.
	 */
	public String getStaticVariableDeclarations(){
		if( staticVariableDeclaration == null ){
			StringBuilder sb = new StringBuilder("");
			String[] dbsNames = getDatabaseNames();
			if( dbsNames != null && dbsNames.length == 2 ){
				sb.append(" declare variable $").append("xfi:ins").append(" := '")
					.append( dbsNames[1] ).append("';\n");
				sb.append(" declare variable $").append("xfi:sch").append(" := '")
					.append( dbsNames[1] ).append("';\n");
				sb.append(" declare variable $").append("xfi:lin").append(" := '")
					.append( dbsNames[0] ).append("';\n");
			}
			staticVariableDeclaration = sb.toString();
		}
		return staticVariableDeclaration;
	}

	/**
	 * Evaluates the expression with the whole data set as its context. Returns null after logging
	 * a query error; a result that is not a QName throws ClassCastException.
	 */
	public QName processQNameExpression( String qNmExpression ){
		QueryExecutor qe = getQueryExecutor( qNmExpression );
		try {
			qe.reference( getDataSet() );
			return (QName)qe.execute().getValue();
		} catch (XQException e) {
			LOGGER.error( e, e );
		}
		return null;
	}

	public DataSet getDataSet(Data data) {
		return new SimpleDataSetBX(data);
	}

}
