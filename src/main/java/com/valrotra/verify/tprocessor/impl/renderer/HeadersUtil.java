/*
 * Turns rendering unit trees into header layouts and pulls display text out of facts. getHeaders
 * builds one group with a header row per tree level. A depth-first walk fills those rows, keeping
 * the current ancestor path on a stack so it can widen ancestor spans and pad deeper rows with
 * roll-up cells. inheritLabels finds a unit's ancestor path and returns the labels of each level
 * from the root down. Further helpers extract the text between tags from fact char arrays,
 * optionally rescaled, and group constraints into JSON by tag. processBreakdownLabels inspects the
 * table graph to decide whether every y breakdown is a labeled single aspect node.
 */
package com.valrotra.verify.tprocessor.impl.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.TableLinkGraph;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNodeFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.TableBreakdownArc;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.Datagrid;
import com.valrotra.verify.tprocessor.Labeled;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.GroupImpl;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.HeaderCellImpl;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.HeaderImpl;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.HeadersImpl;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Group;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Header;
import com.valrotra.verify.tprocessor.renderer.layoutModel.HeaderCell;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Headers;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HeadersUtil {

	public Headers getHeaders(RenderingUnitContainer csc) {

		Headers headers = new HeadersImpl();
		List<Group> grps = new ArrayList<Group>(1);
		Group grp = new GroupImpl();
		grps.add(grp);
		grp.setHeader(generateHeaderList(csc));
		
		headers.setAxis(csc.getAxis());
		headers.setGroup(grps);

		return headers;
	}

	/**
	 * Creates depth+1 empty headers, one per level from 0 to the deepest leaf, because traverse
	 * appends by level index and rollUp pads every lower level. For example, roots of depth 0 and
	 * 2 give three headers. With no roots, depth is -1 and the list stays empty.
	 */
	private List<Header> generateHeaderList(RenderingUnitContainer csc) {

		List<RenderingUnit> rootRenderingUnits = csc.getNormalizedRootsRenderingUnits();
		int depth = getDepth(rootRenderingUnits);
		List<Header> headers = new ArrayList<Header>();
		for (int i = 0; i <= depth; i++) {
			headers.add(new HeaderImpl());
		}

		for (RenderingUnit root : rootRenderingUnits) {
			traverse(root, headers, new ArrayDeque<HeaderCell>());
		}

		return headers;
	}

	/**
	 * Returns the largest depth among the roots, or -1 for an empty list.
	 */
	private int getDepth(List<RenderingUnit> rootRenderingUnits) {

		int max = -1;
		int depth = -1;
		for (RenderingUnit root : rootRenderingUnits) {
			max = Math.max(max, findDepthOfTree(root));
		}
		depth = max;
		return depth;
	}

	/**
	 * @param source
	 * 
	 * @return longest depth of the tree.
	 */
	private int findDepthOfTree(RenderingUnit source) {

		// Depth counts edges on the longest path. A leaf gives -1 + 1 = 0, and a chain of root,
		// child and grandchild gives 2.
		int deepest = -1;
		List<RenderingUnit> children = source.getRenderingUnits();
		for (RenderingUnit ruTemp : children) {
			deepest = Math.max(deepest, findDepthOfTree(ruTemp));
		}

		return deepest + 1;
	}
	
	


	/**
	 * Appends the header cell of the subtree to the header of its level, widening
	 * the spans of the ancestors and padding the deeper levels with roll-up cells.
	 */
	private void traverse(RenderingUnit source, List<Header> headers, Deque<HeaderCell> stack) {

		List<RenderingUnit> children = source.getRenderingUnits();
		// A merged unit's children are walked before its own cell is pushed, using the unchanged
		// stack. They therefore land on the same level as the unit and ahead of its cell.
		if (source.isMerged()) {
			for (RenderingUnit target : children) {
				traverse(target, headers, stack);
			}
		}

		HeaderCell hc = getHeaderCell(source);
		// Span is the child count plus one for a non-abstract unit's own column. Ancestors already
		// counted this unit as one, so each grows by span-1. For example, a non-abstract unit with
		// 3 children has span 4 and adds 3 to every ancestor on the stack.
		int span = getSpan(source);
		updateSpan(stack, span);
		hc.setSpan(span);
		stack.push(hc);

		// The stack depth gives the level, 0 for a root, which selects the header row that
		// receives this cell.
		int level = stack.size() - 1;
		headers.get(level).append(hc);

		
		// For a non-abstract leaf or parent-first unit, its own column comes before its children.
		// Every deeper row gets a roll-up cell here to keep the rows aligned.
		if (source.isAbstract() == false) {
			if (children.size() == 0 || ParentChildOrderEnum.PARENT_FIRST == source.getParentChildOrder()) {
				rollUp(level, headers);
			}
		} 

		if (!source.isMerged()) {
			for (RenderingUnit target : children) {
				traverse(target, headers, stack);
			}
		}
		
		// For a children-first unit, the own column comes after all children, so the padding is
		// added after them.
		if ( (source.isAbstract() == false) && (ParentChildOrderEnum.CHILDREN_FIRST == source.getParentChildOrder())) {
			rollUp(level, headers);
		}

		// Restores the ancestor path for the caller's next sibling.
		stack.pop();
	}

	/**
	 * Appends one ROLL_UP cell to each header below level. At the deepest level it appends
	 * nothing.
	 */
	private void rollUp(int level, List<Header> headers) {

		for (int i = (level + 1); i < headers.size(); i++) {
			headers.get(i).append(HeaderCell.ROLL_UP);
		}
	}

	private void updateSpan(Deque<HeaderCell> stack, int span) {

		if (span <= 1) {
			return;
		}

		Iterator<HeaderCell> itr = stack.iterator();
		HeaderCell hc = null;
		while (itr.hasNext()) {
			hc = itr.next();
			hc.setSpan(hc.getSpan() + span - 1);
		}
	}

	private int getSpan(RenderingUnit source) {

		return source.getRenderingUnits().size() + ((source.isAbstract()) ? 0 : 1);
	}

	public HeaderCell getHeaderCell(RenderingUnit ru) {

		HeaderCell hc = new HeaderCellImpl();
		hc.setLabel(ru.getLabels());
		hc.setConstraint(getConstraints(ru));
		hc.setTagSelector(ru.getTagSelector());
		hc.setParentChildOrder(ru.getParentChildOrder());
		hc.setAbstract(ru.isAbstract());
		hc.setNodeType(ru.getNodeType());;
		return hc;
	}
	
	/**
	 * The unit's own constraints come first, then those of each tagged unit in order. Duplicates
	 * are kept.
	 */
	public List<Constraint> getConstraints(RenderingUnit ru) {
		
		List<Constraint> lists = new ArrayList<Constraint>();
		lists.addAll(ru.getConstraints());
		
		for(RenderingUnit r: ru.getTaggedRenderingUnits()) {
			lists.addAll(r.getConstraints());
		}
		
		return lists;
	}

	public Header getHeader(RenderingUnit ru) {

		Header header = new HeaderImpl();
		HeaderCell hc = getHeaderCell(ru);
		header.append(hc);
		return header;
	}

	/**
	 * Searches the top-level units in order for target and collects the labels along its path,
	 * root first. The order holds because traverse pushes at the head while this loop drains from
	 * the tail. When target is not found under a root, the stack is cleared before the next root.
	 * If no root holds target, the result is empty.
	 */
	public List<List<LayoutLabel>> inheritLabels(RenderingUnitContainer csc, RenderingUnit target) {

		List<List<LayoutLabel>> labels = new ArrayList<List<LayoutLabel>>();
		Deque<RenderingUnit> stack = new ArrayDeque<RenderingUnit>();
		for (RenderingUnit root : csc.getRenderingUnits()) {
			if (root == target) {
				stack.push(target);
				break;
			}
			boolean status = traverse(root, target, stack);
			if (status) {
				break;
			}

			stack.clear();
		}
		
		RenderingUnit ru = null;
		while((ru = stack.pollLast())!=null) {
			labels.add(ru.getLabels());
		}

		return labels;
	}

	/**
	 * Pushes the path from source down to target onto the stack.
	 * 
	 * @return true if target was found below source.
	 */
	private boolean traverse(RenderingUnit source, RenderingUnit target, Deque<RenderingUnit> stack) {

		boolean status = false;

		// Once target has been pushed, the parent loop still calls this for the remaining
		// siblings. This check makes those calls return at once without touching the stack, so the
		// found path is kept.
		if (stack.peekFirst() == target) {
			return true;
		}

		stack.push(source);
		for (RenderingUnit ru : source.getRenderingUnits()) {
			if (ru == target) {
				stack.push(target);
				return true;
			}

			status = traverse(ru, target, stack);

		}

		
		if (status) {
			return true;
		}
		
		// A subtree that lacks target removes its own entry, leaving the stack as the caller had
		// it.
		stack.pop();
		
		return status;
	}

	/**
	 * Extracts the raw data from the char array after applying the
	 * specified scale and rounding to it.
	 * 
	 * @param facts
	 * @param scale
	 * The scale in which the data is represented.
	 * @param roundOff
	 * @return
	 */
	public StringBuilder extractScaleData(char[][] facts, int scale, int roundOff) {
		// Each fact's text is parsed as a BigDecimal and multiplied by ten to the power of scale.
		// For example, 1234.5 with scale -3 gives 1.2345, and roundOff 2 then gives 1.23 using
		// half-up rounding. A roundOff of 0 skips rounding instead of rounding to a whole number.
		// Empty or non-numeric text makes the BigDecimal constructor throw NumberFormatException.
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<facts.length; i++) {
			String fact = getFactValue(facts[i]);
			BigDecimal fv = new BigDecimal(fact.trim());
			fv = fv.scaleByPowerOfTen(scale);
			if(roundOff !=0)
				fv = fv.setScale(roundOff, BigDecimal.ROUND_HALF_UP);
			sb.append(fv);
			if(i<(facts.length-1)) {
				sb.append(", ");
			}
		}
		return sb;
	}

	/**
	 * Joins only the non-empty fact texts with ", ", so empty facts leave no stray separators. If
	 * all facts are empty, the builder stays empty.
	 */
	public StringBuilder extractData(char[][] facts) {
		
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<facts.length; i++) {
			String factValue = getFactValue(facts[i]);
			if(!factValue.isEmpty()) {
				if(sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(factValue);
			}
		}
		
		return sb;
	}

	/**
	 * @return the text between the first '>' and the last '<' of the fact.
	 */
	public String getFactValue(char[] fact) {
		if(fact == null) {
			return "";
		}
		
		String strFact = new String(fact);
		int indexFirst = strFact.indexOf('>');
		int indexLast = strFact.lastIndexOf('<');
		// If the last '<' does not come after the first '>', the result is empty. For example,
		// "<v>12</v>" has '>' at 2 and the last '<' at 5, giving "12". With no '>' at all,
		// indexFirst is -1 and the text runs from the start up to the last '<'.
		if (indexLast > indexFirst) {
			return strFact.substring(indexFirst + 1, indexLast);
		}

		return "";
	}

	

	/**
	 * Adds one object per tag to jsonConstraint, with tag-less constraints going under "default".
	 * Dimension constraints collect as dim/mem pairs in an array keyed by the lowercased DIMENSION
	 * name. A concept is stored by its QName and is skipped when its value is null. Any other
	 * aspect becomes a property keyed by its lowercased name, holding the value's string or "". A
	 * repeated non-dimension aspect under the same tag overwrites the earlier property.
	 */
	public void addConstraintToJSON(Collection<Constraint> constraints, String tagSelector,
			JsonObject jsonConstraint) {
		for (Constraint c : constraints) {
			String tag = (c.getTag() == null) ? "default" : c.getTag();
			JsonObject jsonTemp = getJsonForTag(tag, jsonConstraint);
			if (c.getAspect() == Aspect.DIMENSION) {
				JsonArray dimArr = null;
				if (jsonTemp.get(Aspect.DIMENSION.toString().toLowerCase(Locale.ROOT)) == null) {
					dimArr = new JsonArray();
					jsonTemp.add(Aspect.DIMENSION.toString().toLowerCase(Locale.ROOT), dimArr);
				} else {
					dimArr = (JsonArray) jsonTemp.get(Aspect.DIMENSION.toString().toLowerCase(Locale.ROOT));
				}

				JsonObject dimMemJson = new JsonObject();
				dimMemJson.addProperty("dim", c.getDimension().toString());
				dimMemJson.addProperty("mem", (c.getValue() == null) ? "" : c.getValue().toString());
				dimArr.add(dimMemJson);
			} else if (c.getAspect() == Aspect.CONCEPT) {
				if(c.getValue()!=null) {
					jsonTemp.addProperty(c.getAspect().toString().toLowerCase(Locale.ROOT), ((Concept) c.getValue()).getQName().toString());
				}
			} else {
				jsonTemp.addProperty(c.getAspect().toString().toLowerCase(Locale.ROOT),
						(c.getValue() != null) ? c.getValue().toString() : "");
			}
		}

		if (tagSelector != null) {
			jsonConstraint.addProperty("tagSelector", tagSelector);
		}
	}

	/**
	 * Reuses the object already stored under tag so that constraints sharing a tag merge. The cast
	 * throws ClassCastException if that key holds a non-object.
	 */
	private JsonObject getJsonForTag(String tag, JsonObject jsonConstraint) {
		JsonObject jsonTemp = null;
		if (jsonConstraint.get(tag) == null) {
			jsonTemp = new JsonObject();
			jsonConstraint.add(tag, jsonTemp);
		} else {
			jsonTemp = (JsonObject) jsonConstraint.get(tag);
		}
		return jsonTemp;
	}
	
	
	/**
	 * Analyse the y breakdown labeled Aspect Nodes and then returns the labels.
	 * 
	 * @param tworkflowReader
	 * @return the sorted labels, or null if any y breakdown is not a labeled aspect node only.
	 */
	public List<Labeled.LabelOrder> processBreakdownLabels(TableWorkflowReader tworkflowReader) {
	
		List<Labeled.LabelOrder> aspectNodeLabels = new ArrayList<Labeled.LabelOrder>(2);
		TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> tableGraph = (TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>) tworkflowReader
				.getGraph();
		NVerticeConcept table = tableGraph.getTableVertice();
	
		Set<NArc<NVerticeConcept>> arcsFromTable = tableGraph.outgoingEdgesOf(table);
		List<NArc<NVerticeConcept>> yTableBreakdowns = new ArrayList<NArc<NVerticeConcept>>(1);
	
		// Only breakdown arcs on the y axis are collected. Other arcs leaving the table vertex are
		// ignored.
		for (NArc<NVerticeConcept> nArc : arcsFromTable) {
			if ((nArc.getArc() instanceof TableBreakdownArc)
					&& (((TableBreakdownArc) nArc.getArc()).getAxis() == Axis.y)) {
				yTableBreakdowns.add(nArc);
			}
		}
	
		if (!yTableBreakdowns.isEmpty()) {
	
			for (NArc<NVerticeConcept> breakdownArc : yTableBreakdowns) {
	
				NVerticeConcept breakdown = breakdownArc.getTarget();
				Set<NArc<NVerticeConcept>> arcsFromBreakdown = tableGraph.outgoingEdgesOf(breakdown);
	
				// A breakdown with one or no outgoing arcs ends the whole method with null.
				if (arcsFromBreakdown.size() > 1) {
	
					List<Label> breakdownLabel = new ArrayList<Label>();
					List<NArc<NVerticeConcept>> breakdownTreeArcs = new ArrayList<NArc<NVerticeConcept>>(1);
	
					for (NArc<NVerticeConcept> nArc : arcsFromBreakdown) {
						// Arcs whose local name is "arc" and whose arcrole is element-label lead
						// to the breakdown's labels. Every other arc counts as a tree arc.
						if (("arc".equals(nArc.getArc().getLocalName())) && (("http://xbrl.org/arcrole/2008/element-label")
								.equals(nArc.getArc().getArcRole()))) {
							breakdownLabel.add((Label) (nArc.getTarget() ).getVertice());
						} else {
							breakdownTreeArcs.add(nArc);
						}
					}
	
					boolean containsAspectNodeOnly = false;
	
					if (breakdownLabel != null) {
	
						// The breakdown qualifies only with exactly one tree arc to an AspectNode
						// whose own outgoing arcs, if any, are all AspectNodeFilterArc. The first
						// breakdown that fails makes the method return null.
						if (breakdownTreeArcs.size() == 1) {
	
							NVerticeConcept aspectNode = breakdownTreeArcs.get(0).getTarget();
							if (aspectNode.getVertice() instanceof AspectNode) {
	
								Set<NArc<NVerticeConcept>> childArcs = tableGraph.outgoingEdgesOf(aspectNode);
								if (childArcs == null || childArcs.isEmpty()) {
									containsAspectNodeOnly = true;
								} else {
	
									boolean isAspectNodeFilterArcOnly = true;
									for (NArc<NVerticeConcept> r : childArcs) {
										if (!(r.getArc() instanceof AspectNodeFilterArc)) {
											isAspectNodeFilterArcOnly = false;
											break;
										}
									}
									containsAspectNodeOnly = isAspectNodeFilterArcOnly;
								}
							}
						}
	
						if (containsAspectNodeOnly) {
							aspectNodeLabels.add(new Labeled.LabelOrder(null, breakdownLabel, breakdownArc.getArc()));
						} else {
							return null;
						}
	
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
		}
	
		// Null also covers a table with no y breakdowns. Sorting uses the natural order of
		// LabelOrder.
		if (!aspectNodeLabels.isEmpty() && (yTableBreakdowns.size() == aspectNodeLabels.size())) {
	
			Collections.sort(aspectNodeLabels);
			return aspectNodeLabels;
	
		}
	
		return null;
	
	}
	

	public void normalize(List<HTMLRenderer.HTMLRow> equivalentHeaderX, List<HTMLRenderer.HTMLRow> equivalentHeaderY,
			Datagrid grid) {
		
	}
	
}
