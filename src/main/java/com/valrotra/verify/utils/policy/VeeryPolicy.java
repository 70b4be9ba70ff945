/*
 * Holds the validator's settings as one shared policy object: init wraps a supplied Policy, while
 * get creates a default instance on first use if init has not run, and either way setDefaults
 * fills in every VeeryProperty and VeeryFeature left unset. The typed getters read those entries
 * and convert them to URIs, paths, numbers, enums or sets, usually throwing
 * NoSuchPropertyException when a required entry is null or empty. Two resource bundles are cached
 * in static fields: language codes load when the class loads, and error messages load on first
 * use.
 */
package com.valrotra.verify.utils.policy;

import com.valrotra.jCComponents.policy.AbstractPolicy;
import com.valrotra.jCComponents.policy.Policy;
import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.impl.workflow.RendererContainer;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.TableScaleKeyImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class  VeeryPolicy extends AbstractPolicy {

    private static final Logger logger = LogManager.getLogger(VeeryPolicy.class);

    /**
     * The single shared policy; init replaces it, so callers holding an earlier instance keep the
     * old settings.
     */
    private static VeeryPolicy vp;
    private static ResourceBundle langprops = null;
    /**
     * Loaded once, in the locale the first getErrorMsg call sees; later locale changes do not
     * reload it.
     */
    private static ResourceBundle eprops = null;
    static {
        // A missing LanguageCode bundle is only logged, so the class still loads and langprops
        // stays null.
        try {
            langprops = ResourceBundle.getBundle("LanguageCode");
        } catch (MissingResourceException mre) {
            logger.error(mre, mre);
        }
    }

    /**
     * Call this before the first get if the supplied settings are to be used, because get
     * otherwise builds a default-only instance.
     */
    public static void init(Policy p) {
        vp = new VeeryPolicy(p);
    }

    public static VeeryPolicy get() {
        if (vp == null) {
            vp = new VeeryPolicy();
        }
        return vp;

    }

    /**
     * Values already set by the wrapped policy win; only missing entries take the enum defaults.
     */
    private void setDefaults() {
        for (VeeryProperty vp : VeeryProperty.values()) {
            if (!isSetProperty(vp)) {
                setProperty(vp, vp.getDefaultValue());
            }
        }

        for (VeeryFeature vf : VeeryFeature.values()) {
            if (!isSetFeature(vf)) {
                setFeature(vf, vf.getDefaultValue());
            }
        }
    }

    private VeeryPolicy(Policy policy) {
        super(policy);
        setDefaults();
    }

    private VeeryPolicy() {
        setDefaults();
    }

    /**
     * Splits the locale text on underscores: "en_US" gives language en and country US, a third
     * part becomes the variant, and four or more parts fall back to English.
     */
    public Locale getLocale() {
        Locale locale = Locale.ENGLISH;
        String l = (String)getProperty(VeeryProperty.specification_locale);
        if(l != null) {
            String[] cont_lang = l.split("_");
            if (cont_lang.length == 1) {
                locale = new Locale(cont_lang[0]);
            } else if (cont_lang.length == 2) {
                locale = new Locale(cont_lang[0], cont_lang[1]);
            } else if (cont_lang.length == 3) {
                locale = new Locale(cont_lang[0], cont_lang[1], cont_lang[2]);
            }
        }
        return locale;
    }

    /**
     * Throws MissingResourceException when the err bundle or the code is absent.
     */
    public String getErrorMsg(String code) {
        initErrProperties();
        return eprops.getString(code);
    }

    private void initErrProperties() {
        if(eprops == null) {
            eprops = ResourceBundle.getBundle("err", getLocale());
        }
    }

    public URI getRuleFilePath() throws NoSuchPropertyException, URISyntaxException {
        String file = (String) getProperty(VeeryProperty.rule_file);

        if(file != null && !"".equals(file)) {
            return getFilePath(file);
        } else {
            throw new NoSuchPropertyException("Cannot find property : 'rule'");
        }
    }
    
    /**
     * Reads the enum's default value rather than the configured property, which is why this and
     * getEfmStandard can be static.
     */
    public static URI getedbodyDTD() throws NoSuchPropertyException, URISyntaxException {
        String file =(String) VeeryProperty.edbody.getDefaultValue();
        if(file != null && !"".equals(file)) {
            return getFilePath(file);
        } else {
            throw new NoSuchPropertyException("Cannot find DTD : 'edbody'");
        }
    }

    public static URI getEfmStandard() throws NoSuchPropertyException, URISyntaxException {

        String file =(String) VeeryProperty.efmstandard.getDefaultValue();

        if(file != null && !"".equals(file)) {
            return getFilePath(file);
        } else {
            throw new NoSuchPropertyException("Cannot find property : 'efmstandard'");
        }
    }

    public URI getUnitRegistry() throws NoSuchPropertyException, URISyntaxException {
        String file =(String) getProperty(VeeryProperty.unitregistry);
        if(file != null && !"".equals(file)) {
            return getFilePath(file);
        } else {
            throw new NoSuchPropertyException("Cannot find property : 'unitregistry'");
        }
    }

    /**
     * Returns a filesystem path string; a classpath entry is resolved with getResource and its
     * path taken, and other entries go through getFilePath.
     */
    public String getStandardSchemaFile() throws NoSuchPropertyException, URISyntaxException {
        String file = (String)getProperty(VeeryProperty.standard_schema);

        if(file != null && !"".equals(file)) {
            return file.startsWith("*CLASSPATH*")
                    ? VeeryPolicy.class.getResource(file.substring("*CLASSPATH*".length())).getPath()
                    : getFilePath(file).getPath();
        } else {
            throw new NoSuchPropertyException("Cannot find property : 'standard_schema'");
        }
    }

    public String getStandardLinkbaseFile() throws NoSuchPropertyException, URISyntaxException {
        String file = (String)getProperty(VeeryProperty.standard_linkbase);
        if(file != null && !"".equals(file)) {
            return file.startsWith("*CLASSPATH*")
                    ? VeeryPolicy.class  .getResource(file.substring("*CLASSPATH*".length())).getPath()
                    : getFilePath(file).getPath();
        } else {
            throw new NoSuchPropertyException("Cannot find property : 'standard_linkbase'");
        }
    }

    public String getErrorHamperRepo() throws NoSuchPropertyException {
        String repo = (String)getProperty(VeeryProperty.error_hamper_repository);
        if(repo != null && !"".equals(repo)) {
            return repo;
        } else {
            throw new NoSuchPropertyException("Cannot find property : 'error_hamper_repository'");
        }
    }

    public String getTableOutputPath() throws NoSuchPropertyException {
        String repo = (String)getProperty(VeeryProperty.table_output_directory);
        if(repo != null && !"".equals(repo)) {
            return repo;
        } else {
            throw new NoSuchPropertyException("Cannot find property : 'table_output_directory'");
        }

    }

    private static URI getFilePath(String path) throws URISyntaxException {
        int index = path.indexOf("*CLASSPATH*");
        URI uri = null;
        if(index == 0) {
            uri = VeeryPolicy.class.getResource(path.substring("*CLASSPATH*".length())).toURI();
        } else {
            uri = URLHandler.uriHandler(path);
        }
        return uri;
    }

    /**
     * The code is lower-cased before lookup, so "EN" and "en" match the same key.
     */
    public static boolean hasLangaugeCode(String code) {
        return langprops.containsKey(code.toLowerCase());
    }

    public String getTWorkflowExecutor() {
        return (String)getProperty(VeeryProperty.tWorkflowExecutor);
    }

    /**
     * Short.valueOf throws NumberFormatException for non-numeric text or for values outside -32768
     * to 32767.
     */
    public short getSEqualThreshold() throws NoSuchPropertyException {
        String threshold = (String)getProperty(VeeryProperty.sequal_threshold);
        if(threshold != null && !"".equals(threshold)) {
            return Short.valueOf(threshold);
        } else {
            throw new NoSuchPropertyException("Cannot find property : 'sequal_threshold'");
        }
    }

    public int getThreadPoolSize() throws NoSuchPropertyException {
        String threadPool = (String) getProperty(VeeryProperty.thread_pool);
        if(threadPool != null && !"".equals(threadPool)) {
            return Integer.parseInt(threadPool);
        } else {
            throw new NoSuchPropertyException("Cannot find property : 'thread_pool'");
        }

    }

    /**
     * An unset timeout is read as 0; surrounding spaces are trimmed before parsing.
     */
    public long getThreadTimeoutMs() {
        String threadTimeoutMs = (getProperty(VeeryProperty.thread_timeout_ms)==null) ?
        		"0":(String) getProperty(VeeryProperty.thread_timeout_ms);
        return Long.parseLong(threadTimeoutMs.trim());
    }

    /**
     * An unset value defaults to 3600000 ms, which is one hour.
     */
    public long getAwaitTerminationMs() {
        String awaitTerminationMs = (getProperty(VeeryProperty.await_termination_ms)==null) ?
        		"3600000":(String) getProperty(VeeryProperty.await_termination_ms);
        return Long.parseLong(awaitTerminationMs.trim());
    }

    public boolean isInstanceOnlyCheck() {
        return getFeature(VeeryFeature.instance_only_check);
    }

    /**
     * Per-instance state on the shared policy, so whichever caller sets it last is the one later
     * readers see.
     */
    private RendererContainer rendererContainerOutput;

    /**
     * @return the renderers of the last table rendered in this run, or null when none was
     */
    public RendererContainer getRendererContainerOutput() {
        return rendererContainerOutput;
    }

    public void setRendererContainerOutput(RendererContainer rendererContainerOutput) {
        this.rendererContainerOutput = rendererContainerOutput;
    }

    public boolean isTableRenderingEnabled(){
        return getFeature(VeeryFeature.table_rendering);
    }

    public boolean isNormalizeRenderingEnabled(){
        return getFeature(VeeryFeature.normalize_rendering);
    }
    
    /**
     * Accepts either a ready-made set or a single name; the name is trimmed and upper-cased before
     * valueOf, which throws IllegalArgumentException for an unknown type. Returns null when the
     * property is unset.
     */
    public Set<RendererFactory.TableRendererType> getTableRenderType() {
    	Object obj =getProperty(VeeryProperty.table_renderer_type);
    	if(obj != null) {
    		if(obj instanceof Set) {
    			return (Set<RendererFactory.TableRendererType>)obj;
    		} else {
    			Set<RendererFactory.TableRendererType> s = new HashSet<RendererFactory.TableRendererType>(1);
    			s.add(RendererFactory.TableRendererType.valueOf(obj.toString().trim().toUpperCase()));
    			return s;
    		}
    	}
    	return null;
    }
    
    /**
     * The name is trimmed and upper-cased before being matched to a LabelPolicy constant; returns
     * null when unset.
     */
    public LabelPolicy getFormulaLabelPolicy() {
    	Object obj = getProperty(VeeryProperty.formula_label_policy);
    	if(obj != null) {
    		return LabelPolicy.valueOf(obj.toString().trim().toUpperCase());
    	}
    	return null;
    }

    /**
     * The stored object is cast to a set without copying, so the caller receives the policy's own
     * set.
     */
    public Set<String> getExecutableFormulaLabels() {
    	Object obj = getProperty(VeeryProperty.executable_formula_labels);
    	if(obj != null) {
    		return (Set<String>)obj;
    	}
    	return null;
    }
    public LabelPolicy getTableLabelPolicy() {
    	Object obj = getProperty(VeeryProperty.table_label_policy);
    	if(obj != null) {
    		return LabelPolicy.valueOf(obj.toString().trim().toUpperCase());
    	}
    	return null;
    }

    public Set<String> getExecutableTableLabels() {
    	Object obj = getProperty(VeeryProperty.executable_table_labels);
    	if(obj != null) {
    		return (Set<String>)obj;
    	}
    	return null;
    }
    
    /**
     * Expects the property to be a map from parameter QName to its text value; returns null when
     * the map or the key is absent.
     */
    public String getGlobalParameter(QName parameter) {
    	Object obj = getProperty(VeeryProperty.global_parameters);
    	if(obj != null) {
    		return ((Map<QName,String>)obj).get(parameter);
    	}
    	return null;
    }

    /**
     * Lookups with a null layout match entries that apply to any layout, so a layout-specific
     * scale overrides the general one for the same name or type.
     */
    public String getTableRenderScale(QName dataType,QName name,String layoutID) {
    	Object obj = getProperty(VeeryProperty.table_render_scale);
    	String scale = null;
    	if(obj != null) {
    		// most specific key first: layout and name, then name, then layout and type, then type
    		scale = ((Map<?,String>)obj).get(new TableScaleKeyImpl(layoutID,name));
    		if(scale == null) {
    			scale = ((Map<?,String>)obj).get(new TableScaleKeyImpl(null,name));
    		}
    		if(scale == null) {
    			scale = ((Map<?,String>)obj).get(new TableScaleKeyImpl(layoutID,dataType));
    		}
    		if(scale == null) {
    			scale = ((Map<?,String>)obj).get(new TableScaleKeyImpl(null,dataType));
    		}
    		
    	}
    	// Null when no scale map is configured or when none of the four keys matches.
    	return scale;
    }

}
