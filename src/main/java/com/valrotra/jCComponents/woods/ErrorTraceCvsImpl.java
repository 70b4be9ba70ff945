/*
 * Writes the results of a validation run to files. Error, warning and passed-check rows go as
 * delimited lines to repository/prefix.csv, trace lines to prefixtrace.csv and output rows to
 * prefixout.csv, each through a log4j file appender that accepts exactly one level; XBRL fragments
 * collect in memory and go to prefix.xbrl. The constructor opens the error file and, only when
 * their flags are set, the trace and output files. The hoard methods log at ERROR, TRACE or INFO
 * so that each line lands in its own file. Call close before reading the files, since the
 * appenders buffer their writes.
 */
package com.valrotra.jCComponents.woods;

import com.valrotra.jCComponents.util.MessageHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.varia.LevelRangeFilter;

/**
 * Writes errors, traces and output as delimited lines to separate files through log4j file appenders.
 */
public class ErrorTraceCvsImpl implements ErrorTrace<String,String> {
    /**
     * Named after repository and prefix, so two traces with the same pair share one logger and its
     * appenders.
     */
    private Logger LOGGER = null;
    /**
     * Reused by hoardOutput for every row and cleared at the start of each call.
     */
    private StringBuilder output = new StringBuilder("");
    private static final String DEFAULT_FIELD_SEPARATOR = ",";
    private final String delimiter;
    private static final PatternLayout layout = new PatternLayout("%m%n");
    private FileAppender errorFA = null;
    private FileAppender traceFA = null;
    private FileAppender outputFA = null;
    private String errorFile = null;
    private String traceFile = null;
    private String outputFile = null;
    private String xbrlFile = null;
    private final StringBuilder xbrl = new StringBuilder();
    private boolean isTracingOn = false;
    private boolean hasOutput = false;
    private long errorCount = 0;
    
    public ErrorTraceCvsImpl(final String repository, final String filePrefix){
        // No trace file, no output file and a comma separator.
        this(repository, filePrefix, false, false);
    }
    
    public ErrorTraceCvsImpl(final String repository, final String filePrefix, final boolean isTraceOn, final boolean hasOutput, final String delimiter){
        // A null delimiter falls back to the comma, which is how factory calls without a delimiter
        // get one.
        this.delimiter = (delimiter == null) ? DEFAULT_FIELD_SEPARATOR : delimiter;
        if(filePrefix == null){
            throw new IllegalArgumentException("Invalid filename");
        }
        this.isTracingOn = isTraceOn;
        this.hasOutput = hasOutput;
        StringBuilder logIdentifier = null;
        // For example, repository "out" and prefix "run1" give "out/run1" on Unix, so the files
        // are out/run1.csv, out/run1trace.csv, out/run1out.csv and out/run1.xbrl.
        logIdentifier = new StringBuilder(repository).append(File.separatorChar).append(filePrefix);
        LOGGER = Logger.getLogger(logIdentifier.toString());
        xbrlFile = new StringBuilder(logIdentifier).append(".xbrl").toString();
        // Each appender overwrites its file and accepts a single level only.
        
        try{ 
            errorFA = new FileAppender(layout, new StringBuilder(logIdentifier).append(".csv").toString(), false);
            
            LevelRangeFilter errorFilter = new LevelRangeFilter();
            errorFilter.setLevelMax(Level.ERROR);
            errorFilter.setLevelMin(Level.ERROR);
            
            // Options set before activateOptions take effect when it opens the file; with buffered
            // IO, lines reach disk only on flush or close.
            errorFA.setBufferedIO(true);
            errorFA.addFilter(errorFilter);
            errorFA.setAppend(false);
            errorFA.setEncoding("UTF-8");
            errorFA.activateOptions();
            // Holds the resolved path of the file, not its content; it is what getErrors hands
            // back.
            errorFile = errorFA.getFile();
            
            LOGGER.addAppender(errorFA);
            
            if(isTracingOn) {                
                traceFA = new FileAppender(layout, new StringBuilder(logIdentifier).append("trace").append(".csv").toString(), false);
                LevelRangeFilter traceFilter = new LevelRangeFilter();
                traceFilter.setLevelMax(Level.TRACE);
                traceFilter.setLevelMin(Level.TRACE);
                
                traceFA.addFilter(traceFilter);
                traceFA.setBufferedIO(true);
                traceFA.setEncoding("UTF-8");
                traceFile = traceFA.getFile();
                traceFA.setAppend(false);
                traceFA.activateOptions();
                
                LOGGER.addAppender(traceFA);
                // Lets TRACE events pass the logger's own threshold instead of the level it would
                // inherit, so they reach the trace appender.
                LOGGER.setLevel(Level.TRACE);
            }
            
            if (hasOutput) {
                outputFA = new FileAppender(layout, new StringBuilder(logIdentifier).append("out").append(".csv").toString(), false);
                LevelRangeFilter outputFilter = new LevelRangeFilter();
                outputFilter.setLevelMax(Level.INFO);
                outputFilter.setLevelMin(Level.INFO);
                
                outputFA.setBufferedIO(true);
                outputFA.addFilter(outputFilter);
                outputFA.setEncoding("UTF-8");
                outputFA.setAppend(false);
                outputFA.activateOptions();
                outputFile = outputFA.getFile();
                
                LOGGER.addAppender(outputFA);
            }
            // Keeps these lines out of the ancestors' appenders. An IOException above skips this
            // step, so the error logged below can still reach the root appenders.
            LOGGER.setAdditivity(false);
        }catch(IOException ie){
            LOGGER.error(ie,ie);
        }
    }
    
