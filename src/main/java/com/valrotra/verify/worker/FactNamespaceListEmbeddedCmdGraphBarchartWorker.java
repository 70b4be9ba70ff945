package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.efm.BarChartEmbeddedCommandValid;

import java.util.List;

/**
 * Both methods take exactly the same parameters and differ only in name, so calling
 * chkUS164Actionable where chkUS165Actionable is meant, or the reverse, compiles silently. Each
 * entry of vals is a String array whose length the type does not fix, so an implementation cannot
 * index into it blindly.
 */
public interface FactNamespaceListEmbeddedCmdGraphBarchartWorker extends Worker {
    /**
     * This method checks if the order values for each embedded command is unique 
     *  for each formula linkbase
     *  
     * @param vertice a reporting fact 
     * @param namespaces a list of namespaces
     * @param vals a list of values for clarity(EMBEDDED COMMAND ORDER) and formula priority (EMBEDDED COMMAND EXTENDED) properties
     *        for each formula element 
     * @param graph formula directed acyclic graph representing each barchart element 
     *        in the entry point
     * @param valid an object containing a list of all valid embed commands, its attributes and 
     *        its embeded command order values
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS164Actionable(Fact vertice, List<Namespace> namespaces, List<String[]> vals,
            Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, BarChartEmbeddedCommandValid valid, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper hamper);

    /**
     * This method checks if the "priority" value for each embedded command is unique
     *  for each formula linkbase
     *  
     * @param vertice a reporting fact 
     * @param namespaces a list of namespaces
     * @param vals a list of values for clarity(EMBEDDED COMMAND ORDER) and formula priority (EMBEDDED COMMAND EXTENDED) properties
     *        for each formula element 
     * @param graph formula directed acyclic graph representing each barchart element 
     *        in the entry point
     * @param valid an object containing a list of all valid embed commands, its attributes and 
     *        its embeded command order values
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS165Actionable(Fact vertice, List<Namespace> namespaces, List<String[]> vals,
            Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, BarChartEmbeddedCommandValid valid, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper hamper);
}
