package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.XProcessorException;
import com.valrotra.jCComponents.xprocessor.util.XQException;

import java.net.URISyntaxException;

/**
 * The small test taxonomy and instance loaded into embedded BaseX as the validator loads them:
 * the linkbase into a database on disk, then the schema and the instance into a main-memory one.
 */
public class LoadedInstance implements AutoCloseable {

	private static final String PROLOG = "declare namespace xbrli='http://www.xbrl.org/2003/instance';"
			+ " declare namespace t='http://example.com/t';\n";

	private final Connection connection;

	public LoadedInstance() throws XProcessorException, URISyntaxException {
		DistributedBXXProcessor processor = new DistributedBXXProcessor();
		processor.createDB("L_test" + System.nanoTime(), false);
		processor.load(LoadedInstance.class.getResource("xfi-test-definition.xml").toURI());
		processor.createDB("SI_test" + System.nanoTime(), true);
		processor.load(LoadedInstance.class.getResource("xfi-test.xsd").toURI());
		processor.load(LoadedInstance.class.getResource("xfi-test-instance.xml").toURI());
		processor.commit();
		processor.initiateStandardIndexing();
		connection = processor.getConnection();
	}

	public Connection getConnection() {
		return connection;
	}

	/** The serialized result of an expression over the loaded documents (prefixes xbrli, t). */
	public String eval(String expression) throws XQException {
		DataSet result = connection.getQueryExecutor(PROLOG + expression).execute();
		try {
			return result.serialize();
		} finally {
			result.release();
		}
	}

	@Override
	public void close() throws XProcessorException {
		connection.close();
		connection.drop();
	}
}