    public ErrorTraceCvsImpl(final String repository, final String filePrefix, final boolean isTraceOn, final boolean hasOutput){
        this(repository, filePrefix, isTraceOn, hasOutput, DEFAULT_FIELD_SEPARATOR);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getErrors() throws FileNotFoundException {
       // Null if the error appender could not be created.
       return errorFile;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void hoardError(final String errorCode,final int lineNumber, final int colNumber, final String msg, final String publicId, final String systemId) {
        // Warnings raise the same counter, so getErrorCount covers both.
        errorCount++;
        LOGGER.error(constructLog(errorCode, "E", lineNumber, colNumber, msg, publicId, systemId));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void hoardWarning(final String errorCode,final int lineNumber, final int colNumber, final String msg, final String publicId, final String systemId) {
        errorCount++;
        LOGGER.error(constructLog(errorCode, "W", lineNumber, colNumber, msg, publicId, systemId));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void hoardOk(final String errorCode,final int lineNumber, final int colNumber, final String msg, final String publicId, final String systemId) {
        // Goes to the error file with type O but leaves errorCount unchanged.
        LOGGER.error(constructLog(errorCode, "O", lineNumber, colNumber, msg, publicId, systemId));
    }
    
    @Override
    public void updateErrorCount() {
        // Only counts; the rows themselves were written elsewhere.
        errorCount++;
    }
    
    @Override
    public void updateWarningCount() {
        errorCount++;
    }
    
    /**
     * Builds one delimited error line: code, type, line, column, system id and message.
     */
    private String constructLog(final String errorCode, final String type, final int lineNumber, final int colNumber, final String msg, final String publicId, final String systemId){
        StringBuilder ERR = new StringBuilder();
        ERR.append(errorCode).append(delimiter).append(type).append(delimiter).append(lineNumber).append(delimiter)
            .append(colNumber).append(delimiter).append(systemId).append(delimiter).append(new String(MessageHandler.appendable(msg.toCharArray())));
        return ERR.toString();
    }
    
    @Override
    public long getErrorCount(){
            return errorCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(){
        if(LOGGER != null){
            if(errorFA != null){
                // Closing flushes the buffered lines to the file.
                errorFA.close();
            }
            // Trace and output appenders exist only when their flags were set and their files
            // could be opened, so only those that exist are closed.
            if(traceFA != null){
                traceFA.close();
            }
            if(outputFA != null) {
                outputFA.close();
            }
            LOGGER.removeAllAppenders();
        }
    }

    /**
     * 
     * @return {@inheritDoc}
     */
    @Override
    public String getTrace() throws Exception {
        return traceFile;
    }

    /**
     * 
     * @param msg {@inheritDoc}
     */
    @Override
    public void hoardTrace(final String msg) {
        // Without a trace appender, no appender accepts TRACE and the line is dropped.
        LOGGER.trace(msg);
    }

    public String getDelimiter() {
        return delimiter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hoardOutput(final char[][] msg) {
        output.setLength(0);

        // Every field but the last passes through appendable and is followed by the delimiter. A
        // null field is skipped together with its delimiter, so {a, null, c} gives two fields, not
        // three. msg must have at least one element.
        for(int i=0;i<msg.length-1;i++) {
            if(msg[i] != null)
                output.append(MessageHandler.appendable(msg[i])).append(delimiter);
        }
        // The last field is appended as is. When it is null, the row ends with a delimiter.
        if(msg[msg.length-1] != null)
            output.append(msg[msg.length-1]);

        // Rows whose fields were all null are not logged.
        if(output.length() != 0)
            LOGGER.info(output.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOutput() throws Exception {
        return outputFile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hoardXBRL(final char[][] msg) {
        // Kept only in memory until writeXBRLFinalOutput.
        appendXBRL(xbrl, msg);
    }

    /**
     * Written to the output file; dropped when the trace has no output.
     */
    @Override
    public void hoardFinalCA(final String msg) {
        LOGGER.info(msg);
    }

    /**
     * Writes repository/prefix.xbrl beside the CSV files.
     */
    @Override
    public void writeXBRLFinalOutput(final String namespaces, final List<String> schemaRefs) {
        try {
            // Creates or overwrites the file. The buffer is not cleared, so a second call writes
            // every fragment again. A failure is logged to the error file.
            Files.write(Paths.get(xbrlFile), xbrlDocument(namespaces, schemaRefs, xbrl).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ie) {
            LOGGER.error(ie, ie);
        }
    }

    /**
     * One fragment a line; null fragments are skipped.
     */
    static void appendXBRL(final StringBuilder xbrl, final char[][] msg) {
        // Shared with the in-memory trace, which builds its document the same way.
        for (char[] fragment : msg) {
            if (fragment != null)
                xbrl.append(fragment).append('\n');
        }
    }

    /**
     * The instance document: the xbrl root with the given namespace declarations, one schemaRef per
     * href, then the fragments.
     */
    static String xbrlDocument(final String namespaces, final List<String> schemaRefs, final CharSequence fragments) {
        // namespaces is inserted as is, so an empty string gives <xbrl> and " xmlns:a=\"u\"" gives
        // <xbrl xmlns:a="u">.
        StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xbrl").append(namespaces).append(">\n");
        for (String href : schemaRefs) {
            doc.append("<link:schemaRef xmlns:link=\"http://www.xbrl.org/2003/linkbase\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xlink:type=\"simple\" xlink:href=\"")
                .append(href.replace("&", "&amp;").replace("\"", "&quot;")).append("\"/>\n");
        }
        return doc.append(fragments).append("</xbrl>\n").toString();
    }
}
