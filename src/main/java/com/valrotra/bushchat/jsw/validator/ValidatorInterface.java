/*
 * Contract for the two validation entry points and the FileSheet record they return, each
 * describing one result file and whether it is a header (error message) sheet.
 */
package com.valrotra.bushchat.jsw.validator;

import com.valrotra.bushchat.jsw.components.specs.SwingGui;

import java.util.ArrayList;

public interface ValidatorInterface {
    ArrayList<FileSheet> validateXBRL(SwingGui property) throws Exception;

    ArrayList<FileSheet> validateIXBRL(SwingGui property) throws Exception;


    /**
     * The fields are package-private so ValidatorImpl can fill them directly; the getters are the
     * only read access from outside the package. header is true for error-message files and false
     * for output files.
     */
    class FileSheet {
        String path;
        boolean header;

        public String getPath() {
            return path;
        }

        public boolean isHeader() {
            return header;
        }
    }
}
