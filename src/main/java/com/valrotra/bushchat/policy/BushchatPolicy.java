/*
 * Holds Bushchat's run settings on top of the inherited policy store. setBushchatProperty and
 * setBushchatFeature turn each front-end Property or Feature into the matching Pipit or Veery
 * component settings, sometimes by reading a file first, and also record the raw value in a local
 * map and set that the getters consult. Output location and format get defaults filled in on first
 * read. The component policy objects are created from this instance on first request and then
 * reused.
 */
package com.valrotra.bushchat.policy;

import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.iparser.app.IparserPolicy;
import com.valrotra.jCComponents.ixparser.policy.IXBRLParserPolicy;
import com.valrotra.jCComponents.pipit.application.PipitFeature;
import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.application.PipitProperty;
import com.valrotra.jCComponents.policy.APIPolicy;
import com.valrotra.jCComponents.policy.AbstractPolicy;
import com.valrotra.jCComponents.policy.Policy;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.OutputFormat;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.TableScaleKey;
import com.valrotra.verify.utils.TableScaleKeyImpl;
import com.valrotra.verify.utils.policy.VeeryFeature;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.utils.policy.VeeryProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p>
 * The {@code BushchatPolicy} class provides property based policy management of Bushchat and related components.
 *          
 */
public class BushchatPolicy extends AbstractPolicy{

	private static final Logger LOGGER = Logger.getLogger(BushchatPolicy.class);

	
	/**
	 * Raw values keyed by the front-end Property, stored as passed in, so for file-based
	 * properties this holds the path while the parsed contents go to the inherited store.
	 */
	private Map<Property, Object> property;
	/**
	 * Front-end features switched on; only setBushchatFeature and the oim property add to it.
	 */
	private Set<Feature> feature;
	
	private PipitPolicy pPolicy						= null;
	private VeeryPolicy vPolicy 					= null;
	private IparserPolicy ipPolicy  				= null;
	private APIPolicy apiPolicy						= null;
	private IXBRLParserPolicy ixbrlPolicy			= null;
	/**
	 * Starts as a new manager and is replaced through setIXBRLBookKeepingManager.
	 */
	private IXBRLBookKeepingManager ixbrlBookKeepingManager	= new IXBRLBookKeepingManager();

	public BushchatPolicy() {
		super();
		setDefaults();
		
	}
	public BushchatPolicy(Policy policy) {
		super(policy);
		setDefaults();
		
	}

	/**
	 * For each BushchatProperty not already set, for example by the policy given to the copy
	 * constructor, stores its default, so reporting_delimiter reads "," unless set. The local map
	 * and set are created empty here, so front-end properties and features are not taken from
	 * another policy.
	 */
	private void setDefaults() {
		for (BushchatProperty bushchatProperty : BushchatProperty.values()) {
			if (!isSetProperty(bushchatProperty))
				setProperty(bushchatProperty, bushchatProperty.getDefaultValue());

		}		
		property = new HashMap<Property, Object>(3);
		feature = new HashSet<Feature>(10);	
	}

	public String getXProcessor() {
		return (String) getProperty(BushchatProperty.xprocessor);
	}
	public String getReportingDelimiter() {
		return (String) getProperty(BushchatProperty.reporting_delimiter);
	}

	@SuppressWarnings("unchecked")
	public void setBushchatProperty(Property property, Object value) {
		// Each branch forwards the value to the component property or properties it controls; the
		// raw value is stored locally afterwards, whichever branch ran.
		if (property == Property.xprocessor) {
			setProperty(BushchatProperty.xprocessor, value);
		}else if (property == Property.repository) {
			setProperty(PipitProperty.repository_local, value);
		}else if (property == Property.language) {
			setProperty(PipitProperty.schema_locale, value);
			setProperty(VeeryProperty.specification_locale, value);
		}else if (property == Property.formulaLabelPolicy) {
			setProperty(VeeryProperty.formula_label_policy, value);
		}else if (property == Property.formulaLabelPolicySource) {
			// Veery gets the parsed set, or null if the file could not be read, while the raw path
			// is what lands in the local map.
			Set<String> source = loadFormulaLabelPolicyProperties(value.toString());
			setProperty(VeeryProperty.executable_formula_labels, source);
		}else if (property == Property.globalParameterSource) {
			Map<QName, String> source = loadGlobalParameterPolicyProperties(value.toString());
			setProperty(VeeryProperty.global_parameters, source);
		}else if (property == Property.tableRendererType) {
			setProperty(VeeryProperty.table_renderer_type, value);
		}else if (property == Property.tableLabelPolicy) {
			setProperty(VeeryProperty.table_label_policy, value);
		}else if (property == Property.tableLabelPolicySource) {
			// The table label file has the form of the formula label file: one label a line.
			setProperty(VeeryProperty.executable_table_labels, loadFormulaLabelPolicyProperties(value.toString()));
		}else if (property == Property.tableRenderScale) {
			setProperty(VeeryProperty.table_render_scale, loadTableRenderScaleProperties(value.toString()));
		}else if (property == Property.unitRegistery) {
			setProperty(VeeryProperty.unitregistry, value);
		}else if (property == Property.oim && value != null) {
			// Any OIM type asks for the OIM JSON export, as feature J does.
			this.feature.add(Feature.J);
		}
		this.property.put(property, value);
	}

