/*
 * Produces the layout labels for one constraint set. doProcessing first uses any explicit labels
 * stored on a closed definition constraint set. When there are none, it takes the first constraint
 * on the set's preferred label aspect and makes labels according to the aspect kind. Typed
 * dimension fragments are parsed with one shared static DocumentBuilder, built once with DOCTYPE
 * declarations disallowed and used under a lock on itself. The class is also the Comparator that
 * orders label arcs.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.ClosedDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.Labeled;
import com.valrotra.verify.tprocessor.TableLabelProcessor;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.LayoutLabelImpl;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.tprocessor.renderer.layoutModel.util.LabelSource;
import com.valrotra.verify.utils.FXQException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TableLabelProcessorImpl extends AbstractFProcessor implements TableLabelProcessor,Comparator<NArc<NVerticeConcept>>{
	private final ConstraintSet cs;
	private final List<Constraint> constraints; 
	private List<LayoutLabel> labels=Collections.EMPTY_LIST;
	/**
	 * Stays null if the parser can't be configured. synchronized(DB) then throws
	 * NullPointerException, and the catch in getLabelForTypedDimension turns that into an empty
	 * label list.
	 */
	private static DocumentBuilder DB = null;
	static
	{
		try {
			synchronized (TableLabelProcessorImpl.class) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// typed dimension fragments need no DTD; refusing one keeps external entities out
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				factory.setExpandEntityReferences(false);
				DB = factory.newDocumentBuilder();
			}
		} catch (ParserConfigurationException e) {
		}
	}
	public TableLabelProcessorImpl(ConstraintSet cs, List<Constraint> constraints)
	{
		super();
		this.cs=cs;
		this.constraints=constraints;		
	}

	public List<LayoutLabel> getLabels() 
	{
		return labels;
	}
	
	public void doProcessing(WHelper whelper,DataSet inputDataSet,List<Bindable<DataSet>> variableBindables) throws FXQException {
		// Each call replaces the previous result with a new list; before the first call, getLabels
		// returns the immutable empty list.
		labels=new ArrayList<LayoutLabel>(2);
		if(cs instanceof ClosedDefinitionCS)
		{
			ClosedDefinitionConstraintSet cdcs = (ClosedDefinitionConstraintSet)cs;
			List<Labeled.LabelOrder> los = cdcs.getLabels();
			// When any explicit labels exist, no labels are derived from constraints. Each
			// explicit label carries the set's tag and its xml:lang as language.
			if(!los.isEmpty())
			{
				for(Labeled.LabelOrder lo : los)
				{
					LayoutLabel ll = new LayoutLabelImpl();
					ll.setLabel(lo.lbl.getTextContent());
					ll.setLanguage(lo.lbl.getXmllang());
					ll.setTag(cdcs.getTag());
					ll.setSource(LabelSource.EXPLICIT);
					labels.add(ll);
				}
				return;
			}
		}
		List<LayoutLabel> lls=Collections.EMPTY_LIST;
		for(Constraint c:constraints)
		{
			// Aspects are compared by identity, and only the first matching constraint
			// contributes; if none matches, labels stays empty.
			if(c.getAspect()==cs.getPreferredAspectForLabel())
			{
				// labels of the constraint on the preferred aspect
				lls=geLabels(c,whelper);				
				labels.addAll(lls);
				break;
			}
		}
	}

	private List<LayoutLabel> geLabels(Constraint c, WHelper whelper) 
	{
		List<LayoutLabel> lls=Collections.EMPTY_LIST;
		
		// The branch order matters: a dimension constraint that includes the unreported value gets
		// the fixed text even when it is typed or has a member. Only after that are explicit and
		// typed dimensions told apart.
		if(Aspect.CONCEPT==c.getAspect())
		{
			// A null value leaves the result as the immutable empty list.
			if ((c.getValue()!=null))
				lls=getLayoutLabels(((Concept)c.getValue()).getQName(),whelper);
		}			
		else if(Aspect.DIMENSION==c.getAspect() && c.isIncludeUnreportedValue())
		{
			lls = new ArrayList<LayoutLabel>();
			LayoutLabel ll = new LayoutLabelImpl();
			ll.setLabel("Unreported Value");
			ll.setTag(cs.getTag());
			lls.add(ll);
			ll.setSource(LabelSource.PROCESSOR);
			
		}
		else if(Aspect.DIMENSION==c.getAspect() && !c.isTypedDimensional())
		{
			if(c.getValue()!=null)
				lls=getLayoutLabels((QName)c.getValue(),whelper);
		}
		else if(Aspect.DIMENSION==c.getAspect())
		{
			lls = getLabelForTypedDimension(c.getValue());
		}
		else 
		{
			// Any other aspect becomes one label from the value's toString, or an empty string
			// when the value is null, with no language set.
			lls = new ArrayList<LayoutLabel>();
			LayoutLabel ll = new LayoutLabelImpl();
			ll.setLabel(c.getValue()!=null?c.getValue().toString():"");
			ll.setTag(cs.getTag());
			lls.add(ll);
			ll.setSource(LabelSource.PROCESSOR);
		}
		return lls;
	}
	
	private List<LayoutLabel> getLabelForTypedDimension(Object fragment) 
	{
		if(fragment==null)
			return Collections.emptyList();

		List<LayoutLabel> lls = new ArrayList<LayoutLabel>(1);
		try
		{
			StringBuilder typedDimMem = new StringBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(fragment.toString()));
			
			Document doc = null;
			synchronized (DB) {
				doc = DB.parse(is);
			}
			NodeList roots = doc.getChildNodes();
			// Example: "<a><b>1</b><c> x </c></a>" collects "1,x,", and dropping the last
			// character gives "1,x". If no text was found, replace gets start -1 and throws, and
			// the catch leaves the list empty.
			extractMembersValue(typedDimMem,roots);
			// drop the trailing comma
			int length = typedDimMem.length();
			typedDimMem.replace(length -1 ,length, "");
			LayoutLabel ll = new LayoutLabelImpl();
			ll.setLabel(typedDimMem.toString());
			ll.setTag(cs.getTag());
			ll.setSource(LabelSource.PROCESSOR);
			lls.add(ll);
		}
		catch(Exception e)
		{
			// The label is added only at the very end, so any failure returns an empty list after
			// printing the stack trace.
			e.printStackTrace();
		}
		return lls;
	}

	// appends the trimmed text of each leaf text node, followed by a comma
	private void extractMembersValue(StringBuilder sb, NodeList nodeList) {
		
		// A text node is taken only when it is the sole child of its parent. Text beside sibling
		// elements is visited as a node with no children, so it adds nothing.
		if(nodeList.getLength()==1)
		{
			Node n = nodeList.item(0);
			if(n.getNodeType()==Node.TEXT_NODE)
			{
				String val = nodeList.item(0).getTextContent().trim();
				if(!val.isEmpty())
					sb.append(val).append(",");
				return;
			}
		}
		for(int i =0 ; i < nodeList.getLength() ; i++)
		{
			extractMembersValue(sb, nodeList.item(i).getChildNodes());
		}			
	}
	
	private List<LayoutLabel> getLayoutLabels(QName qn,WHelper whelper) 
	{
		List<LayoutLabel> lls=Collections.EMPTY_LIST;
		List<NArc<NVerticeConcept>> arcs = whelper.getXBRLApi().getStandardLabelArcs(qn);
		lls=new ArrayList<LayoutLabel>(arcs.size());
		// Sorting with this class's compare puts a standard-role label first; each arc then yields
		// one label with the resource's text and xml:lang.
		if(arcs.size()>1)
			Collections.sort(arcs,this);
		for(NArc<NVerticeConcept> arc:arcs)
		{
			LayoutLabel ll = new LayoutLabelImpl();
			Resource r=(Resource)arc.getTarget().getVertice(); 
			ll.setLabel(r.getTextContent());
			ll.setLanguage(r.getXmllang());
			ll.setTag(cs.getTag());
			ll.setSource(LabelSource.PROCESSOR);
			lls.add(ll);
		}
		return lls;
	}
	// standard label role first, otherwise by arc order
	public int compare(NArc<NVerticeConcept> o1,
			NArc<NVerticeConcept> o2) {
		String r1 = ((Label)o1.getTarget().getVertice()).getRole();
		String r2 = ((Label)o2.getTarget().getVertice()).getRole();
		double or1 = o1.getArc().getOrderEquivalent();
		double or2 = o2.getArc().getOrderEquivalent();
		// Example: a standard-role arc with order 2 sorts before another role's arc with order 1.
		// Two arcs with the same role, or two without the standard role, are ordered by arc order.
		// The == test also covers two null roles.
		if(r1==r2||r1.equals(r2))
		{
			return Double.compare(or1, or2);
		}
		if("http://www.xbrl.org/2003/role/label".equals(r1))
				return -1;
		if("http://www.xbrl.org/2003/role/label".equals(r2))
			return 1;
		return Double.compare(or1, or2);
	}
}
