package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetCA;
import com.valrotra.jCComponents.xprocessor.DataSetFormula;
import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.basex.core.BaseXException;
import org.basex.core.Context;
import org.basex.core.cmd.Close;
import org.basex.core.cmd.DropDB;
import org.basex.query.QueryException;
import org.basex.query.QueryProcessor;

/**
 * Base of the BaseX connections: keeps the context, the databases created through it, its open
 * state and the library query whose module imports every query that uses the xfi prefix gets.
 */
public abstract class AbstractBXConnection implements BXConnection {

	/** Namespace of the XFI function library module. */
	public static final String XFI_NAMESPACE = "http://www.xbrl.org/2008/function/instance";

	/** External variable of the library module that receives the names of the databases. */
	private static final String XFI_DATABASES = "Q{" + XFI_NAMESPACE + "}databases";

	/** External variable of the library module that receives the document URI of the current instance. */
	private static final String XFI_INSTANCE_URI = "Q{" + XFI_NAMESPACE + "}instance-uri";

	private static final Pattern IMPORT = Pattern.compile("import\\s+module\\s+[^;]+;");

	private static final Pattern XFI_DECLARED = Pattern.compile("declare\\s+namespace\\s+xfi\\s*=");

	/** The connection whose library query applies to the queries run in a context, until it is dropped. */
	private static final Map<Context, AbstractBXConnection> LIBRARIES = Collections
			.synchronizedMap(new HashMap<Context, AbstractBXConnection>());

	protected List<Database> databaseList = new ArrayList<Database>();

	private final Context context;

	private boolean closed = false;

	private String libraryImports = null;

	public AbstractBXConnection() {
		this(new Context());
	}

	public AbstractBXConnection(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public List<Database> getDatabases() {
		return databaseList;
	}

	public boolean isClose() {
		return closed;
	}

	/**
	 * Closes the database open in the context; no database can be created afterwards.
	 */
	public void close() throws XProcessorException {
		closed = true;
		try {
			new Close().execute(context);
		} catch (BaseXException e) {
			throw new XProcessorException(e);
		}
	}

	/**
	 * Closes the context, which releases the databases that query results still hold, and then
	 * deletes the databases of this connection that were kept on disk.
	 */
	public void drop() throws XProcessorException {
		LIBRARIES.remove(context);
		context.close();
		for (Database db : databaseList) {
			DropDB.drop(db.getName(), context.soptions);
		}
		databaseList.clear();
	}

	public void drop(Database db) throws XProcessorException {
		databaseList.remove(db);
		db.drop();
	}

	public DataSetCA getCADataSet(DataSet dataSet) {
		return new DataSetBXCA(dataSet);
	}

	public DataSetFormula getFormulaDataSet(DataSet dataSet) {
		return new DataSetBXFormula(dataSet);
	}

	/**
	 * Takes the library query of this connection: its module imports (and the xfi namespace) are
	 * put in front of each later query of the context that uses the xfi prefix. Its variable
	 * declarations are not: the queries that use them declare them themselves.
	 */
	protected void setLibraryQuery(String libraryQuery) {
		StringBuilder imports = new StringBuilder();
		Matcher m = IMPORT.matcher(libraryQuery);
		while (m.find()) {
			imports.append(m.group()).append('\n');
		}
		libraryImports = imports.toString();
		LIBRARIES.put(context, this);
	}

	/**
	 * Creates the query processor of a query run in the context. A query that uses the xfi prefix
	 * imports the library modules of the context's connection, is parsed at once (its xfi
	 * variables can be bound by name then), and the library gets the names of that connection's
	 * databases and the URI of its current instance.
	 */
	public static QueryProcessor queryProcessor(String query, Context context) {
		AbstractBXConnection connection = LIBRARIES.get(context);
		if (connection == null || connection.libraryImports == null || !query.contains("xfi:")) {
			return new QueryProcessor(query, context);
		}
		StringBuilder sb = new StringBuilder(connection.libraryImports);
		if (!XFI_DECLARED.matcher(query).find()) {
			sb.append("declare namespace xfi = '").append(XFI_NAMESPACE).append("';\n");
		}
		String text = sb.append(query).toString();
		QueryProcessor qp = new QueryProcessor(text, context);
		try {
			// parsed now, so that variables named with the xfi prefix can be bound
			qp.parse();
			qp.bind(XFI_DATABASES, connection.getDatabaseNames());
			if (connection.getInstanceURI() != null && !connection.getInstanceURI().isEmpty()) {
				qp.bind(XFI_INSTANCE_URI, connection.getInstanceURI());
			}
		} catch (QueryException e) {
			// the error is raised again when the query is run
			qp.close();
			qp = new QueryProcessor(text, context);
		}
		return qp;
	}

}
