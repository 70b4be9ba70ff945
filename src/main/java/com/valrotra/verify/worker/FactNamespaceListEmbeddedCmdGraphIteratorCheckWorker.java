package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.List;

/**
 * check is typed as Object, so the compiler enforces nothing about what a caller passes. An
 * implementation that casts it fails only at run time, with ClassCastException, when given another
 * type. A null check passes any cast, so null needs its own handling.
 */
public interface FactNamespaceListEmbeddedCmdGraphIteratorCheckWorker extends Worker {

    /**
     * This method checks if each line item in the rendering linkbase has an iterator that contains
     * an embedded command element containing a numeric value
     *  
     * @param vertice a reporting fact 
     * @param namespaces a list of namespaces
     * @param vals a list of values for clarity(EMBEDDED COMMAND ORDER) and formula priority (EMBEDDED COMMAND EXTENDED) properties
     *        for each formula element 
     * @param graph formula directed acyclic graph representing each barchart element 
     *        in the entry point
     * @param check an object containing the deep graph and parent iterated.
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS167Actionable(Fact vertice, List<Namespace> namespaces, List<String[]> vals,
            Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Object check, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);
}
