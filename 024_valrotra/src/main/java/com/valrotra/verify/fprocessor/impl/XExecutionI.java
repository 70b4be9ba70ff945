/*
 * Wraps query bodies in a full XQuery prolog and runs them on the workflow connection.
 * prepareToExecute builds the reusable parts once per instance: base URI, module imports, the
 * namespace set, custom function definitions, and declarations for the workflow variables and
 * static bindables. Each execute call then adds per-call namespaces and bindables and emits the
 * prolog in the order XQuery requires. It appends the body, binds the external variables and runs
 * the query. The namespace set nsSet is shared state that only grows, so namespaces added during
 * one execute call stay declared in later calls.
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
	private static final Namespace[] STANDARD_NS = {
			new Namespace("xbrli", "http://www.xbrl.org/2003/instance"),
			new Namespace("link", "http://www.xbrl.org/2003/linkbase"),
			new Namespace("xlink", "http://www.w3.org/1999/xlink"),
			new Namespace("xsd", "http://www.w3.org/2001/XMLSchema"),
			new Namespace("xfi", "http://www.xbrl.org/2008/function/instance"),
			new Namespace("xfie",
					"http://www.xbrl.org/2010/function/formula/error"),
			new Namespace("xbrldfe",
					"http://xbrl.org/2007/filter/dimension/error"),
			new Namespace("xbrldi", "http://xbrl.org/2006/xbrldi"),
			new Namespace("xqt-err", "http://www.w3.org/2005/xqt-errors"),
			new Namespace("xbrlfe", "http://xbrl.org/2008/formula/error") };
	private WHelper whelper;
	private List<Bindable<DataSet>> variableBindables;
	private final XBRLEntity xbrlEntity;
	private List<Bindable<?>> staticBindables;
	/**
	 * Guards prepareToExecute so the cached prolog builders are filled once; a second pass would
	 * append every declaration again.
	 */
	private boolean isPrepared = false;

	private static final char NEW_LINE = '\n';

	private Set<Namespace> nsSet = null;

	/**
	 * The prolog fragments in these builders are filled by the prepare methods and reused
	 * unchanged by every execute call.
	 */
	private StringBuilder statVarXQ = new StringBuilder("");

	private StringBuilder custFnXQ = new StringBuilder("");

	private StringBuilder fnLibXQ = new StringBuilder("");

	private StringBuilder baseURIXQ = new StringBuilder("");

	private StringBuilder moduleXQ = new StringBuilder("");

	private static final String XBRLI_API = "local_xbrlapi";

	private static final String DECLARE_XBRLI_API = " declare variable $local_xbrlapi external; ";

	private static final String DEFINE_CUST_FUNC = " \n declare function my-fn:PDxEV ($item1 as schema-element(xbrli:item)+,$item2 as schema-element(xbrli:item)+) as xs:decimal+{ \n for $pd in $item1, \n  $ev in $item2[xfi:fact-dimension-s-equal2(., $pd, QName('http://www.example.com/wgt-avg','ExposuresDimension'))  ] return $pd * $ev}; \n";

	/**
	 * The prepared parts stay empty until prepareToExecute runs. Until then, execute emits only
	 * namespaces, per-call declarations, the helper function and the body.
	 */
	public XExecutionI(WHelper whelper, List<Bindable<DataSet>> variableBindables, XBRLEntity xbrlEntity)

	{
		this.xbrlEntity = xbrlEntity;
		this.whelper = whelper;
		this.variableBindables = variableBindables;
		this.staticBindables = new ArrayList();
		this.nsSet = new HashSet(5);
	}

	/**
	 * Namespaces without a prefix are skipped because a namespace declaration needs one.
	 * Custom-function namespaces are added so the prefixes used in their definitions are declared.
	 */
	public void prepareNamespace(Set<Namespace> namespaces) {
		Namespace[] arrayOfNamespace;
		int j = (arrayOfNamespace = STANDARD_NS).length;
		for (int i = 0; i < j; i++) {
			Namespace ns = arrayOfNamespace[i];
			this.nsSet.add(ns);
		}

		for (Namespace ns : namespaces) {
			if (ns.getPrefix() != null) {
				this.nsSet.add(ns);
			}
		}

		for (CustomFunction cf : this.whelper.getCustomFunctions())
			this.nsSet.add(new Namespace(cf.getFunctionNamespace().getPrefix(),
					cf.getFunctionNamespace().getUri()));
	}

	public void prepareVariableDeclaration() {
		declareStaticVariables(this.variableBindables.iterator(),
				this.statVarXQ);
	}

	public void prepareCustomFunction() {
		for (CustomFunction cf : this.whelper.getCustomFunctions())
			this.custFnXQ.append(cf.getFunctionDefinition()).append('\n');
	}

	public void prepareFunctionLibrary(String systemId, String namespaceURI) {
	}

	public void prepareStaticModules() {
		this.moduleXQ
				.append("import module namespace javacontext = 'com.valrotra.jCComponents.bx.XFunctionsLibrary';");
	}

	public void prepareModules(List<Namespace> modules) {
		for (Namespace ns : modules)
			this.moduleXQ.append('\n').append("import module namespace ")
					.append(ns.getPrefix()).append(" = '").append(ns.getUri())
					.append("';");
	}

	/**
	 * Appends the connection's own declarations first, then the static bindables.
	 * prepareStaticBindables must run before this, or the xbrlapi bindable is not declared.
	 */
	public void prepareStaticDeclaration() {
		this.statVarXQ.append(this.whelper.getConnection()
				.getStaticVariableDeclarations());

		declareStaticVariables(this.staticBindables.iterator(), this.statVarXQ);
	}

	public void prepareStaticBindables() {
		this.staticBindables.add(new Bind(new QNameImpl(null, "xfi:xbrlapi",
				null), this.whelper.getXBRLApi()));
	}

	public DataSet execute(String queryBody, DataSet referenceDataSet,
			List<Namespace> declarationNS, Bindable[] bindables)
			throws XQException {
		StringBuilder xq = new StringBuilder();
		StringBuilder nsXQ = new StringBuilder("");
		StringBuilder varXQ = new StringBuilder("");

		// Resolve relative doc() calls against the entity's directory
		if ((this.xbrlEntity != null) && (queryBody.contains("doc('"))) {
			StringBuilder sb = new StringBuilder("");
			String currentEntityFilePath = this.whelper.getScoreBook()
					.getSystemId(this.xbrlEntity.getGroupIdentifier());
			// Backslashes in the parent directory become slashes so Windows paths form a usable
			// URI path. The result goes through Matcher.quoteReplacement, so any $ or backslash in
			// it is copied literally rather than read as a group reference. The lookahead leaves
			// paths that start with a slash or backslash, and URIs with a scheme such as http:,
			// untouched.
			sb.append("doc('")
					.append(new File(currentEntityFilePath).getParent()
							.replace("\\", "/")).append("/");

			// Every "doc('" with a relative path is rewritten. With the entity at /data/x.xbrl,
			// doc('a.xml') becomes doc('/data/a.xml').
			queryBody = queryBody.replaceAll(
					"doc\\('(?![a-zA-Z][a-zA-Z0-9+.-]*:|/|\\\\)",
					Matcher.quoteReplacement(sb.toString()));
		}

		// Per-call bindables are declared only in varXQ, so their declarations end with this call.
		// Their namespaces, however, go into nsSet and remain for later calls.
		if (bindables != null) {
			declareStaticVariables(Arrays.asList(bindables).iterator(), varXQ);
		}
		if ((declarationNS != null) && (!declarationNS.isEmpty())) {
			for (Namespace ns : declarationNS) {
				if (ns.getPrefix() != null) {
					this.nsSet.add(ns);
				}
			}
		}

		// Each prefix is declared once, since declaring the same prefix twice is a static error in
		// XQuery; when two entries share a prefix, the first met in HashSet order wins. exist
		// records whether my-fn is already bound, because the helper function appended below lives
		// in that namespace.
		boolean exist = false;
		Set<String> prefixSet = new HashSet();
		for (Namespace ns : this.nsSet) {
			if ("my-fn".equals(ns.getPrefix())) {
				exist = true;
			}

			if (prefixSet.add(ns.getPrefix())) {
				nsXQ.append("declare namespace ").append(ns.getPrefix())
						.append(" = '").append(ns.getUri()).append("';")
						.append('\n');
			}

		}

		// Falls back to a default my-fn URI so the PDxEV declaration always has its prefix bound.
		if (!exist) {
			nsXQ.append("declare namespace ").append("my-fn")
					.append(" = '")
					.append("http://www.example.com/wgt-avg/function")
					.append("';").append('\n');
		}

		// The order follows the XQuery prolog rules: base URI and module imports first, namespace
		// declarations next, then variable and function declarations, with the body last.
		xq.append(this.baseURIXQ);

		xq.append(this.fnLibXQ);

		xq.append(this.moduleXQ);

		xq.append(nsXQ);

		xq.append(this.statVarXQ);

		xq.append(varXQ);

		xq.append(" declare variable $local_xbrlapi external; ")
				.append('\n');

		xq.append(this.custFnXQ);

		if (!queryBody.trim().startsWith("declare function xff")) {
			xq.append(" \n declare function my-fn:PDxEV ($item1 as schema-element(xbrli:item)+,$item2 as schema-element(xbrli:item)+) as xs:decimal+{ \n for $pd in $item1, \n  $ev in $item2[xfi:fact-dimension-s-equal2(., $pd, QName('http://www.example.com/wgt-avg','ExposuresDimension'))  ] return $pd * $ev}; \n");
		}

		xq.append(queryBody);

		QueryExecutor qe = this.whelper.getConnection().getQueryExecutor(
				xq.toString());

		// Binds workflow variables with the same duplicate rule used when they were declared: a
		// repeated name is skipped only when the repeat is a ParameterProcessor.
		if ((this.variableBindables != null) && (!this.variableBindables.isEmpty())) {
			Set<String> bindableNames = new HashSet();
			for (Bindable<DataSet> v : this.variableBindables) {
				if ((!bindableNames.add(BindableUtil.bindableName(v.getName())))
						&& ((v instanceof ParameterProcessor)))
					continue;
				qe.bind(BindableUtil.bindableName(v.getName()),
						v.getResultSet());
			}
		}

		// Every per-call bindable is bound, with no duplicate filtering.
		if (bindables != null) {
			for (Bindable bindable : bindables) {
				qe.bind(BindableUtil.bindableName(bindable.getName()),
						bindable.getResultSet());
			}
		}

		// Supplies the value for the local_xbrlapi external variable declared in every prolog
		// above.
		qe.bind("local_xbrlapi", this.whelper.getXBRLApi());

		qe.reference(referenceDataSet);
		return qe.execute();
	}

	/**
	 * Writes an external declaration for each bindable, typed when getType is non-null, such as
	 * declare variable $n as T external;. A name with a prefix also gets an alias, $prefix:local
	 * := $n, and its URI is put into nsSet so that prefix gets declared. A repeated name is
	 * skipped only when the repeat is a ParameterProcessor.
	 */
	private void declareStaticVariables(Iterator<?> iter, StringBuilder xq) {
		Bindable b = null;
		Set<String> bindableName = new HashSet();
		while (iter.hasNext()) {
			b = (Bindable) iter.next();
			if ((!bindableName.add(BindableUtil.bindableName(b.getName())))
					&& ((b instanceof ParameterProcessor)))
				continue;
			if (b.getName().getUri() != null) {
				this.nsSet.add(new Namespace(b.getName().getPrefix(), b
						.getName().getUri()));
			}
			if (b.getType() == null) {
				xq.append("declare variable $")
						.append(BindableUtil.bindableName(b.getName()))
						.append(" external;").append('\n');
			} else {
				xq.append("declare variable $")
						.append(BindableUtil.bindableName(b.getName()))
						.append(" as ").append(b.getType()).append(" external;")
						.append('\n');
			}

			// Alias the prefixed name to the external variable
			if (b.getName().getPrefix() != null)
				xq.append("declare variable $")
						.append(b.getName().qname())
						.append(" := $")
						.append(BindableUtil.bindableName(b.getName()))
						.append(";").append('\n');
		}
	}

	/**
	 * XQuery allows one base-uri declaration per prolog; prepareToExecute makes the only call in
	 * this class.
	 */
	public void declareBaseURI(String baseURI) {
		this.baseURIXQ.append("declare base-uri '").append(baseURI).append("';")
				.append('\n');
	}

	/**
	 * Order matters here: namespaces are gathered before prepareNamespace stores them. The
	 * workflow variables are declared before the static ones, and static bindables are created
	 * before prepareStaticDeclaration declares them.
	 */
	public void prepareToExecute(List<Namespace> modules) {
		if (!this.isPrepared) {
			Set<Namespace> ns = new HashSet();
			if (this.xbrlEntity != null) {
				ns.addAll(this.whelper.getXBRLApi().getLinkbaseNamespaces(
						this.xbrlEntity.getGroupIdentifier()));
				// The older xfi instance-function namespace is removed so only the STANDARD_NS
				// entry can supply the xfi prefix.
				ns.remove(new Namespace("xfi",
						"http://www.xbrl.org/2005/function/instance"));
			}
			ns.addAll(this.whelper.getXBRLApi().getAllNamespaces());

			declareBaseURI(this.whelper.getConnection().getInstanceURI());

			prepareNamespace(ns);
			prepareFunctionLibrary(this.whelper.getConnection()
					.getBasexFuncLibPath(),
					"http://www.xbrl.org/2008/function/instance");
			prepareStaticModules();
			prepareModules(modules);
			prepareCustomFunction();
			prepareVariableDeclaration();
			prepareStaticBindables();
			prepareStaticDeclaration();
			this.isPrepared = true;
		}
	}
}
