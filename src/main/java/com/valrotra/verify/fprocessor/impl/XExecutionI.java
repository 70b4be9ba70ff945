/*
 * Builds XQuery text around a query body and runs it through the connection's QueryExecutor.
 * prepareToExecute runs the prepare steps once, guarded by isPrepared, and fills instance buffers
 * with the base URI, module imports, custom function definitions and external variable
 * declarations. It also fills the shared namespace set. execute reads those buffers and must
 * therefore come after prepareToExecute. It adds per-call namespaces and declarations, writes one
 * namespace declaration per prefix, and joins everything in a fixed order before the body. It then
 * binds the variable bindables, the per-call bindables and the API object, and executes.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.QueryExecutor;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.verify.fprocessor.CustomFunction;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.XExecutioner;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.BindableUtil;
import com.valrotra.verify.fprocessor.workflow.WHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public class XExecutionI implements XExecutioner {
	
	/**
	 * Put into nsSet by prepareNamespace ahead of any other namespaces, so these prefixes are
	 * available to every prepared query.
	 */
	private static final Namespace[] STANDARD_NS = new Namespace[]{new Namespace("xbrli", "http://www.xbrl.org/2003/instance"),new Namespace("link", "http://www.xbrl.org/2003/linkbase"),new Namespace("xlink", "http://www.w3.org/1999/xlink"),new Namespace("xsd", "http://www.w3.org/2001/XMLSchema"),new Namespace("xfi", "http://www.xbrl.org/2008/function/instance"),new Namespace("xff", "http://www.xbrl.org/2010/function/formula"),new Namespace("iris", "http://www.vendor.example/xbrl"),new Namespace("xfie", "http://www.xbrl.org/2010/function/formula/error"),new Namespace("xbrldfe", "http://xbrl.org/2007/filter/dimension/error"),
										   new Namespace("xbrldi", "http://xbrl.org/2006/xbrldi"),new Namespace("xqt-err", "http://www.w3.org/2005/xqt-errors"), new Namespace("xfm", "http://www.w3.org/2005/xpath-functions/math"),
											new Namespace("xbrlfe", "http://xbrl.org/2008/formula/error"), new Namespace("xbrlve", "http://xbrl.org/2008/variable/error")};
	private WHelper whelper;
	private List<Bindable<DataSet>> variableBindables;
	private final XBRLEntity xbrlEntity;
	private List<Bindable<?>> staticBindables;
	private boolean isPrepared = false;
	private static final char NEW_LINE='\n';
	/**
	 * Shared across all execute calls and only ever grows: namespaces added by one query's
	 * bindables or declarationNS are declared in every later query too.
	 */
	private Set<Namespace> nsSet = null;
	/**
	 * These prolog buffers are filled during preparation and appended unchanged to every query;
	 * the isPrepared check in prepareToExecute keeps them from being filled twice.
	 */
	private StringBuilder statVarXQ=new StringBuilder("");
	private StringBuilder custFnXQ=new StringBuilder("");
	private StringBuilder fnLibXQ=new StringBuilder("");
	private StringBuilder baseURIXQ=new StringBuilder("");
	private StringBuilder moduleXQ=new StringBuilder("");
	private static final String XBRLI_API="local_xbrlapi";
	/**
	 * Declares the variable that execute binds to whelper.getXBRLApi() under XBRLI_API, so every
	 * query can read it.
	 */
	private static final String DECLARE_XBRLI_API = " declare variable $"+XBRLI_API +" external; ";
	
	/**
	 * Defines my-fn:PDxEV, which multiplies each item of the first sequence by each item of the
	 * second that is dimension-equal to it on ExposuresDimension, returning all products; execute
	 * declares the my-fn prefix when nsSet lacks it so this definition compiles.
	 */
	private static  final String DEFINE_CUST_FUNC = " \n declare function my-fn:PDxEV ($item1 as schema-element(xbrli:item)+,$item2 as schema-element(xbrli:item)+) as xs:decimal+{ \n for $pd in $item1, \n "+
			" $ev in $item2[xfi:fact-dimension-s-equal2(., $pd, QName('http://www.example.com/wgt-avg','ExposuresDimension'))  ] return $pd * $ev}; \n";
	
	/**
	 * staticBindables stays empty until prepareStaticBindables, and nsSet stays empty until
	 * prepareNamespace.
	 */
	public XExecutionI(WHelper whelper,List<Bindable<DataSet>> variableBindables,XBRLEntity xbrlEntity){
		this.xbrlEntity=xbrlEntity;
		
		this.whelper=whelper;
		
		this.variableBindables=variableBindables;
		
		this.staticBindables=new ArrayList<Bindable<?>>();
		
		nsSet=new HashSet<Namespace>(5);
	}

	@Override
	public void prepareNamespace(Set<Namespace> namespaces) {
				
		for (Namespace ns:STANDARD_NS) {
			nsSet.add(ns);
		}
		
		// Namespaces without a prefix are skipped because a namespace declaration needs one;
		// custom function namespaces below are added without that check.
		for (Namespace ns : namespaces) {
			if(ns.getPrefix() != null) {
				nsSet.add(ns);
			}
		}
		
		for (CustomFunction cf : whelper.getCustomFunctions()) {
			nsSet.add(new Namespace(cf.getFunctionNamespace().getPrefix(), cf.getFunctionNamespace().getUri()));
		}
		
	}

	@Override
	public void prepareVariableDeclaration() {
		// The same variableBindables are bound by name in execute, so each declaration here has a
		// matching binding.
		declareStaticVariables(variableBindables.iterator(),statVarXQ);
		
	}
	

	@Override
	public void prepareCustomFunction() {
		for (CustomFunction cf : whelper.getCustomFunctions()) {
			custFnXQ.append(cf.getFunctionDefinition()).append(NEW_LINE);
		}
	
	}

	@Override
	public void prepareFunctionLibrary(String systemId, String namespaceURI) {
	}

	@Override
	public void prepareStaticModules() {
		// prepareModules appends its imports after this one, each starting with a newline.
		moduleXQ.append("import module namespace javacontext = 'com.valrotra.jCComponents.bx.XFunctionsLibrary';");
	}

	@Override
	public void prepareModules(List<Namespace> modules) {		
		
		for (Namespace ns : modules) {
			moduleXQ.append(NEW_LINE).append("import module namespace ").append(ns.getPrefix()).append(" = '").append(ns.getUri()).append("';");
		}
		
	}

	@Override
	public void prepareStaticDeclaration() {
		// The connection's own declarations come first; the static bindables only exist after
		// prepareStaticBindables, which prepareToExecute calls just before this.
		statVarXQ.append(whelper.getConnection().getStaticVariableDeclarations());
		declareStaticVariables(staticBindables.iterator(),statVarXQ);
	}

	@Override
	public void prepareStaticBindables() {
		staticBindables.add(new Bind(new QNameImpl(null,"xfi:xbrlapi",null),whelper.getXBRLApi()));		
	}

	@Override
	public DataSet execute(String queryBody,DataSet referenceDataSet,List<Namespace> declarationNS, Bindable[] bindables) throws XQException {
		
		StringBuilder xq = new StringBuilder();
		StringBuilder nsXQ=new StringBuilder("");
		StringBuilder varXQ=new StringBuilder("");
		
		// Every doc(' with a relative path in the body gets the entity file's directory as a prefix. For an entity at
		// /data/a/f.xml, doc('x.xml') becomes doc('/data/a/x.xml').
		if (xbrlEntity != null && queryBody.contains("doc('")) {
			StringBuilder sb = new StringBuilder("");
			String currentEntityFilePath = whelper.getScoreBook().getSystemId(xbrlEntity.getGroupIdentifier());
			sb.append("doc('").append(new File(currentEntityFilePath).getParent().replace("\\", "/")).append("/");
			// The negative lookahead leaves alone paths that start with a URI scheme such as
			// "http:", a slash or a backslash; quoteReplacement stops backslashes or dollar signs
			// in the directory from being read as group references.
			queryBody = queryBody.replaceAll("doc\\('(?![a-zA-Z][a-zA-Z0-9+.-]*:|/|\\\\)", Matcher.quoteReplacement(sb.toString()));
		}
	
		// varXQ is local, so these declarations last for this call only, but
		// declareStaticVariables also adds their namespaces to the shared nsSet, where they
		// persist.
		if(bindables != null){
			declareStaticVariables(Arrays.asList(bindables).iterator(),varXQ);
		}
		
		if (declarationNS != null && !declarationNS.isEmpty()) {
			for (Namespace ns : declarationNS) {
				if(ns.getPrefix() != null) {
					nsSet.add(ns);
				}
			}		
			
		}
	
		
		// Records whether any namespace in nsSet uses the my-fn prefix; if none does, a default
		// my-fn declaration is added below for DEFINE_CUST_FUNC.
		boolean exist = false;
		
		Set<String> prefixSet = new HashSet<String>(); 
		Iterator<Namespace> iterator = nsSet.iterator();
		while (iterator.hasNext()) {
			Namespace ns = iterator.next();
			if ("my-fn".equals(ns.getPrefix()) && !exist)
				exist = true;
			// Declares each prefix only once; when two namespaces share a prefix, the one that
			// HashSet iteration reaches first is declared, and that order is unspecified.
			if (prefixSet.add(ns.getPrefix())) {
				nsXQ.append("declare namespace ")
						.append(ns.getPrefix()).append(" = '")
						.append(ns.getUri()).append("';")
						.append(NEW_LINE);
			}
			
		}
		
		if (!exist) {
			nsXQ.append("declare namespace ")
					.append("my-fn").append(" = '")
					.append("http://www.example.com/wgt-avg/function").append("';")
					.append(NEW_LINE);
		}
	
		// Imports and namespace declarations go first, then variable declarations, then function
		// declarations, and the body last; this follows XQuery prolog order, where namespace and
		// import declarations must precede variable and function declarations.
		xq.append(baseURIXQ);
		xq.append(fnLibXQ);
		xq.append(moduleXQ);
		xq.append(nsXQ);
		
		xq.append(statVarXQ);
		xq.append(varXQ);
		xq.append(DECLARE_XBRLI_API).append(NEW_LINE);
		
		
		
		xq.append(custFnXQ);
		
		
		// DEFINE_CUST_FUNC is added before the body unless the trimmed body itself starts with
		// "declare function xff".
		if (!queryBody.trim().startsWith("declare function xff")) {
			xq.append(DEFINE_CUST_FUNC);
		}
		
		xq.append(queryBody);
		
		QueryExecutor qe = whelper.getConnection().getQueryExecutor(xq.toString());
		if(variableBindables != null && !variableBindables.isEmpty()){
			
			Bindable<DataSet> v = null;
			Set<String> bindableNames = new HashSet<String>();
			for (Iterator<Bindable<DataSet>> iterator2 = variableBindables.iterator(); iterator2
					.hasNext();) {
				v = iterator2.next();
				// Uses the same duplicate rule as declareStaticVariables: a repeated name is
				// skipped only when the repeat is a ParameterProcessor, so bindings match the
				// declarations made in prepareVariableDeclaration.
				if(!bindableNames.add(BindableUtil.bindableName(v.getName())) && v instanceof ParameterProcessor) {
					continue;
				}
				qe.bind(BindableUtil.bindableName(v.getName()), v.getResultSet());
			}
			
			
		}
		
		
		if(bindables != null){			
			// Per-call bindables are bound without any duplicate check, matching the variables
			// declared into varXQ above.
			for (Bindable o : bindables) {
				qe.bind(BindableUtil.bindableName(o.getName()), o.getResultSet());
			}
			
		}
		
		qe.bind(XBRLI_API, whelper.getXBRLApi());
		
		qe.reference(referenceDataSet);
		
		return qe.execute();
	}

	/**
	 * For each bindable, writes an external variable declaration, adding "as" plus its type when a
	 * type is set. When the name has a namespace URI, that namespace goes into nsSet so its prefix
	 * gets declared. A repeated name is skipped only when the repeat is a ParameterProcessor.
	 */
	private void declareStaticVariables(Iterator<?> iter,StringBuilder xq) {
		Bindable b = null;
		Set<String> bindableName = new HashSet<>();
		while (iter.hasNext()) {
			b = (Bindable) iter.next();
			if(!bindableName.add(BindableUtil.bindableName(b.getName())) && b instanceof ParameterProcessor) {
				continue;
			}
			
			if(b.getName().getUri() != null){
				nsSet.add(new Namespace(b.getName().getPrefix(), b.getName().getUri()));
			}
			
			if(b.getType() != null){
				xq.append("declare variable $").append(BindableUtil.bindableName(b.getName())).append(" as ").append(b.getType()).append(" external;").append(NEW_LINE);
			}else{
				xq.append("declare variable $").append(BindableUtil.bindableName(b.getName())).append(" external;").append(NEW_LINE);
			}
			
			// Prefixed names also get an alias variable bound to the external one
			if (b.getName().getPrefix() != null) {
				xq.append("declare variable $").append(b.getName().qname()).append(" := $")
						.append(BindableUtil.bindableName(b.getName())).append(";").append(NEW_LINE);
				
			}
		}
		
	}

	@Override
	public void declareBaseURI(String baseURI) {
		baseURIXQ.append("declare base-uri '").append(baseURI).append("';").append(NEW_LINE);		
	}

	@Override
	public void prepareToExecute(List<Namespace> modules) {
		// Runs only on the first call; later calls do nothing, even when they pass different
		// modules.
		if(!isPrepared){
			Set<Namespace> ns = new HashSet<Namespace>();
			if(xbrlEntity != null){		
				ns.addAll(whelper.getXBRLApi().getLinkbaseNamespaces(xbrlEntity.getGroupIdentifier()));
				// Removing the 2005 xfi namespace leaves only the 2008 xfi namespace from
				// STANDARD_NS, so execute's one-declaration-per-prefix step has a single xfi URI
				// to choose; namespaces from getAllNamespaces are added afterwards and are not
				// filtered.
				ns.remove(new Namespace("xfi", "http://www.xbrl.org/2005/function/instance"));
			}
			ns.addAll(whelper.getXBRLApi().getAllNamespaces());
			
			declareBaseURI(whelper.getConnection().getInstanceURI());			
			
			prepareNamespace(ns);
			
			prepareFunctionLibrary(whelper.getConnection().getBasexFuncLibPath(), "http://www.xbrl.org/2008/function/instance");
			
			prepareStaticModules();
			
			prepareModules(modules);
			
			prepareCustomFunction();
			
			prepareVariableDeclaration();
			
			// Must run before prepareStaticDeclaration, which declares the static bindables
			// collected here.
			prepareStaticBindables();
			
			prepareStaticDeclaration();
				
			isPrepared=true;
		}
		
	}
	
}
