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
 * Same leading parameters as FactNamespaceListEmbeddedCmdGraphBarchartWorker, but without the
 * BarChartEmbeddedCommandValid argument. A check that also needs that object cannot be expressed
 * through this interface.
 */
public interface FactNamespaceListEmbeddedCmdGraphWorker extends Worker {

    /**
     * This method checks if the order values for each embedded command is unique for
     * each formula linkbase
     *  
     * @param vertice a reporting fact 
     * @param namespaces a list of namespaces
     * @param vals a list of values for clarity(EMBEDDED COMMAND ORDER) and formula priority (EMBEDDED COMMAND EXTENDED) properties
     *        for each formula element 
     * @param graph formula directed acyclic graph representing each barchart element 
     *        in the entry point
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS163Actionable(Fact vertice, List<Namespace> namespaces, List<String[]> vals,
            Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);
}
