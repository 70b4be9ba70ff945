/*
 * Turns the settings in a SwingGui into Bushchat features and properties, runs validation,
 * post-processes the output with BushchatTrans and lists the resulting files as FileSheet entries.
 * Both entry points follow the same order: log the settings, build the specification set,
 * configure Bushchat, validate, write the reporting delimiter back into the settings, then collect
 * result sheets. They differ in the mode feature (x for XBRL, X for inline XBRL) and in where the
 * input paths come from. A BushchatException from validation is logged and swallowed, so callers
 * still get a sheet list built from whatever result Bushchat holds.
 */
package com.valrotra.bushchat.jsw.validator;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.Result;
import com.valrotra.bushchat.jsw.components.specs.SwingGui;
import com.valrotra.bushchat.transformer.BushchatTrans;
import com.valrotra.bushchat.transformer.FormulaCsvTOExcel;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.oim.OIMFactory;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValidatorImpl implements ValidatorInterface {
    private static final Logger logger = LogManager.getLogger(ValidatorImpl.class);
    /**
     * Sentinel compared with selectedJSONType: when the setting equals this string, no OIM
     * property is set, and getResultSheet then skips the OIM sheet.
     */
    private String NONE = "NONE";


    private void displayProperties(SwingGui property) {
        logger.info("Specifications: " + property.getSpecifications());
        logger.info("File Type: " + property.getFileType());
        logger.info("File Path: " + property.getInstanceFilePath());
        logger.info("XSD Path: " + property.getXsdFilePath());
        logger.info("URI Mapping: " + property.getUriMapPath());
        logger.info("Preload Taxonomy: " + property.isPreloadTaxonomy());
        logger.info("Parameter Source: " + property.getParameterFilePath());
        logger.info("Table Render Scale Source: " + property.getScaleFilePath());
        logger.info("Template Source: " + property.getTemplateFilePath());
        logger.info("Label Properties Source: " + property.getLabelFilePath());
        logger.info("Json Type :" + property.getSelectedJSONType());

    }


    /**
     * Validates exactly one instance, the path from getInstanceFilePath; any ixbrlFiles list is
     * ignored here.
     */
    @Override
    public ArrayList<FileSheet> validateXBRL(SwingGui property) throws Exception {
        displayProperties(property);
        String[] instancePaths = new String[1];
        instancePaths[0] = property.getInstanceFilePath();

        String[] schemaPaths = new String[1];
        schemaPaths[0] = property.getXsdFilePath();
        Bushchat bushchat = new Bushchat();
        bushchat.setProperty(Property.input, instancePaths);

        // Feature x here versus Feature.X in validateIXBRL is the only mode switch between the two
        // entry points.
        bushchat.setFeature(Feature.x);


        EnumSet<Specification> specifications = getSpecification(property.getSpecifications());
        bushchat.setProperty(Property.specification, specifications);


        //Table Renderer Output
        if (property.isGenerateTableLayout()) {
            // The renderer type and the normalisation feature n are set only inside this branch,
            // so disableRenderingNormalisation has no effect when table layout is off.
            bushchat.setFeature(Feature.T);
            Set<RendererFactory.TableRendererType> rendType = new HashSet<>(1);
            rendType.add(property.getTableRendererType());
            bushchat.setProperty(Property.tableRendererType, rendType);
            if (!property.isDisableRenderingNormalisation()) {
                bushchat.setFeature(Feature.n);
            }
        }

        //Validation
        if (property.isDisableSchemaValidation()) {
            bushchat.setFeature(Feature.d);
        }

        if (property.isPreloadTaxonomy())
            bushchat.setFeature(Feature.p);


        //URI Mapping
        if (property.getUriMapPath() != null && !property.getUriMapPath().equals("")) {
            // An empty string is filtered here, but the other paths below are only null-checked,
            // so an empty flp, tlp, parameter or scale path would be passed on as "".
            bushchat.setProperty(Property.urimapping, property.getUriMapPath());
        }

        //Formula Label Policy
        if (property.getFlpType() != null)
            bushchat.setProperty(Property.formulaLabelPolicy, property.getFlpType());

        //Formula Label Policy File
        if (property.getFlpFilePath() != null)
            bushchat.setProperty(Property.formulaLabelPolicySource, property.getFlpFilePath());


        //Table Label Policy
        if (property.getTlpType() != null)
            bushchat.setProperty(Property.tableLabelPolicy, property.getTlpType());

        //Table Label Policy File
        if (property.getTlpFilePath() != null)
            bushchat.setProperty(Property.tableLabelPolicySource, property.getTlpFilePath());


        //Global Parameters
        if (property.getParameterFilePath() != null)
            bushchat.setProperty(Property.globalParameterSource, property.getParameterFilePath());

        //Table Render Scale
        if (property.getScaleFilePath() != null)
            bushchat.setProperty(Property.tableRenderScale, property.getScaleFilePath());

        //Rendering Template

        if (property.getTemplateFilePath() != null) {
            // Builds "template;label" when a label file with content is given; for example, t.xml
            // plus a non-empty l.properties gives "t.xml;l.properties", while an empty or missing
            // l.properties leaves just "t.xml". The null test must come first because
            // isLabelFileEmpty builds a File from the path.
            String value = property.getTemplateFilePath();
            if (!(property.getLabelFilePath() == null || property.isLabelFileEmpty())) {
                value += ";" + property.getLabelFilePath();
            }

            bushchat.setProperty(Property.renderingTemplate, value);
        }


        //JSON
        if (!NONE.equals(property.getSelectedJSONType()))
            bushchat.setProperty(Property.oim, OIMFactory.OIM_TYPE.getOIMType(property.getSelectedJSONType()));

        // The BushchatTrans post-processing runs only when validate does not throw a
        // BushchatException; on that exception both steps are skipped and the method continues,
        // while any other exception propagates to the caller.
        try {
            bushchat.validate();
            String output = (String) bushchat.getProperty(Property.output);
            BushchatTrans.main(new String[]{output, "##", "true", "true"});
        } catch (BushchatException e) {
            logger.error("Bushchat Validation ERROR =============>>", e);
        }
        // Stored back so the caller can read the delimiter used in the result files;
        // getResultSheet passes the same policy delimiter to the formula CSV conversion.
        property.setDelimiter(bushchat.getPolicy().getReportingDelimiter());
        return getResultSheet(bushchat);
    }

    /**
     * Same configuration as validateXBRL, but in inline mode and with a list of inputs. Here
     * selectedJSONType must be non-null because equals is called on it directly.
     */
    @Override
    public ArrayList<FileSheet> validateIXBRL(SwingGui property) throws Exception {
        displayProperties(property);
        EnumSet<Specification> specSet = getSpecification(property.getSpecifications());

        // The files chosen together (several inline documents of one report) come before the single path.
        String[] instancePaths = property.getIxbrlFiles() != null ? getIXBRLInputs(property.getIxbrlFiles())
                : new String[] { property.getInstanceFilePath() };


        // The input paths are resolved before Bushchat is created, so the input property always
        // receives either all chosen files or the single instance path.
        Bushchat bushchat = new Bushchat();
        // Feature.X marks this run as inline XBRL, where validateXBRL sets Feature.x.
        bushchat.setFeature(Feature.X);
        bushchat.setProperty(Property.input, instancePaths);
        bushchat.setProperty(Property.specification, specSet);


        //Table Renderer Output
        if (property.isGenerateTableLayout()) {
            bushchat.setFeature(Feature.T);
            Set<RendererFactory.TableRendererType> rendType = new HashSet<>(1);
            rendType.add(property.getTableRendererType());
            bushchat.setProperty(Property.tableRendererType, rendType);
            if (!property.isDisableRenderingNormalisation()) {
                bushchat.setFeature(Feature.n);
            }
        }

        //Validation
        if (property.isDisableSchemaValidation())
            bushchat.setFeature(Feature.d);

        if (property.isPreloadTaxonomy())
            bushchat.setFeature(Feature.p);

        //JSON
        if (!property.getSelectedJSONType().equals(NONE))
            bushchat.setProperty(Property.oim, OIMFactory.OIM_TYPE.getOIMType(property.getSelectedJSONType()));


        //Formula Label Policy
        if (property.getFlpType() != null)
            bushchat.setProperty(Property.formulaLabelPolicy, property.getFlpType());


        //Formula Label Policy File
        if (property.getFlpFilePath() != null)
            bushchat.setProperty(Property.formulaLabelPolicySource, property.getFlpFilePath());


        //Table Label Policy
        if (property.getTlpType() != null)
            bushchat.setProperty(Property.tableLabelPolicy, property.getTlpType());

        //Table Label Policy File
        if (property.getTlpFilePath() != null)
            bushchat.setProperty(Property.tableLabelPolicySource, property.getTlpFilePath());


        //Global Parameters
        if (property.getParameterFilePath() != null)
            bushchat.setProperty(Property.globalParameterSource, property.getParameterFilePath());

        //Table Render Scale
        if (property.getScaleFilePath() != null)
            bushchat.setProperty(Property.tableRenderScale, property.getScaleFilePath());

        //URI Mapping
        if (property.getUriMapPath() != null && !property.getUriMapPath().equals("")) {
            bushchat.setProperty(Property.urimapping, property.getUriMapPath());
        }

        //Rendering Template
        if (property.getTemplateFilePath() != null) {
            String value = property.getTemplateFilePath();
            if (!(property.getLabelFilePath() == null || property.isLabelFileEmpty())) {
                value += ";" + property.getLabelFilePath();
            }

            bushchat.setProperty(Property.renderingTemplate, value);
        }

        // As in validateXBRL, a BushchatException skips BushchatTrans but still lets the delimiter
        // and result sheets be produced below.
        try {
            bushchat.validate();
            String output = (String) bushchat.getProperty(Property.output);
            BushchatTrans.main(new String[]{output, "##", "true", "true"});
        } catch (BushchatException e) {
            logger.error("Bushchat Validation ERROR =============>>", e);
        }

        // The delimiter is read even after a failed validation, from the same policy object.
        property.setDelimiter(bushchat.getPolicy().getReportingDelimiter());
        return getResultSheet(bushchat);

    }

    /**
     * Builds the ordered sheet list: for every error trace of every reported specification, one
     * header sheet for its error file. For FORMULA and TABLE traces with an output file, a
     * non-header output sheet comes just before it. For example, a FORMULA result with two traces
     * that both have outputs yields [out1, err1, out2, err2]. An OIM summary sheet may be appended
     * last.
     */
    private ArrayList<FileSheet> getResultSheet(Bushchat bushchat) throws Exception {
        ArrayList<FileSheet> errSheets = new ArrayList<>();
        Result result = bushchat.getResult();
        Set<Specification> specSet = result.getSpecifications();
        for (Iterator<Specification> itr = specSet.iterator(); itr.hasNext(); ) {
            Specification spec = itr.next();
            List<ErrorTrace> specsErrs = result.getSpecificationMessages(spec);
            // A specification with no message list adds nothing; a run with no messages and no OIM
            // file returns an empty list.
            if (specsErrs != null) {
                for (ErrorTrace et : specsErrs) {
                    FileSheet fs = new FileSheet();
                    // getErrors() is cast to String, so it must hold a file path; any other type
                    // throws ClassCastException.
                    fs.path = (String) et.getErrors();
                    fs.header = true;
                    if (Specification.FORMULA == spec) {
                        Object path = et.getOutput();
                        if (path != null) {
                            String formulaOut = (String) path;
                            // The formula output goes through the CSV conversion with the
                            // reporting delimiter before its path is listed as a sheet.
                            FormulaCsvTOExcel.convertToCsv(formulaOut, bushchat.getPolicy().getReportingDelimiter());
                            FileSheet fsTemp = new FileSheet();
                            fsTemp.path = formulaOut;
                            fsTemp.header = false;
                            errSheets.add(fsTemp);
                        }
                    } else if (Specification.TABLE == spec) {
                        Object path = et.getOutput();
                        if (path != null) {
                            FileSheet fsTemp = new FileSheet();
                            fsTemp.path = (String) path;
                            fsTemp.header = false;
                            errSheets.add(fsTemp);
                        }
                    }
                    errSheets.add(fs);
                }
            }
        }

        // Property.oim is set only when selectedJSONType was not "NONE", so only those runs look
        // for the OIM summary file.
        if (bushchat.getProperty(Property.oim) != null) {
            File outputFolder = new File(bushchat.getPolicy().getOutputRepo());

            // The OIM run lists its output in <output>/oim.csv; the sheet is added only if that
            // file exists.
            File oimCsvFile = new File(outputFolder, Property.oim + ".csv");
            if (oimCsvFile.exists()) {
                FileSheet fsn = new FileSheet();
                fsn.header = false;
                fsn.path = oimCsvFile.getAbsolutePath();
                errSheets.add(fsn);
            }
        }
        return errSheets;
    }

    /**
     * Keeps the list order and converts each file to its absolute path; an empty list yields an
     * empty array.
     */
    private String[] getIXBRLInputs(List<File> fileList) {
        String[] inputs = new String[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            inputs[i] = fileList.get(i).getAbsolutePath();

        }
        return inputs;
    }


    /**
     * EnumSet drops duplicate entries and iterates in enum order, not list order. If the list
     * names the same specification twice, it appears once. An entry that maps to null makes
     * EnumSet.add throw NullPointerException.
     */
    private EnumSet<Specification> getSpecification(List<String> specList) {
        EnumSet<Specification> specs = EnumSet.noneOf(Specification.class);
        for (int i = 0; i < specList.size(); i++)
            specs.add(Specification.getSpecification(specList.get(i)));
        return specs;
    }
}
