/*
 * Holds the settings for one validation run as plain fields with getters and setters; nothing is
 * checked when a value is set. ValidatorImpl reads these settings to choose Bushchat features and
 * properties, then writes the reporting delimiter back after the run, so `getDelimiter` is only
 * meaningful after a validate call. With no constructor, every String, list and enum field starts
 * as null and every flag as false. Most null paths are simply skipped by the validator, but
 * `specifications` must be set before validating.
 */
package com.valrotra.bushchat.jsw.components.specs;

import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SwingGui {

    /**
     * Each entry is turned into a Specification by ValidatorImpl.getSpecification, which calls
     * size() on this list, so it must be non-null before a validate call.
     */
    private ArrayList<String> specifications;

    /**
     * In the shown validator this is only logged; it does not change which features are set.
     */
    private FileType fileType;

    private String instanceFilePath;

    private String xsdFilePath;

    /**
     * When non-null, passed unchanged as the formula label policy; flpFilePath is checked and
     * passed separately, so either can be set without the other.
     */
    private String flpType;

    private String flpFilePath;

    private String tlpType;

    private String tlpFilePath;

    /**
     * Unlike the other paths, the validator also skips this one when it is the empty string, so ""
     * means no URI mapping.
     */
    private String uriMapPath;

    private String parameterFilePath;

    private String scaleFilePath;

    /**
     * When non-null, becomes the rendering template value, with labelFilePath appended after a ';'
     * if that label file has content.
     */
    private String templateFilePath;

    private String labelFilePath;

    private boolean preloadTaxonomy;

    private boolean disableSchemaValidation;

    private boolean generateTableLayout;

    /**
     * Used only when generateTableLayout is true; it is wrapped in a one-element set for Bushchat.
     */
    private RendererFactory.TableRendererType tableRendererType;

    /**
     * When set, validateIXBRL reads these files instead of the single instance path.
     */
    private List<File> ixbrlFiles;

    /**
     * Filled by the validator after each run from the Bushchat policy, not by the user interface.
     */
    private String delimiter;

    private boolean disableRenderingNormalisation;

    /**
     * The exact string "NONE" turns OIM output off; any other value is handed to OIMFactory to
     * pick an OIM type.
     */
    private String selectedJSONType;

    public ArrayList<String> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(ArrayList<String> specifications) {
        this.specifications = specifications;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getInstanceFilePath() {
        return instanceFilePath;
    }

    public void setInstanceFilePath(String instanceFilePath) {
        this.instanceFilePath = instanceFilePath;
    }

    public String getXsdFilePath() {
        return xsdFilePath;
    }

    public void setXsdFilePath(String xsdFilePath) {
        this.xsdFilePath = xsdFilePath;
    }

    public String getFlpType() {
        return flpType;
    }

    public void setFlpType(String flpType) {
        this.flpType = flpType;
    }

    public String getFlpFilePath() {
        return flpFilePath;
    }

    public void setFlpFilePath(String flpFilePath) {
        this.flpFilePath = flpFilePath;
    }

    public String getUriMapPath() {
        return uriMapPath;
    }

    public void setUriMapPath(String uriMapPath) {
        this.uriMapPath = uriMapPath;
    }

    public String getParameterFilePath() {
        return parameterFilePath;
    }

    public void setParameterFilePath(String parameterFilePath) {
        this.parameterFilePath = parameterFilePath;
    }

    public String getScaleFilePath() {
        return scaleFilePath;
    }

    public void setScaleFilePath(String scaleFilePath) {
        this.scaleFilePath = scaleFilePath;
    }

    public boolean isPreloadTaxonomy() {
        return preloadTaxonomy;
    }

    public void setPreloadTaxonomy(boolean preloadTaxonomy) {
        this.preloadTaxonomy = preloadTaxonomy;
    }

    public boolean isDisableSchemaValidation() {
        return disableSchemaValidation;
    }

    public void setDisableSchemaValidation(boolean disableSchemaValidation) {
        this.disableSchemaValidation = disableSchemaValidation;
    }

    public boolean isGenerateTableLayout() {
        return generateTableLayout;
    }

    public void setGenerateTableLayout(boolean generateTableLayout) {
        this.generateTableLayout = generateTableLayout;
    }

    public List<File> getIxbrlFiles() {
        return ixbrlFiles;
    }

    public void setIxbrlFiles(List<File> ixbrlFiles) {
        this.ixbrlFiles = ixbrlFiles;
    }

    public RendererFactory.TableRendererType getTableRendererType() {
        return tableRendererType;
    }

    public void setTableRendererType(RendererFactory.TableRendererType tableOutputFormat) {
        this.tableRendererType = tableOutputFormat;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isDisableRenderingNormalisation() {
        return disableRenderingNormalisation;
    }

    public void setDisableRenderingNormalisation(boolean disableRenderingNormalisation) {
        this.disableRenderingNormalisation = disableRenderingNormalisation;
    }

    public String getLabelFilePath() {
        return labelFilePath;
    }

    public void setLabelFilePath(String labelFilePath) {
        this.labelFilePath = labelFilePath;
    }

    /**
     * File.length() returns 0 both for an empty file and for a path that does not exist, so a
     * missing label file counts as empty; labelFilePath must be non-null because new File(null)
     * throws NullPointerException.
     */
    public boolean isLabelFileEmpty() {
        File lf = new File(labelFilePath);
        if (lf.length() == 0)
            return true;
        return false;

    }

    public String getTemplateFilePath() {
        return templateFilePath;
    }

    public void setTemplateFilePath(String templateFilePath) {
        this.templateFilePath = templateFilePath;
    }

    public String getSelectedJSONType() {
        return selectedJSONType;
    }

    public void setSelectedJSONType(String selectedJSONType) {
        this.selectedJSONType = selectedJSONType;
    }

    public String getTlpFilePath() {
        return tlpFilePath;
    }

    public void setTlpFilePath(String tlpFilePath) {
        this.tlpFilePath = tlpFilePath;
    }

    public String getTlpType() {
        return tlpType;
    }

    public void setTlpType(String tlpType) {
        this.tlpType = tlpType;
    }

}
