/*
 * Checks single definition-network arcs against rules chosen by arcrole, covering the base
 * arcroles, the dimensional arcroles and further US and ESEF rules. Each check method gets one
 * arc, its extended link, the whole graph, the rule array, a score book and an error sink. Each
 * method first filters on the arc's arcrole or on the extended link role, and returns without
 * effect for any other arc, so a caller can run every check over every arc. Findings are lodged
 * against rules[0] with message arguments, a source position and a system id taken from the score
 * book. The US25 check keeps earlier all arcs in an instance field, the ESEF72 and ESEF73 checks
 * keep sets of already-reported link roles in the score book, and the US148 and US32 checks search
 * hypercube graphs obtained from the graph.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.DefGraphArcsWorker;

import java.util.HashSet;
import java.util.Set;

/**
 * This class has definition network validations implemented.
 */
public class DefGraphArcsWorkerImpl extends GraphArcsWorkerImpl implements DefGraphArcsWorker
{
	/**
	 * First all arc seen for each pair of extended link role and source label, filled only by
	 * chkUS25Actionable. It lives as long as this instance, so duplicates are found across every
	 * arc passed to that method, not just within one call.
	 */
	private Set<Arcs> allArcroleSet = new HashSet<Arcs>(2);

	/**
	 * For general-special arcs, reports an unresolved source or target concept (trailing value 1),
	 * or otherwise a source or target whose base substitution group is outside BASE_ITEM_TYPE_SET
	 * (trailing value 2). Both errors are placed at the extended link's position rather than the
	 * arc's.
	 */
	@Override
	public void chkX39Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{		
		if("http://www.xbrl.org/2003/arcrole/general-special".equals(arc.getArc().getArcRole())) 
		{
			Concept generalConcept = arc.getSource().getConcept();
			Concept specialConcept = arc.getTarget().getConcept();			
			
			// A null concept means the arc's end has no concept. Only the resolved side's base
			// type goes into the message, and the unresolved side is passed as null.
			if (null == generalConcept || null ==specialConcept) 
			{
				errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), arc.getArc().getTo(), 
						null == generalConcept ? null : generalConcept.getBaseType(), 
						null == specialConcept ? null : specialConcept.getBaseType()}, 
						extendedLink.getLineNumber(), extendedLink.getColNumber(), 
						scoreBook.getSystemId(arc.getArc()), 1);
			}
			else 
			{
				// This runs only when both concepts exist, so it cannot be reached with a null
				// concept. One bad end is enough, because the two tests are joined with or.
				if (!Constants.BASE_ITEM_TYPE_SET.contains(generalConcept.getBaseSubstitutionGroup()) || 
						!Constants.BASE_ITEM_TYPE_SET.contains(specialConcept.getBaseSubstitutionGroup()))	
				{
					// The message pairs each arc label with that concept's declared substitution
					// group, not its base group, so the reader sees the group as written.
					errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), generalConcept.getSubstitutionGroup(), 
							arc.getArc().getTo(), specialConcept.getSubstitutionGroup()}, 
							extendedLink.getLineNumber(), extendedLink.getColNumber(), 
							scoreBook.getSystemId(arc.getArc()), 2);
				}
			}
		}
	}

	/**
	 * For essence-alias arcs, lodges errors with trailing values 1 to 5, placed at the arc's own
	 * position. Value 1 is an unresolved end, 2 is an end outside the base item groups, and 3, 4
	 * and 5 are mismatched base type, period type and balance type.
	 */
	@Override
	public void chkX40Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{	
		if("http://www.xbrl.org/2003/arcrole/essence-alias".equals(arc.getArc().getArcRole())) 
		{
			Concept essenceConcept = arc.getSource().getConcept();
			Concept aliasConcept = arc.getTarget().getConcept();			
			
			if (null == essenceConcept || null ==aliasConcept) 
			{
				errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), arc.getArc().getTo()}, 
						arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
						scoreBook.getSystemId(arc.getArc()), 1);
			}
			else 
			{
				// Value 2 and the checks for values 3 to 5 are exclusive, because the comparisons
				// below are only meaningful once both ends are items.
				if (!Constants.BASE_ITEM_TYPE_SET.contains(essenceConcept.getBaseSubstitutionGroup()) || 
						!Constants.BASE_ITEM_TYPE_SET.contains(aliasConcept.getBaseSubstitutionGroup()))	
				{
					errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), essenceConcept.getSubstitutionGroup(), 
							arc.getArc().getTo(), aliasConcept.getSubstitutionGroup()}, 
							arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
							scoreBook.getSystemId(arc.getArc()), 2);
				}
				else 
				{
					// The three comparisons below are independent ifs rather than else-ifs. One
					// arc whose concepts differ in base type, period type and balance can
					// therefore lodge three separate errors.
					if (!essenceConcept.getBaseType().equals(aliasConcept.getBaseType())) 
					{
						errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), essenceConcept.getBaseType(), 
								arc.getArc().getTo(), aliasConcept.getBaseType()}, 
								arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
								scoreBook.getSystemId(arc.getArc()), 3);
					}
					
					if (!essenceConcept.getPeriodType().equals(aliasConcept.getPeriodType())) 
					{
						// The four message arguments are given twice in the same order, so the
						// message text can use each value at two places.
						errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), essenceConcept.getPeriodType(), 
								arc.getArc().getTo(), aliasConcept.getPeriodType(), 
								arc.getArc().getFrom(), essenceConcept.getPeriodType(), 
								arc.getArc().getTo(), aliasConcept.getPeriodType()}, 
								arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
								scoreBook.getSystemId(arc.getArc()), 4);
					}
					
					// Balance is compared only when both concepts declare one. For example, an
					// essence with a balance and an alias without any balance lodges nothing here.
					if (essenceConcept.getBalanceType() != null && aliasConcept.getBalanceType() != null && 
							!essenceConcept.getBalanceType().equals(aliasConcept.getBalanceType())) 
					{
						errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), essenceConcept.getBalanceType(), 
								arc.getArc().getTo(), aliasConcept.getBalanceType()}, 
								arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
								scoreBook.getSystemId(arc.getArc()), 5);
					}					
				}				
			}							
		} 
	}

	/**
	 * For similar-tuples arcs, both the source and the target must have the base substitution
	 * group "tuple". The single error form carries no trailing value and is placed at the extended
	 * link.
	 */
	@Override
	public void chkX41Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{
		if("http://www.xbrl.org/2003/arcrole/similar-tuples".equals(arc.getArc().getArcRole()))
		{	
			// Or-joined, so an item at either end, with a tuple at the other, is still reported.
			if(!"tuple".equals(arc.getSource().getConcept().getBaseSubstitutionGroup()) || !"tuple".equals(arc.getTarget().getConcept().getBaseSubstitutionGroup()))	
			{
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), arc.getSource().getConcept().getSubstitutionGroup(), 
					arc.getArc().getTo(), arc.getTarget().getConcept().getSubstitutionGroup()},  
					extendedLink.getLineNumber(), extendedLink.getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
			}
		}
	}

	/**
	 * For requires-element arcs, reports a source that is a tuple or a base item whose target is
	 * neither a tuple nor in BASE_ITEM_TYPE_SET.
	 */
	@Override
	public void chkX42Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{	
		if("http://www.xbrl.org/2003/arcrole/requires-element".equals(arc.getArc().getArcRole()))
		{	
			// A source outside tuples and base items makes the whole condition false, so such arcs
			// are never reported here whatever their target is. For example, a source item with a
			// target that is neither a tuple nor a base item is reported.
			if(("tuple".equals(arc.getSource().getConcept().getBaseSubstitutionGroup()) || Constants.BASE_ITEM_TYPE_SET.contains(arc.getSource().getConcept().getBaseSubstitutionGroup()) ) 
				&& !Constants.BASE_ITEM_TYPE_SET.contains(arc.getTarget().getConcept().getBaseSubstitutionGroup())
				&& !"tuple".equals(arc.getTarget().getConcept().getBaseSubstitutionGroup()))	
			{
				errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), arc.getSource().getConcept().getSubstitutionGroup(), 
						arc.getArc().getTo(), arc.getTarget().getConcept().getSubstitutionGroup()},  
						extendedLink.getLineNumber(), extendedLink.getColNumber(), 
						scoreBook.getSystemId(arc.getArc()));
			}
		}
	}

	
	/**
	 * Dimension Validation 
	 */
	@Override
	public void chkD2Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{		
		// The source of "hypercube-dimension" arc SHALL be an element declaration with substitution group equivalent to xbrldt:hypercubeItem.
		if("http://xbrl.org/int/dim/arcrole/hypercube-dimension".equals(arc.getArc().getArcRole()) 
				&& !"hypercubeItem".equals(arc.getSource().getConcept().getBaseSubstitutionGroup()))
		{
			// The message names the arcrole, the source's declared substitution group and the
			// source label. The position is the arc's, not the link's.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getSource().getConcept().getSubstitutionGroup(), 
					arc.getArc().getFrom()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}

	@Override
	public void chkD3Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{
		// The target of "hypercube-dimension" arc SHALL be an element declaration with substitution group equivalent to xbrldt:dimensionItem.
		if("http://xbrl.org/int/dim/arcrole/hypercube-dimension".equals(arc.getArc().getArcRole()) 
				&& !"dimensionItem".equals(arc.getTarget().getConcept().getBaseSubstitutionGroup()))
		{
			// Same form as the hypercube-dimension source check, with the target's group and label
			// in their place.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getTarget().getConcept().getSubstitutionGroup(), 
					arc.getArc().getTo()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}		
	}

	@Override
	public void chkD4Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{
		// The source of "all" or "notAll" arc SHALL be an element declaration with substitution group equivalent to xbrli:item.
		if(("http://xbrl.org/int/dim/arcrole/all".equals(arc.getArc().getArcRole()) || "http://xbrl.org/int/dim/arcrole/notAll".equals(arc.getArc().getArcRole())) 
				&& !"item".equals(arc.getSource().getConcept().getBaseSubstitutionGroup()))
		{
			// Both the all arcrole and the notAll arcrole lead into this same test and share one
			// message form, which carries the arcrole so the two can be told apart.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getSource().getConcept().getSubstitutionGroup(), 
					arc.getArc().getFrom()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}

	@Override
	public void chkD5Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{
		// The target of "all" or "notAll" arc SHALL be an element declaration with substitution group equivalent to xbrldt:hypercubeItem.
		if(("http://xbrl.org/int/dim/arcrole/all".equals(arc.getArc().getArcRole()) || "http://xbrl.org/int/dim/arcrole/notAll".equals(arc.getArc().getArcRole())) 
				&& !"hypercubeItem".equals(arc.getTarget().getConcept().getBaseSubstitutionGroup()))
		{
			// The target is tested against "hypercubeItem", while the matching source check above
			// tests "item".
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getTarget().getConcept().getSubstitutionGroup(), 
					arc.getArc().getTo()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}

	/**
	 * A null context element and an empty string are treated alike. Any other value passes,
	 * because the value itself is not checked here.
	 */
	@Override
	public void chkD6Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{
		// Every "all" and "notAll" arc SHALL have a non-empty context element. 
		if(("http://xbrl.org/int/dim/arcrole/all".equals(arc.getArc().getArcRole()) || "http://xbrl.org/int/dim/arcrole/notAll".equals(arc.getArc().getArcRole())) 
				&& (null == arc.getArc().getContextElement() || arc.getArc().getContextElement().isEmpty()))
		{
			// The message gives no concept data, only the arcrole and the two labels, since the
			// fault lies in the arc's own attribute.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getArc().getFrom(), arc.getArc().getTo()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}

	@Override
	public void chkD14Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{	
		// The source of a "dimension-domain" SHALL be an element declaration with substitution group equivalent to xbrldt:dimensionItem.
		// The source of a  "dimension-domain" SHALL NOT have xbrldt:typedDomainRef attribute.
		if("http://xbrl.org/int/dim/arcrole/dimension-domain".equals(arc.getArc().getArcRole()) 
				&& (!"dimensionItem".equals(arc.getSource().getConcept().getBaseSubstitutionGroup()) 
						|| null != arc.getSource().getConcept().getTypedDomainRef()))
		{
			// Both faults, a wrong substitution group and a present typed domain reference, lodge
			// this one message. The message carries no hint of which of the two applied.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getArc().getFrom()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}

	@Override
	public void chkD15Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{	
		// The target of a "dimension-domain" SHALL be an element declaration with substitution group equivalent to xbrli:item.
		if("http://xbrl.org/int/dim/arcrole/dimension-domain".equals(arc.getArc().getArcRole()) 
				&& !"item".equals(arc.getTarget().getConcept().getBaseSubstitutionGroup()))
		{
			// The arguments are the arcrole, the target label and the target's declared
			// substitution group, in that order, which differs from the hypercube-dimension
			// messages where the group comes before the label.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getArc().getTo(),
					arc.getTarget().getConcept().getSubstitutionGroup()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}

	@Override
	public void chkD17Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{	
		// The source of a "domain-member" SHALL be an element declaration with substitution group equivalent to xbrli:item.
		if("http://xbrl.org/int/dim/arcrole/domain-member".equals(arc.getArc().getArcRole()) 
				&& !"item".equals(arc.getSource().getConcept().getBaseSubstitutionGroup()))
		{
			// Domain-member source and target are tested against the same base group "item". Each
			// end is reported by its own method, so an arc with both ends wrong lodges two errors.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getArc().getFrom(),
					arc.getSource().getConcept().getSubstitutionGroup()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}

	@Override
	public void chkD18Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{	
		// The target of a "domain-member" SHALL be an element declaration with substitution group equivalent to xbrli:item.
		if("http://xbrl.org/int/dim/arcrole/domain-member".equals(arc.getArc().getArcRole()) 
				&& !"item".equals(arc.getTarget().getConcept().getBaseSubstitutionGroup()))
		{
			// The target form of the domain-member check uses the same argument order as its
			// source form.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getArc().getTo(),
					arc.getTarget().getConcept().getSubstitutionGroup()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}

	@Override
	public void chkD19Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{	
		// The source of a "dimension-default" SHALL be an element declaration with substitution group equivalent to xbrldt:dimensionItem.
		if("http://xbrl.org/int/dim/arcrole/dimension-default".equals(arc.getArc().getArcRole()) 
				&& !"dimensionItem".equals(arc.getSource().getConcept().getBaseSubstitutionGroup()))
		{
			// Only the arcrole and the source label are passed. The source concept's group is left
			// out, unlike in the dimension-domain target message.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getArc().getFrom()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}

	@Override
	public void chkD20Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper)
	{	
		// The target of a "dimension-default" SHALL be an element declaration with substitution group equivalent to xbrli:item.
		if("http://xbrl.org/int/dim/arcrole/dimension-default".equals(arc.getArc().getArcRole()) 
				&& !"item".equals(arc.getTarget().getConcept().getBaseSubstitutionGroup()))
		{
			// Mirrors the dimension-domain target check, but for dimension-default arcs.
			errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getArcRole(), arc.getArc().getTo(),
					arc.getTarget().getConcept().getSubstitutionGroup()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
		}
	}
	
	/**
	 * Applies only to dimension-domain and dimension-default arcs whose source counts as a
	 * dimensionItem, either by base substitution group or by base type. Such an arc is reported
	 * when its target matches "domainItemType" on neither its base substitution group nor its base
	 * type. For example, a dimension source aimed at a target whose base type is domainItemType
	 * passes.
	 */
	@Override
	public void chkUS120Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{
		// A dimension-domain or dimension-default arc from a dimensionItem must target a domainItemType
        if((arc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-domain") 
        		|| arc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-default")) 
        		&& !("domainItemType".equals(arc.getTarget().getConcept().getBaseSubstitutionGroup()) 
        				|| "domainItemType".equals(arc.getTarget().getConcept().getBaseType()))
        		&& ("dimensionItem".equals(arc.getSource().getConcept().getBaseSubstitutionGroup()) 
        				|| "dimensionItem".equals(arc.getSource().getConcept().getBaseType())))
        {
            // The system id and the line number go into the message as text, next to the extended
            // link role. The from and to labels are given twice so the message can quote them
            // twice.
            errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getFrom(), arc.getArc().getTo(), 
            		scoreBook.getSystemId(arc.getArc()), String.valueOf(arc.getArc().getLineNumber()), extendedLink.getRole(),
            		arc.getArc().getFrom(), arc.getArc().getTo()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
        }
    }
	
	/**
	 * Reports every notAll arc flagged as closed, at the arc's own position.
	 */
	@Override
	public void chkUS143Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{
		// A 'not all' arc must not be closed     
        if ("http://xbrl.org/int/dim/arcrole/notAll".equals(arc.getArc().getArcRole()) && arc.getArc().isClosed())
        {
        	// The system id in the message is looked up for the arc's group identifier, while the
        	// last argument, used for placing the error, is looked up for the arc itself.
        	errorHamper.lodgeError(rules[0], new String[] {arc.getArc().getTo(), arc.getArc().getFrom(), 
             		scoreBook.getSystemId(arc.getArc().getGroupIdentifier()), String.valueOf(arc.getArc().getLineNumber()), 
             		extendedLink.getRole(), arc.getArc().getLocalName()},  
					arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
					scoreBook.getSystemId(arc.getArc()));
        }
    }

	/**
	 * Reports an all arc when an earlier all arc with the same extended link role and the same
	 * source label was already recorded. The first such arc is kept and the later one is reported
	 * against it.
	 */
	@Override
	public void chkUS25Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> nArc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{	
        if("http://xbrl.org/int/dim/arcrole/all".equals(nArc.getArc().getArcRole())) 
        {   
            boolean isDuplicate = false;
            // The first pass only decides whether a match exists. The message needs the matching
            // earlier arc itself, which the second loop below finds again.
            for (Arcs arc : allArcroleSet)
        	{
            	// Both the role and the source label must match. Two all arcs from one concept in
            	// different extended link roles are both stored and neither is reported.
            	if(arc.getExtendedLinkRole().equals(nArc.getArc().getExtendedLinkRole()) && arc.getFrom().equals(nArc.getArc().getFrom()))
            	{
            		isDuplicate = true;
                	break;
            	}
        	}
            
            if(isDuplicate)
            {
            	for (Arcs arc : allArcroleSet)
            	{	
                	if(arc.getExtendedLinkRole().equals(nArc.getArc().getExtendedLinkRole()) && arc.getFrom().equals(nArc.getArc().getFrom()))
                	{
                	
                		// The first argument is the source concept's namespace and name joined by
                		// a colon. Then come the current arc's role, target, system id and line,
                		// followed by the earlier arc's target, system id and line, and the bare
                		// concept name.
                		errorHamper.lodgeError(rules[0], new String[]{nArc.getSource().getConcept().getTargetNamespace()+ ":" + 
        						nArc.getSource().getConcept().getName(), nArc.getArc().getExtendedLinkRole(), nArc.getArc().getTo(),  
        						scoreBook.getSystemId(nArc.getArc()), String.valueOf(nArc.getArc().getLineNumber()), arc.getTo(), 
        						scoreBook.getSystemId(arc), String.valueOf(arc.getLineNumber()), 
        						nArc.getSource().getConcept().getName()}, 
        						nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(), 
        						scoreBook.getSystemId(nArc.getArc()));
                		
                		// Only the first stored match is reported. Since a reported arc is never
                		// stored, at most one arc per role and source is held, so this break loses
                		// nothing.
                		break;
                	}
            	}
            }
            else
            {
            	// For example, with arcs A then B, both all arcs from X in role R, A is stored
            	// here, and B is reported against A and is not stored.
            	allArcroleSet.add(nArc.getArc());
            }           
       }
	}
	
	/**
	 * For a notAll arc, finds each dimension of its hypercube and reports any dimension that does
	 * not appear in the hypercube graph of at least one all arc in the graph.
	 */
	@Override
	public void chkUS148Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> nArc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{	
	   if("http://xbrl.org/int/dim/arcrole/notAll".equals(nArc.getArc().getArcRole())) 
       {   
           boolean axisMatched = false;
      	   // The hypercube graph is taken for this notAll arc, so the dimensions gathered below
      	   // belong to its target hypercube.
      	   HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> notAllHC = graph.getHypercubeGraph(nArc);
      	   Set<NVerticeConcept> axisSet = new HashSet<NVerticeConcept>(2);
      	   // Only hypercube-dimension edges count. Their targets are the dimensions, and a set
      	   // collapses any repeats.
      	   for (NArc<NVerticeConcept> e : notAllHC.edgeSet())
           {
               if ("http://xbrl.org/int/dim/arcrole/hypercube-dimension".equals(e.getArc().getArcRole()))
               {
            	   axisSet.add(e.getTarget());
               }
           }
      	   
      	   // A notAll hypercube with no dimensions lodges nothing.
      	   if(!axisSet.isEmpty())
     	   {
      		   for (NVerticeConcept axis : axisSet)
      		   {
      			   // The flag is reset for each dimension, so each one is judged on its own.
      			   axisMatched = false;
      			   // The hypercube arcs are fetched again for each dimension. Every all arc among
      			   // them is tried until one of its hypercube graphs holds the dimension.
      			   Set<NArc<NVerticeConcept>> hcArcs = graph.getHypercubeArcs();
      		   
      			   for (NArc<NVerticeConcept> hcArcTemp : hcArcs)
      			   {
      				   // NotAll arcs, including the one being checked, are skipped. Otherwise the
      				   // notAll hypercube's own graph would always contain the dimension.
      				   if(!"http://xbrl.org/int/dim/arcrole/all".equals(hcArcTemp.getArc().getArcRole()))
                       {
                           continue;
                       }
      				   
      				   HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcTemp =  graph.getHypercubeGraph(hcArcTemp);
      				   
      				   // Membership is by vertex, so the match depends on how NVerticeConcept
      				   // decides that two vertices are equal.
      				   if(hcTemp.containsVertex(axis))
      				   {
      					   axisMatched = true;
      					   break;
      				   }      					
      			   }
      			   
      			   if(!axisMatched)
      			   {
      				   // The error is placed at the unmatched dimension's vertex rather than at
      				   // the arc. The extended link role appears twice among the arguments.
      				   errorHamper.lodgeError(rules[0], new String[] {axis.getVertice().getLabel(), extendedLink.getRole(),
      			               nArc.getArc().getFrom(), extendedLink.getRole(), axis.getVertice().getLocalName()},  
      					   axis.getVertice().getLineNumber(), axis.getVertice().getColNumber(), 
      					   scoreBook.getSystemId(axis.getVertice()));
      			   }      				   
      		   }
      	   }
       }
	}

	/**
	 * Reports a notAll arc whose target hypercube is also the target of an all arc anywhere among
	 * the graph's hypercube arcs.
	 */
	@Override
	public void chkUS32Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> nArc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{	
       // The flag is declared outside the arcrole test, but it is only read inside that test.
       boolean hypercubeMatch = false;

       if("http://xbrl.org/int/dim/arcrole/notAll".equals(nArc.getArc().getArcRole())) 
       {
           NVerticeConcept notAllHypercube = nArc.getTarget();        
           // This scans the graph's whole set of hypercube arcs, not only the arcs of this
           // extended link.
           Set<NArc<NVerticeConcept>> hcArcs = graph.getHypercubeArcs();
    
           for (NArc<NVerticeConcept> hcArcTemp : hcArcs)
		   {
        	   // The all arc's source plays no part, so a hypercube shared with an all arc from
        	   // any concept is enough to match.
        	   if("http://xbrl.org/int/dim/arcrole/all".equals(hcArcTemp.getArc().getArcRole()) 
        			   && notAllHypercube.equals(hcArcTemp.getTarget()))
        	   {
        		   hypercubeMatch = true;
        		   break;
        	   }        	   
		   }
            
            // A notAll hypercube that is also the target of an all arc is reported
            if(hypercubeMatch)
            {
            	// The error is placed at the hypercube vertex, with the hypercube's label given
            	// twice and the notAll arc's source label between them.
            	errorHamper.lodgeError(rules[0], new String[] {notAllHypercube.getVertice().getLabel(), extendedLink.getRole(),
   			               nArc.getSource().getVertice().getLabel(), extendedLink.getRole(), notAllHypercube.getVertice().getLabel()},  
				   notAllHypercube.getVertice().getLineNumber(), notAllHypercube.getVertice().getColNumber(), 
				   scoreBook.getSystemId(notAllHypercube.getVertice()));
            } 
       }
	}

	/**
	 * Inside an extended link whose role ends in "/Anchoring", reports the first arc that is not a
	 * wider-narrower arc, and reports that role only once.
	 */
	@Override
	public void chkESEF72Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> nArc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{		
		Arcs arc = nArc.getArc();
		// The method name is used as the score book key, so this set stays apart from the one kept
		// by chkESEF73Actionable.
		String key = "chkESEF72Actionable";
		@SuppressWarnings("unchecked")
		Set<String> elrSet = (Set<String>)scoreBook.fetchScore(key);
		// The suffix test is case-sensitive and anchors on the end of the role, so a role merely
		// containing "/Anchoring" elsewhere does not qualify.
		if (extendedLink.getRole().endsWith("/Anchoring"))
    	{
        	// A role already in the set was reported before, and every later arc in it is skipped.
        	if (null == elrSet || !elrSet.contains(extendedLink.getRole())) 
        	{
            	if (!"http://www.esma.europa.eu/xbrl/esef/arcrole/wider-narrower".equals(arc.getArcRole()))
                {	
            		// The set is created only on the first report and is stored in the score book
            		// before any role is added. Later calls then fetch this same set and see the
            		// role.
            		if (null == elrSet) {
            			elrSet = new HashSet<String>();
            			scoreBook.updateScore(key, elrSet);
            		}
            		elrSet.add(extendedLink.getRole());
            		// For example, with arcs in an anchoring role whose arcroles run
            		// wider-narrower, general-special, essence-alias, the first passes, the second
            		// is reported here with its arcrole, and the third is skipped because the role
            		// is now recorded.
            		errorHamper.lodgeError(rules[0], new String[] {arc.getArcRole()}, 
            			extendedLink.getLineNumber(), extendedLink.getColNumber(), 
            			scoreBook.getSystemId(arc));
                }
        	}
    	}
	}

	/**
	 * The reverse of the anchoring check: outside roles ending in "/Anchoring", the first
	 * wider-narrower arc in each extended link role is reported, and each role is reported once.
	 */
	@Override
	public void chkESEF73Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> nArc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{				
		Arcs arc = nArc.getArc();
		String key = "chkESEF73Actionable";
		@SuppressWarnings("unchecked")
		Set<String> elrSet = (Set<String>)scoreBook.fetchScore(key);
		if (!extendedLink.getRole().endsWith("/Anchoring"))
        {
			if (null == elrSet || !elrSet.contains(extendedLink.getRole())) 
        	{
        		if ("http://www.esma.europa.eu/xbrl/esef/arcrole/wider-narrower".equals(arc.getArcRole()))
        		{
        			if (null == elrSet) {
                		elrSet = new HashSet<String>();
                		scoreBook.updateScore(key, elrSet);
        			}
        			elrSet.add(extendedLink.getRole());
        			// Only the role is passed, because the fault is the role holding a
        			// wider-narrower arc, not any single arc's ends.
        			errorHamper.lodgeError(rules[0], new String[] {extendedLink.getRole()}, 
        					extendedLink.getLineNumber(), extendedLink.getColNumber(), 
        					scoreBook.getSystemId(arc));
        		}
        	}
        }
	}

	/**
	 * For an all arc that the score book marks as an extended source against Constants.ESEF_BASE,
	 * reports the arc when it is not closed.
	 */
	@Override
	public void chkESEF22Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> nArc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{	
		// The source test comes first, so arcs outside that source are never examined further
		// here.
		if (scoreBook.isExtendedSource(Constants.ESEF_BASE, nArc.getArc()) && "http://xbrl.org/int/dim/arcrole/all".equals(nArc.getArc().getArcRole())) 
		{           
            NVerticeConcept notAllHypercube = nArc.getTarget();       
            if (!nArc.getArc().isClosed()) 
            {            	
            	// The error is placed at the arc's target hypercube vertex. The message gives the
            	// extended link role, the hypercube label and the source concept label.
            	errorHamper.lodgeError(rules[0], new String[] {extendedLink.getRole(), notAllHypercube.getVertice().getLabel(),
  			               nArc.getSource().getVertice().getLabel()},  
            		notAllHypercube.getVertice().getLineNumber(), notAllHypercube.getVertice().getColNumber(), 
            		scoreBook.getSystemId(notAllHypercube.getVertice()));
            }
        }    
	}

	/**
	 * Reports every notAll arc that the score book marks as an extended source against
	 * Constants.ESEF_BASE, with no further condition on the arc.
	 */
	@Override
	public void chkESEF44Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> nArc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{	
		if (scoreBook.isExtendedSource(Constants.ESEF_BASE, nArc.getArc()) 
			&& "http://xbrl.org/int/dim/arcrole/notAll".equals(nArc.getArc().getArcRole())) 
		{
			NVerticeConcept notAllHypercube = nArc.getTarget();                
			// Same message arguments and placement as the all-arc closure check above.
			errorHamper.lodgeError(rules[0], new String[] {extendedLink.getRole(), notAllHypercube.getVertice().getLabel(),
			        nArc.getSource().getVertice().getLabel()},
			    notAllHypercube.getVertice().getLineNumber(), notAllHypercube.getVertice().getColNumber(), 
				scoreBook.getSystemId(notAllHypercube.getVertice()));
            
        }
	}

	/**
	 * For notAll arcs from the same extended source, only those flagged as closed are reported.
	 * Such an arc also triggers the unconditional notAll report above if both rules run.
	 */
	@Override
	public void chkESEF45Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> nArc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper)
	{		
		if (scoreBook.isExtendedSource(Constants.ESEF_BASE, nArc.getArc()) && "http://xbrl.org/int/dim/arcrole/notAll".equals(nArc.getArc().getArcRole())) 
		{           
            NVerticeConcept notAllHypercube = nArc.getTarget();
            if (nArc.getArc().isClosed())
        	{            	
            	// The argument order matches the US32 hypercube message: the hypercube label, role
            	// and source label, then the role and hypercube label again.
            	errorHamper.lodgeError(rules[0], new String[] {notAllHypercube.getVertice().getLabel(), extendedLink.getRole(),
   			               nArc.getSource().getVertice().getLabel(), extendedLink.getRole(), notAllHypercube.getVertice().getLabel()},  
            		notAllHypercube.getVertice().getLineNumber(), notAllHypercube.getVertice().getColNumber(), 
            		scoreBook.getSystemId(notAllHypercube.getVertice()));
        	}
        }    
	}
}