	public void setBushchatFeature(Feature feature) {
		
		// Feature d turns schema validation off, and I, T and n switch on Veery options; every
		// feature, mapped or not, is recorded in the local set.
		if(feature == Feature.d){ 
			setFeature(PipitFeature.validate_with_schema, false);		
		}else if (feature == Feature.I) {
			setFeature(VeeryFeature.instance_only_check, true);
		}else if(feature == Feature.T) {
			setFeature(VeeryFeature.table_rendering, true);
		}else if(feature == Feature.n) {
			setFeature(VeeryFeature.normalize_rendering, true);
		}
		this.feature.add(feature);
	}

	@SuppressWarnings("resource")
	private Set<String> loadFormulaLabelPolicyProperties(String file) {
		Set<String> formulaLabelPolicy = null;
		try{
			if(file != null) {
				URI uri = URLHandler.uriHandler(file);
				File f = new File(uri);
				if(!f.exists()) throw new Exception("file not find "+file);
				
				formulaLabelPolicy = new HashSet<String>(5);
				
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = "";
				while ((line = br.readLine()) != null) {
					if("".equals(line.trim()))
						continue;
					formulaLabelPolicy.add(line.trim());
				}
				br.close();
			}
		}catch(Exception e){
			LOGGER.error(e);
		}
		return formulaLabelPolicy;
	}

	@SuppressWarnings("resource")
	private Map<QName, String> loadGlobalParameterPolicyProperties(String file) {
		Map<QName, String> globalParameter = null;
		try{
			if(file != null) {
				URI uri = URLHandler.uriHandler(file);
				File f = new File(uri);
				if(!f.exists()) throw new Exception("file not find "+file);
				
				globalParameter = new HashMap<QName, String>(5);
				String[] arr = new String[2];
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = "";
				String[] qnameArr = new String[2];
				// Each line is "{namespace}localName=value" or "localName=value"
				while ((line = br.readLine()) != null) {
					// The limit of 2 keeps any later '=' in the value, so "a=b=c" gives key "a"
					// and value "b=c"; lines without '=' are skipped and neither part is trimmed.
					arr = line.split("=", 2);
					if(arr.length == 2) {
						// The leading '{' is dropped and the part before '}' is the namespace.
						// "{ns}rate" gives "ns" and "rate".
						qnameArr = arr[0].replaceFirst("^\\{", "").split("}",2);
						if(qnameArr.length == 2) {
							globalParameter.put(new QNameImpl(qnameArr[0],qnameArr[1],null),arr[1]);
						}else if(qnameArr.length == 1) {
							// No '}' means no namespace: "rate=0.5" gives local name "rate" with a
							// null namespace.
							globalParameter.put(new QNameImpl(null,qnameArr[0],null),arr[1]);
						}
					}
				}
				br.close();
			}
		}catch(Exception e){
			LOGGER.error(e);
		}
		return globalParameter;
	}
	

