/*
 * Resolves a parameterURL string to a CSV file beside the metadata source and loads its name/value
 * rows into a Parameters entity held by a ParameterURL. parse reads the string, builds the file
 * path from the base system id and reports xbrlcsv13 when the file is absent; populateParameters
 * checks the header and then sends each row through areFieldsValid and an identifier check before
 * adding it. Duplicate names, blank names with data, missing values, extra cells and bad special
 * values are reported with the ParameterURL's position, so errors point at the JSON property
 * rather than the CSV row. A main method prints a fixed file line by line.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.ParameterURL;
import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.dm.metadata.impl.ParameterURLImpl;
import com.valrotra.oim.csv.dm.metadata.impl.ParametersImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.ParameterURLParser;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParameterURLParserImpl extends AbstractMetaDataEntityParser<MetaData> implements ParameterURLParser<MetaData> {

    private static Logger LOGGER = LogManager.getLogger(ParameterURLParserImpl.class);

    public ParameterURLParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }


    @Override
    public void parse(MetaData t) {
        ParameterURL pURL = new ParameterURLImpl(t.getSource(),helper.getEffectiveNS());
        try {
            addLineAndCol(pURL);
            if (JsonToken.STRING.equals(reader.peek())) {
                String parameterURL = reader.nextString();
                pURL.setParameterURL(parameterURL);
                // A URI path always uses "/", which is why the directory is cut at the last "/"
                // below.
                String basePath = t.getSource().getBaseSystemId().getPath();
                File baseFile = new File(basePath);
                // When the base names a file, only its directory is kept: "/docs/meta.json"
                // becomes "/docs".
                if(baseFile.isFile()){
                    basePath = basePath.substring(0, basePath.lastIndexOf("/"));
                }
                // Resolved by plain concatenation, e.g. "/docs" + separator + "params.csv".
                File parameterFile = new File(basePath + File.separator + parameterURL);
                if (parameterFile.exists()) {
                    populateParameters(parameterFile, pURL);
                }else{
                    // The entity keeps the URL string but gets no Parameters when the file is
                    // missing; the message carries the absolute path tried.
                    XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrlcsv13",-1,new String[]{parameterFile.getAbsolutePath()},pURL.getLine(),pURL.getColumn(),pURL.getSource().getSystemId().toString(),helper.getErrorHamper());
                }
            } else {
                this.reportDataTypeError(t.getSource().getSystemId().toString(),"string");
                reader.skipValue();
            }
        } catch (Exception e) {
            // The exception is printed and logged; the ParameterURL is still attached to the
            // MetaData below.
            e.printStackTrace();
            LOGGER.error("-",e);
        }
        t.setParameterURL(pURL);

    }

    private void populateParameters(File parameterFile, ParameterURL pURL) throws IOException {
        // The file is read as UTF-8, and the finally block closes the reader even if a row check
        // throws.
        CSVReader csvReader = new CSVReaderBuilder(new InputStreamReader(new FileInputStream(parameterFile),"UTF-8")).build();
        try {
        Parameters p = new ParametersImpl(pURL.getSource(),helper.getEffectiveNS());
        Iterator<String[]> itr = csvReader.iterator();
        if (itr.hasNext()) {
            Set<String> processedKeys = new HashSet<String>();
            // The first row is the header; an empty file leaves the Parameters with no entries.
            String[] header = itr.next(); // process the header fields first
            // Single-space placeholders fill the error message when the header has fewer than two
            // cells.
            String firstCol = " ";
            String secondCol = " ";
            // The header must start with "name" and "value"; the BOM is stripped from the first
            // cell only, and extra header columns are tolerated.
            if(header.length >= 2 && "name".equals(CSVUtils.removeBOM(header[0])) && "value".equals(header[1])){
                String[] line;
                while ((line=itr.next()) != null) {
                    // Set.add returns false on a repeat, so the second and later occurrences of a
                    // name are reported, but the row is still checked and may be added again.
                    if (!processedKeys.add(line[0]))
                        XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv14", 5, new String[]{line[0]}, pURL.getLine(), pURL.getColumn(), pURL.getSource().getSystemId().toString(), helper.getErrorHamper());
                    // Only rows that pass the field checks reach the identifier check; names that
                    // fail it are reported with code 6 and not added.
                    if (areFieldsValid(line, pURL,header)) {
                        if (CSVUtils.isIdentifier(line[0])) {
                            p.addEntry(line[0],line[1]);
                        }else{
                            reportInvalidIdentifier(line[0],pURL,6);
                        }
                    }
                }
            }else{
                // Example: a header of ["key","val"] is reported as xbrlcsv14 code 1 with "key"
                // and "val"; a one-cell header reports that cell and a space.
                if(header.length > 1){
                    firstCol = header[0];
                    secondCol = header[1];
                }else if (header.length > 0){
                    firstCol = header[0];
                }
                XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrlcsv14",1,new String[]{firstCol , secondCol } ,pURL.getLine(),pURL.getColumn(),pURL.getSource().getSystemId().toString(), helper.getErrorHamper());
            }
        }
        // Set even when the header was rejected, in which case the ParameterURL holds an empty
        // Parameters.
        pURL.setParameters(p);
        } finally {
            csvReader.close();
        }
    }

    /**
     * Returns false for an empty name followed by any non-empty cell (code 2 for each such cell),
     * a name with an empty value (code 3, citing the header's second column), non-empty cells past
     * the second (code 4 for each), or a single empty cell. The branches are exclusive:
     * ["rate","","x"] reports only code 3, because the extra-cell loop is never reached.
     */
    private boolean areFieldsValid(String[] line, ParameterURL pURL,String[] header) {
        boolean isValid=true;
        if (line.length > 1) {
            if (line[0].isEmpty()) {
                for (int i = 1; i < line.length; i++) { // check if there is more character provided in the line
                    if (!line[i].isEmpty()) {
                        XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv14", 2, new String[]{line[i]}, pURL.getLine(), pURL.getColumn(), pURL.getParameterURL(), helper.getErrorHamper());
                        isValid = false;
                    }
                }
            } else if (line.length >= 2 && line[1].isEmpty()) {
                XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv14", 3,new String[]{header[1]}, pURL.getLine(), pURL.getColumn(), pURL.getParameterURL(), helper.getErrorHamper());
                isValid = false;
            }else {
                for (int i = 2; i < line.length; i++) {
                    if (!line[i].isEmpty()) {
                        XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv14", 4, new String[]{}, pURL.getLine(), pURL.getColumn(), pURL.getParameterURL(), helper.getErrorHamper());
                        isValid = false;
                    }
                }
            }
            // Runs whatever the checks above found and never changes isValid, so a value flagged
            // as xbrlcsv50 can still be added.
            if(CSVUtils.isSpecialValueString(line[1]) && !CSVUtils.isValidSpecialValue(line[1])){
                XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrlcsv50",1,new String[]{line[1]},pURL.getLine(),pURL.getColumn(), pURL.getParameterURL(), helper.getErrorHamper());
            }
        } else if (line.length == 1) {
            // A row holding one empty cell, such as a blank line, is rejected without any report.
            if (line[0].isEmpty()){
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Prints each line of a fixed CSV file to standard output; it uses none of the parser's state.
     */
    public static void main(String[] args) {
        FileInputStream fis;
        try {
            fis = new FileInputStream("D:\\TEST_FILES\\oim-master2\\oim-master\\tests\\300-csv-conformant-processor\\parameter-url-empty-value.csv");
            Scanner sc = new Scanner(fis);
            while(sc.hasNextLine()) {
                System.out.println(sc.nextLine());
            }
            sc.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
