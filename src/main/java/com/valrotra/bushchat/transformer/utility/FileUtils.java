/*
 * Copies a classpath resource into a folder on disk. With a non-blank parentFolderPath the
 * resource is looked up at /parentFolderPath/fileName from the classpath root and written into a
 * sub folder of that name under destFolder, or straight into destFolder when the flag is false.
 * Otherwise the class loader finds fileName as given and it is written directly into destFolder.
 * The three-argument overload always uses the sub folder, and writeStreamToOut does the copying
 * and closes both streams.
 */
package com.valrotra.bushchat.transformer.utility;

import com.valrotra.bushchat.transformer.FormulaCsvToBootstrapHTML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    // Copies a classpath resource into destFolder, optionally below a sub folder named after parentFolderPath.
    public static void copyFileToFolder(String parentFolderPath, String fileName, File destFolder,
            boolean useParentFolderPath) throws IOException {

        InputStream fileStream = null;
        if (parentFolderPath != null && !"".equals(parentFolderPath.trim())) {
            fileStream = FormulaCsvToBootstrapHTML.class.getResourceAsStream("/" + parentFolderPath + "/" + fileName);
            File f = null;
            if (useParentFolderPath) {
                f = new File(destFolder, parentFolderPath);
            } else {
                f = new File(destFolder, "");
            }
            // mkdir creates only one level, so destFolder must already exist. When the target is
            // not a directory nothing is written and the input stream is closed.
            f.mkdir();
            if (f.isDirectory()) {
                File outFile = new File(f, fileName);
                FileOutputStream out;
                try {
                    out = new FileOutputStream(outFile);
                } catch (IOException e) {
                    if (fileStream != null) {
                        fileStream.close();
                    }
                    throw e;
                }
                writeStreamToOut(fileStream, out);
            } else if (fileStream != null) {
                fileStream.close();
            }
        } else {
            fileStream = FormulaCsvToBootstrapHTML.class.getClassLoader().getResourceAsStream(fileName);
            File outFile = new File(destFolder, fileName);
            FileOutputStream out;
            try {
                // createNewFile returns false for an existing file, which is ignored; the
                // FileOutputStream then truncates and overwrites it.
                outFile.createNewFile();
                out = new FileOutputStream(outFile);
            } catch (IOException e) {
                if (fileStream != null) {
                    fileStream.close();
                }
                throw e;
            }
            writeStreamToOut(fileStream, out);

        }
    }

    public static void copyFileToFolder(String parentFolderPath, String fileName, File destFolder) throws IOException {
        copyFileToFolder(parentFolderPath, fileName, destFolder, true);
    }

    private static void writeStreamToOut(InputStream input, OutputStream output) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream; the finally block
        // flushes and closes output, then closes input, whether or not copying failed.
        byte[] buffer = new byte[1024];
        try {
            int len = 0;
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
        } catch (IOException exp) {
            throw exp;
        } finally {
            output.flush();
            output.close();
            input.close();
        }
    }
}