	/**
	 * Reads a table render scale file: each line is "key=scale", the key being "{namespace}name",
	 * "name", or either of them after "layoutID,", as {@link TableScaleKeyImpl} parses it.
	 */
	@SuppressWarnings("resource")
	private Map<TableScaleKey, String> loadTableRenderScaleProperties(String file) {
		Map<TableScaleKey, String> scale = null;
		try{
			// A missing file or failed read ends in the catch, is logged, and null or the map read
			// so far is returned; try-with-resources closes the reader.
			File f = new File(URLHandler.uriHandler(file));
			if(!f.exists()) throw new Exception("file not find "+file);

			scale = new HashMap<TableScaleKey, String>(5);
			try (BufferedReader br = new BufferedReader(new FileReader(f))) {
				String line = "";
				while ((line = br.readLine()) != null) {
					String[] arr = line.split("=", 2);
					// Lines with an empty key or no '=' are skipped; the key goes to
					// TableScaleKeyImpl untrimmed and the scale is trimmed, so "{ns}Total= 1000"
					// maps to "1000".
					if(arr.length == 2 && !"".equals(arr[0].trim())) {
						scale.put(new TableScaleKeyImpl(arr[0]), arr[1].trim());
					}
				}
			}
		}catch(Exception e){
			LOGGER.error(e);
		}
		return scale;
	}

	/**
	 * Checks only the local set, so a component feature set directly through setFeature is not
	 * seen here.
	 */
	public boolean isSetBushchatFeature(Feature feature) {
		return this.feature.contains(feature);
	}

	public Object getBushchatProperty(Property property) {
		return this.property.get(property);
	}
	
	@SuppressWarnings("unchecked")
	public Set<Specification> getSpecifications(){
		// Feature J flags OIM_JSON, the specification the OIM JSON export runs under.
		if(feature.contains(Feature.J) && property.get(Property.specification) != null)
			((Set<Specification>)property.get(Property.specification)).add(Specification.OIM_JSON);
		// Null when no specification set was given; with feature J, OIM_JSON is added to the
		// stored set itself, and repeated calls add nothing new because it is a set.
		return (Set<Specification>)(property.get(Property.specification));
	}	
	
	public String[] getInputInstance(){
		return (String[])property.get(Property.input);
	}
	public String getURIMapping() {
		return property.containsKey(Property.urimapping)?(String)property.get(Property.urimapping):null;
	}
	
	public String getOutputRepo() {
		try {
			// The default is filled in once and stored: with feature c, the folder of the first
			// input file, so "/data/in/a.xml" gives "/data/in"; otherwise Veery's error hamper
			// folder. Errors are printed, and the stored value, possibly null, is returned.
			if(!property.containsKey(Property.output)){
				if(feature.contains(Feature.c)) {

					String[] files = (String[])property.get(Property.input);
					property.put(Property.output, new File(URLHandler.uriHandler(files[0])).getParent());
				} else 
					property.put(Property.output, getVeeryPolicy().getErrorHamperRepo());
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (String)property.get(Property.output);
	}
	
	public String getOutputFormat(){
		// CSV is stored on first read, so later reads return the same value.
		if(!property.containsKey(Property.outputFormat))
			property.put(Property.outputFormat, OutputFormat.CSV.toString());
	
		return (String)property.get(Property.outputFormat);
	}

	
	public PipitPolicy getPipitPolicy(){		
		// Created once from this policy and reused on later calls; the Iparser, API and IXBRL
		// parser getters below follow the same pattern.
		if(pPolicy == null){
			pPolicy = new PipitPolicy(this);
		}
		return pPolicy;
	}
	
	public VeeryPolicy getVeeryPolicy(){		
		if(vPolicy == null){
			// Also makes it the shared policy that VeeryPolicy.get() gives.
			VeeryPolicy.init(this);
			vPolicy = VeeryPolicy.get();
		}
		return vPolicy;
	}	
	
	
	public  IparserPolicy getIparsePolicy(){
		if (ipPolicy == null) {
			ipPolicy = new IparserPolicy(this);
		}
		return ipPolicy;
	}
	
	public APIPolicy getAPIPolicy(){
		if (apiPolicy == null) {
			apiPolicy = new APIPolicy(this);
		}
		return apiPolicy;
	}
	
	public IXBRLParserPolicy getIXBRLParserPolicy(){
		if (ixbrlPolicy == null) {
			ixbrlPolicy = new IXBRLParserPolicy(this);
		}
		return ixbrlPolicy;
	}	

	/**
	 * Where the facts of an instance transformed from inline documents were read, handed on by the
	 * inline run; empty for other inputs.
	 */
	public IXBRLBookKeepingManager getIXBRLBookKeepingManager() {
		return ixbrlBookKeepingManager;
	}

	public void setIXBRLBookKeepingManager(IXBRLBookKeepingManager ixbrlBookKeepingManager) {
		this.ixbrlBookKeepingManager = ixbrlBookKeepingManager;
	}
}
