/*
 * Class implementing FactGrammarWorker that adds no members of its own.
 */
package com.valrotra.verify.worker;

public class FactGrammarWorkerImpl implements FactGrammarWorker {
    
}
