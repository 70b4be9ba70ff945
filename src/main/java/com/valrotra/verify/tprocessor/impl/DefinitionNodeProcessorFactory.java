/*
 * Picks the processor class that matches a definition node's runtime type and builds it with the
 * node and its ancestor. Unmatched or null nodes give null.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.ConceptRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DimensionRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.verify.tprocessor.Ancestor;
import com.valrotra.verify.tprocessor.DefinitionNodeProcessor;

public class DefinitionNodeProcessorFactory {

    /**
     * Only the static factory method is used; no instances are created.
     */
    private DefinitionNodeProcessorFactory(){}

    /**
     * Types are checked in the order shown. X is cast unchecked, so a caller expecting the wrong
     * processor type gets a ClassCastException at its own assignment.
     */
    public static <X extends DefinitionNodeProcessor<T>,T extends DefinitionNode> X getInstance(final T dn, final Ancestor ta){
        if(dn instanceof RuleNode)
            return (X)new RuleNodeProcessorImpl((RuleNode)dn, ta);
        else if(dn instanceof AspectNode)
            return (X)new AspectNodeProcessorImpl((AspectNode)dn, ta);
        else if(dn instanceof DimensionRelationshipNode)
            return (X) new DimensionRelationshipNodeProcessorImpl((DimensionRelationshipNode)dn, ta);
        else if(dn instanceof ConceptRelationshipNode)
            return (X)new ConceptRelationshipNodeProcessorImpl((ConceptRelationshipNode)dn, ta);
        return null;
    }
}
