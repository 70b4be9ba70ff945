/*
 * Checks one reference taken from an inline XBRL document and collects the issues found in a
 * ValidationOutcomeBean. A reference that is a path is first rewritten by the rewrite-URI map and
 * resolved against the instance file. It is then rejected if it lies outside the package root,
 * checked as an image when flagged, and scanned for nested references, each checked by a new
 * validator that shares the same visited-file set. A data: value flagged as an image goes through
 * an ordered chain of encoding, MIME type and content checks; a passing image is written to a temp
 * file, scanned for script elements and nested references, then deleted. encodedInfo and
 * contentArr are filled by the early checks and read by the later ones, so those steps must run in
 * that order.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef;

import com.google.common.io.Files;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.refExtractor.RefExtractor;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.refExtractor.RefExtractorFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

// Validates a reference (link, image or embedded data: value) of an inline XBRL document
// and recursively the references found inside the referenced files.
public abstract class AbsReferenceValidator implements ReferenceValidator {
    private static Logger LOGGER = LogManager.getLogger(AbsReferenceValidator.class);
    /**
     * Element names whose presence in an SVG counts as executable content; containsScript records
     * the first one found, in this order.
     */
    private static final String[] DISALLOWED_SCRIPTS = {"script",
                                                    "object",
                                                    "embed",
                                                    "noembed",
                                                    "noscript",
                                                    "server"};
    protected final InfoBean infoBean;
    /**
     * Holds issues for this reference only; nested validators fill their own beans, whose results
     * are merged in here.
     */
    protected final ValidationOutcomeBean validationOutcomeBean = new ValidationOutcomeBean();
    /**
     * Set only for data: values, by checkValidityOfBase64Encoding; it stays null for path
     * references, which is how checkForExecutableCode tells the two cases apart.
     */
    protected EncodedInfo encodedInfo = null;
    /**
     * Decoded image bytes, set by checkEncoding only when base64 decoding succeeds; read by
     * checkMimeTypeWithContentType and written out by checkFileFormat.
     */
    protected byte[] contentArr = null;
    /**
     * One shared SVG parser, used both for script scanning and for the SVG fallback in format
     * detection.
     */
    private static final SAXSVGDocumentFactory SVG_DOCUMENT_FACTORY =  new SAXSVGDocumentFactory("org.apache.xerces.parsers.SAXParser") {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
            InputSource source = super.resolveEntity(publicId, systemId);
            // Under SAX rules a null source makes the parser open the system identifier itself; an
            // empty source makes it read nothing instead.
            return source != null ? source : new InputSource(new StringReader(""));
        }
    };
  
    /**
     * The bean is kept, not copied, and its visited-file set is added to during validateRef.
     */
    public AbsReferenceValidator(InfoBean ib) {
        this.infoBean = ib;
    }

    /**
     * Any exception is logged at debug level, and the issues gathered up to that point are still
     * returned.
     */
    @Override
    public ValidationOutcomeBean validateRef() {
        try {
            // A data: value not flagged as an image gets no checks and yields no issues.
            if (ReferencesUtilityFunctions.isEncodedStr(this.infoBean.getAttributeValue())) {
                if (this.infoBean.isImg()) {
                    checkValidityOfBase64Encoding(this.infoBean.getAttributeValue());
                }                        
            } else {
                // Example: with no rewrite entries, instance
                // file:/tmp/package/reports/report.xhtml and value img/a.png resolve to
                // file:/tmp/package/reports/img/a.png.
                String attributeValueUpdatedWithRewriteURI = resolveWithRewriteURI();
                String resolvedURI = resolveWithInstance(attributeValueUpdatedWithRewriteURI);
                // An outside reference returns early, so it gets no image checks and no nested
                // scan.
                if (!isInsideReportingPackage(resolvedURI)) {
                    //check for files which point outside of the reporting package
                    validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.referencesPointingOutsideOfTheReportingPackagePresent);
					// Only http, https and ftp count as external; for example, an outside file:
					// URI gets just the first issue.
					if(isGlobal(resolvedURI))
					{
						validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.inlineXbrlDocumentContainsExternalReferences);
					}
                    return validationOutcomeBean;
                }
                // The image check runs even when the file was already visited; only the nested
                // scan below is skipped for repeats.
                if (this.infoBean.isImg()) {
                    checkImgURL(resolvedURI);
                }
                // The shared visited set stops a file from being scanned twice and ends cycles
                // where files reference each other.
                if(!this.infoBean.getVisitedFiles().contains(resolvedURI)){
                    this.infoBean.getVisitedFiles().add(resolvedURI);
                    validateEmbededContents(resolvedURI);
                }
            }
            addValidationDatatoOutcomeBean();
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        } 
        return validationOutcomeBean;
    }

    private boolean isInsideReportingPackage(String resolvedURI) {
        URI parentURI = URI.create(this.infoBean.getRootPath());
        URI childURI = URI.create(resolvedURI);
        return !parentURI.relativize(childURI).isAbsolute();
    }
	private boolean isGlobal(String resolvedURI) {
        
        URI childURI = URI.create(resolvedURI);
        
        return "http".equalsIgnoreCase(childURI.getScheme()) || "https".equalsIgnoreCase(childURI.getScheme()) || "ftp".equalsIgnoreCase(childURI.getScheme());
    }

    /**
     * The first failing check records one issue and ends the chain. checkEncoding fills
     * contentArr, which the content sniff and the temp file need. A MIME type under six
     * characters, or none at all (the value has no ';'), counts as not specified.
     */
    private void checkValidityOfBase64Encoding(String encodedString) {
        encodedInfo = ReferencesUtilityFunctions.getInfoFromEncodedString(encodedString);
        if (!checkEncoding()) {
            validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.embeddedImageNotUsingBase64Encoding);
        } else if (encodedInfo.getMimeType() == null || encodedInfo.getMimeType().length() < 6) {
            //"image/" length is 6
            validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.MIMETypeNotSpecified);
        } else if (!checkValidMimeTypeForImgFiles()) {
            validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.imageFormatNotSupported);
        } else if (!checkMimeTypeWithContentType()) {
            validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.incorrectMIMETypeSpecified);
        } else {
            // Null means the temp file could not be written; otherwise the result is a file URI
            // whose extension comes from the MIME subtype.
            String imageFilePath = checkFileFormat();
            if (imageFilePath == null) {
                validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.imageFormatNotSupported);
            } else if (checkForExecutableCode(imageFilePath)) {
                validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.executableCodePresent);
            } else {
                validateEmbededContents(imageFilePath);
            }
            // Once a temp file exists it is deleted, whether it was flagged or scanned.
            if (imageFilePath != null) {
                new File(URI.create(imageFilePath)).delete();
            }
        }
    }

    /**
     * Only data: values leave a declared MIME type to report.
     */
    private void addValidationDatatoOutcomeBean() {
        if (encodedInfo != null) {
            validationOutcomeBean.setSpecifiedMimeType(encodedInfo.getMimeType());
        }
    }

    /**
     * The bean for each nested reference has no rewrite entries and keeps the original instance
     * path, so relative nested references resolve against the instance document. It shares the
     * visited set, and isImg stays false. An exception ends the loop, and the results merged so
     * far remain.
     */
    private void validateEmbededContents(String fileURI) {
        try {
            Set<String> refs = getRefsFromFile(fileURI);
            for(String ref : refs){
                InfoBean ibNew = new InfoBeanImpl();
                ibNew.setAttributeValue(ref);
                ibNew.setRewriteURIMapString("");
                ibNew.setInstanceFilePath(this.infoBean.getInstanceFilePath());
                ibNew.setRootPath(this.infoBean.getRootPath());
                ibNew.setVisitedFiles(this.infoBean.getVisitedFiles());
                ReferenceValidator validator =  ReferenceValidatorFactory.get(ReferenceValidatorFactory.ValidatorType.DEFAULT, ibNew);
                ValidationOutcomeBean outcome = validator.validateRef();
                validationOutcomeBean.addAllResults(outcome.getResult());
            }
        } catch (Exception e) {
            LOGGER.error("validateEmbededContents failed", e);
        }
    }

    /**
     * The extractor is chosen by the file extension; when no extractor fits, there are no nested
     * references.
     */
    private Set<String> getRefsFromFile(String fileURI) {
        RefExtractor refExtractor = RefExtractorFactory.get(RefExtractorFactory.ExtractorType.getTypeFromStr(ReferencesUtilityFunctions.getExtension(fileURI)),fileURI);
        return refExtractor==null?Collections.EMPTY_SET:refExtractor.extract();
    }

    /**
     * The map string is parsed again on every call.
     */
    private String resolveWithRewriteURI() {
        Map<String, String> rewriteURIMap = ReferencesUtilityFunctions.rewriteURIMapFromStr(this.infoBean.getRewriteURIMapString());
        return ReferencesUtilityFunctions.updateRefWithRewriteURI(this.infoBean.getAttributeValue(), rewriteURIMap);
    }

    /**
     * Standard URI.resolve rules apply, so ../ segments and absolute values behave as they do for
     * relative links.
     */
    private String resolveWithInstance(String attributeValueUpdatedWithRewriteURI) {
        return URI.create(this.infoBean.getInstanceFilePath()).resolve(URI.create(attributeValueUpdatedWithRewriteURI)).toString();
    }
    
	/**
	 * The extension is the MIME subtype up to any '+': image/svg+xml gives svg and image/png gives
	 * png. That extension later drives checkForExecutableCode and the extractor choice.
	 */
	private String checkFileFormat() {
        OutputStream os = null;
        try {            
            int beginindex = encodedInfo.getMimeType().indexOf("/") + 1;
            //may contain a suffix such as "+xml"
            int endIndex = encodedInfo.getMimeType().indexOf("+");
            String extension = endIndex == -1 ? encodedInfo.getMimeType().substring(beginindex)
                                              : encodedInfo.getMimeType().substring(beginindex, endIndex);
            File temp = File.createTempFile(System.currentTimeMillis() + "_img", "." + extension);
            os = new FileOutputStream(temp);
            os.write(contentArr);
            os.close();
            return temp.toURI().toString();
        } catch(IOException e) {
            LOGGER.error(e);
            return null;
        } finally {
            try {
                if(os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * .js and .css count as executable without parsing. An SVG, whether known by its extension or
     * by its declared data: MIME type, counts only if parsing finds a disallowed element.
     */
    private boolean checkForExecutableCode(String fileUri) {
        String ext = fileUri.substring(fileUri.lastIndexOf(".") + 1);
        if ("js".equalsIgnoreCase(ext) || "css".equalsIgnoreCase(ext)) {
            return true;
        }
        if ("svg".equalsIgnoreCase(ext) && containsScript(fileUri)) {
            return true;
        }

        if (encodedInfo != null) {
            if ("image/svg+xml".equalsIgnoreCase(encodedInfo.getMimeType()) && containsScript(fileUri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A parse failure is logged and treated as having no script. On a hit, the matching tag is
     * recorded in the outcome.
     */
    private boolean containsScript(String fileUri) {
        try {
            Document doc = SVG_DOCUMENT_FACTORY.createDocument(fileUri);
            doc.getDocumentElement().normalize();
            for (String tag : DISALLOWED_SCRIPTS) {
                NodeList nList = doc.getElementsByTagName(tag);
                if (nList.getLength() > 0) {
                    this.validationOutcomeBean.setExecutableScriptTag(tag);
                    return true;
                }
            }
        } catch(Exception e) {
            LOGGER.error("containsScript failed", e);
        }
        return false;
    }
    
    /**
     * Only these four declared types pass, compared case-insensitively.
     */
    private boolean checkValidMimeTypeForImgFiles() {
        return "image/gif".equalsIgnoreCase(encodedInfo.getMimeType()) ||
            "image/jpeg".equalsIgnoreCase(encodedInfo.getMimeType()) ||
            "image/png".equalsIgnoreCase(encodedInfo.getMimeType()) ||
            "image/svg+xml".equalsIgnoreCase(encodedInfo.getMimeType());
        
    }

    /**
     * The basic decoder rejects any character outside the base64 alphabet, including line breaks,
     * and the IllegalArgumentException becomes false. A label other than base64, such as none at
     * all, fails before any decoding.
     */
    private boolean checkEncoding() {
        try {
            if (encodedInfo.getEncoding() == null || !"base64".equalsIgnoreCase(encodedInfo.getEncoding())) {
                return false;
            }
            return (contentArr = Base64.getDecoder().decode(encodedInfo.getContent())) != null;
        } catch(IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * SVG skips the byte sniff and is accepted on its declared type. For the others, a sniff
     * result of null, or one that differs, such as declared image/jpeg with PNG bytes, is a
     * mismatch.
     */
    private boolean checkMimeTypeWithContentType() {
        if ("image/svg+xml".equalsIgnoreCase(encodedInfo.getMimeType())) {
            return true;
        }
        String contentMimeType = null;
        if(contentArr != null) {
            try (InputStream is = new BufferedInputStream(new ByteArrayInputStream(contentArr))) {
                contentMimeType =  URLConnection.guessContentTypeFromStream(is); //Makes sure that the InputStream supports marking.
                validationOutcomeBean.setContentMimeType(contentMimeType);
                return encodedInfo.getMimeType().equalsIgnoreCase(contentMimeType);
            } catch (IOException e) {
                return false;
            } 
        }
        return false;
    }
    
    /**
     * The checks run in this order: allowed extension, executable content, readable format, then
     * sniffed type against the extension. Each failure records one issue and returns. A sniff that
     * gives no type ends the method without an issue.
     */
    private void checkImgURL(String src) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {            
            String ext = Files.getFileExtension(src);                
            // Only the URI's path is used, read as a local file path.
            File fnew = new File(URI.create(src).getPath());
            if (!ReferencesUtilityFunctions.isImageFileExt(ext)){    
                validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.imageFormatNotSupported);
                return;
            } 
            // Passing the URL form lets the extension test and the SVG parser both work from the
            // same string; encodedInfo is null here, so only the extension-based SVG test applies.
            if (checkForExecutableCode(URI.create(src).toURL().toString())) {
                validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.executableCodePresent);
                return;
            }
            validationOutcomeBean.setFileName(fnew.getName());
            String format = determineFormatOfAnImage(fnew);
            validationOutcomeBean.setSpecifiedFormat(format);
            if (format == null) {
                validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.imageFormatNotSupported);
                return;
            }
            is = new BufferedInputStream(new FileInputStream(fnew));
            String mime = URLConnection.guessContentTypeFromStream(is);
            if (mime == null) {
                return;
            }
            validationOutcomeBean.setUrlImageMimeType(mime);
            String[] mimeArray = mime.split("/");
            // The sniffed subtype must match the extension. jpeg matches .jpg, and xml (what an
            // XML-declared SVG sniffs as) matches .svg; for example, image/png with .gif is
            // flagged.
            boolean sameType = mimeArray[1].equalsIgnoreCase(ext)
                    || ("jpeg".equalsIgnoreCase(mimeArray[1]) && "jpg".equalsIgnoreCase(ext))
                    || ("xml".equalsIgnoreCase(mimeArray[1]) && "svg".equalsIgnoreCase(ext));
            if (!sameType) {
                validationOutcomeBean.addResult(ValidationOutcomeBean.IssueType.imageDoesNotMatchItsFileExtension);
            }
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        } finally {
            try {
                if (is != null) {
                    is.close();                  
                }
                if (baos != null) {
                baos.close();                  
                }
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Returns true only when the SVG parser produces an SVG document; any parse error gives false.
     */
    public static boolean validateSvg(String uri) {        
        try {
            Document doc = SVG_DOCUMENT_FACTORY.createDocument(uri);
            return doc instanceof SVGDocument;
        } catch (Exception ex) {
            LOGGER.debug(ex.getMessage(), ex);
            return false;
        }
    }
    /**
     * Returns the ImageIO reader's format name, or "svg" when no reader applies but the file
     * parses as SVG, or null when neither applies.
     */
    public static String determineFormatOfAnImage(File file) throws IOException {               
        ImageInputStream iis = ImageIO.createImageInputStream(file);
        try {
            Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
            if (!iter.hasNext())
            {
                return validateSvg(file.toURI().toString()) ? "svg" : null;
            }
            // Only the first reader is used, and the name is returned as that reader reports it.
            ImageReader reader = iter.next();
            return reader.getFormatName();
        } finally {
            if (iis != null) {
                iis.close();
            }
        }
    }
    
    /**
     * Runs validateSvg on one fixed file URI and discards the result.
     */
    public static void main(String[] args) throws IOException {
        validateSvg("file:///C:/Users/jdoe/AppData/Local/Temp/3261710750298007065489651286943872/TC4_invalid/reports/bananas.svg");
    }
}
