package com.valrotra.jCComponents.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * This is a utility intends to read the input CSV files line by line. As an option, "#"(pound) symbol at the beginning 
 * of line is taken as comment line.
 */
public class CSVFileReader {
	/**
	 * Closing happens here at end of input or on exit(); after that, getNext() returns null
	 * without reading.
	 */
	private static Logger logger = Logger.getLogger(CSVFileReader.class);
	
	private InputStream inStream = null;
	private BufferedReader bufferReader = null;
	private boolean isClosed = false;
	
	/**
	 * 
	 * @param inStream the underline input stream to read data line by line.
	 * @throws FileNotFoundException
	 */
	public CSVFileReader(final InputStream inStream) throws FileNotFoundException {
		this.inStream = inStream;
		this.bufferReader = new BufferedReader(new InputStreamReader(inStream));
	}
	
	/**
	 * 
	 * @return next line of the underline input stream.
	 * @throws IOException
	 */
	public String[] getNext() throws IOException {
		if(!isClosed) {
			String line = bufferReader.readLine();
			if(line == null) {
				// Both streams are closed once the input is used up, so the reader cannot be read
				// again.
				finalize();
				return null;
			}
			
			//Ignoring the line starting with "#".
			if(line.startsWith("#")) return getNext();
			// Splits on every comma with no quote handling. Trailing empty fields are dropped, so
			// "a,b,," gives two fields, and an empty line gives one empty field.
			return line.split("\\,");
		}
		return null;
	}
	
	/**
	 * Closes the underlying streams.
	 */
	public void exit() {
		finalize();
	}

	/**
	 * Closes the underlying streams and marks the reader as closed.
	 */
	@Override
	public void finalize() {
		if(inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				logger.error(e,e);
			}
		}
		if(this.bufferReader != null) {
			try {
				this.bufferReader.close();
			} catch (IOException e) {
				logger.error(e,e);
			}
		}
		
		// Set even if a close failed, because close errors are only logged.
		this.isClosed = true;
		
	}
}
